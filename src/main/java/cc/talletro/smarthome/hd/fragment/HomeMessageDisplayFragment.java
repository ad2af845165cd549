/*
 * Builds three list pages inside a ViewPager and fills them from loaders scoped to the connected
 * gateway. onViewCreated creates the lists, their adapters and the pager. onResume and message
 * events reload all three loaders, while social events reload only the social page. Each loader
 * result replaces an adapter's data, and the alarm adapter is rebuilt on every result with the
 * remembered edit flag.
 */
package cc.talletro.smarthome.hd.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.EventAdapter;
import cc.talletro.smarthome.hd.adapter.ExpandableDeviceAlarmAdapter;
import cc.talletro.smarthome.hd.adapter.HomeSocialAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.entity.AlarmMessageEntity;
import cc.talletro.smarthome.hd.entity.MessageEventEntity;
import cc.talletro.smarthome.hd.entity.MsgAlarmEntity;
import cc.talletro.smarthome.hd.event.MessageEvent;
import cc.talletro.smarthome.hd.event.SocialEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.fragment.system.SocialFragment;
import cc.talletro.smarthome.hd.loader.MessageEventLoader;
import cc.talletro.smarthome.hd.loader.MsgAlarmLoader;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * The message area of the Home tab, three pages: the current gateway's alarms grouped by device,
 * its message log (T_MSG) and its social entries (T_SOCIAL). A long press switches a page's edit
 * mode, in which rows can be deleted.
 */
public class HomeMessageDisplayFragment extends TalletroFragment {

	public static final String TAG = HomeMessageDisplayFragment.class.getSimpleName();

	/**
	 * A distinct id per loader, so each page's loader is kept and restarted apart from the others.
	 */
	private static final int LOADER_ID_ALARM = 1;
	private static final int LOADER_ID_EVENT = 2;
	private static final int LOADER_ID_SOCIAL = 3;

	/** T_MSG columns in MessageEventEntity(Cursor) order. */
	private static final String[] MSG_PROJECTION = {"T_MSG_ID", "T_MSG_USER_ID", "T_MSG_DEV_GW_ID", "T_MSG_DEV_ID",
			"T_MSG_DEV_EP", "T_MSG_DEV_EP_NAME", "T_MSG_DEV_EP_TYPE", "T_MSG_DEV_EP_DATA", "T_MSG_TIME",
			"T_MSG_PRIORITY", "T_MSG_TYPE"};

	private ExpandableListView mAlarmList;
	private ListView mEventList;
	private ListView mSocialList;
	/**
	 * Edit flag of the alarm page, kept here because its adapter is replaced on every load; the
	 * other two adapters keep their own flag.
	 */
	private boolean mAlarmEditMode;

	private ExpandableDeviceAlarmAdapter mAlarmAdapter;
	private EventAdapter mEventAdapter;
	private HomeSocialAdapter mSocialAdapter;
	private SocialFragment.SocialCallbacks mSocialCallbacks;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_message_display, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The pages are created in code, not inflated, and live as long as the view; the pager
		// only adds and removes these same instances.
		mAlarmList = new ExpandableListView(getActivity());
		mEventList = new ListView(getActivity());
		mSocialList = new ListView(getActivity());
		mEventAdapter = new EventAdapter(getActivity(), null);
		mSocialAdapter = new HomeSocialAdapter(getActivity(), null);
		mSocialCallbacks = new SocialFragment.SocialCallbacks(getActivity(), mSocialAdapter);
		mEventList.setAdapter(mEventAdapter);
		mSocialList.setAdapter(mSocialAdapter);
		// Gives the alarm list an empty adapter at once, so mAlarmAdapter is never null if a long
		// press arrives before the first load.
		setAlarmData(null, null);
		// a long press toggles the page's edit mode, in which rows can be deleted
		mAlarmList.setOnItemLongClickListener(new EditModeToggle());
		mEventList.setOnItemLongClickListener(new EditModeToggle());
		mSocialList.setOnItemLongClickListener(new EditModeToggle());

