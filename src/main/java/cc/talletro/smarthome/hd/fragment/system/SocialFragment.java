/*
 * Lists the current gateway's social messages and publishes new ones. SocialCallbacks runs a
 * SocialInfoLoader over T_SOCIAL filtered by gateway ID, wraps each row as a MessageEventEntity
 * and swaps the list into HomeSocialAdapter. publish sends text through SendMessage and never
 * touches the list; every SocialEvent reloads it instead. onActivityCreated creates the adapter
 * and callbacks that each reload uses, so it must run before any reload.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.HomeSocialAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.entity.MessageEventEntity;
import cc.talletro.smarthome.hd.entity.MoreSettingModulEntity;
import cc.talletro.smarthome.hd.entity.SocialEntity;
import cc.talletro.smarthome.hd.event.SocialEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.smarthome.hd.loader.SocialInfoLoader;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.tools.SendMessage;

import java.util.List;

/**
 * The gateway's social messages, newest first. A message is published through the gateway, which
 * hands it back to be listed; a long press switches edit mode, in which rows are deleted.
 */
public class SocialFragment extends TalletroListFragment {
	private static final int LOADER_ID_SOCIAL = 1;
	/** T_SOCIAL columns in SocialEntity(Cursor) order */
	private static final String[] PROJECTION = { "T_SOCIAL_GW_ID", "T_SOCIAL_ID", "T_SOCIAL_USER_TYPE",
			"T_SOCIAL_USER_ID", "T_SOCIAL_APP_ID", "T_SOCIAL_USER_NAME", "T_SOCIAL_DATA", "T_SOCIAL_TIME" };

	private HomeSocialAdapter mSocialAdapter;
	private SocialCallbacks mSocialCallbacks;
	private EditText mEditText;

	public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment parent) {
		return new MoreSettingModulEntity(SocialFragment.class.getName(), context,
				R.drawable.more_social_icon_selector, R.string.more_social);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_social, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mEditText = (EditText) view.findViewById(R.id.social_edit);
		view.findViewById(R.id.social_publish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter starts empty and gets its rows from the first load below.
		mSocialAdapter = new HomeSocialAdapter(getActivity(), null);
		mSocialCallbacks = new SocialCallbacks(getActivity(), mSocialAdapter);
		setListAdapter(mSocialAdapter);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles rather than sets, so each long press flips edit mode; returning true
				// consumes the press.
				mSocialAdapter.toggleEditMode();
				mSocialAdapter.notifyDataSetChanged();
				return true;
			}
		});
		reloadData(LOADER_ID_SOCIAL, mSocialCallbacks);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the screen if the gateway changed, because the loader fixed its gateway filter
		// when it was created.
		if (!getAccountManger().checkSameGWInfo(mCurrentUseGwID)) {
			removeOrFinishSelf();
		}
	}

	/** An empty text is not sent; this tablet's model is the sender's name. */
	private void publish() {
		// The text is trimmed, so a text of only spaces counts as empty.
		String text = mEditText.getText().toString().trim();
		if (text.length() == 0) {
			mEditText.setError(getString(R.string.hint_not_null));
			return;
		}
		// Clears any earlier empty-text error before sending.
		mEditText.setError(null);
		SendMessage.sendSocialMsg(getAccountManger().mCurrentInfo.getGwID(), Build.MODEL, text);
		// The field is emptied right after sending, without waiting for the gateway.
		mEditText.setText(null);
	}

	/** Loads the current gateway's social messages, newest first, into an adapter; the Home tab uses it too. */
	public static class SocialCallbacks implements LoaderManager.LoaderCallbacks<List<SocialEntity>> {
		private final Context mContext;
		private final HomeSocialAdapter mAdapter;

		public SocialCallbacks(Context context, HomeSocialAdapter adapter) {
			mContext = context;
			mAdapter = adapter;
		}

		@Override
		public Loader<List<SocialEntity>> onCreateLoader(int id, Bundle args) {
			SocialInfoLoader loader = new SocialInfoLoader(mContext);
			loader.setProjection(PROJECTION);
			loader.setSelection("T_SOCIAL_GW_ID=?");
			// Reads the gateway ID when the loader is created, so a loader keeps the gateway it
			// started with.
			loader.setSelectionArgs(new String[] { AccountManager.getAccountManger().mCurrentInfo.getGwID() });
			loader.setSortOrder("T_SOCIAL_TIME DESC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<SocialEntity>> loader, List<SocialEntity> data) {
			List<MessageEventEntity> entities = Lists.newArrayList();
			for (SocialEntity entity : data) {
				// Each row is wrapped for the adapter. An empty result gives an empty list, not
				// null.
				entities.add(new MessageEventEntity(entity));
			}
			mAdapter.swapData(entities);
		}

		@Override
		public void onLoaderReset(Loader<List<SocialEntity>> loader) {
			// On reset the adapter drops its rows.
			mAdapter.swapData(null);
		}
	}

	public void onEventMainThread(SocialEvent event) {
		// Any SocialEvent reloads the list, whatever it carries.
		reloadData(LOADER_ID_SOCIAL, mSocialCallbacks);
	}
}
