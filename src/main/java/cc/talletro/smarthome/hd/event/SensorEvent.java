/*
 * Holds sensor text and shows it through DeviceTool when resolveEvent is called with an activity.
 */
package cc.talletro.smarthome.hd.event;

import cc.talletro.smarthome.hd.activity.BaseActivity;
import cc.talletro.smarthome.hd.tools.DeviceTool;

public class SensorEvent {
    public final CharSequence sensorInfo;

    public SensorEvent(CharSequence sensorInfo) {
        this.sensorInfo = sensorInfo;
    }

    /**
     * A call with exactly one argument binds to the single-value constructor instead. This one
     * joins the parts in order with no separator, and zero parts give empty text. The builder's
     * initial capacity is the part count, not the character count. The stored value is the
     * StringBuilder itself, which keeps no spans.
     */
    public SensorEvent(CharSequence... sensorInfos) {
        int length = sensorInfos.length;
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(sensorInfos[i]);
        }
        this.sensorInfo = builder;
    }

    public void resolveEvent(BaseActivity activity) {
        DeviceTool.showDeviceAlarmOrSensorInfo(activity, this.sensorInfo);
    }
}
