/*
 * Turns a family of security sensors, each keyed by a two-character type code, into armed and
 * alarm states read from the endpoint status and data strings. An epStatus of "1" means armed and
 * "0" disarmed. An epData of "1" means alarm, and "0" or absent means normal. Two static tables
 * map each type code to drawable ids, which the properties proxy turns into a small state icon, a
 * two-layer big picture and a two-part colored text. The view proxy shows those two layers and
 * sends a control request with null data when the cover image is tapped.
 */
package cc.talletro.app.model.device.impls.alarmable;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.utils.Logging;
import cc.talletro.app.model.device.utils.SpannableUtil;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Tags this class with the security category and the listed type codes; the tables below also hold
 * keys outside that list, such as 05, 06, 43 and A4.
 */
@DeviceClassify(category = Category.C_SECURITY, devTypes = {"02", "03", "04", "07", "08", "09", "A5", "B0"})
public class WL_02_09_Security extends AlarmableDeviceImpl implements Defenseable {
    // For each type code, three big drawable ids. getStateBigPictureArray shows index 0 whenever
    // the device is not in an armed alarm, and getAlarmBigDrawableArray exposes the whole array.
    static final Map<String, int[]> RES_STATE_ALARM_BIG;
    // For each type code, two small drawable ids: getStateSmallIcon uses index 0 for the alarm
    // icon and index 1 for the disarmed icon.
    static final Map<String, int[]> RES_STATE_NOT_NORMAL_SMALL;

