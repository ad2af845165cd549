/*
 * Adds an edit-mode flag to the two-level adapter, plus listener classes that carry a group item,
 * or a child item with its group position, to the delete hooks. setEditMode rebinds every row so
 * that the bind methods read the new flag.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A two-level adapter with an edit mode in which groups and children offer a delete action.
 */
public abstract class Editable2ExpandableBaseAdapter<G, C> extends WLBaseExpandableAdapter<G, C> {

	/**
	 * Set through setEditMode, which also rebinds.
	 */
	protected boolean mIsEditingMode;

	public Editable2ExpandableBaseAdapter(Context context, List<G> groupData, List<List<C>> childData) {
		super(context, groupData, childData);
	}

	/**
	 * Returns the listener for the edit action of the group row at pos; a subclass may return a
	 * DeleteGroupListener for it.
	 */
	public abstract View.OnClickListener setEditableGroupClickListener(int pos, G item);

	public abstract View.OnClickListener setEditableChildClickListener(int gpos, int cpos, C item);

	/**
	 * Both hooks are empty: a delete click does nothing until a subclass overrides them.
	 */
	public void onDeleteGroupClick(G item) {
	}

	public void onDeleteChildClick(int gpos, C item) {
	}

	public void setEditMode(boolean editing) {
		mIsEditingMode = editing;
		notifyDataSetChanged();
	}

	public class DeleteGroupListener implements View.OnClickListener {
		/**
		 * Holds the item rather than its position, so the listener follows that item even if rows
		 * shift.
		 */
		private final G mItem;

		public DeleteGroupListener(G item) {
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			onDeleteGroupClick(mItem);
		}
	}

	public class DeleteChildListener implements View.OnClickListener {
		/**
		 * Captured when the listener is built; it names the right group only while the group list
		 * is unchanged.
		 */
		private final int mGroupPos;
		private final C mItem;

		public DeleteChildListener(int gpos, C item) {
			mGroupPos = gpos;
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			onDeleteChildClick(mGroupPos, mItem);
		}
	}
}
