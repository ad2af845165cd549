/*
 * Shows the devices bound to the signed-in gateway in an expandable list with six fixed category
 * groups, plus a banner that counts and names the devices that are offline. onActivityCreated
 * builds the groups and the adapter. Each onResume and each DevRefreshEvent then reload loader 1,
 * which receives the current gateway ID and the same group list. The loader's result, one device
 * list per group, is swapped into the adapter and scanned for offline devices. A tap on a device
 * shows a not-controllable dialog, or opens its details in the side panel in dual-panel mode or in
 * a separate activity otherwise.
 */
package cc.talletro.smarthome.hd.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.DeviceDetailsActivity;
import cc.talletro.smarthome.hd.adapter.ExpandableDeviceControlAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.entity.DeviceCategoryModulEntity;
import cc.talletro.smarthome.hd.event.DevRefreshEvent;
import cc.talletro.smarthome.hd.event.SigninEvent;
import cc.talletro.smarthome.hd.fragment.device.DeviceDetailsFragment;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.smarthome.hd.loader.TalletroDeviceCategoryLoader;
import cc.talletro.smarthome.hd.utils.DisplayUtil;
import cc.talletro.smarthome.hd.view.CheckedExpanableListView;

import com.yuantuo.customview.ui.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 单级Fragment
 * 用于加载和展示已登录网关上绑定的设备信息
 */
public class DeviceFragment extends TalletroListFragment {

    private static final String TAG = DeviceFragment.class.getSimpleName();

    /**
     * Shared by onResume and the DevRefreshEvent handler, so both reload the same loader rather
     * than starting a second one.
     */
    private static final int LOADER_ID_DEVICE = 1;

    private ExpandableDeviceControlAdapter mExpandableDeviceControlAdapter;

    /**
     * The same list instance goes to the adapter as its groups and to the loader, so the order
     * built in getListGroupData is the group order on screen.
     */
    private List<DeviceCategoryModulEntity> mCategoryModulEntities;

    private Resources resources;


    private View mOffLineDevicesLayout;
    private TextView mOffLineDevicesCountTv;
    private TextView mOffLineDevicesNamesTv;
    private View mHideOfflineDevicesView;

