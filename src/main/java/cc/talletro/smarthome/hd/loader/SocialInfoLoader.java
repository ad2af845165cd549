/*
 * Reads T_SOCIAL rows into SocialEntity objects in the background, grouped by mGroupBy when it is
 * set; the only constructor leaves the query settings null, so they come from the inherited
 * setters.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.smarthome.hd.entity.SocialEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 获取家居圈数据
 *
 */
public class SocialInfoLoader extends WLBaseLoader<List<SocialEntity>> {

	public SocialInfoLoader(Context contexts) {
		super(contexts);
	}

	@Override
	public List<SocialEntity> loadInBackground() {
		List<SocialEntity> socialEntities = new ArrayList<SocialEntity>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mBaseHelper.getReadableDatabase();
			// mDistinct is not passed to this overload, so setDistinct does not affect the query.
			cursor = db.query("T_SOCIAL", mProjection, mSelection, mSelectionArgs,
					mGroupBy, null, mSortOrder);
			while (cursor.moveToNext()) {
				SocialEntity entity = new SocialEntity(cursor);
				 socialEntities.add(entity);
			}
		} catch (Exception e) {
			// A failure is printed, and whatever entities were built before it are returned.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return socialEntities;
	}

}
