/*
 * Background loader that returns one GpsEntity per row of the T_LOCATION table, using the query
 * options held by the base loader.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.smarthome.hd.entity.GpsEntity;

import java.util.ArrayList;
import java.util.List;

public class GPSLocationLoader extends WLBaseLoader<List<GpsEntity>> {

    public GPSLocationLoader(Context context) {
        super(context);
    }

    /**
     * Row parsing is left to the GpsEntity constructor; an exception stops the scan and returns
     * the entries read so far, so an empty list can mean either no rows or an early failure.
     */
    @Override
    public List<GpsEntity> loadInBackground() {
        List<GpsEntity> dataEntities = new ArrayList<GpsEntity>();
        Cursor cursor = null;
        try {
            cursor = mBaseHelper.getReadableDatabase().query("T_LOCATION", mProjection, mSelection, mSelectionArgs,
                    null, null, mSortOrder);

            while (cursor.moveToNext()) {
                GpsEntity entity = new GpsEntity(cursor);
                dataEntities.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return dataEntities;
    }

}
