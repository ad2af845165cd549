/*
 * Lists the More-tab modules and opens the one chosen; each entry carries the class name of the
 * fragment that implements it. In dual-panel layout the list has 8 entries in single choice, the
 * details pane shows the entry at showDetailsPos on start, and a button under the list puts
 * SystemFragment in the pane. In single-panel layout the list adds System and Quit. Tapping Quit
 * asks for confirmation; any other entry opens MoreDetailsActivity with its entity. Callers may
 * set showDetailsPos and the auto-social flag before onActivityCreated to preselect an entry.
 */
package cc.talletro.smarthome.hd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MoreDetailsActivity;
import cc.talletro.smarthome.hd.adapter.MoreModulConfigureAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.entity.MoreSettingModulEntity;
import cc.talletro.smarthome.hd.fragment.device.DeviceConfigureFragment;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.smarthome.hd.fragment.monitor.MonitorDetailsFragment;
import cc.talletro.smarthome.hd.fragment.system.AboutUsFragment;
import cc.talletro.smarthome.hd.fragment.system.AccountConfigureFragment;
import cc.talletro.smarthome.hd.fragment.system.GpsFragment;
import cc.talletro.smarthome.hd.fragment.system.NFCConfigureFragment;
import cc.talletro.smarthome.hd.fragment.system.QuitFragment;
import cc.talletro.smarthome.hd.fragment.system.ShakeFragment;
import cc.talletro.smarthome.hd.fragment.system.SocialFragment;
import cc.talletro.smarthome.hd.fragment.task.TimingSceneConfigureFragment;
import cc.talletro.smarthome.hd.utils.DisplayUtil;

import java.util.List;

/**
 * <h1>更多模块</h1>
 */
public class MoreFragment extends TalletroListFragment {
    /**
     * Equals the index of the SocialFragment entry in loadMoreInfos: AboutUs 0, Account 1, Device
     * 2, Timing 3, NFC 4, Shake 5, Social 6.
     */
    public static final int ID_SOCIAL = 6;

    public static final String AUTO_JUMP = "auto jump to social";
    public static final String TO_SOCIAL = "check social";

    private MoreModulConfigureAdapter mModulEntityAdapter;

    /**
     * Defaults to 0 (About us); updated by every list click and by setShowDetailsPosition.
     */
    private int showDetailsPos = 0;
    /**
     * When true, onActivityCreated calls showDetails(showDetailsPos) once more after setup, in
     * either layout.
     */
    private boolean isAutoToSocial = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setListShown(false);

        mModulEntityAdapter = new MoreModulConfigureAdapter(getActivity(),loadMoreInfos());
        this.setListAdapter(mModulEntityAdapter);

        this.setListShown(true);
        if (mUseDualPanel) {
            ListView listView = getListView();
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            showDetails(showDetailsPos);
            // System (and Quit in it) opens from the button under the list.
            View system = getView().findViewById(R.id.more_system_setting);
            system.setVisibility(View.VISIBLE);
            system.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecks the selected row so no list entry looks active while the System
                    // pane is shown.
                    getListView().setItemChecked(getListView().getCheckedItemPosition(), false);
                    // Uses the same container and tag as showDetails, so System takes the place of
                    // whatever module the pane held.
                    startFragment(DisplayUtil.getModulContentDetailsViewID(), new SystemFragment(), false, true, MonitorDetailsFragment.TAG);
                }
            });
        }

        // In single-panel layout this is the only automatic call, so the fragment goes straight to
        // the details activity or the quit prompt; in dual-panel layout the same position is shown
        // a second time.
        if(isAutoToSocial)
            showDetails(showDetailsPos);
    }

    /**
     * 用来加载适合当前设备的具体功能
     */

    public List<MoreSettingModulEntity> loadMoreInfos() {
        // Captured once so both layout checks below see the same value.
        boolean dualPanel = mUseDualPanel;
        List<MoreSettingModulEntity> moreSettingModulEntities = Lists.newArrayList();
        moreSettingModulEntities.add(AboutUsFragment.getModulEntity(getActivity(), this));
        moreSettingModulEntities.add(AccountConfigureFragment.getModulEntity(getActivity(), this));
        moreSettingModulEntities.add(DeviceConfigureFragment.getModulEntity(getActivity(), this));
        moreSettingModulEntities.add(TimingSceneConfigureFragment.getModulEntity(getActivity(), this));
        moreSettingModulEntities.add(NFCConfigureFragment.getModulEntity(getActivity(), this));
        moreSettingModulEntities.add(ShakeFragment.getModulEntity(getActivity(), this));
        moreSettingModulEntities.add(SocialFragment.getModulEntity(getActivity(), this));
        moreSettingModulEntities.add(GpsFragment.getModulEntity(getActivity(), this));
        // The System and Quit entries exist only in single-panel layout. The list has 10 entries
        // there and 8 in dual-panel layout, and positions 0 to 7 are the same in both.
        if(!dualPanel) {
            // With both single-panel entries, System sits at position 8 and Quit at 9.
            moreSettingModulEntities.add(SystemFragment.getModulEntity(getActivity(), this));
        }
        // 在Phone下才有 退出登录
        if(!dualPanel) {
            moreSettingModulEntities.add(QuitFragment.getModulEntity(getActivity(), this));
        }
        return moreSettingModulEntities;
    }

    /**
     * pos must be below the adapter size (8 dual, 10 single), or getItem in showDetails fails.
     */
    public void  setShowDetailsPosition(int pos){
        // Only stores the value; it takes effect at the next onActivityCreated or when the caller
        // calls showDetails.
        showDetailsPos = pos;
    }
    public void  setAutoToSocial(boolean auto){
        isAutoToSocial = auto;
    }
    public int getShowDetailsPosition(){
        return showDetailsPos;
    }
    public boolean getAutoToSocial(){
        return isAutoToSocial;
    }
    public void showDetails(int pos) {
        // Looked up before the layout branch, so an out-of-range pos fails in both layouts.
        MoreSettingModulEntity item = mModulEntityAdapter.getItem(pos);
        boolean dualPanel = mUseDualPanel;
        if(dualPanel) {
            // Fragment.instantiate builds the class named in the entity by reflection, so that
            // class must be a Fragment with a public no-argument constructor.
            Fragment fragment = Fragment.instantiate(getActivity(), item.mFragmentName);
            getListView().setItemChecked(pos, true);
            int whichViewAttach = DisplayUtil.getModulContentDetailsViewID();
            // dualPanel is true here, so the third argument is false, the same as in the System
            // button handler.
            startFragment(whichViewAttach, fragment, !dualPanel, true, MonitorDetailsFragment.TAG);
        } else {
            // 点击子条目 -- 退出登录
            if(QuitFragment.class.getName().equals(item.mFragmentName)) {
                // 提示用户
                QuitFragment.confirmQuit(getActivity());
            } else {
                // putSerializable means the whole MoreSettingModulEntity travels to the activity,
                // keyed by MoreDetailsActivity.TAG.
                Bundle args = new Bundle();
                args.putSerializable(MoreDetailsActivity.TAG, item);
                mActivity.JumpTo(MoreDetailsActivity.class, args);
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Stored before showing so getShowDetailsPosition reports the last clicked row.
        setShowDetailsPosition(position);
        showDetails(position);
    }

}
