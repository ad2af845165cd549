/* Replacement for the com.yuantuo.customview dialog: a plain Dialog built in code by its Builder. */
package com.yuantuo.customview.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class CustomDialog extends Dialog {

	/** The shown dialog built with setSingleton(true); a new one replaces it. */
	private static CustomDialog sSingleton;
	private boolean mSingleton;
	private boolean mAutoDismiss;

	private CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void show() {
		if (mSingleton) {
			if (sSingleton != null && sSingleton != this)
				sSingleton.dismiss();
			sSingleton = this;
		}
		super.show();
	}

	public static class Builder {
		private final Context mContext;
		private CharSequence mTitle, mMessage, mPositiveText, mNegativeText;
		private int mIcon;
		private View mContentView;
		private CharSequence[] mItems;
		private DialogInterface.OnClickListener mItemsListener, mPositiveListener, mNegativeListener;
		private boolean mAutoDismiss = true;
		private boolean mSingleton;

		public Builder(Context context) {
			mContext = context;
		}

		private CharSequence text(int id) {
			return id == 0 ? null : mContext.getText(id);
		}

		public Builder setIcon(int icon) {
			mIcon = icon;
			return this;
		}

		public Builder setTitle(int title) {
			return setTitle(text(title));
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(int message) {
			return setMessage(text(message));
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setContentView(View view) {
			mContentView = view;
			return this;
		}

		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			mItems = items;
			mItemsListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(text(text), listener);
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			mNegativeText = text(text);
			mNegativeListener = listener;
			return this;
		}

		/** Whether a button or item click closes the dialog after its listener ran (default true). */
		public Builder setAutoDismiss(boolean autoDismiss) {
			mAutoDismiss = autoDismiss;
			return this;
		}

		public Builder setSingleton(boolean singleton) {
			mSingleton = singleton;
			return this;
		}

		public CustomDialog create(boolean cancelable, boolean canceledOnTouchOutside) {
			final CustomDialog dialog = new CustomDialog(mContext);
			dialog.mSingleton = mSingleton;
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			LinearLayout root = new LinearLayout(mContext);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(pad, pad, pad, pad);
			if (mTitle != null || mIcon != 0) {
				TextView title = new TextView(mContext);
				title.setText(mTitle);
				title.setTextSize(20);
				title.setCompoundDrawablesWithIntrinsicBounds(mIcon, 0, 0, 0);
				title.setCompoundDrawablePadding(pad);
				title.setPadding(0, 0, 0, pad);
				root.addView(title);
			}
			if (mMessage != null) {
				TextView message = new TextView(mContext);
				message.setText(mMessage);
				root.addView(message);
			}
			if (mContentView != null) {
				if (mContentView.getParent() != null)
					((ViewGroup) mContentView.getParent()).removeView(mContentView);
				root.addView(mContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
			if (mItems != null) {
				ListView list = new ListView(mContext);
				list.setAdapter(new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_list_item_1, mItems));
				list.setOnItemClickListener((parent, view, position, id) -> dialog.onClick(mItemsListener, position));
				root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
			LinearLayout buttons = new LinearLayout(mContext);
			addButton(dialog, buttons, mNegativeText, mNegativeListener, BUTTON_NEGATIVE);
			addButton(dialog, buttons, mPositiveText, mPositiveListener, BUTTON_POSITIVE);
			if (buttons.getChildCount() > 0)
				root.addView(buttons);
			dialog.mAutoDismiss = mAutoDismiss;
			// wide enough for a form on a phone: most of its width
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			root.setMinimumWidth(Math.min(dm.widthPixels * 9 / 10, (int) (480 * dm.density)));
			dialog.setContentView(root);
			return dialog;
		}

		private void addButton(final CustomDialog dialog, LinearLayout bar, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null)
				return;
			Button button = new Button(mContext);
			button.setText(text);
			button.setOnClickListener(v -> dialog.onClick(listener, which));
			bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private void onClick(DialogInterface.OnClickListener listener, int which) {
		if (listener != null)
			listener.onClick(this, which);
		if (mAutoDismiss)
			dismiss();
	}
}
