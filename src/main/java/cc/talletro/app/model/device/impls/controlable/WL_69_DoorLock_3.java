/*
 * Models a door lock whose whole state is the single string epData. The code reads that string in
 * two ways: as exact text for fixed codes, and through StringUtil.toInteger as an integer range
 * for button, fingerprint and card unlocks. The is... predicates build on one another: isUnLocked
 * feeds isOpened, and isKeyUnLocked feeds both isUnLocked and isAlarming. The inner
 * PropertiesProxy uses these predicates to choose icons, alarm animations and a colored status
 * text. Scene binding for endpoints 14 to 17 is delegated to one BindSceneInterface field.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.impls.alarmable.Alarmable;
import cc.talletro.app.model.device.interfaces.BindSceneInterface;
import cc.talletro.app.model.device.interfaces.IBindableDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.utils.BindableCreateUtil;
import cc.talletro.app.model.device.utils.SpannableUtil;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.Map;

/**
 * 69家族-门锁设备
 * <br/><br/>
 * 支持协议:{@link IProperties},{@link IViewResource} and {@link IBindableDevice}
 */
@DeviceClassify(
        category = Category.C_SECURITY,
        devTypes = {"69"})
public class WL_69_DoorLock_3 extends AbstractDoorLock implements IBindableDevice<Map<String, SceneInfo>> {

    // 其他状态..
    protected static final String DEVICE_STATE_28 = "28";
    // Repeated password error code; isAlarming counts it, but getStateBigPictureArray keeps the
    // static picture for it instead of animating.
    protected static final String DEVICE_STATE_31 = "31";
    // Key unlock code; it counts as both unlocked and alarming.
    protected static final String DEVICE_STATE_138 = "138";

    // Only tested with contains(x, 0); Android Rect bounds are half-open, so this admits 0x21
    // through 0x34 (33 to 52), and the height of 1 exists so that y = 0 lies inside.
    private static final Rect OPEN_BUTTON_RANGE = new Rect(0x21, 0, 0x35, 1);
    // Same half-open test, admitting 0x41 through 0x54 (65 to 84).
    private static final Rect OPEN_FINGER_MARK_RANGE = new Rect(0X41, 0, 0X55, 1);
    // Admits 0x61 through 0x88 (97 to 136); 0x89 is excluded, so the range stops short of the key
    // code 138 (0x8A).
    private static final Rect OPEN_CARD_RANGE = new Rect(0X61, 0, 0X89, 1);
    // Endpoints returned by getEpSequences, each of which can carry a bound scene.
    private static final CharSequence[] EP_SEQUENCE = {"14", "15", "16", "17"};

    // ID Alarm
    protected static final int BIG_OPEN_IDS_ALARM_D = R.drawable.device_door_lock_ids_big;
    protected static final int BIG_OPEN_IDS_ALARM_D_2 = R.drawable.device_door_lock_ids_2_big;

    // Low Battery Alarm
    protected static final int BIG_OPEN_POWER_ALARM_D = R.drawable.device_door_lock_close_low_power_big;
    protected static final int BIG_OPEN_POWER_ALARM_D_2 = R.drawable.device_door_lock_close_low_power_2_big;

    // destroy Alarm
    protected static final int BIG_OPEN_DES_ALARM_D = R.drawable.device_door_lock_broke_big;
    protected static final int BIG_OPEN_DES_ALARM_D_2 = R.drawable.device_door_lock_broke_2_big;

    protected static final int BIG_OPEN_PASS_D = R.drawable.device_door_lock_open_pass_big;
    protected static final int BIG_OPEN_BUTTON_D = R.drawable.device_door_lock_open_button_big;
    protected static final int BIG_OPEN_FINGER_D = R.drawable.device_door_lock_open_finger_big;
    protected static final int BIG_OPEN_CARD_D = R.drawable.device_door_lock_open_card_big;
    // Same picture as a generic open; for code 138 it is replaced anyway, because key unlock is
    // also alarming.
    protected static final int BIG_OPEN_KEY_D = WL_69_DoorLock_3.BIG_OPEN_D;


