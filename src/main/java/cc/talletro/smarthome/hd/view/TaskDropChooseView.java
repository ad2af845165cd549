package cc.talletro.smarthome.hd.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;

/**
 * A drop-down choice: it shows the chosen value (or its default text), and a click lists the
 * adapter's items to choose from. Callers keep the chosen id in the view's tag.
 */
public class TaskDropChooseView extends TextView implements View.OnClickListener {

	public interface OnDropItemSelectedListener {
		void onDropItemSelected(TaskDropChooseView dropView, int pos);
	}

	private int mDefaultValueRes;
	private ListAdapter mAdapter;
	private OnDropItemSelectedListener mListener;

	public TaskDropChooseView(Context context) {
		this(context, null);
	}

	public TaskDropChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.task_drop_choose_background);
		int pad = getResources().getDimensionPixelSize(R.dimen.task_drop_padding);
		setPadding(pad, pad, pad, pad);
		setOnClickListener(this);
	}

	public void setDefaultValueShow(int strRes) {
		mDefaultValueRes = strRes;
	}

	public void setSelectedValueShow(CharSequence value) {
		setText(value);
	}

	/** shows the default text; the tag stays */
	public void reset2DefaultValue() {
		setText(mDefaultValueRes == 0 ? "" : getContext().getText(mDefaultValueRes));
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
	}

	public void setOnDropItemSelectedListener(OnDropItemSelectedListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mAdapter == null || mAdapter.isEmpty()) {
			return;
		}
		new AlertDialog.Builder(getContext()).setAdapter(mAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (mListener != null) {
					mListener.onDropItemSelected(TaskDropChooseView.this, which);
				}
			}
		}).show();
	}
}
