/*
 * Shows audio entries as single-choice radio rows and tracks one selected position. When data is
 * swapped, the entry whose path matches existUri becomes selected, so a ringtone already in use
 * appears checked. setSelectedPosition changes the choice and redraws, and getSelectedRingtonUri
 * turns the current choice into a Uri.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.AudioEntity;

import java.util.List;

public class RingtonSetAdapter extends AbstractIconTextSimpleAdapter<AudioEntity>{
    private final String existUri;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    
	public RingtonSetAdapter(Context context, List<AudioEntity> data, String existUri) {
		super(context, data);
		this.existUri = existUri;
	}
	
	@Override
	public void swapData(List<AudioEntity> data) {
		super.swapData(data);
		// super.swapData runs first. checkExist only assigns a position when it finds a match, so
		// with no match the earlier selection stays.
		checkExist(data);
	}
	
	/**
	 * For example, with paths a, b, c and existUri b, selectedPosition becomes 1. A null or empty
	 * existUri leaves the selection unchanged.
	 */
	private void checkExist(List<AudioEntity> data) {
		if (data != null && !StringUtil.isNullOrEmpty(this.existUri)) {
			int i = 0;
			for (AudioEntity item : data) {
				if (TextUtils.equals(item.mAudioPath, this.existUri)) {
					selectedPosition = i;
					break;
				}
				i = i + 1;
			}
		}
	}
	
	public Uri getSelectedRingtonUri() {
		// The range check covers -1 and any position left past the end of a shorter list after a
		// swap.
		if (selectedPosition >= 0 && selectedPosition < getCount()) {
			return Uri.parse(getItem(selectedPosition).mAudioPath);
		}
		return null;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		// This relies on the superclass creating a CheckedTextView; the cast fails otherwise.
		CheckedTextView chekcedTextView = (CheckedTextView) super.newView(context, inflater, parent, pos);
		chekcedTextView.setCheckMarkDrawable(R.drawable.btn_radio_holo_dark);
		return chekcedTextView;
	}

	@Override
	protected void bindView(Context context, View view, int pos,
			AudioEntity item) {
		CheckedTextView checkedTextView = (CheckedTextView) view;
		checkedTextView.setText(item.mAudioName);
		// Only the row whose position equals selectedPosition is checked.
		checkedTextView.setChecked(selectedPosition == pos);
	}

	@Override
	public android.view.View.OnClickListener setEditableClickListener(
			int pos, AudioEntity item) {
		return null;
	}

}