		// The order of this list sets the pager order: alarms, message log, social.
		final List<View> pages = Lists.newArrayList();
		pages.add(mAlarmList);
		pages.add(mEventList);
		pages.add(mSocialList);
		ViewPager pager = (ViewPager) view.findViewById(R.id.home_viewPager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the view itself, so an identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Adds the kept view instead of inflating a new one; destroyItem removes it again,
				// so a view is never in the container twice.
				container.addView(pages.get(position), 0);
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		((CirclePageIndicator) view.findViewById(R.id.indicator)).setViewPager(pager);
	}

	private final class EditModeToggle implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent == mAlarmList) {
				mAlarmEditMode = !mAlarmEditMode;
				mAlarmAdapter.setEditMode(mAlarmEditMode);
			} else if (parent == mEventList) {
				mEventAdapter.toggleEditMode();
			} else {
				mSocialAdapter.toggleEditMode();
			}
			return true;
		}
	}

	private void setAlarmData(List<MsgAlarmEntity> groups, List<List<MsgAlarmEntity>> children) {
		// A new adapter is made per load, and copying mAlarmEditMode into it keeps edit mode
		// across reloads. Null groups and children are passed on as they come, giving the empty
		// state.
		mAlarmAdapter = new ExpandableDeviceAlarmAdapter(getActivity(), groups, children);
		mAlarmAdapter.setEditMode(mAlarmEditMode);
		mAlarmList.setAdapter(mAlarmAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadAllData();
	}

	private void reloadAllData() {
		// the queries filter by the current gateway
		if (!getAccountManger().isConnectedGW) {
			return;
		}
		// Reached only with a connected gateway; otherwise no loader runs and the pages keep
		// whatever they last showed.
		reloadData(LOADER_ID_ALARM, mAlarmCallbacks);
		reloadData(LOADER_ID_EVENT, mEventCallbacks);
		reloadData(LOADER_ID_SOCIAL, mSocialCallbacks);
	}

	private String[] currentGwArgs() {
		// Read anew each time a loader is created, so the selection follows the gateway that is
		// current at that moment.
		return new String[]{getAccountManger().mCurrentInfo.getGwID()};
	}

	private final LoaderManager.LoaderCallbacks<AlarmMessageEntity> mAlarmCallbacks = new LoaderManager.LoaderCallbacks<AlarmMessageEntity>() {
		@Override
		public Loader<AlarmMessageEntity> onCreateLoader(int id, Bundle args) {
			return new MsgAlarmLoader(getActivity());
		}

		@Override
		public void onLoadFinished(Loader<AlarmMessageEntity> loader, AlarmMessageEntity data) {
			setAlarmData(data.alarmGroupMsg, data.alarmChildMsg);
		}

		@Override
		public void onLoaderReset(Loader<AlarmMessageEntity> loader) {
			// On reset the old lists must no longer be referenced, so an empty adapter replaces
			// the one holding them.
			setAlarmData(null, null);
		}
	};

	private final LoaderManager.LoaderCallbacks<List<MessageEventEntity>> mEventCallbacks = new LoaderManager.LoaderCallbacks<List<MessageEventEntity>>() {
		@Override
		public Loader<List<MessageEventEntity>> onCreateLoader(int id, Bundle args) {
			// Filters by the current gateway id, bound as a selection argument, and sorts newest
			// first.
			MessageEventLoader loader = new MessageEventLoader(getActivity());
			loader.setProjection(MSG_PROJECTION);
			loader.setSelection("T_MSG_DEV_GW_ID=?");
			loader.setSelectionArgs(currentGwArgs());
			loader.setSortOrder("T_MSG_TIME DESC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<MessageEventEntity>> loader, List<MessageEventEntity> data) {
			mEventAdapter.swapData(data);
		}

		@Override
		public void onLoaderReset(Loader<List<MessageEventEntity>> loader) {
			// Clears the list so it keeps no reference to the reset loader's data.
			mEventAdapter.swapData(null);
		}
	};

	/** A message was stored or an alarm group deleted. */
	public void onEventMainThread(MessageEvent event) {
		// Reloads every page, not only the one concerned, and does nothing while no gateway is
		// connected.
		reloadAllData();
	}

	public void onEventMainThread(SocialEvent event) {
		// Only the social page depends on social entries; it uses the same connection check as
		// reloadAllData.
		if (getAccountManger().isConnectedGW) {
			reloadData(LOADER_ID_SOCIAL, mSocialCallbacks);
		}
	}
}
