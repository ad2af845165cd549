/*
 * Finds the list and its companion views lazily in the subclass's view and routes list clicks to
 * methods that subclasses override. Every public accessor calls ensureList first, which looks the
 * views up once per view creation and caches them until onDestroyView clears the cache; calling an
 * accessor before the view exists throws. setListShown swaps the progress view and the list
 * container, with or without fade animations.
 */
package cc.talletro.smarthome.hd.fragment.internal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;

/**
 * A list fragment over the subclass's layout: the list is android.R.id.list (a ListView or an
 * ExpandableListView), the empty view android.R.id.empty, and R.id.progress_container /
 * R.id.list_container, when present, are what setListShown switches.
 */
public class TalletroListFragment extends TalletroFragment {

	private ListView mList;
	private View mEmptyView;
	private View mProgressContainer;
	private View mListContainer;
	/**
	 * Starts true to match the default layout, where the list shows and the progress bar is gone;
	 * reset together with the views.
	 */
	private boolean mListShown = true;

	/** Default view for subclasses without a layout: a list, its empty text and a progress bar. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		ProgressBar progress = new ProgressBar(inflater.getContext());
		// The progress bar takes the progress_container ID, so setListShown(false) shows it in
		// place of the list.
		progress.setId(R.id.progress_container);
		progress.setVisibility(View.GONE);
		root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		ListView list = new ListView(inflater.getContext());
		list.setId(android.R.id.list);
		root.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		TextView empty = new TextView(inflater.getContext());
		empty.setId(android.R.id.empty);
		empty.setGravity(Gravity.CENTER);
		root.addView(empty, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return root;
	}

	@Override
	public void onDestroyView() {
		// Cleared so that the next view is looked up afresh instead of the destroyed one.
		mList = null;
		mEmptyView = mProgressContainer = mListContainer = null;
		mListShown = true;
		super.onDestroyView();
	}

	private void ensureList() {
		if (mList != null) {
			return;
		}
		View root = getView();
		if (root == null) {
			throw new IllegalStateException("Content view not yet created");
		}
		View list = root.findViewById(android.R.id.list);
		// instanceof also fails for a missing view, so a layout without a ListView under
		// android.R.id.list fails here with a message.
		if (!(list instanceof ListView)) {
			throw new RuntimeException("Content has no ListView with id android.R.id.list");
		}
		mList = (ListView) list;
		mEmptyView = root.findViewById(android.R.id.empty);
		mProgressContainer = root.findViewById(R.id.progress_container);
		mListContainer = root.findViewById(R.id.list_container);
		// Without a list_container, the list itself is what gets shown and hidden.
		if (mListContainer == null) {
			mListContainer = mList;
		}
		if (mEmptyView != null) {
			mList.setEmptyView(mEmptyView);
		}
		// ExpandableListView is a ListView, so it passes the check above; its child clicks go to
		// onListChildItemClick, and it gets no item click listener.
		if (mList instanceof ExpandableListView) {
			((ExpandableListView) mList).setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
					return onListChildItemClick(parent, v, group, child, id);
				}
			});
		} else {
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					onListItemClick((ListView) parent, v, position, id);
				}
			});
		}
	}

	public ListView getListView() {
		ensureList();
		return mList;
	}

	public View getEmptyView() {
		ensureList();
		return mEmptyView;
	}

	public void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}

	/**
	 * Requires the list to be an ExpandableListView; a plain ListView fails the cast.
	 */
	public void setListAdapter(ExpandableListAdapter adapter) {
		((ExpandableListView) getListView()).setAdapter(adapter);
	}

	public void setEmptyText(CharSequence text) {
		// getEmptyView runs ensureList, so mEmptyView is set on the next line; an empty view that
		// is not a TextView is left alone.
		if (getEmptyView() instanceof TextView) {
			((TextView) mEmptyView).setText(text);
		}
	}

	public void setListShown(boolean shown) {
		setListShown(shown, true);
	}

	public void setListShownNoAnimation(boolean shown) {
		setListShown(shown, false);
	}

	private void setListShown(boolean shown, boolean animate) {
		ensureList();
		// Repeated calls with the same value do nothing, so a running animation is not restarted.
		if (mListShown == shown) {
			return;
		}
		mListShown = shown;
		if (mProgressContainer != null) {
			show(mProgressContainer, !shown, animate);
		}
		show(mListContainer, shown, animate);
		// While the list is hidden, the empty view is forced gone so that it does not show beside
		// the progress view; when the list is shown again, the empty view is handed back to the
		// list, which shows either the list or the empty view depending on the adapter's count.
		if (mEmptyView != null) {
			if (shown) {
				mList.setEmptyView(mEmptyView); // shows the list or the empty view
			} else {
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}

	private void show(View v, boolean visible, boolean animate) {
		if (animate) {
			// The fade is only visual; the visibility is set right after, in both cases.
			v.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					visible ? android.R.anim.fade_in : android.R.anim.fade_out));
		} else {
			v.clearAnimation();
		}
		v.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Row click of a plain list. */
	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	/** Child click of an expandable list. */
	public boolean onListChildItemClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
			long id) {
		return false;
	}
}
