/*
 * Lists saved speaker song records, each with a numbered name and a delete button, and highlights
 * one selected row. The selection is the index in mCurrentPos; setSelectionPos and
 * setSelectionPosBySongID set it and redraw. Deleting a row removes the database entry and the
 * list item, then shifts the index so it stays on the same record.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.entity.SpeakerRecordEntity;

import java.util.List;

public class SpeakerRecordsAdapter extends WLBaseAdapter<SpeakerRecordEntity> {
	
	/**
	 * -1 matches no row position, so nothing is highlighted until a selection is set.
	 */
	private int mCurrentPos = INVALID_POS;
	private final static int INVALID_POS = -1;
	private final MainApplication app = MainApplication.getApplication();
	
	public SpeakerRecordsAdapter(Context context, List<SpeakerRecordEntity> data) {
		super(context, data);
	}
	
	public int setSelectionPos(int pos) {
		mCurrentPos = pos;
		notifyDataSetChanged();
		return mCurrentPos;
	}
	
	/**
	 * Scans in order and selects the first record whose songID equals the given one, with two
	 * nulls counting as equal. No match clears the selection and returns -1.
	 */
	public int setSelectionPosBySongID(String songID) {
		List<SpeakerRecordEntity> records = getData();
		if(getCount() == 0) {
			return setSelectionPos(INVALID_POS);
		} else {
			final int size = records.size();
			int pos = INVALID_POS;
			for(int i = 0; i < size; i++) {
				SpeakerRecordEntity record = records.get(i);
				if(TextUtils.equals(record.songID, songID)) {
					pos = i;
					break;
				}
			}
			return setSelectionPos(pos);
		}
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.speaker_records_listitem, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, SpeakerRecordEntity item) {
		final boolean isSamePos = mCurrentPos == pos;
		TextView name = (TextView) view.findViewById(R.id.textView_name);
		TextView deleteView = (TextView) view.findViewById(R.id.textView_del);
		// The selected row is drawn white in the default typeface, and every other row grey and
		// bold.
		name.setTextColor(isSamePos ? Color.WHITE : Color.GRAY);
		name.setTypeface(isSamePos ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);

		// Numbers start at zero and are padded to two digits, so position 3 shows "03." before the
		// song name.
		String prefix = String.format("%02d", pos);
		name.setText(prefix + "." + item.songName);
		deleteView.setOnClickListener(new DeleteListener(item, pos));
	}

	private class DeleteListener implements View.OnClickListener {
		final SpeakerRecordEntity records;
		final int pos;

		public DeleteListener(SpeakerRecordEntity records, int position) {
			this.records = records;
			this.pos = position;
		}

		@Override
		public void onClick(View v) {
			// The stored record is deleted first, then the in-memory row. The selection is reset
			// when the deleted row was the marked one, and moves up when it was above it.
			app.mDataBaseHelper.deleteFromSpeakerRecords(records.gwID, records.devID, records.ep, records.songID);
			getData().remove(records);
			if(mCurrentPos == pos) {
				mCurrentPos = INVALID_POS;
			} else if(pos < mCurrentPos) {
				// For example, deleting row 1 while row 3 is selected turns the old row 3 into row
				// 2, so the index drops to 2.
				mCurrentPos--;
			}
			notifyDataSetChanged();
		}
	}
}
