/* Replacement for the com.yuantuo.customview loader base: an AsyncTaskLoader that keeps and redelivers its result. */
package com.yuantuo.customview.fragment;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class BaseLoader<D> extends AsyncTaskLoader<D> {

	private D mData;

	public BaseLoader(Context context) {
		super(context);
	}

	@Override
	public void deliverResult(D data) {
		if (isReset())
			return;
		mData = data;
		if (isStarted())
			super.deliverResult(data);
	}

	@Override
	protected void onStartLoading() {
		if (mData != null)
			deliverResult(mData);
		// content changes while stopped are kept by the base class and reload here
		if (takeContentChanged() || mData == null)
			forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		mData = null;
	}
}