    static {
        // A HashMap lookup of a code with no entry returns null, and the callers index the result
        // directly, so any type used for lookup must be one of these keys.
        RES_STATE_ALARM_BIG = new HashMap<String, int[]>();
        RES_STATE_NOT_NORMAL_SMALL = new HashMap<String, int[]>();
        // C_SECURITY
        RES_STATE_ALARM_BIG.put("02", new int[]{R.drawable.device_pir_sensor_normal_big, R.drawable.device_pir_sensor_alarm_big_1, R
                .drawable.device_pir_sensor_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("02", new int[]{R.drawable.device_pir_sensor_alarm, R.drawable.device_pir_sensor_disarm});

        RES_STATE_ALARM_BIG.put("03", new int[]{R.drawable.device_doorwin_normal_big, R.drawable.device_doorwin_alarm_big_1, R.drawable
                .device_doorwin_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("03", new int[]{R.drawable.device_doorwin_alarm, R.drawable.device_doorwin_disarm});

        RES_STATE_ALARM_BIG.put("04", new int[]{R.drawable.device_dangerbutton_normal_big, R.drawable.device_dangerbutton_alarm_big_1, R
                .drawable.device_dangerbutton_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("04", new int[]{R.drawable.device_dangerbutton_alarm, R.drawable.device_dangerbutton_disarm});

        RES_STATE_ALARM_BIG.put("05", new int[]{R.drawable.device_motion_fence_normal_big, R.drawable.device_motion_fence_alarm_big_1, R
                .drawable.device_motion_fence_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("05", new int[]{R.drawable.device_motion_fence_alarm, R.drawable.device_motion_fence_disarm});

        RES_STATE_ALARM_BIG.put("06", new int[]{R.drawable.device_water_normal_big, R.drawable.device_water_alarm_big_1, R
                .drawable.device_water_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("06", new int[]{R.drawable.device_water_alarm, R.drawable.device_water_disarm});

        RES_STATE_ALARM_BIG.put("07", new int[]{R.drawable.device_smoke_normal_big, R.drawable.device_smoke_alarm_big_1, R.drawable
                .device_smoke_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("07", new int[]{R.drawable.device_smoke_alarm, R.drawable.device_smoke_disarm});

        RES_STATE_ALARM_BIG.put("08", new int[]{R.drawable.device_nh3_normal_big, R.drawable.device_nh3_alarm_big_1, R.drawable
                .device_nh3_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("08", new int[]{R.drawable.device_nh3_alarm, R.drawable.device_nh3_disarm});

        RES_STATE_ALARM_BIG.put("09", new int[]{R.drawable.device_gas_normal_big, R.drawable.device_gas_alarm_big_1, R.drawable
                .device_gas_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("09", new int[]{R.drawable.device_gas_alarm, R.drawable.device_gas_disarm});


        RES_STATE_ALARM_BIG.put("43", new int[]{R.drawable.device_smoke_normal_big, R.drawable.device_smoke_alarm_big_1, R.drawable
                .device_smoke_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("43", new int[]{R.drawable.device_smoke_alarm, R.drawable.device_smoke_disarm});

        RES_STATE_ALARM_BIG.put("A5", new int[]{R.drawable.device_doorbell_c_normal_big, R.drawable.device_doorbell_c_ringing_big_1, R
                .drawable.device_doorbell_c_ringing_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("A5", new int[]{R.drawable.device_doorbell_c_ringing, R.drawable.device_doorbell_c_disring});

        RES_STATE_ALARM_BIG.put("A4", new int[]{R.drawable.device_glass_broken_normal_big, R.drawable.device_glass_broken_alarm_big_1, R
                .drawable.device_glass_broken_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("A4", new int[]{R.drawable.device_glass_broken_alarm, R.drawable.device_glass_broken_disarm});

        RES_STATE_ALARM_BIG.put("B0", new int[]{R.drawable.device_warning_ipad_big1, R.drawable.device_warning_ipad_big2, R
                .drawable.device_warning_ipad_big3});
        RES_STATE_NOT_NORMAL_SMALL.put("B0", new int[]{R.drawable.device_warning_ipad1, R.drawable.device_warning_ipad2});
    }

    public WL_02_09_Security(Context context, String devID) {
        super(context, devID);
    }

    @Override
    public boolean isDefenseSetup() {
        // Armed only when the status is the string "1"; any other value, such as "2", counts as
        // neither armed here nor disarmed in isDefenseUnSetup.
        return isSameAs("1", epStatus);
    }

    @Override
    public boolean isDefenseUnSetup() {
        return isSameAs("0", epStatus);
    }

    // The command and protocol strings reuse the values that isDefenseSetup and isDefenseUnSetup
    // compare against, so a status set to the setup command reads as armed.
    @Override
    public String getDefenseSetupCmd() {
        return "1";
    }

    @Override
    public String getDefenseUnSetupCmd() {
        return "0";
    }

    @Override
    public String getDefenseSetupProtocol() {
        return getDefenseSetupCmd();
    }

    @Override
    public String getDefenseUnSetupProtocol() {
        return getDefenseUnSetupCmd();
    }

    // Explicit data is returned unchanged; missing data becomes the opposite of the current
    // defense state.
    @Override
    public String setDefenseState(String data) {
        if (isNull(data)) {
            // Example: epStatus "1" gives "0", and epStatus "0" gives "1". An unknown status falls
            // to the last branch and also gives "1", so it arms.
            if (isDefenseSetup()) {
                data = "0";
            } else if (isDefenseUnSetup()) {
                data = "1";
            } else {
                data = "1";
            }
        }
        return data;
    }

    // Example: epStatus "1" with epData "1" is alarming, while epStatus "0" with epData "1" is
    // not.
    @Override
    public boolean isAlarming() {
        // alarming only while not disarmed and the data reports an alarm
        return !isNull(epData)
                && StringUtil.toInteger(epStatus).intValue() != 0
                && (StringUtil.toInteger(epData).intValue() == 1);
    }

    // Normal and alarming do not cover every case. An epData of "2", or "1" while disarmed, is
    // neither, and parseDataWithProtocol then shows the exception text.
    @Override
    public boolean isNormal() {
        return isNull(epData) || StringUtil.toInteger(epData).intValue() == 0;
    }

    // These match the epData values that isAlarming and isNormal test for.
    @Override
    public String getAlarmProtocol() {
        return "1";
    }

    @Override
    public String getNormalProtocol() {
        return "0";
    }

    // Returns the shared static array for epType itself, not a copy, so callers writing into it
    // change it for every instance.
    @Override
    public int[] getAlarmBigDrawableArray() {
        return RES_STATE_ALARM_BIG.get(epType);
    }

    // Each factory returns a new inner-class instance bound to this device, so the proxy's calls
    // to isAlarming and isDefenseUnSetup read this device's fields.
    @Override
    protected IProperties createPropertiesProxy() {
        return new PropertiesProxy();
    }

    @Override
    protected IViewResource createViewResourceProxy() {
        return new ViewResourceProxy();
    }

    protected class PropertiesProxy extends AbstractDevice.SimplePropeties {

        protected PropertiesProxy() {
        }

        @Override
        public Drawable getStateSmallIcon() {
            // Looks up by the proxy's type field, whereas getAlarmBigDrawableArray looks up by
            // epType.
            int[] resArr = RES_STATE_NOT_NORMAL_SMALL.get(type);
            // Disarmed is checked first, so a disarmed device shows index 1 whatever epData holds.
            // An armed alarm shows index 0, and every other state falls back to the default icon.
            return isDefenseUnSetup() ? getDrawable(resArr[1])
                    : isAlarming() ? getDrawable(resArr[0])
                    : getDefaultStateSmallIcon();
        }

        @Override
        public Drawable[] getStateBigPictureArray() {
            // Slot 0 holds the device picture and slot 1 the defense-state overlay, which
            // initViewStatus puts on the bottom and cover views.
            Drawable[] drawables = new Drawable[2];
            // Read once so that both slots use the same disarm reading.
            boolean isUnSetUp = isDefenseUnSetup();
            // An armed alarm gets animationAlarm(true); otherwise slot 0 gets the static index 0
            // picture for epType.
            drawables[0] = (!isUnSetUp && isAlarming()) ? animationAlarm(true) : getDrawable(getAlarmBigDrawableArray()[0]);
            // Any status other than "0" shows the armed overlay, including unknown values.
            drawables[1] = isUnSetUp ? getDrawable(DEFENSE_STATE_UNSET_0_D) : getDrawable(DEFENSE_STATE_SET_1_D);
            return drawables;
        }

        @Override
        public CharSequence parseDataWithProtocol(boolean isUseDefault) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // These defaults apply when data is neither normal nor alarming; the branches below
            // replace them in the other two cases.
            String desc = getString(R.string.device_exception);
            int color = COLOR_NORMAL_ORANGE;
            if (isNormal()) {
                desc = getString(R.string.device_state_normal);
                color = COLOR_NORMAL_ORANGE;
            } else if (isAlarming()) {
                desc = getString(R.string.device_state_alarm);
                color = COLOR_ALARM_RED;
            }
            ssb.append(SpannableUtil.makeSpannable(desc, new ForegroundColorSpan(getColor(color))));

            // A tab separates the alarm part from the defense part.
            ssb.append('\t');
            // Example: epStatus "0" with epData "0" gives the normal text in orange, a tab, then
            // the unsetup text in green.
            if (isDefenseUnSetup()) {
                desc = getString(R.string.device_state_unsetup);
                color = COLOR_CONTROL_GREEN;
            } else {
                desc = getString(R.string.device_state_setup);
                color = COLOR_NORMAL_ORANGE;
            }
            ssb.append(SpannableUtil.makeSpannable(desc, new ForegroundColorSpan(getColor(color))));
            return ssb;
        }
    }

    // Shows the device as two stacked images and sends a defense change when the cover image is
    // tapped.
    protected class ViewResourceProxy extends AbstractDevice.SimpleViewResource implements View.OnClickListener {
        protected ImageView mBottomView;
        protected ImageView mCoverView;

        protected ViewResourceProxy() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A non-null view from the superclass is used as is. The two-state layout is inflated
            // only as a fallback, with attachToRoot false so the caller attaches it.
            View root = super.onCreateView(inflater, container, savedInstanceState);
            if (root == null) {
                root = inflater.inflate(R.layout.device_two_state, container, false);
            }
            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Both ids must exist in whatever layout onCreateView returned, because mCoverView
            // gets a listener at once and initViewStatus writes to both fields.
            mBottomView = (ImageView) view.findViewById(R.id.dev_state_imageview_0);
            mCoverView = (ImageView) view.findViewById(R.id.dev_state_imageview_1);
            mCoverView.setOnClickListener(this);
        }

        @Override
        public void initViewStatus() {
            super.initViewStatus();
            // Must run after onViewCreated has bound mBottomView and mCoverView.
            Drawable[] drawables = getStateBigPictureArray();
            // the first layer
            Drawable drawable = drawables[0];
            mBottomView.setImageDrawable(drawable);
            // Reads the drawable back from the view and starts that instance, so the animation
            // that runs is the one the view displays.
            drawable = mBottomView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
            // the second layer
            mCoverView.setImageDrawable(drawables[1]);
        }

        @Override
        public void onClick(View v) {
            // Sends with null data; in this class, setDefenseState is the method that turns null
            // data into the opposite defense state.
            Logging.traceEvent(WL_02_09_Security.this.getClass().getSimpleName(), "onClick()");
            // change the defense state to on/off
            createControlOrSetDeviceSendData(0, null, true);
        }
    }
}
