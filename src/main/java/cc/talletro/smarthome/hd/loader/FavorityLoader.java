/*
 * Background loader that reads the T_FAVORITY table and returns one FavorityEntity per row,
 * building each entity straight from the cursor.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.smarthome.hd.entity.FavorityEntity;

import java.util.ArrayList;
import java.util.List;

public class FavorityLoader extends WLBaseLoader<List<FavorityEntity>> {

    /**
     * The projection, selection, arguments and sort order passed here become the query options
     * used in loadInBackground.
     */
    public FavorityLoader(Context contexts, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(contexts, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Unlike the device loaders, this query ignores any distinct or group-by setting; on an
     * exception the list holds only the rows read before it.
     */
    @Override
    public List<FavorityEntity> loadInBackground() {
        List<FavorityEntity> dataEntities = new ArrayList<FavorityEntity>();
        Cursor cursor = null;
        try {
            cursor = mBaseHelper.getReadableDatabase().query("T_FAVORITY", mProjection, mSelection, mSelectionArgs, null, null, mSortOrder);

            while (cursor.moveToNext()) {
                FavorityEntity entity = new FavorityEntity(cursor);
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
