/*
 * Caches drawables by resource id behind soft references in a lazily created shared instance, so
 * memory pressure can reclaim them. displayDrawable shows a cached drawable at once. Otherwise it
 * shows a loading placeholder while LoadImageTask fetches the resource off the UI thread, stores
 * it in the map and then sets it on the view.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.collect.Maps;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Map;

class Cache {

	/**
	 * Synchronized because doInBackground writes from a worker thread while displayDrawable reads
	 * on the caller's thread.
	 */
	Map<Integer, SoftReference<Drawable>> mImageCache = Collections.synchronizedMap(Maps.<Integer, SoftReference<Drawable>>newHashMap());

	static Cache cache;

	private Cache() {}

	public static Cache getCache() {
		if (cache == null) {
			cache = new Cache();
		}
		return cache;
	}

	public void displayDrawable(ImageView imageView, int resID) {
		SoftReference<Drawable> sr = mImageCache.get(resID);
		// Both the entry and its referent are checked, since a cleared soft reference still leaves
		// a map entry whose get returns null.
		if (sr != null && sr.get() != null) {
			imageView.setImageDrawable(sr.get());
		} else {
			imageView.setImageResource(R.drawable.common_loading_icon);
			LoadImageTask task = new LoadImageTask(imageView);
			task.execute(resID);
		}
	}

	class LoadImageTask extends AsyncTask<Integer, Void, Drawable> {

		public ImageView mImageView;

		public LoadImageTask(ImageView mImageView) {
			this.mImageView = mImageView;
		}

		@Override
		protected Drawable doInBackground(Integer... params) {
			Resources resources = mImageView.getResources();
			Drawable drawable = resources.getDrawable(params[0]);
			mImageCache.put(params[0], new SoftReference<Drawable>(drawable));
			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			mImageView.setImageDrawable(result);
		}
	}
}
