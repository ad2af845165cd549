/*
 * Lists the system settings, each one an entity that performs its own action when tapped.
 * getModulEntity builds the row that MoreFragment adds in single-panel layout, keyed by this class
 * name. onActivityCreated fills the adapter from loadContainViewModulEntities and, in dual-panel
 * layout, hides the modul_content_details view inside its layout. The list has twelve settings,
 * plus a quit entry in dual-panel layout, where MoreFragment has no Quit row. A click hands the
 * tapped entity the activity through doSomethingAboutSystem.
 */
package cc.talletro.smarthome.hd.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.SystemInfoAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.entity.MoreSettingModulEntity;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.smarthome.hd.fragment.setting.AbstractSystemEntity;
import cc.talletro.smarthome.hd.fragment.setting.AudioReminderEntity;
import cc.talletro.smarthome.hd.fragment.setting.ChangeSkinEntity;
import cc.talletro.smarthome.hd.fragment.setting.ClearLocalCacheEntity;
import cc.talletro.smarthome.hd.fragment.setting.GatewayConfigEntity;
import cc.talletro.smarthome.hd.fragment.setting.OpenGpsEntity;
import cc.talletro.smarthome.hd.fragment.setting.OpenShakeEntity;
import cc.talletro.smarthome.hd.fragment.setting.RunOnBackgroundEntity;
import cc.talletro.smarthome.hd.fragment.setting.StartOnBootCompletedEntity;
import cc.talletro.smarthome.hd.fragment.setting.SystemVersionInfoEntity;
import cc.talletro.smarthome.hd.fragment.setting.TrafficFlowManagementEntity;
import cc.talletro.smarthome.hd.fragment.setting.TtsEntity;
import cc.talletro.smarthome.hd.fragment.setting.VibratingReminderEntity;
import cc.talletro.smarthome.hd.fragment.setting.deprecated.QuitSystemEntity;

import java.util.List;

/**
 * <h1>系统所有设置项</h1>
 */
public class SystemFragment extends TalletroListFragment {
    private static final String TAG = SystemFragment.class.getSimpleName();

    /**
     * The class name lets MoreFragment instantiate this fragment or pass the entry to
     * MoreDetailsActivity; the icon selector and title string are resource ids.
     */
    public static MoreSettingModulEntity getModulEntity(Context context, TalletroListFragment parent) {
        return new MoreSettingModulEntity(SystemFragment.class.getName(), context,
                R.drawable.system_setting_icon_selector, R.string.preference_system_setting);
    }

    private SystemInfoAdapter mSystemInfoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstBundle) {
        super.onActivityCreated(savedInstBundle);

        /** 初始化ListView对应的Adapter */
        setListShown(false);
        // The entities need getActivity() as context, so the list is built here, after the
        // activity exists.
        mSystemInfoAdapter = new SystemInfoAdapter(getActivity(), loadContainViewModulEntities());
        this.setListAdapter(mSystemInfoAdapter);
        this.setListShown(true);
        // In the More tab's details pane the list takes the whole pane.
        if (mUseDualPanel)
            getView().findViewById(R.id.modul_content_details).setVisibility(View.GONE);
    }

    /**
     * <h1>用来加载适合当前设备的有机会推出的功能和基础功能</h1>
     *
     * @return 系统设置详情实体集合
     */
    public List<AbstractSystemEntity> loadContainViewModulEntities() {

        // Order of adding below is the on-screen order; the settings are grouped as start-up,
        // location and shake, reminders, then maintenance.
        List<AbstractSystemEntity> entities = Lists.newArrayList();
        Context context = getActivity();

        entities.add(new StartOnBootCompletedEntity(context));
        entities.add(new RunOnBackgroundEntity(context));

        entities.add(new OpenGpsEntity(context));
        entities.add(new OpenShakeEntity(context));

        entities.add(new AudioReminderEntity(context));
        entities.add(new VibratingReminderEntity(context));
        entities.add(new TtsEntity(context));

        entities.add(new TrafficFlowManagementEntity(context));
        entities.add(new SystemVersionInfoEntity(context));
        entities.add(new GatewayConfigEntity(context));
        entities.add(new ChangeSkinEntity(context));
        // Up to here the list always has 12 entries, positions 0 to 11.
        entities.add(new ClearLocalCacheEntity(context));

        /**
         * 退出系统 只有在双面板布局下才有， 否则与 MoreFragment 中的退出功能一致
         */
        if (mUseDualPanel)
            entities.add(new QuitSystemEntity(context));

        // 12 entries in single-panel layout, 13 in dual-panel layout with the quit entry at
        // position 12.
        return entities;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The row's entity decides what a tap does, so adding a setting needs only a new entity in
        // loadContainViewModulEntities.
        AbstractSystemEntity systemEntity = mSystemInfoAdapter.getItem(position);
        systemEntity.doSomethingAboutSystem(getActivity());
    }

}
