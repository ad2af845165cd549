/*
 * Reads T_SHAKE rows into ShakeEntity objects in the background, using the projection, selection,
 * arguments and sort order given to the constructor or set later through the WLBaseLoader setters.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.smarthome.hd.entity.ShakeEntity;

import java.util.ArrayList;
import java.util.List;

public class ShakeLoader extends WLBaseLoader<List<ShakeEntity>> {

	public ShakeLoader(Context contexts) {
		super(contexts);
	}
	
	public ShakeLoader(Context contexts,String[] projection, String selection,String[] selectionArgs, String sortOrder) {
		super(contexts, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public List<ShakeEntity> loadInBackground() {

		List<ShakeEntity> dataEntities = new ArrayList<ShakeEntity>();
		
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mBaseHelper.getReadableDatabase();
			// Grouping and distinct settings are not applied by this query.
			cursor = db.query("T_SHAKE", mProjection, mSelection, mSelectionArgs, null, null, mSortOrder);
			while (cursor.moveToNext()) {
				// The cursor is handed over while positioned on the current row, and it is closed
				// in the finally block only after the loop ends.
				ShakeEntity entity = new ShakeEntity(cursor);
				dataEntities.add(entity);
			}
		} catch (Exception e) {
			// On error the list built so far is returned.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return dataEntities;
	}

}
