/*
 * Static helpers for rooms: an icon lookup that reuses the scene icon set, and a local delete that
 * removes a room from the database and from the in-memory room map.
 */
package cc.talletro.smarthome.hd.moduls.deprecated;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.databases.entitys.Area;
import cc.talletro.smarthome.hd.moduls.SceneManager;

/**
 * Rooms (areas) of a gateway, from the time rooms were shown on their own.
 */
@Deprecated
public final class AreaManager {

	/** Rooms use the bright icon set, scenes the dark one. */
	public static Drawable getAreaIconDrawable(Context context, String iconKey) {
		return SceneManager.getSceneIconDrawable_Bright(context, iconKey);
	}

	/** Forgets the room on this tablet. */
	public static void deleteRoomInfo(Context context, RoomInfo info) {
		MainApplication app = MainApplication.getApplication();
		// Matched on gateway and room ID together, the same pair that keys the map below.
		app.mDataBaseHelper.getWritableDatabase().delete(Area.TABLE_AREA, Area.GW_ID + "=? AND " + Area.ID + "=?",
				new String[] { info.getGwID(), info.getRoomID() });
		// The map key is the gateway ID followed directly by the room ID, so gateway "G1" and room
		// "3" give "G13".
		app.roomInfoMap.remove(info.getGwID() + info.getRoomID());
	}

	private AreaManager() {
	}
}
