/*
 * Builds a grid of skin items and passes the tapped item to the base class's onSkinChoosed.
 * mSkinLists is shared with AbstractSkinSetFragment: each time the view is made it is cleared,
 * refilled by initItem and wrapped by SkinAdapter.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The skin picker: a grid of the skins' thumbnails; a tap applies that skin to every open screen.
 */
public class SkinSetFragment extends AbstractSkinSetFragment implements AdapterView.OnItemClickListener {
	private SkinAdapter mSkinAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cleared first so a recreated view does not list every skin twice.
		mSkinLists.clear();
		initItem();
		mSkinAdapter = new SkinAdapter(getActivity(), mSkinLists);
		GridView gridView = new GridView(getActivity());
		gridView.setNumColumns(GridView.AUTO_FIT);
		// AUTO_FIT fits as many columns of the platform's thumbnail width as the grid's width
		// allows.
		gridView.setColumnWidth(getResources().getDimensionPixelSize(android.R.dimen.thumbnail_width));
		gridView.setAdapter(mSkinAdapter);
		gridView.setOnItemClickListener(this);
		return gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onSkinChoosed(mSkinAdapter.getItem(position));
	}
}
