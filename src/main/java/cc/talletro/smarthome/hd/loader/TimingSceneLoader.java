/*
 * Reads timed scene rows from T_TIMING_SCENE and joins each with the application's in-memory scene
 * map. The result is a list of TimingSceneInfo objects that combine the stored time, weekday and
 * group fields with the scene's icon and name from the map. Rows with no scene ID, or whose scene
 * is not in the map, are dropped.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.timingscene.TimingSceneInfo;

import java.util.List;
import java.util.Map;

public class TimingSceneLoader extends WLBaseLoader<List<TimingSceneInfo>> {

	/**
	 * The map reference is taken once when the loader is built and read later on the background
	 * thread; changes to that same map object are seen, but a different map assigned to the
	 * application afterwards is not.
	 */
	private final Map<String, SceneInfo> mSceneInfoMap = MainApplication.getApplication().sceneInfoMap;
	
	public TimingSceneLoader(Context contexts) {
		super(contexts);
	}
	
	
	@Override
	public List<TimingSceneInfo> loadInBackground() {
		List<TimingSceneInfo> tList = Lists.newArrayList();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mBaseHelper.getReadableDatabase();
			cursor = db.query(mDistinct,"T_TIMING_SCENE", mProjection, mSelection, mSelectionArgs, mGroupBy, null, mSortOrder,null);
			Map<String, SceneInfo> sceneInfoMap = mSceneInfoMap;
			while (cursor.moveToNext()) {
				
				String gwID = cursor.getString(0);
				String sceneID = cursor.getString(1);
				
				// Null or empty scene IDs are skipped before the lookup.
				if (StringUtil.isNullOrEmpty(sceneID)) {
					continue;
				}
				
				// The key is the gateway ID followed directly by the scene ID; for example,
				// gateway "G1" and scene "05" give "G105", so keys in sceneInfoMap must be built
				// the same way.
				SceneInfo info = sceneInfoMap.get(gwID + sceneID);
				if (info == null) {
					continue;
				}
				// Positions 2 to 6 must hold time, weekday, group ID, group name and group status.
				String time = cursor.getString(2);
				String weekDay = cursor.getString(3);
				String groupID = cursor.getString(4);
				String groupName = cursor.getString(5);
				String groupStatus = cursor.getString(6);
				
				TimingSceneInfo ts = new TimingSceneInfo();
				ts.sceneID = sceneID;
				ts.sceneIcon = info.getIcon();
				ts.sceneName = info.getName();
				ts.time = time;
				ts.weekDay = weekDay;
				ts.groupID = groupID;
				ts.groupName = groupName;
				ts.groupStatus = groupStatus;
				
				tList.add(ts);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return tList;
	}

}