    // Each array holds the two frames of one alarm animation, which animationAlarm passes to
    // createAnimationFrame.
    protected static final int[] DEVICE_IDS_ALARM_ARRAY_BIG = new int[]{BIG_OPEN_IDS_ALARM_D, BIG_OPEN_IDS_ALARM_D_2};
    protected static final int[] DEVICE_POWER_ALARM_ARRAY_BIG = new int[]{BIG_OPEN_POWER_ALARM_D, BIG_OPEN_POWER_ALARM_D_2};
    protected static final int[] DEVICE_DES_ALARM_ARRAY_BIG = new int[]{BIG_OPEN_DES_ALARM_D, BIG_OPEN_DES_ALARM_D_2};

    public WL_69_DoorLock_3(Context context, String devID) {
        super(context, devID);
    }

    // Inner, non-static class, so every lookup reads the enclosing lock's current epData through
    // its predicates; nothing is cached between calls.
    private class PropertiesProxy extends AbstractDevice.SimplePropeties implements Alarmable.AlarmableResource {

        @Override
        public Drawable getStateSmallIcon() {
            // Only the opened test decides the icon: both remaining branches give SMALL_CLOSE_D,
            // so locked, unknown and alarm codes all show the closed icon.
            return isOpened() ? getDrawable(WL_69_DoorLock_3.SMALL_OPEN_D)
                    : (isClosed() ? getDrawable(WL_69_DoorLock_3.SMALL_CLOSE_D) : getDrawable(WL_69_DoorLock_3.SMALL_CLOSE_D));
        }

        @Override
        public Drawable[] getStateBigPictureArray() {
            // Always a one-element array.
            Drawable[] answers = new Drawable[1];
            Drawable answer = null;
            // Unknown ("FF") is checked before anything else, then the unlock method in a fixed
            // order: password, button, finger, card, key.
            if (isStateUnknow()) {
                answer = getDrawable(WL_69_DoorLock_3.BIG_UNKNOW_D);
            } else if (isOpened()) {
                if (isPasswordUnLocked()) {
                    answer = getDrawable(WL_69_DoorLock_3.BIG_OPEN_PASS_D);
                } else if (isButtonUnLocked()) {
                    answer = getDrawable(WL_69_DoorLock_3.BIG_OPEN_BUTTON_D);
                } else if (isFingerUnLocked()) {
                    answer = getDrawable(WL_69_DoorLock_3.BIG_OPEN_FINGER_D);
                } else if (isCardUnLocked()) {
                    answer = getDrawable(WL_69_DoorLock_3.BIG_OPEN_CARD_D);
                } else if (isKeyUnLocked()) {
                    answer = getDrawable(WL_69_DoorLock_3.BIG_OPEN_KEY_D);
                } else {
                    answer = getDrawable(WL_69_DoorLock_3.BIG_OPEN_D);
                }
            } else {
                // Every state that is neither unknown nor opened, including locked and alarm
                // codes, gets the closed picture.
                answer = getDrawable(WL_69_DoorLock_3.BIG_CLOSE_D);
            }

            // Alarm
            if (isAlarming() && !isPassAlwaysError()) {
                // The alarm animation overrides whatever picture was chosen above; for key unlock
                // 138 it replaces the open picture with the intrusion frames, which
                // getAlarmBigDrawableArray falls back to.
                answer = animationAlarm(false);
            }

            answers[0] = answer;
            return answers;
        }

