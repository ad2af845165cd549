/*
 * Lists the current gateway's timers as check boxes, each showing group, scene, time and weekdays,
 * with the box state standing for its group's on/off status. Two loaders run side by side: one
 * fills the adapter with timer rows sorted by group and time, and the other keeps mGroups, one
 * entry per group, for the add dialog's group picker. Switching a group, deleting a timer and
 * adding one all become a full group description built by sendGroup from the adapter's rows and
 * sent to the gateway. The screen refreshes when a timing event arrives. sendGroup therefore sends
 * only what the last load brought in.
 */
package cc.talletro.smarthome.hd.fragment.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.WLBaseAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.entity.MoreSettingModulEntity;
import cc.talletro.smarthome.hd.event.TimingSceneEvent;
import cc.talletro.smarthome.hd.event.TimingSceneUsingEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.smarthome.hd.loader.TimingSceneGroupLoader;
import cc.talletro.smarthome.hd.loader.TimingSceneLoader;
import cc.talletro.smarthome.hd.timingscene.TimingSceneGroupInfo;
import cc.talletro.smarthome.hd.timingscene.TimingSceneInfo;
import cc.talletro.smarthome.hd.tools.SendMessage;
import cc.talletro.smarthome.hd.view.TaskDropChooseView;

import com.yuantuo.customview.ui.CustomDialog;

import java.util.List;
import java.util.Locale;

/**
 * More → Timing scenes: the current gateway's timers (a scene started at a time on some
 * weekdays), in groups that are switched on and off as a whole. A timer is added to a group, or
 * to a new one, and the whole group goes to the gateway.
 */
public class TimingSceneConfigureFragment extends TalletroListFragment {
	/**
	 * Loader ids; each pairs with its own callbacks below and they must stay distinct.
	 */
	private static final int LOADER_TIMING = 1, LOADER_GROUPS = 2;
	/**
	 * Group status values, as stored in the rows and sent in groupStatus.
	 */
	private static final String STATUS_ON = "1", STATUS_OFF = "0";

	private WLBaseAdapter<TimingSceneInfo> mAdapter;
	/**
	 * Starts empty so the add dialog works before the group load finishes; each load replaces the
	 * list rather than filling it.
	 */
	private List<TimingSceneGroupInfo> mGroups = Lists.newArrayList();

