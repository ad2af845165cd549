/*
 * Background loader that returns one MessageEventEntity per row of the T_MSG table, using the base
 * loader's projection, selection, group-by and sort order.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.smarthome.hd.entity.MessageEventEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageEventLoader extends WLBaseLoader<List<MessageEventEntity>> {

    public MessageEventLoader(Context contexts) {
        super(contexts);
    }

    /**
     * Each entity is built from the current cursor row; an exception stops reading, and the list
     * gathered so far is returned, so the result is never null.
     */
    @Override
    public List<MessageEventEntity> loadInBackground() {
        List<MessageEventEntity> messageEventEntities = new ArrayList<MessageEventEntity>();
        Cursor cursor = null;
        try {
            cursor = mBaseHelper.getReadableDatabase().query("T_MSG", mProjection, mSelection, mSelectionArgs, mGroupBy,
                    null, mSortOrder);
            while (cursor.moveToNext()) {
                MessageEventEntity entity = new MessageEventEntity(cursor);
                messageEventEntities.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return messageEventEntities;
    }

}
