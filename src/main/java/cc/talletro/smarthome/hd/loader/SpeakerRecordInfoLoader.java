/*
 * Reads T_SPEAKER_RECORDS rows into SpeakerRecordEntity objects in the background, with filter,
 * grouping and sort order taken from the inherited setters, because the only constructor leaves
 * them null.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.smarthome.hd.entity.SpeakerRecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 获取留言板消息
 *
 */
public class SpeakerRecordInfoLoader extends WLBaseLoader<List<SpeakerRecordEntity>> {

	public SpeakerRecordInfoLoader(Context contexts) {
		super(contexts);
	}

	@Override
	public List<SpeakerRecordEntity> loadInBackground() {
		List<SpeakerRecordEntity> entities = new ArrayList<SpeakerRecordEntity>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mBaseHelper.getReadableDatabase();
			// mGroupBy is applied here but mDistinct is not.
			cursor = db.query("T_SPEAKER_RECORDS", mProjection, mSelection, mSelectionArgs,
					mGroupBy, null, mSortOrder);
			while (cursor.moveToNext()) {
				// Each entity is built while the cursor sits on its row; the cursor is closed only
				// after the loop ends.
				SpeakerRecordEntity entity = new SpeakerRecordEntity(cursor);
				entities.add(entity);
			}
		} catch (Exception e) {
			// On failure the records read so far are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return entities;
	}

}
