/*
 * Queries T_SIGNIN and turns each row into a GatewayInfo holding gateway ID, password, IP and
 * time. Only projection and sort order come from the constructor, so the selection stays null and
 * every row is read unless setSelection is called; distinct and group-by take effect only through
 * the inherited setters.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.ihome.wan.entity.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

public class SigninRecordsLoader extends WLBaseLoader<List<GatewayInfo>> {

    public SigninRecordsLoader(Context contexts, String[] projection, String sortOrder) {
        super(contexts, projection, sortOrder);
    }

    @Override
    public List<GatewayInfo> loadInBackground() {
        List<GatewayInfo> gatewayInfos = new ArrayList<GatewayInfo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mBaseHelper.getReadableDatabase();
            // Uses the query overload that passes mDistinct and mGroupBy, and the final null sets
            // no row limit.
            cursor = db.query(mDistinct, "T_SIGNIN", mProjection, mSelection, mSelectionArgs, mGroupBy,
                    null, mSortOrder, null);
            while (cursor.moveToNext()) {
                GatewayInfo gatewayInfo = new GatewayInfo();

                // Indexes 0 to 3 assume the projection lists gateway ID, password, IP and time in
                // that order.
                gatewayInfo.setGwID(cursor.getString(0));
                gatewayInfo.setGwPwd(cursor.getString(1));
                gatewayInfo.setGwIP(cursor.getString(2));
                gatewayInfo.setTime(cursor.getString(3));
                gatewayInfos.add(gatewayInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return gatewayInfos;
    }

}
