/*
 * Replacement for the com.yuantuo.customview search callback: onSearching runs in the background
 * (started by SearchLoaderManager); an empty result goes to onSearchNoResult, any other to
 * onSearchSuccess and then, unless declined, to a dialog listing the results.
 */
package com.yuantuo.customview.loader.impls;

import android.content.Context;
import android.content.DialogInterface;

import com.yuantuo.customview.ui.CustomDialog;

import java.util.Collection;

public abstract class AbstractSearchCallBack<T> {

	private static final DialogInterface NO_DIALOG = new DialogInterface() {
		@Override
		public void cancel() {
		}

		@Override
		public void dismiss() {
		}
	};

	protected Context mContext;
	private DialogInterface mDialog = NO_DIALOG;

	public AbstractSearchCallBack(Context context) {
		mContext = context;
	}

	/** Runs on a background thread. */
	public abstract T onSearching();

	/** Whether a progress dialog shows while searching. */
	public abstract boolean setProgressDialogShown();

	/** True when onSearchSuccess shows the results itself. */
	public abstract boolean isCustomResultView();

	/** True when onSearchNoResult shows nothing itself. */
	public abstract boolean wantHandleSearchNoResult();

	public boolean isWantShowResult() {
		return true;
	}

	public boolean isSingleResultAutoChoose() {
		return false;
	}

	public void onSearchSuccess(T results) {
	}

	public void onSearchNoResult() {
		if (!wantHandleSearchNoResult()) {
			new CustomDialog.Builder(mContext).setIcon(getResultDialogIcon()).setTitle(getResultDialogTilte())
					.setMessage(getSearchNoResultContent()).setPositiveButton(getResultDialogButton(), null)
					.create(true, false).show();
		}
	}

	public String getSearchHint() {
		return "Searching...";
	}

	public String getSearchNoResultContent() {
		return "Nothing found";
	}

	public String getResultDialogTilte() {
		return "Search results";
	}

	public CharSequence[] setResultDialogContent(T results) {
		Object[] items = items(results);
		CharSequence[] texts = new CharSequence[items.length];
		for (int i = 0; i < items.length; i++)
			texts[i] = String.valueOf(items[i]);
		return texts;
	}

	public void onResultDialogSelected(DialogInterface dialog, T results, int which) {
		dialog.dismiss();
	}

	/** The result dialog last shown, or one that does nothing. */
	public DialogInterface getDialogInterface() {
		return mDialog;
	}

	public int getResultDialogIcon() {
		return android.R.drawable.ic_menu_search;
	}

	public int getResultDialogButton() {
		return android.R.string.cancel;
	}

	/** How long the progress dialog may show, in milliseconds. */
	public int getSearchShowTime() {
		return 10 * 1000;
	}

	/** Called on the main thread with what onSearching returned. */
	public void onSearchFinished(final T results) {
		Object[] items = items(results);
		if (items.length == 0) {
			onSearchNoResult();
			return;
		}
		onSearchSuccess(results);
		if (!isWantShowResult() || isCustomResultView())
			return;
		if (items.length == 1 && isSingleResultAutoChoose()) {
			onResultDialogSelected(getDialogInterface(), results, 0);
			return;
		}
		CustomDialog dialog = new CustomDialog.Builder(mContext).setIcon(getResultDialogIcon())
				.setTitle(getResultDialogTilte()).setPositiveButton(getResultDialogButton(), null)
				.setItems(setResultDialogContent(results), (d, which) -> onResultDialogSelected(d, results, which))
				.create(true, false);
		mDialog = dialog;
		dialog.show();
	}

	private static Object[] items(Object results) {
		if (results instanceof Object[])
			return (Object[]) results;
		if (results instanceof Collection)
			return ((Collection<?>) results).toArray();
		return new Object[0];
	}
}