        @Override
        public CharSequence parseDataWithProtocol(boolean usingSmallPicture) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Any value not matched below keeps the exception text in orange.
            String state = getString(R.string.device_exception);
            int color = WL_69_DoorLock_3.COLOR_NORMAL_ORANGE;
            // Parsed once here for the switch; the range predicates below parse epData again on
            // their own.
            int dataInt = StringUtil.toInteger(epData);
            // The hex cases equal codes that the predicates compare as text: 0x0a and 0x0b are 10
            // and 11, 0x17 is 23, 0x18 is 24, 0x19 is 25, 0x1d is 29, 0x1E is 30 and 0x8A is 138.
            switch (dataInt) {
                case 0x0a:
                    state = getString(R.string.device_state_lock_save);
                    color = WL_69_DoorLock_3.COLOR_NORMAL_ORANGE;
                    break;
                case 0x0b:
                    state = getString(R.string.device_state_unlock_save);
                    color = WL_69_DoorLock_3.COLOR_CONTROL_GREEN;
                    break;
                case 0x17:
                    state = getString(R.string.device_state_alarm_inbreak);
                    color = WL_69_DoorLock_3.COLOR_ALARM_RED;
                    break;
                case 0x18:
                    state = getString(R.string.device_state_alarm_removed);
                    color = WL_69_DoorLock_3.COLOR_NORMAL_ORANGE;
                    break;
                case 0x19:
                    state = getString(R.string.device_state_force_lock);
                    color = WL_69_DoorLock_3.COLOR_NORMAL_ORANGE;
                    break;
                case 0x1d:
                    state = getString(R.string.device_state_alarm_destory);
                    color = WL_69_DoorLock_3.COLOR_ALARM_RED;
                    break;
                case 0X1E:
                    state = getString(R.string.device_state_pass_open);
                    color = WL_69_DoorLock_3.COLOR_CONTROL_GREEN;
                    break;
                case 0X8A:
                    state = getString(R.string.device_state_key_open);
                    color = WL_69_DoorLock_3.COLOR_CONTROL_GREEN;
                    break;
            }

            // Range unlocks override the switch result and turn the code into a 1-based number by
            // subtracting the range base. For example, 0x21 gives button 1, 0x45 gives finger 5,
            // and 0x88 gives card 40.
            if (isButtonUnLocked()) {
                dataInt = dataInt - 0X20;
                // The number is supplied as the format argument of the string resource.
                state = getResources().getString(R.string.device_state_button_open, dataInt);
                color = WL_69_DoorLock_3.COLOR_CONTROL_GREEN;
            } else if (isFingerUnLocked()) {
                dataInt = dataInt - 0X40;
                state = getResources().getString(R.string.device_state_finger_open, dataInt);
                color = WL_69_DoorLock_3.COLOR_CONTROL_GREEN;
            } else if (isCardUnLocked()) {
                dataInt = dataInt - 0X60;
                state = getResources().getString(R.string.device_state_card_open, dataInt);
                color = WL_69_DoorLock_3.COLOR_CONTROL_GREEN;
            }

            // The whole text gets one foreground color span; getColor resolves the color resource
            // id held in color.
            ssb.append(SpannableUtil.makeSpannable(state, new ForegroundColorSpan(getResources().getColor(color))));

            return ssb;
        }

        @Override
        public int[] getAlarmBigDrawableArray() {
            // Priority is intrusion, then destroy, then low power; any other alarming code, such
            // as 31 or 138, falls back to the intrusion frames.
            return isIDSAlarming() ? WL_69_DoorLock_3.DEVICE_IDS_ALARM_ARRAY_BIG :
                    isDestoryAlarming() ? WL_69_DoorLock_3.DEVICE_DES_ALARM_ARRAY_BIG :
                            isLowPowerDestoryAlarming() ? WL_69_DoorLock_3.DEVICE_POWER_ALARM_ARRAY_BIG :
                                    WL_69_DoorLock_3.DEVICE_IDS_ALARM_ARRAY_BIG;
        }

