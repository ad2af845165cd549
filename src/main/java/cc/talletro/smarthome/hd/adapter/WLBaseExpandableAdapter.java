/*
 * Base two-level adapter: the groups come from one list, and the children of group i from entry i
 * of a parallel list of lists. Each row is made by a new method only when no recycled view is
 * given, and filled by a bind method every time. Missing child data of any kind counts as no
 * children: a null outer list, a group index past its end, or a null entry. Group and child
 * positions serve as IDs, and hasStableIds says so.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * Two-level adapter over a group list and a parallel list of child lists (either may be null).
 */
public abstract class WLBaseExpandableAdapter<G, C> extends BaseExpandableListAdapter implements AdapterWrapper {

	protected Context mContext;
	protected Resources mResources;
	protected LayoutInflater mInflater;
	private List<G> mGroupData;
	/**
	 * Entry i holds the children of group i; it may be shorter than the group list.
	 */
	private List<List<C>> mChildData;

	public WLBaseExpandableAdapter(Context context, List<G> groupData, List<List<C>> childData) {
		mContext = context;
		mResources = context.getResources();
		mInflater = LayoutInflater.from(context);
		mGroupData = groupData;
		mChildData = childData;
	}

	protected abstract View newGroupView(Context context, LayoutInflater inflater, ViewGroup parent, int groupPosition, boolean isExpanded);

	protected abstract void bindGroupView(Context context, View view, int groupPosition, boolean isExpanded, G item);

	protected abstract View newChildView(Context context, LayoutInflater inflater, ViewGroup parent, int groupPosition, int childPosition, boolean isLastChild);

	protected abstract void bindChildView(Context context, View view, int groupPosition, int childPosition, boolean isLastChild, C item);

	public List<G> getGroupData() {
		return mGroupData;
	}

	public List<List<C>> getChildData() {
		return mChildData;
	}

	/** The children of a group, or null when it has none. */
	public List<C> getChildrenList(int groupPosition) {
		// Example: with three groups and two child lists, group 2 gets null and therefore 0
		// children.
		return mChildData == null || groupPosition >= mChildData.size() ? null : mChildData.get(groupPosition);
	}

	/**
	 * Only the child lists can be replaced; the group list is the one given to the constructor.
	 */
	public void swapChildData(List<List<C>> childData) {
		mChildData = childData;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mGroupData == null ? 0 : mGroupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<C> children = getChildrenList(groupPosition);
		return children == null ? 0 : children.size();
	}

	@Override
	public G getGroup(int groupPosition) {
		// Throws when the group list is null; getGroupCount is then 0, so the list asks for no
		// group.
		return mGroupData.get(groupPosition);
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		// Dereferences the child list directly; it is null only where getChildrenCount reports 0.
		return getChildrenList(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Unique only within one group: child 0 of every group has ID 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// IDs are positions, which move whenever the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row accepts clicks.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled view skips newGroupView, so bindGroupView must set all of the row's state,
		// including anything that depends on isExpanded.
		View view = convertView != null ? convertView : newGroupView(mContext, mInflater, parent, groupPosition, isExpanded);
		bindGroupView(mContext, view, groupPosition, isExpanded, getGroup(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: newChildView(mContext, mInflater, parent, groupPosition, childPosition, isLastChild);
		bindChildView(mContext, view, groupPosition, childPosition, isLastChild, getChild(groupPosition, childPosition));
		return view;
	}
}
