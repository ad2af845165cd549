/*
 * Music box driver: data starting with "1" means playing, and any characters after it name the
 * song. play and stop build the data and send it as kind 1 controls. Its details view is the
 * shared picture-and-text screen, where tapping the picture stops or plays. DeviceMusicBoxFragment
 * is a dialog listing the box's play records from SpeakerRecordInfoLoader, newest first. It
 * reloads when a DevicePanelSpeakerEvent for this box arrives while it is resumed, and marks the
 * song now playing after each load.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.smarthome.hd.adapter.SpeakerRecordsAdapter;
import cc.talletro.smarthome.hd.entity.SpeakerRecordEntity;
import cc.talletro.smarthome.hd.event.DevicePanelSpeakerEvent;
import cc.talletro.smarthome.hd.loader.SpeakerRecordInfoLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

/** Music box: "0" stopped, "1" playing, followed by the id of the song playing. */
@DeviceClassify(category = Category.C_CONTROL, devTypes = {"E4"})
public class WL_E4_MusicBox extends AbstractDevice implements Controlable {

	private static final String DATA_STOP = "0";
	private static final String DATA_PLAY = "1";

	public WL_E4_MusicBox(Context context, String devID) {
		super(context, devID);
	}

	@Override
	public boolean isOpened() {
		// Null data or any other first character, e.g. "0", counts as stopped; isClosed is the
		// exact negation.
		return epData != null && epData.startsWith(DATA_PLAY);
	}

	@Override
	public boolean isClosed() {
		return !isOpened();
	}

	@Override
	public String getOpenProtocol() {
		return DATA_PLAY;
	}

	@Override
	public String getCloseProtocol() {
		return DATA_STOP;
	}

	/** the song playing, null when stopped */
	public String getPlayingSongID() {
		// e.g. "112" gives "12"; a bare "1" or stopped data gives null.
		return isOpened() && epData.length() > 1 ? epData.substring(1) : null;
	}

	/** plays the song, or what the box plays next when songID is null */
	public void play(String songID) {
		// e.g. play("12") sends "112" and play(null) sends "1".
		createControlOrSetDeviceSendData(1, songID == null ? DATA_PLAY : DATA_PLAY + songID, false);
	}

	public void stop() {
		createControlOrSetDeviceSendData(1, DATA_STOP, false);
	}

	@Override
	protected IProperties createPropertiesProxy() {
		return new SimplePropeties() {
			@Override
			public Drawable[] getStateBigPictureArray() {
				return new Drawable[]{getDrawable(R.drawable.device_music_box_big)};
			}

			@Override
			public CharSequence parseDataWithProtocol(boolean isSimpleShow) {
				return getString(isOpened() ? R.string.device_state_playing : R.string.device_state_stopped);
			}
		};
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return new EmsViewResource() {
			@Override
			public void onViewCreated(View view, Bundle savedInstanceState) {
				super.onViewCreated(view, savedInstanceState);
				mImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Acts on the last data received, so a second tap before new data arrives
						// sends the same command again.
						if (isOpened())
							stop();
						else
							play(null);
					}
				});
			}
		};
	}

	/** The music box's settings: the songs it played (its records, newest first), play and stop. */
	public static class DeviceMusicBoxFragment extends DialogFragment implements DialogInterface.OnClickListener,
			LoaderManager.LoaderCallbacks<List<SpeakerRecordEntity>> {
		public static final String TAG = DeviceMusicBoxFragment.class.getName();

		/**
		 * Set directly by showSettingDialog, or looked up again from the arguments after
		 * recreation.
		 */
		private WL_E4_MusicBox mDevice;
		private SpeakerRecordsAdapter mAdapter;

		public static void showSettingDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device) {
			DeviceMusicBoxFragment fragment = new DeviceMusicBoxFragment();
			fragment.mDevice = (WL_E4_MusicBox) device;
			// The arguments carry the device IDs so onCreateDialog can find the box if the system
			// recreates the fragment.
			fragment.setArguments(DeviceCache.toArguments(device));
			fragment.show(ft, TAG);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Recreated by the system (a rotation): the box is found again by the IDs in the arguments.
			if (mDevice == null)
				mDevice = (WL_E4_MusicBox) DeviceCache.getInstance(getActivity()).getDeviceByArguments(getActivity(), getArguments());
			// Starts with no data; onLoadFinished fills it.
			mAdapter = new SpeakerRecordsAdapter(getActivity(), null);
			ListView listView = new ListView(getActivity());
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Plays the record's song, e.g. songID "12" sends "112".
					mDevice.play(mAdapter.getItem(position).songID);
				}
			});
			// Title and message are read once here, so the state text is the state when the dialog
			// was built.
			return new AlertDialog.Builder(getActivity()).setTitle(mDevice.getDeviceName())
					.setMessage(mDevice.parseDataWithProtocol(false)).setView(listView)
					.setPositiveButton(R.string.device_music_play, this)
					.setNegativeButton(R.string.device_music_stop, this).create();
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// restartLoader rather than initLoader, so any earlier loader with id 0 is replaced
			// and the records are read afresh.
			getLoaderManager().restartLoader(0, null, this);
		}

		@Override
		public void onResume() {
			super.onResume();
			// Registered only while resumed; onPause unregisters, so events arrive only between
			// the two.
			EventBus.getDefault().register(this);
		}

		@Override
		public void onPause() {
			EventBus.getDefault().unregister(this);
			super.onPause();
		}

		/** the box played or stopped: its records and the song marked */
		public void onEventMainThread(DevicePanelSpeakerEvent event) {
			// EventBus calls this on the main thread because of its name. isAdded skips a fragment
			// already detached, and events for other devices are ignored.
			if (isAdded() && event.mDevInfo != null && mDevice.getDeviceID().equals(event.mDevInfo.getDevID()))
				getLoaderManager().restartLoader(0, null, this);
		}

		@Override
		public Loader<List<SpeakerRecordEntity>> onCreateLoader(int id, Bundle args) {
			SpeakerRecordInfoLoader loader = new SpeakerRecordInfoLoader(getActivity());
			// Only the records of this box's gateway and device IDs.
			loader.setSelection("T_SPEAKER_GW_ID=? AND T_SPEAKER_DEV_ID=?");
			loader.setSelectionArgs(new String[]{mDevice.getDeviceGwID(), mDevice.getDeviceID()});
			// Casting the stored time to an integer sorts numerically, e.g. "10" comes before "9",
			// which a text sort would reverse.
			loader.setSortOrder("CAST(T_SPEAKER_TIME AS INTEGER) DESC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<SpeakerRecordEntity>> loader, List<SpeakerRecordEntity> data) {
			mAdapter.swapData(data);
			// The playing song is marked after the swap, so its position refers to the new list.
			mAdapter.setSelectionPosBySongID(mDevice.getPlayingSongID());
		}

		@Override
		public void onLoaderReset(Loader<List<SpeakerRecordEntity>> loader) {
			// Drops the old list so the adapter no longer holds the loader's data.
			mAdapter.swapData(null);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the two buttons call here, so any other value is the stop button.
			if (which == DialogInterface.BUTTON_POSITIVE)
				mDevice.play(null);
			else
				mDevice.stop();
		}
	}
}
