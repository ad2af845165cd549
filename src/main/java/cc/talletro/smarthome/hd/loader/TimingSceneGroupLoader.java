/*
 * Reads T_TIMING_SCENE rows into TimingSceneGroupInfo objects that carry only group ID, name and
 * status. mDistinct and mGroupBy are passed to the query, so setDistinct and setGroupBy decide
 * whether repeated rows are merged before they become objects.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.timingscene.TimingSceneGroupInfo;

import java.util.List;

public class TimingSceneGroupLoader extends WLBaseLoader<List<TimingSceneGroupInfo>> {

    public TimingSceneGroupLoader(Context contexts) {
        super(contexts);
    }

    @Override
    public List<TimingSceneGroupInfo> loadInBackground() {
        List<TimingSceneGroupInfo> tList = Lists.newArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mBaseHelper.getReadableDatabase();
            cursor = db.query(mDistinct, "T_TIMING_SCENE", mProjection, mSelection, mSelectionArgs,
                    mGroupBy, null, mSortOrder, null);
            while (cursor.moveToNext()) {

                // Columns 0 to 3 are not read; the projection must place group ID, name and status
                // at positions 4 to 6, the same positions TimingSceneLoader reads them from.
                String groupID = cursor.getString(4);
                String groupName = cursor.getString(5);
                String groupStatus = cursor.getString(6);

                TimingSceneGroupInfo ts = new TimingSceneGroupInfo();
                ts.groupID = groupID;
                ts.groupName = groupName;
                ts.groupStatus = groupStatus;

                tList.add(ts);

            }
        } catch (Exception e) {
            // An error is printed, and the groups read so far are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tList;
    }

}