    /**
     * Never reassigned; onLoadFinished clears and refills it, so it only ever holds the offline
     * devices of the latest load.
     */
    private List<TalletroDevice> mOffLineDevices = new ArrayList<TalletroDevice>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_expandable_container, container, false);
        mOffLineDevicesLayout = rootView.findViewById(R.id.offline_devices_layout);
        mOffLineDevicesCountTv = (TextView) rootView.findViewById(R.id.offline_devices_account_tv);
        mOffLineDevicesNamesTv = (TextView) rootView.findViewById(R.id.offline_devices_name_tv);
        mHideOfflineDevicesView = rootView.findViewById(R.id.hide_offline_devices);
        // The flag is set on the application object before the banner is hidden, so later runs of
        // onLoadFinished keep the banner gone while that flag stays true.
        mHideOfflineDevicesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplication().isHideOfflineDevice = true;
                mOffLineDevicesLayout.setVisibility(View.GONE);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be assigned before getListGroupData runs, because that method reads every group
        // title from it.
        resources = getResources();
        mCategoryModulEntities = getListGroupData();
        mExpandableDeviceControlAdapter = new ExpandableDeviceControlAdapter(getActivity(), mCategoryModulEntities, null);
        setListAdapter(mExpandableDeviceControlAdapter);
        // The list stays hidden until onLoadFinished calls setListShown or setListShownNoAnimation
        // with the first result.
        setListShown(false);
        // Single choice mode lets the tapped device stay highlighted while its details are shown
        // in the side panel.
        if (mUseDualPanel) {
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a details screen or another gateway reloads
        // the device list.
        reloadData(LOADER_ID_DEVICE, mDeviceControlLoaderCallbacks);
    }

    /**
     * Six groups in a fixed display order: light, electrical control, security, environment,
     * health and other. Each group pairs a localized title with the Category constant the loader
     * groups devices by.
     */
    private List<DeviceCategoryModulEntity> getListGroupData() {
        List<DeviceCategoryModulEntity> categoryModulEntities = Lists.newArrayList();
        DeviceCategoryModulEntity light = new DeviceCategoryModulEntity(resources.getString(R.string.device_light_management), Category.C_LIGHT);
        DeviceCategoryModulEntity control = new DeviceCategoryModulEntity(resources.getString(R.string.device_electrical_control), Category.C_CONTROL);
        DeviceCategoryModulEntity security = new DeviceCategoryModulEntity(resources.getString(R.string.device_security_protection), Category.C_SECURITY);
        DeviceCategoryModulEntity environment = new DeviceCategoryModulEntity(resources.getString(R.string.device_environment_adjust), Category.C_ENVIRONMENT);
        DeviceCategoryModulEntity health= new DeviceCategoryModulEntity(resources.getString(R.string.device_health_report), Category.C_HEALTH);
        DeviceCategoryModulEntity other= new DeviceCategoryModulEntity(resources.getString(R.string.device_integrated_service), Category.C_OTHER);

        categoryModulEntities.add(light);
        categoryModulEntities.add(control);
        categoryModulEntities.add(security);
        categoryModulEntities.add(environment);
        categoryModulEntities.add(health);
        categoryModulEntities.add(other);
        return categoryModulEntities;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the list view's own state is stored, under the TAG key; onViewStateRestored reads
        // it back with the same key.
        outState.putParcelable(TAG, getListView().onSaveInstanceState());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on a first creation, and then there is no list state to restore.
        if (savedInstanceState != null) {
            Parcelable state = savedInstanceState.getParcelable(TAG);
            getListView().onRestoreInstanceState(state);
        }
    }

    /**
     * 按分类加载当前网关的设备
     * 更新Adapter中的数据
     */
    private final LoaderManager.LoaderCallbacks<List<List<TalletroDevice>>> mDeviceControlLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<List<List<TalletroDevice>>>() {

                @Override
                public Loader<List<List<TalletroDevice>>> onCreateLoader(int id, Bundle args) {
                    // The gateway is read when the loader is created, so the loader stays bound to
                    // whichever gateway was current at that moment.
                    GatewayInfo info = getAccountManger().mCurrentInfo;
                    TalletroDeviceCategoryLoader loader = new TalletroDeviceCategoryLoader(getActivity(),
                            info.getGwID(), mCategoryModulEntities);
                    return loader;
                }

                @Override
                public void onLoadFinished(Loader<List<List<TalletroDevice>>> loader, List<List<TalletroDevice>> data) {
                    // The adapter is updated first; the offline banner below is then built from
                    // the same data.
                    mExpandableDeviceControlAdapter.swapChildData(data);

                    // Entries from the previous load are dropped, so devices are not counted twice
                    // across reloads.
                    if (mOffLineDevices != null && mOffLineDevices.size() > 0) {
                        mOffLineDevices.clear();
                    }

                    // Each inner list is one category group; every device not online is collected,
                    // in group order and then list order.
                    if (data != null && data.size() > 0) {
                        List<TalletroDevice> tempList = null;
                        for (int i = 0; i < data.size(); i++) {
                            tempList = data.get(i);
                            for (int j = 0; j < tempList.size(); j++) {
                                if (!tempList.get(j).isDeviceOnLine()) {
                                    mOffLineDevices.add(tempList.get(j));
                                }
                            }
                        }
                    }

                    // The banner is hidden when nothing is offline or when the user has chosen to
                    // hide it; otherwise it shows the count and the names.
                    if (mOffLineDevices == null || mOffLineDevices.size() <= 0 || getApplication().isHideOfflineDevice) {
                        if (mOffLineDevicesLayout.getVisibility() != View.GONE) {
                            mOffLineDevicesLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mOffLineDevicesLayout.setVisibility(View.VISIBLE);
                        // The count is shown as text, for example three offline devices give "3".
                        mOffLineDevicesCountTv.setText("" + mOffLineDevices.size());
                        mOffLineDevicesCountTv.setTextSize(30);
                        // The names are joined with a trailing comma that is then removed. For
                        // devices A and B this gives "(A,B," and then "(A,B)". This branch only
                        // runs with at least one device, so a comma is always there to delete.
                        StringBuilder sBuilder = new StringBuilder();
                        sBuilder.append("(");
                        for (TalletroDevice temp : mOffLineDevices) {
                            sBuilder.append(temp.getDeviceName()).append(",");
                        }
                        sBuilder.deleteCharAt(sBuilder.length() - 1);
                        sBuilder.append(")");

                        mOffLineDevicesNamesTv.setText(sBuilder.toString());
                    }

                    // The list reveal animates only while the fragment is resumed; otherwise it is
                    // shown at once.
                    if (isResumed()) {
                        setListShown(true);
                    } else {
                        setListShownNoAnimation(true);
                    }

                }

                @Override
                public void onLoaderReset(Loader<List<List<TalletroDevice>>> loader) {
                    // Clears the child data so the adapter no longer holds the devices of a loader
                    // that has been reset.
                    mExpandableDeviceControlAdapter.swapChildData(null);
                }
            };

    /**
     * 响应设备的点击事件,跳转到对应的Fragment或Activity
     * 设备不可控制时弹出提示并返回false
     */
    public boolean showDetails(int groupPos, int childPos) {
        TalletroDevice device = mExpandableDeviceControlAdapter.getChild(groupPos, childPos);
        // A device whose view resource cannot be created gets a dialog instead; returning false
        // leaves the click unconsumed.
        if (!device.createdDeviceViewResource()) {
            CustomDialog popupDialog = new CustomDialog.Builder(mActivity)
                    .setTitle(device.getDeviceName())
                    .setMessage(R.string.device_not_controllable)
                    .setPositiveButton(android.R.string.ok, null)
                    .setAutoDismiss(true).create(true, false);
            popupDialog.show();
            return false;
        } else {
            // In dual-panel mode the tapped child is marked checked, and a details fragment
            // carrying the device is started in the details container.
            if (mUseDualPanel) {
                CheckedExpanableListView listView = (CheckedExpanableListView) getListView();
                listView.setChildItemChecked(groupPos, childPos);

                DeviceDetailsFragment detailFragment = new DeviceDetailsFragment();
                detailFragment.attachTalletroDevice(device);

                final int containerId = DisplayUtil.getModulContentDetailsViewID();
                startFragment(containerId, detailFragment,
                        !mUseDualPanel, true, DeviceDetailsFragment.TAG);
            } else {
                // The activity receives the device's gateway ID and device ID as string extras
                // rather than the device object.
                Bundle bundle = new Bundle();
                bundle.putString("extra_dev_gwID", device.getDeviceGwID());
                bundle.putString("extra_dev_ID", device.getDeviceID());
                mActivity.JumpTo(DeviceDetailsActivity.class,bundle);
            }
        }
        return true;
    }

    @Override
    public boolean onListChildItemClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Passes on the result of showDetails, so a device that cannot be controlled reports the
        // click as not handled.
        return showDetails(groupPosition, childPosition);
    }

    /**
     * 监听设备刷新事件
     */
    public void onEventMainThread(DevRefreshEvent event) {
        // Every device refresh event reloads the same loader as onResume, so the offline banner is
        // recomputed too.
        reloadData(LOADER_ID_DEVICE, mDeviceControlLoaderCallbacks);
    }

    /**
     * 监听登录事件
     */
    public void onEventMainThread(SigninEvent event) {
        // Only sign-in result events matter here. After a successful sign-in that the account
        // manager reports as different from the last one, the dual-panel checked item is cleared
        // so no device from the previous sign-in stays highlighted.
        if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action)) {
            if (event.isSigninSuccess && !getAccountManger().isLastSigninSameAsThis()) {
                if (mUseDualPanel) {
                    ((CheckedExpanableListView) getListView()).clearCheckedState();
                }
            }
        }
    }
}
