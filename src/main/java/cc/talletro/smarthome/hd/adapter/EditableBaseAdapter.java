/*
 * Adds an edit-mode flag to WLBaseAdapter, with setters that rebind every row, and DeleteListener,
 * which hands its row's item to the onDeleteClick hook.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A list adapter with an edit mode in which rows offer a delete action.
 */
public abstract class EditableBaseAdapter<T> extends WLBaseAdapter<T> {

	/**
	 * Changed through setEditMode or toggleEditMode, which both rebind the rows.
	 */
	protected boolean mIsEditingMode;

	public EditableBaseAdapter(Context context, List<T> data) {
		super(context, data);
	}

	/** The row's delete action, or null when the row has none. */
	public abstract View.OnClickListener setEditableClickListener(int pos, T item);

	/** Called by DeleteListener; subclasses remove the item. */
	public void onDeleteClick(T item) {
	}

	public boolean isInEditMode() {
		return mIsEditingMode;
	}

	public void setEditMode(boolean editing) {
		mIsEditingMode = editing;
		// getView runs again for the visible rows, so bindView sees the new flag.
		notifyDataSetChanged();
	}

	public void toggleEditMode() {
		setEditMode(!mIsEditingMode);
	}

	public class DeleteListener implements View.OnClickListener {
		/**
		 * Captured when the listener is built, so a click deletes that item even if its position
		 * has changed since.
		 */
		private final T mItem;

		public DeleteListener(T item) {
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			onDeleteClick(mItem);
		}
	}
}
