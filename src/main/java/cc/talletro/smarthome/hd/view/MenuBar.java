package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.BaseActivity;
import cc.talletro.smarthome.hd.activity.BaseGroupActivity;
import cc.talletro.smarthome.hd.activity.DeviceActivity;
import cc.talletro.smarthome.hd.activity.HomeActivity;
import cc.talletro.smarthome.hd.activity.MonitorActivity;
import cc.talletro.smarthome.hd.activity.MoreActivity;
import cc.talletro.smarthome.hd.activity.SceneActivity;

/**
 * The main tab bar: one checkable tab per label of the given array, each running its child
 * activity in the host.
 */
public class MenuBar extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
	private static final int[] TAB_IDS = {R.id.modul_home, R.id.modul_device, R.id.modul_scene, R.id.modul_monitor, R.id.modul_more};
	@SuppressWarnings("unchecked")
	private static final Class<? extends BaseActivity>[] TAB_ACTIVITIES = new Class[]{HomeActivity.class, DeviceActivity.class, SceneActivity.class, MonitorActivity.class, MoreActivity.class};

	private BaseGroupActivity mHost;

	public MenuBar(Context context) {
		this(context, null);
	}

	public MenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Builds the tabs from the labels of arrayResId and checks the first, which starts its child.
	 */
	public void initFirstCheck(int arrayResId, BaseGroupActivity host) {
		mHost = host;
		setOnCheckedChangeListener(null);
		removeAllViews();
		CharSequence[] labels = getResources().getTextArray(arrayResId);
		for (int i = 0; i < labels.length && i < TAB_IDS.length; i++) {
			RadioButton tab = new RadioButton(getContext());
			tab.setId(TAB_IDS[i]);
			tab.setText(labels[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setButtonDrawable(android.R.color.transparent);
			tab.setBackgroundResource(R.drawable.menubar_tab_selector);
			tab.setTextColor(getResources().getColorStateList(R.color.menubar_tab_text));
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setOnCheckedChangeListener(this);
		check(TAB_IDS[0]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				mHost.showChildActivity(TAB_ACTIVITIES[i].getName(), TAB_ACTIVITIES[i]);
				return;
			}
		}
	}
}
