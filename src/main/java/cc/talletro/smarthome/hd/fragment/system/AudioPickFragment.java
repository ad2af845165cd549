/*
 * Presents the device's audio files in a dialog list so the user can preview one and hand its name
 * and path to an OnAudioPickedListener. Arguments choose the internal or external media store, the
 * title, and an existing path passed to the adapter. The loader started in onActivityCreated fills
 * the adapter through onLoadFinished, with a default entry placed first. Tapping a row selects it
 * and schedules a delayed preview, with this fragment as the Runnable on mHandler. Either button
 * stops playback, and OK turns the selected URI into the name and path reported to the listener.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.RingtonSetAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.entity.AudioEntity;
import cc.talletro.smarthome.hd.tools.MediaPlayerTool;

import com.yuantuo.customview.ui.CustomDialog;

import java.util.List;

/**
 * 
 * <pre>
 * Activity getLoaderManager
 * Activity getSupportLoaderManager
 * return getActivity().getLoaderManager();
 * 
 * Fragment getLoaderManager
 * Fragment getSupportLoaderManager
 * return getActivity().getSupportLoaderManager();
 * </pre>
 * 
 */
@SuppressWarnings("UnusedDeclaration")
public class AudioPickFragment extends DialogFragment
		implements DialogInterface.OnClickListener,
		Runnable, LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = AudioPickFragment.class.getSimpleName();

	// delay before the selected audio starts playing
	private static final int DELAY_MS_SELECTION_PLAYED = 300;

	public static final String EXTRA_AUDIO_TYPE = "AUDIO_TYPE";
	public static final String EXTRA_PICK_TITLE = "PICK_TITLE";
	public static final String EXTRA_EXIST_PATH = "EXIST_PATH";
	public static final String RINGTON_TYPE_EXTERNAL = "RINGTON_TYPE_EXTERNAL";
	public static final String RINGTON_TYPE_INTERNAL = "RINGTON_TYPE_INTERNAL";

	private RingtonSetAdapter mAdapter;

	private String mAudioType;
	private String mPickTitle;
	private String mExistPath;
	private ListView mListViewShowAudios;

	private OnAudioPickedListener mAudioPickedListener;
	private Resources resources;

	/**
	 * Preview playback is posted here as this Runnable, so a newer tap can cancel a pending one
	 * and onDetach can clear everything queued.
	 */
	private final Handler mHandler = new Handler();

	public static void showPickDialog(FragmentManager fm, FragmentTransaction ft, Bundle args, OnAudioPickedListener audioPickedListener) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			// A showing instance wins, and a hidden leftover is removed before the new one is
			// added.
			if (df.getDialog().isShowing()) {
				return;
			} else {
				ft.remove(df);
			}
		}
		AudioPickFragment pickFragment = new AudioPickFragment();
		pickFragment.setCancelable(false);
		pickFragment.setArguments(args);
		// The listener is set directly on the instance; nothing else in this class assigns it.
		pickFragment.setOnAudioPickedListener(audioPickedListener);
		pickFragment.show(ft.addToBackStack(TAG), TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();

		Bundle args = getArguments();
		if (args != null) {
			mAudioType = args.getString(EXTRA_AUDIO_TYPE);
			// A missing audio type falls back to the internal store, and a missing title falls
			// back to a fixed English caption. With no arguments at all, the three fields stay
			// null.
			if (mAudioType == null) {
				mAudioType = RINGTON_TYPE_INTERNAL;
			}
			mPickTitle = args.getString(EXTRA_PICK_TITLE);
			if (mPickTitle == null) {
				mPickTitle = "Audio Pick";
			}
			mExistPath = args.getString(EXTRA_EXIST_PATH);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createDialog();
	}

	private Dialog createDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());

		builder.setTitle(mPickTitle);
		builder.setContentView(createCustomView());
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);
		builder.setAutoDismiss(true);

		return builder.create(true, false);

	}

	private View createCustomView() {
		// The adapter starts with no data; onLoadFinished supplies the list later.
		mAdapter = new RingtonSetAdapter(getActivity(), null, mExistPath);

		mListViewShowAudios = new ListView(getActivity());
		mListViewShowAudios.setSelector(R.drawable.list_selector_holo_light);
		mListViewShowAudios.setAdapter(mAdapter);
		mListViewShowAudios.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playRington(position);
			}
		});

		return mListViewShowAudios;
	}

	private void playRington(int position){
		// Removing the pending Runnable first means rapid taps play only the last row, 300 ms
		// after it was tapped.
		mHandler.removeCallbacks(this); // 之前的播放取消
		mAdapter.setSelectedPosition(position);
		mHandler.postDelayed(this, DELAY_MS_SELECTION_PLAYED);
	}


	@Override
	public void run() {
		@SuppressWarnings("ConstantConditions")
		Uri uri = mAdapter.getSelectedRingtonUri();
		// The URI comes from the adapter's current selection, and nothing plays when it is null.
		if (uri != null) {
			MediaPlayerTool.play(getActivity(), uri);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri uri = null;
		// Any type other than the two constants leaves uri null.
		if (RINGTON_TYPE_EXTERNAL.equals(mAudioType)) {
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		} else if (RINGTON_TYPE_INTERNAL.equals(mAudioType)) {
			uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		}
		// Only the title and file path columns are read, ordered by the media store's title sort
		// key.
		return new CursorLoader(getActivity(), uri, new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null, MediaStore.Audio.Media.TITLE_KEY);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		List<AudioEntity> audioEntities = Lists.newArrayList();
		AudioEntity defaultHead = new AudioEntity(resources.getString(R.string.preference_default_audio),
				"");
		audioEntities.add(defaultHead);// 无音乐
		// Rows after the default entry keep the cursor's title-key order.
		while (data.moveToNext()) {// load phone audios
			String name = data.getString(data.getColumnIndex(MediaStore.Audio.Media.TITLE));
			String path = data.getString(data.getColumnIndex(MediaStore.Audio.Media.DATA));
			audioEntities.add(new AudioEntity(name, path));
		}
		mAdapter.swapData(audioEntities);
		// A selected position of -1 scrolls the list to row 0, the default entry.
		mListViewShowAudios.setSelection(mAdapter.getSelectedPosition() == -1 ? 0 : mAdapter.getSelectedPosition());
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapData(null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Playback stops on either button, before checking which one was pressed.
		MediaPlayerTool.stop();
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:// 完成
				@SuppressWarnings("ConstantConditions")
				Uri uri = mAdapter.getSelectedRingtonUri();
				if (uri != null && mAudioPickedListener != null) {
					String defaultName = resources.getString(R.string.preference_default_audio);
					String path = uri.getPath();
					String audioName = null;
					String uriLastSegment = uri.getLastPathSegment();
					// An empty or missing last segment leaves audioName null, so the default title
					// is reported and path is set to that same empty or null segment.
					if (StringUtil.isNullOrEmpty(uriLastSegment)) {// default
						path = uriLastSegment;

					} else {
						// Drops the text after the final dot of the last segment: "bell.mp3" gives
						// "bell" and "bell" stays "bell". ".ogg" gives an empty name, which is
						// then replaced by the default title.
						int index = uriLastSegment.lastIndexOf(".");
						audioName = index == -1 ? uriLastSegment : uriLastSegment.substring(0, index);
					}
					mAudioPickedListener.onAudioPicked(StringUtil.isNullOrEmpty(audioName) ? defaultName : audioName, path);
				}
				break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// By this point onCreateDialog has built mAdapter and mListViewShowAudios, which the
		// loader callbacks use.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// prevent: try to post a message to a dead object
		mHandler.removeCallbacksAndMessages(null);
	}

	public void setOnAudioPickedListener(OnAudioPickedListener listener) {
		mAudioPickedListener = listener;
	}

	public interface OnAudioPickedListener {
		/**
		 * Receives the display name first and the file path second.
		 */
		void onAudioPicked(final String uriName, final String uriPath);
	}
}
