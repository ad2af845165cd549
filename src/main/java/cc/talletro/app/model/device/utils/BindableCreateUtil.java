/*
 * Factory for binding strategies; only scene binding exists, where each key index maps to a
 * SceneInfo and the names shown come from the Context passed with each call.
 */
package cc.talletro.app.model.device.utils;

import java.util.Map;

import android.content.Context;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.interfaces.BindSceneInterface;
import cc.talletro.ihome.wan.entity.SceneInfo;

public final class BindableCreateUtil {
	/** kind of binding: the keys of a device each run a scene */
	public static final int BIND_SCENE = 1;

	private BindableCreateUtil() {
	}

	@SuppressWarnings("unchecked")
	public static <T> BindSceneInterface<T> createBindSceneInterface(int kind) {
		// Any other kind fails at once.
		if (kind != BIND_SCENE)
			throw new IllegalArgumentException("bind kind " + kind);
		// Unchecked: the caller's T must be Map<String, SceneInfo>, or a later attach or get fails
		// with a ClassCastException.
		return (BindSceneInterface<T>) new SceneBind();
	}

	/** Scenes bound to the keys, keyed by the key's index ("0" the first key). */
	private static class SceneBind implements BindSceneInterface<Map<String, SceneInfo>> {
		private Map<String, SceneInfo> mBindInfo;

		@Override
		public void attachBindInfo(Map<String, SceneInfo> bindInfo) {
			mBindInfo = bindInfo;
		}

		@Override
		public Map<String, SceneInfo> getAttachedBindInfo() {
			return mBindInfo;
		}

		@Override
		public int getShowIcon(Context context, CharSequence epIndex) {
			return R.drawable.device_bind_scene_key;
		}

		@Override
		public CharSequence getShowNamePrefix(Context context, CharSequence epIndex) {
			// The index is zero-based, so "0" shows key 1; an index that is not an integer throws
			// NumberFormatException.
			return context.getString(R.string.device_bind_key, Integer.parseInt(epIndex.toString()) + 1);
		}

		@Override
		public CharSequence getShowName(Context context, CharSequence epIndex) {
			SceneInfo scene = mBindInfo == null ? null : mBindInfo.get(epIndex.toString());
			// With no attached map, or no scene at that index, the "none" text is shown.
			return scene == null ? context.getString(R.string.device_bind_none) : scene.getName();
		}
	}
}
