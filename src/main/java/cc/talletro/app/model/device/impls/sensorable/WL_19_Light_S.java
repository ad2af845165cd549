/*
 * Shows the illumination endpoint's raw reading with a LUX unit, either in a full form with a
 * label or in a simple form without it.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

/**
 * 光照度传感器
 *
 */
@DeviceClassify(category = Category.C_ENVIRONMENT, devTypes = { "19" })
public class WL_19_Light_S extends AbstractScanAnimSensorDevice {

    private static final int BIG_NORMAL_D = R.drawable.device_light_sensor_normal_big;

    // The leading space separates the value from the unit, as in "320 LUX".
    private static final String UNIT_LUX = " LUX";

    public WL_19_Light_S(Context context, String devID) {
        super(context, devID);
    }

    @Override
    public CharSequence parseSensorData(boolean isSimpleShow) {

        StringBuilder sb = new StringBuilder();
        if (!isSimpleShow) {
            sb.append(getString(R.string.device_illumination));
            sb.append(": ");
        }

        // epData is appended as received with no parsing, so a null value shows as "null LUX".
        sb.append(epData);
        sb.append(UNIT_LUX);

        return sb;
    }

    @Override
    public int getScanStateNormalRes() {
        return BIG_NORMAL_D;
    }

    @Override
    public void onInitViewState(final TextView topView, final TextView midView, final TextView bottomView) {
        // Fills only the top view, with the labelled form.
        topView.setText(parseSensorData(false));
    }
}
