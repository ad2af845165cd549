package cc.talletro.smarthome.hd.plugins;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.controlable.WL_E4_MusicBox;
import cc.talletro.app.model.device.plugins.DevicePlugin;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.event.DevicePanelSpeakerEvent;

import de.greenrobot.event.EventBus;

/**
 * Brings the panel speaker (the music box, type E4) into the app: every song it plays is kept in
 * its records (T_SPEAKER_RECORDS), and each change is posted as a DevicePanelSpeakerEvent.
 */
public class PanelSpeakerControlPlugin implements DevicePlugin {

	@Override
	public Class<? extends TalletroDevice> getDeviceClass() {
		return PanelSpeaker.class;
	}

	/** Data "1" + song id, optionally followed by ":" and the song's name. */
	@DeviceClassify(category = Category.C_CONTROL, devTypes = {"E4"})
	public static class PanelSpeaker extends WL_E4_MusicBox {

		public PanelSpeaker(Context context, String devID) {
			super(context, devID);
		}

		@Override
		public String getPlayingSongID() {
			String song = super.getPlayingSongID();
			return song == null || song.indexOf(':') < 0 ? song : song.substring(0, song.indexOf(':'));
		}

		@Override
		public void onDeviceUp(DeviceInfo devInfo) {
			super.onDeviceUp(devInfo);
			record();
		}

		@Override
		public void onDeviceData(String gwID, String devID, DeviceEPInfo epInfo) {
			super.onDeviceData(gwID, devID, epInfo);
			record();
		}

		private void record() {
			String songID = getPlayingSongID();
			MainApplication app = MainApplication.getApplication();
			if (songID != null && app != null && app.mDataBaseHelper != null) {
				String song = super.getPlayingSongID();
				String[] key = {gwID, devID, ep, songID};
				ContentValues cv = new ContentValues();
				cv.put("T_SPEAKER_GW_ID", gwID);
				cv.put("T_SPEAKER_DEV_ID", devID);
				cv.put("T_SPEAKER_EP", ep);
				cv.put("T_SPEAKER_SONG_ID", songID);
				// a song played again by its id alone keeps the name it was recorded with
				if (song.length() > songID.length())
					cv.put("T_SPEAKER_SONG_NAME", song.substring(songID.length() + 1));
				cv.put("T_SPEAKER_TIME", String.valueOf(System.currentTimeMillis()));
				SQLiteDatabase db = app.mDataBaseHelper.getWritableDatabase();
				if (db.update("T_SPEAKER_RECORDS", cv, "T_SPEAKER_GW_ID=? AND T_SPEAKER_DEV_ID=? AND T_SPEAKER_EP=? AND "
						+ "T_SPEAKER_SONG_ID=?", key) == 0) {
					if (!cv.containsKey("T_SPEAKER_SONG_NAME"))
						cv.put("T_SPEAKER_SONG_NAME", songID);
					db.insert("T_SPEAKER_RECORDS", null, cv);
				}
			}
			EventBus.getDefault().post(new DevicePanelSpeakerEvent(getDeviceInfo(), false));
		}
	}
}