	public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment parent) {
		// Describes this screen to the settings list by its class name, icon and title.
		return new MoreSettingModulEntity(TimingSceneConfigureFragment.class.getName(), context,
				R.drawable.more_timing_scene_icon, R.string.more_timing_scene);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_timing_scene, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.common_menu_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});
		// Shown by the list fragment while the adapter has no rows.
		setEmptyText(getText(R.string.timing_scene_none));
		mAdapter = new WLBaseAdapter<TimingSceneInfo>(getActivity(), null) {
			@Override
			protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
				// Every row is a bare CheckBox; bindView casts the recycled view back to one.
				return new CheckBox(context);
			}

			@Override
			protected void bindView(Context context, View view, int pos, final TimingSceneInfo item) {
				CheckBox box = (CheckBox) view;
				// The listener is cleared before setChecked, so binding a recycled box doesn't
				// fire the previous row's listener and send a status change.
				box.setOnCheckedChangeListener(null);
				box.setText(getString(R.string.timing_scene_item, item.groupName, item.sceneName, item.time,
						weekDayText(item.weekDay)));
				// Every timer in a group shows the group's status, so switching one box switches
				// the whole group.
				box.setChecked(STATUS_ON.equals(item.groupStatus));
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Posted rather than sent here; onEventMainThread turns it into a
						// whole-group message with the new status.
						getEventBus().post(new TimingSceneUsingEvent(item.groupID, isChecked));
					}
				});
				box.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						confirmDelete(item);
						return true;
					}
				});
			}
		};
		setListAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadData(LOADER_TIMING, mTimingCallbacks);
		reloadData(LOADER_GROUPS, mGroupCallbacks);
	}

	/** the gateway's timers changed */
	public void onEventBackgroundThread(TimingSceneEvent event) {
		reloadData(LOADER_TIMING, mTimingCallbacks);
		reloadData(LOADER_GROUPS, mGroupCallbacks);
	}

	/** a group switched on or off (index: its id) */
	public void onEventMainThread(TimingSceneUsingEvent event) {
		// Only the ID and status are passed, and sendGroup takes the name and timers from that
		// group's rows, so nothing else changes. Example: unchecking a row of group 5 sends group
		// 5 with all its timers and groupStatus "0".
		sendGroup(event.index, null, event.isChecked ? STATUS_ON : STATUS_OFF, null, null);
	}

	/** e.g. "1111100" gives "Mon Tue Wed Thu Fri" */
	private String weekDayText(String weekDay) {
		String[] days = getResources().getStringArray(R.array.timing_week_days);
		StringBuilder sb = new StringBuilder();
		// Position i stands for entry i of the day-name array; characters beyond the array are
		// ignored, and a null string gives an empty result.
		for (int i = 0; weekDay != null && i < weekDay.length() && i < days.length; i++) {
			// Only '1' counts, and any other character leaves that day out; a space goes between
			// names, never before the first.
			if (weekDay.charAt(i) == '1')
				sb.append(sb.length() == 0 ? "" : " ").append(days[i]);
		}
		return sb.toString();
	}

	/** a long press: the timer goes, its group is sent without it */
	private void confirmDelete(final TimingSceneInfo item) {
		new CustomDialog.Builder(getActivity()).setTitle(R.string.hint_del).setMessage(R.string.hint_sure_del)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The item itself is left out, since sendGroup compares by reference, and
						// the group's other timers are sent again unchanged. If it was the group's
						// last timer, the group goes with an empty scenes array.
						sendGroup(item.groupID, null, null, null, item);
					}
				}).setNegativeButton(android.R.string.cancel, null).create(true, false).show();
	}

	/** the group's timers, with added and without removed; groupID null: a new group */
	private void sendGroup(String groupID, String groupName, String status, JSONObject added,
			TimingSceneInfo removed) {
		// Builds {groupID?, groupName, groupStatus, scenes:[{sceneID, time, weekday}]} from the
		// adapter rows whose groupID matches. A non-null status argument takes priority over the
		// rows' status. groupName comes from the last matching row if there is one, else from the
		// argument. Example: ("5", null, null, added, null) with two rows in group 5 sends those
		// two plus added, under group 5's stored name and status.
		JSONObject group = new JSONObject();
		JSONArray scenes = new JSONArray();
		try {
			// Null adapter data (before the first load) is read as an empty list, so a new group
			// can still be built.
			for (TimingSceneInfo info : mAdapter.getData() == null ? Lists.<TimingSceneInfo> newArrayList()
					: mAdapter.getData()) {
				// A null groupID matches no row, so a new group holds only the added timer.
				if (groupID == null || !groupID.equals(info.groupID))
					continue;
				groupName = info.groupName;
				if (status == null)
					status = info.groupStatus;
				// A reference comparison: only the exact row object picked for deletion is
				// skipped.
				if (info != removed)
					scenes.put(new JSONObject().put("sceneID", info.sceneID).put("time", info.time)
							.put("weekday", info.weekDay));
			}
			if (added != null)
				scenes.put(added);
			// The groupID key is left out for a new group.
			if (groupID != null)
				group.put("groupID", groupID);
			// A new group with no status given starts switched on.
			group.put("groupName", groupName).put("groupStatus", status == null ? STATUS_ON : status)
					.put("scenes", scenes);
		} catch (JSONException e) {
			// Rethrown unchecked, so a failed build never reaches the send below.
			throw new IllegalStateException(e);
		}
		// Goes to the current gateway, which is also the one the timing loader selects rows by.
		SendMessage.sendSetTimingSceneMsg(getActivity(), getAccountManger().mCurrentInfo.getGwID(), group);
	}

	private void showAddDialog() {
		// The dialog has a scene picker over this gateway's scenes, a group picker whose first
		// entry means a new group, a 24-hour time picker and one check box per weekday, all
		// ticked. Each picker's chosen index is kept in its view tag and read back on OK.
		final Context context = getActivity();
		final String gwID = getAccountManger().mCurrentInfo.getGwID();
		final List<SceneInfo> scenes = Lists.newArrayList();
		ArrayAdapter<String> sceneAdapter = new ArrayAdapter<String>(context, R.layout.common_task_drop_item);
		// Only the current gateway's scenes are offered; scenes and sceneAdapter grow together, so
		// a picked position maps back to its SceneInfo.
		for (SceneInfo info : getApplication().sceneInfoMap.values()) {
			if (gwID.equals(info.getGwID())) {
				scenes.add(info);
				sceneAdapter.add(info.getName());
			}
		}
		final List<String[]> groups = Lists.newArrayList();
		ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(context, R.layout.common_task_drop_item);
		// Entry 0 has a null ID, which sendGroup reads as a new group; existing groups follow from
		// mGroups as loaded when the dialog opens.
		groups.add(new String[] { null, getString(R.string.timing_new_group) });
		for (TimingSceneGroupInfo info : mGroups)
			groups.add(new String[] { info.groupID, info.groupName });
		for (String[] g : groups)
			groupAdapter.add(g[1]);

		View content = LayoutInflater.from(context).inflate(R.layout.timing_scene_add, null);
		final TaskDropChooseView sceneView = (TaskDropChooseView) content.findViewById(R.id.timing_scene_choose);
		final TaskDropChooseView groupView = (TaskDropChooseView) content.findViewById(R.id.timing_group_choose);
		final TimePicker timePicker = (TimePicker) content.findViewById(R.id.timing_time);
		final ViewGroup weekView = (ViewGroup) content.findViewById(R.id.timing_week_days);
		timePicker.setIs24HourView(true);
		sceneView.setDefaultValueShow(R.string.hint_select_scene);
		sceneView.reset2DefaultValue();
		sceneView.setAdapter(sceneAdapter);
		groupView.setAdapter(groupAdapter);
		// The group picker starts on the new-group entry with tag 0; the scene picker has no tag
		// until the user picks, which OK checks.
		groupView.setSelectedValueShow(groups.get(0)[1]);
		groupView.setTag(0);
		TaskDropChooseView.OnDropItemSelectedListener choose = new TaskDropChooseView.OnDropItemSelectedListener() {
			@Override
			public void onDropItemSelected(TaskDropChooseView dropView, int pos) {
				// One listener serves both views, and the view's identity decides which list the
				// position indexes.
				dropView.setSelectedValueShow(dropView == sceneView ? scenes.get(pos).getName() : groups.get(pos)[1]);
				dropView.setTag(pos);
			}
		};
		sceneView.setOnDropItemSelectedListener(choose);
		groupView.setOnDropItemSelectedListener(choose);
		// Boxes are added in array order, so child i stands for weekday i, the same mapping
		// weekDayText reads.
		for (String day : getResources().getStringArray(R.array.timing_week_days)) {
			CheckBox box = new CheckBox(context);
			box.setText(day);
			box.setChecked(true);
			weekView.addView(box);
		}

		new CustomDialog.Builder(context).setTitle(R.string.timing_scene_add).setContentView(content)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No tag means no scene was picked; because auto dismiss is off, the
						// dialog stays open to show the error.
						if (sceneView.getTag() == null) {
							sceneView.setError(getText(R.string.hint_not_null));
							return;
						}
						dialog.dismiss();
						// Example: all boxes ticked except the last two gives "1111100".
						StringBuilder week = new StringBuilder();
						for (int i = 0; i < weekView.getChildCount(); i++)
							week.append(((CheckBox) weekView.getChildAt(i)).isChecked() ? '1' : '0');
						String[] group = groups.get((Integer) groupView.getTag());
						try {
							// Zero-padded 24-hour time, so 7:05 becomes "07:05"; Locale.US keeps
							// ASCII digits whatever the device locale.
							JSONObject added = new JSONObject()
									.put("sceneID", scenes.get((Integer) sceneView.getTag()).getSceneID())
									.put("time", String.format(Locale.US, "%02d:%02d", timePicker.getCurrentHour(),
											timePicker.getCurrentMinute()))
									.put("weekday", week.toString());
							// For an existing group, the label in group[1] is replaced by the name
							// on its rows inside sendGroup.
							sendGroup(group[0], group[1], null, added, null);
						} catch (JSONException e) {
							throw new IllegalStateException(e);
						}
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Auto dismiss is off so OK can keep the dialog open on error, so each
						// button has to dismiss it itself.
						dialog.dismiss();
					}
				}).setAutoDismiss(false).create(true, false)
				.show();
	}

	private final LoaderManager.LoaderCallbacks<List<TimingSceneInfo>> mTimingCallbacks = new LoaderManager.LoaderCallbacks<List<TimingSceneInfo>>() {
		@Override
		public Loader<List<TimingSceneInfo>> onCreateLoader(int id, Bundle args) {
			TimingSceneLoader loader = new TimingSceneLoader(getActivity());
			// Rows of the current gateway only; sorting by group then time keeps a group's rows
			// together and in time order.
			loader.setSelection("T_TIMING_GW_ID=?");
			loader.setSelectionArgs(new String[] { getAccountManger().mCurrentInfo.getGwID() });
			loader.setSortOrder("T_TIMING_GROUP_ID, T_TIMING_TIME");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<TimingSceneInfo>> loader, List<TimingSceneInfo> data) {
			// sendGroup reads this list, so the messages it builds reflect the last finished load.
			mAdapter.swapData(data);
		}

		@Override
		public void onLoaderReset(Loader<List<TimingSceneInfo>> loader) {
			mAdapter.swapData(null);
		}
	};

	/** one row per group */
	private final LoaderManager.LoaderCallbacks<List<TimingSceneGroupInfo>> mGroupCallbacks = new LoaderManager.LoaderCallbacks<List<TimingSceneGroupInfo>>() {
		@Override
		public Loader<List<TimingSceneGroupInfo>> onCreateLoader(int id, Bundle args) {
			TimingSceneGroupLoader loader = new TimingSceneGroupLoader(getActivity());
			loader.setSelection("T_TIMING_GW_ID=?");
			loader.setSelectionArgs(new String[] { getAccountManger().mCurrentInfo.getGwID() });
			// Grouping by group ID yields one row per group, and these rows become the picker's
			// entries.
			loader.setGroupBy("T_TIMING_GROUP_ID");
			loader.setSortOrder("T_TIMING_GROUP_ID");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<TimingSceneGroupInfo>> loader, List<TimingSceneGroupInfo> data) {
			// Kept as given; the add dialog reads it each time it opens.
			mGroups = data;
		}

		@Override
		public void onLoaderReset(Loader<List<TimingSceneGroupInfo>> loader) {
			// Reset to an empty list rather than null, because showAddDialog iterates it without a
			// check.
			mGroups = Lists.newArrayList();
		}
	};
}
