/*
 * Builds and delivers an alarm message for one device on a gateway. The constructor captures the
 * application and device cache, and resolveEvent does the work. It looks up the device by gateway
 * and device ID and joins the device name with the text for the action code. If the app is in the
 * background, it raises a system notification; otherwise it notifies the foreground handler and
 * shows red-coloured text. It then posts a TtsEvent on the default EventBus when spoken alerts are
 * enabled.
 */
package cc.talletro.smarthome.hd.event;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.SpannableUtil;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.tools.DeviceTool;

import de.greenrobot.event.EventBus;

public class AlarmEvent {
    public final String action;
    public final String gwID;
    public final String devID;
    private final MainApplication mApplication;
    private final DeviceCache mDeviceCache;

    /**
     * Fetches the application singleton and its DeviceCache once per event, so resolveEvent can
     * run without passing them in.
     */
    public AlarmEvent(String action, String gwID, String devID) {
        this.mApplication = MainApplication.getApplication();
        this.mDeviceCache = DeviceCache.getInstance(this.mApplication);
        this.action = action;
        this.gwID = gwID;
        this.devID = devID;
    }

    public void resolveEvent(Context context) {
        Resources resource = context.getResources();
        TalletroDevice device = this.mDeviceCache.getDeviceByID(context, this.gwID, this.devID);
        String deviceName = device.getDeviceName();
        CharSequence actionStr = action2String(resource);
        // The device name and action text are separated by a tab. For a device named "Door" with
        // action "0", this gives "Door", a tab, then the alarm-state string.
        String msg = deviceName + "\t" + actionStr;
        Spannable spannable = SpannableUtil.makeSpannable(msg, new ForegroundColorSpan(resource.getColor(R.color.holo_red_light)));
        // The span only colours the text, so message holds the same characters as msg but as a
        // plain String.
        String message = spannable.toString();
        // Text spoken by TTS: the message doubled, with all whitespace stripped
        String ttsStr = (message + message).replaceAll("\\s*", "");
        // isTaskRunBack selects the delivery path. In the background, a notification is built from
        // msg, message and the action code. In the foreground, the front notifier gets id -1 and
        // the coloured spannable is shown in the UI.
        if (this.mApplication.isTaskRunBack) {
            this.mApplication.mBackNotification.showMessageNotification(R.drawable.notification_alarm, msg, msg, message, this.action);
        } else {
            this.mApplication.mFrontNotification.notify(-1, this.action);
            DeviceTool.showDeviceAlarmOrSensorInfo(context, spannable);
        }
        // The spoken-alert preference defaults to true when it has never been set.
        boolean readNote = this.mApplication.mPreference.getBoolean("P_KEY_ALARM_NOTE_TYPE_TTS_ENABLE", true);
        // ttsStr is empty only when the device name has no visible characters and the action code
        // is unmapped, so nothing is spoken then.
        if (readNote && !StringUtil.equals(ttsStr.trim(), "")) {
            TtsEvent ev = new TtsEvent();
            ev.ttsStr = ttsStr;
            EventBus.getDefault().post(ev);
        }
    }

    /**
     * Maps action codes "0", "4", "5" and "6" to text; any other code, or a null action, returns
     * an empty text.
     */
    private CharSequence action2String(Resources resource) {
        CharSequence charSequence = "";
        if (TextUtils.equals(this.action, "0")) {
            charSequence = resource.getText(R.string.device_state_alarm);
        } else if (TextUtils.equals(this.action, "4")) {
            charSequence = resource.getText(R.string.device_offline);
        } else if (TextUtils.equals(this.action, "5")) {
            charSequence = resource.getText(R.string.device_state_no_power);
        } else if (TextUtils.equals(this.action, "6")) {
            charSequence = resource.getText(R.string.device_state_removed);
        }
        return charSequence;
    }
}