        @Override
        public AnimationDrawable animationAlarm(boolean usingSmallPicture) {
            // Always built from the big frame array chosen by getAlarmBigDrawableArray.
            return createAnimationFrame(getAlarmBigDrawableArray(), false);
        }
    }

    @Override
    protected IProperties createPropertiesProxy() {
        // Returns a new proxy on each call; the proxy keeps no state of its own and reads
        // everything from this device.
        return new PropertiesProxy();
    }

    @Override
    protected IViewResource createViewResourceProxy() {
        return new ConfirmPwdViewResourceProxy();
    }

    // Every IBindableDevice method below delegates to this one instance, which stores the bind map
    // and resolves icons and names per endpoint using this device's context.
    private final BindSceneInterface<Map<String, SceneInfo>> mBindSceneInterface = BindableCreateUtil.createBindSceneInterface(1);

    @Override
    public void attachBindInfo(Map<String, SceneInfo> bindInfo) {
        mBindSceneInterface.attachBindInfo(bindInfo);
    }

    @Override
    public Map<String, SceneInfo> getAttachedBindInfo() {
        return mBindSceneInterface.getAttachedBindInfo();
    }

    @Override
    public CharSequence[] getEpSequences() {
        // The same four endpoints for every instance.
        return WL_69_DoorLock_3.EP_SEQUENCE;
    }

    @Override
    public int getShowIcon(CharSequence epIndex) {
        return mBindSceneInterface.getShowIcon(getContext(), epIndex);
    }

    @Override
    public CharSequence getShowNamePrefix(CharSequence epIndex) {
        return mBindSceneInterface.getShowNamePrefix(getContext(), epIndex);
    }

    @Override
    public CharSequence getShowName(CharSequence epIndex) {
        return mBindSceneInterface.getShowName(getContext(), epIndex);
    }

    @Override
    public String getDefaultEndPoint() {
        // Endpoint 0 lies outside the scene endpoints 14 to 17.
        return "0";
    }

    // True for intrusion 23, low power 28, destroy 29, repeated error 31 and key unlock 138; the
    // last makes a key unlock open and alarming at once.
    @Override
    public boolean isAlarming() {
        // -- 报警状态
        return this.isIDSAlarming() || this.isLowPowerDestoryAlarming() || this.isDestoryAlarming() || this.isPassAlwaysError() || this.isKeyUnLocked();
    }

    public boolean isPassAlwaysError() {
        return isSameAs(DEVICE_STATE_31, epData);
    }

    public boolean isIDSAlarming() {
        // Intrusion is code 23, the same value getAlarmProtocol reports.
        return isSameAs("23", epData);
    }

    public boolean isLowPowerDestoryAlarming() {
        return isSameAs(DEVICE_STATE_28, epData);
    }

    public boolean isDestoryAlarming() {
        return isSameAs("29", epData);
    }

    @Override
    public boolean isNormal() {
        // Normal is code 24, matching getNormalProtocol; in the status text the same value, 0x18,
        // shows the alarm-removed string.
        return isSameAs("24", epData);
    }

    @Override
    public String getAlarmProtocol() {
        return "23";
    }

    @Override
    public String getNormalProtocol() {
        return "24";
    }

    @Override
    public boolean isOpened() {
        // True for secure unlocked 11 or any code isUnLocked accepts, including the range-based
        // ones and key unlock.
        return this.isSecureUnLocked() || this.isUnLocked();
    }

    @Override
    public boolean isClosed() {
        // True for secure locked 10, plain locked 2, or 25, which the status text shows as a
        // forced lock (0x19).
        return this.isSecureLocked() || this.isLocked();
    }

    @Override
    public boolean isStateUnknow() {
        return this.isSameAs("FF", epData);
    }

    @Override
    public boolean isSecureLocked() {
        return isSameAs("10", epData);
    }

    @Override
    public boolean isSecureUnLocked() {
        return isSameAs("11", epData);
    }

    @Override
    public boolean isLocked() {
        // Each code is matched as exact text.
        return isSameAs("2", this.epData)
                || isSameAs("25", this.epData);
    }

    @Override
    public boolean isUnLocked() {
        // Plain code 1 plus every specific unlock method. A new unlock method needs a term here so
        // that isOpened and the pictures see it.
        return this.isSameAs("1", this.epData)
                || this.isPasswordUnLocked() || this.isButtonUnLocked() || this.isFingerUnLocked() || this.isCardUnLocked() || this.isKeyUnLocked();
    }

    @Override
    public boolean isPasswordUnLocked() {
        return isSameAs("30", epData);
    }

    @Override
    public boolean isKeyUnLocked() {
        return isSameAs(WL_69_DoorLock_3.DEVICE_STATE_138, epData);
    }

    @Override
    public boolean isButtonUnLocked() {
        // Converts epData and tests it against the half-open range; y = 0 always lies within the
        // rect's 0 to 1 height, so only x decides.
        int secureState = StringUtil.toInteger(epData);
        return OPEN_BUTTON_RANGE.contains(secureState, 0);
    }

    @Override
    public boolean isFingerUnLocked() {
        int secureState = StringUtil.toInteger(epData);
        return OPEN_FINGER_MARK_RANGE.contains(secureState, 0);
    }

    @Override
    public boolean isCardUnLocked() {
        int secureState = StringUtil.toInteger(epData);
        return OPEN_CARD_RANGE.contains(secureState, 0);
    }
}
