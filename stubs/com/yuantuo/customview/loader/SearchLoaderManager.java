/*
 * Replacement for the com.yuantuo.customview search manager: runs a search callback in a loader,
 * one per id (a new start replaces a running one), with an optional progress dialog whose cancel
 * or time-out drops the search.
 */
package com.yuantuo.customview.loader;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.util.SparseArray;

import com.yuantuo.customview.fragment.BaseLoader;
import com.yuantuo.customview.loader.impls.AbstractSearchCallBack;
import com.yuantuo.customview.ui.CustomProgressDialog;

public class SearchLoaderManager {

	private static SearchLoaderManager sInstance;
	private final SparseArray<Loader<?>> mLoaders = new SparseArray<Loader<?>>();

	public static synchronized SearchLoaderManager getInstance() {
		if (sInstance == null)
			sInstance = new SearchLoaderManager();
		return sInstance;
	}

	public <T> void startLoader(FragmentActivity activity, final int id, final AbstractSearchCallBack<T> callBack) {
		stopLoader(id);
		final BaseLoader<T> loader = new BaseLoader<T>(activity) {
			@Override
			public T loadInBackground() {
				return callBack.onSearching();
			}
		};
		mLoaders.put(id, loader);
		final CustomProgressDialog dialog = callBack.setProgressDialogShown() ? new CustomProgressDialog(activity) : null;
		if (dialog != null) {
			dialog.setMessage(callBack.getSearchHint());
			dialog.setOnDialogDismissListener((d, cause) -> {
				if (cause != 0 && mLoaders.get(id) == loader)
					stopLoader(id);
			});
			dialog.show();
			dialog.setTimeout(callBack.getSearchShowTime());
		}
		loader.registerListener(id, (l, data) -> {
			if (mLoaders.get(id) != l)
				return;
			stopLoader(id);
			if (dialog != null)
				dialog.dismiss(0);
			callBack.onSearchFinished(data);
		});
		loader.startLoading();
	}

	private void stopLoader(int id) {
		Loader<?> loader = mLoaders.get(id);
		if (loader != null) {
			mLoaders.remove(id);
			loader.reset();
		}
	}
}
