/*
 * Loads rows of the T_SCENE table into a list of SceneInfo objects on the loader's background
 * thread, using the projection, selection, arguments and sort order inherited from WLBaseLoader.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.collect.Lists;

import java.util.List;

public class SceneInfoLoader extends WLBaseLoader<List<SceneInfo>>{
	public SceneInfoLoader(Context contexts) {
		super(contexts);
	}

	@Override
	public List<SceneInfo> loadInBackground() {
		List<SceneInfo> sceneInfos = Lists.newArrayList();
		
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mBaseHelper.getReadableDatabase();
			// Distinct and group-by settings are not passed to this query overload, so setDistinct
			// and setGroupBy have no effect on this loader.
			cursor = db.query("T_SCENE", mProjection, mSelection, mSelectionArgs, null, null, mSortOrder);
			while (cursor.moveToNext()) {
				SceneInfo sceneInfo = new SceneInfo();
				// Columns are read by position, so the projection must put gateway ID, scene ID,
				// name, icon and status at indexes 0 to 4; when the projection is null, the
				// table's own column order must do so.
				sceneInfo.setGwID(cursor.getString(0));
				sceneInfo.setSceneID(cursor.getString(1));
				sceneInfo.setName(cursor.getString(2));
				sceneInfo.setIcon(cursor.getString(3));
				sceneInfo.setStatus(cursor.getString(4));
				sceneInfos.add(sceneInfo);
				
			}
		} catch (Exception e) {
			// Any failure, including opening the database, is printed, and the scenes gathered
			// before it are returned rather than an exception being thrown.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return sceneInfos;
	}

}
