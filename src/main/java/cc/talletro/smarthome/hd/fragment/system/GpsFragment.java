/*
 * Lists the saved GPS locations of the current gateway and lets the user add new ones. Data flows
 * from GPSLocationLoader, filtered by gateway id, through mLoaderCallbacks into GpsInfoAdapter.
 * reloadData re-runs that loader after an insert or a TaskValueChangeEvent. The add button and the
 * empty view both call addNewLocation. EventBus handlers push live coordinates into the adapter
 * and close the screen when the sign-in no longer matches; onResume does the same when the gateway
 * has changed.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.GpsInfoAdapter;
import cc.talletro.smarthome.hd.databases.entitys.GPSLocation;
import cc.talletro.smarthome.hd.entity.GpsEntity;
import cc.talletro.smarthome.hd.entity.MoreSettingModulEntity;
import cc.talletro.smarthome.hd.event.GPSEvent;
import cc.talletro.smarthome.hd.event.LocationEvent;
import cc.talletro.smarthome.hd.event.SigninEvent;
import cc.talletro.smarthome.hd.event.TaskValueChangeEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.smarthome.hd.loader.GPSLocationLoader;
import cc.talletro.smarthome.hd.location.LocationClient;
import cc.talletro.smarthome.hd.location.LocationConvertUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.yuantuo.customview.ui.CustomToast;

import java.util.List;

// Location
public class GpsFragment extends TalletroListFragment {

	private static final int LOADER_ID_LOCATION = 1;
	private View mButtonMenuAddView;

	private GpsInfoAdapter mGpsInfoAdapter;

	public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment talletroFragment) {
		return new MoreSettingModulEntity(GpsFragment.class.getName(), context, R.drawable.more_gps_icon_selector, R.string.more_gps);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gps_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mButtonMenuAddView = view.findViewById(R.id.common_menu_add);
		mButtonMenuAddView.setOnClickListener(mAddTaskClickListener);
		// Outside dual-panel mode the bottom add button stays hidden, and adding goes through the
		// options menu or the empty view.
		if (!mUseDualPanel) {
			mButtonMenuAddView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Leaves at once if the account no longer uses the gateway this fragment was opened for,
		// which also skips the location request below.
		if (!getAccountManger().checkSameGWInfo(mCurrentUseGwID)) {
			removeOrFinishSelf();
			return;
		}
		if (LocationClient.getInstance().getClientOption().isOpenGps()) {
			getEventBus().post(new LocationEvent(true));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The empty view doubles as an add button, with an add icon on its left.
		setEmptyText(getText(R.string.hint_add_location));
		View emptyView = getEmptyView();
		if (emptyView instanceof TextView) {
			TextView emptyTextView = (TextView) emptyView;
			emptyTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wl_menu_add_selector, 0, 0, 0);
			emptyTextView.setOnClickListener(mAddTaskClickListener);
		}
		mGpsInfoAdapter = new GpsInfoAdapter(getActivity(), null);
		setListAdapter(mGpsInfoAdapter);
		// Shows progress until the loader reports. When GPS is off no loader runs, so the list is
		// shown straight away with its empty view.
		setListShown(false);
		if (LocationClient.getInstance().getClientOption().isOpenGps()) {
			reloadData(LOADER_ID_LOCATION, mLoaderCallbacks);
		} else {
			setListShown(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getEventBus().post(new LocationEvent(true));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_scene_task_thumb, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.common_menu_add) {
			addNewLocation();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void addNewLocation() {
		// Adding is gated on the stored P_KEY_OPEN_GPS preference, which counts as off when
		// absent.
		if (!getApplication().mPreference.getBoolean("P_KEY_OPEN_GPS", false)) {
			CustomToast.showToast(getActivity(), getResources().getString(R.string.hint_get_location_not_open), Toast.LENGTH_SHORT, false);
			return;
		}
		// Only one row may be waiting for its location at a time, so a second add is refused until
		// the earlier row is set.
		boolean hadUnSetItem = mGpsInfoAdapter.hadUnSetLocationItem();// 上次item没有设置，修改设置
		if (hadUnSetItem) {
			CustomToast.showToast(getActivity(), getResources().getString(R.string.hint_get_location_set_last), Toast.LENGTH_SHORT, false);
			return;
		}
		GatewayInfo currentGatewayInfo = getAccountManger().mCurrentInfo;
		// The new row is tied to the current gateway id, which matches the loader's filter, so the
		// reload shows it.
		boolean insertSuccess = GpsEntity.insertNewEntity(currentGatewayInfo.getGwID());
		if (insertSuccess) {// 插入这次相关信息，并刷新Ui
			reloadData(LOADER_ID_LOCATION, mLoaderCallbacks);
		}
	}

	private void updateBottomMenuViewState(boolean isEmpty) {
		// Visible only in dual-panel mode with at least one row. With dual panel on and zero rows
		// it is hidden, and the empty view takes its place.
		mButtonMenuAddView.setVisibility(mUseDualPanel && !isEmpty ? View.VISIBLE : View.GONE);
	}

	private final LoaderManager.LoaderCallbacks<List<GpsEntity>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<GpsEntity>>() {
		@Override
		public Loader<List<GpsEntity>> onCreateLoader(int id, Bundle args) {
			GatewayInfo currentGatewayInfo = getAccountManger().mCurrentInfo;
			GPSLocationLoader gpsLocationLoader = new GPSLocationLoader(getActivity());
			gpsLocationLoader.setProjection(GPSLocation.PROJECTION);
			// Limits rows to the current gateway and orders them by the location id column.
			gpsLocationLoader.setSelection("T_LOC_GW_ID=?");// 查询gatway
			gpsLocationLoader.setSelectionArgs(new String[]{currentGatewayInfo.getGwID()});
			gpsLocationLoader.setSortOrder("T_LOC_ID");
			return gpsLocationLoader;
		}

		@Override
		public void onLoadFinished(Loader<List<GpsEntity>> loader, List<GpsEntity> data) {
			mGpsInfoAdapter.swapData(data);
			// Animates the reveal only while resumed; otherwise the list appears without
			// animation.
			if (isResumed()) {
				setListShown(true);
			} else {
				setListShownNoAnimation(true);
			}
			updateBottomMenuViewState(data.isEmpty());
		}

		@Override
		public void onLoaderReset(Loader<List<GpsEntity>> loader) {
			// Drops the adapter's data when the loader is reset.
			mGpsInfoAdapter.swapData(null);
		}
	};

	private final View.OnClickListener mAddTaskClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			addNewLocation();
		}
	};

	@SuppressWarnings("UnusedDeclaration")
	public void onEvent(TaskValueChangeEvent event) {
		// Any task value change re-queries the whole list.
		reloadData(LOADER_ID_LOCATION, mLoaderCallbacks);
	}

	@SuppressWarnings("UnusedDeclaration")
	public void onEventMainThread(GPSEvent event) {// ui 显示location
		// Live coordinates update the list only while location notifications are off.
		boolean createNotify = LocationClient.getInstance().getClientOption().isLocationNotify();
		if (!createNotify) {
			double latitude = event.mLatitude;
			double longitude = event.mLongitude;

			// The latitude and longitude doubles are wrapped into a Location for the adapter.
			Location location = LocationConvertUtil.doubleToLocation(latitude, longitude);
			mGpsInfoAdapter.updateLocation(location);
		}
	}

	@SuppressWarnings("UnusedDeclaration")
	public void onEventMainThread(SigninEvent event) {
		/*
		 * 登录状态变化
		 */
		if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action)) {
			// Closes only after a successful sign-in as an account other than the one this screen
			// used.
			if (event.isSigninSuccess && !getAccountManger().isLastSigninSameAsThis()) {
				removeOrFinishSelf();
			}
		}
	}
}
