/*
 * Reads a PM2.5 concentration from a hex field of the endpoint data on each refresh and converts
 * it to an AQI by linear interpolation over a breakpoint table. The AQI sets a 0, 1 or 2 flag that
 * picks the normal, medium or alarm icons, while the displayed text shows the concentration
 * itself. Both values keep their last result when the data is too short, and are 0 until the first
 * successful parse.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.ihome.wan.util.StringUtil;

@DeviceClassify(category = Category.C_ENVIRONMENT, devTypes = {"44"})
public class WL_44_PM2P5 extends AbstractScanAnimSensorDevice {

    // big & small ImageIcon
    private static final int SMALL_NORMAL_D = R.drawable.device_pm2p5_normal;
    private static final int SMALL_ALARM_D = R.drawable.device_pm2p5_alarm;
    private static final int SMALL_MID_D = R.drawable.device_pm2p5_mid;
    private static final int BIG_NORMAL_D = R.drawable.device_pm2p5_normal_big;
    private static final int BIG_ALARM_D = R.drawable.device_pm2p5_alarm_big;
    private static final int BIG_MEDIUM_D = R.drawable.device_pm2p5_mid_big;

    private static final float PPM_PM_300 = 300.0f;
    private static final float PPM_PM_200 = 200.0f;
    private static final float PPM_PM_100 = 100.0f;

    private int mPMData;

    private int AQI;
    private int ratio;


    // PM2.5 breakpoints and the matching IAQI values
    private static final float[] BP = new float[]{
            0, 35, 75, 115, 150, 250, 350, 500
    };
    private static final float[] IAQI = new float[]{
            0, 50, 100, 150, 200, 300, 400, 500
    };

    public WL_44_PM2P5(Context context, String devID) {
        super(context, devID);
    }



    private static void disassembleCompoundCmd(WL_44_PM2P5 devPm2p5, String epData) {
        // Data that is null, empty or shorter than 6 characters leaves the previous concentration
        // and AQI unchanged.
        if (StringUtil.isNullOrEmpty(epData) || epData.length() < 6)
            return;

        // The part returned by substring is read as a base-16 integer.
        devPm2p5.mPMData = StringUtil.toInteger(devPm2p5.substring(epData,2),16);

        int index;
        // The loop stops at the first breakpoint at or above the value, and a value of 0 or less
        // gives AQI 0. Above 500 the loop runs to the end, index equals BP.length and the AQI
        // stays 500.
        for (index = 0; index < BP.length; index++) {
            if(devPm2p5.mPMData <= BP[index]){
                if(index == 0) {
                    devPm2p5.AQI = 0;
                    return;
                }
                break;
            } else {
                devPm2p5.AQI = 500;
            }
        }
        // linear interpolation within the matched breakpoint range
        if(index > 0 && index < BP.length){
            // For a concentration of 50 the index is 2, so (100 - 50) / (75 - 35) * (50 - 35) + 50
            // = 68.75, which the cast truncates to 68.
            devPm2p5.AQI = (int) ((IAQI[index] - IAQI[index -1])/(BP[index]-BP[index -1]) * (devPm2p5.mPMData - BP[index -1]) + IAQI[index -1]);
        }
    }

    @Override
    public void refreshDevice() {
        super.refreshDevice();
        disassembleCompoundCmd(this, epData);
    }

    @Override
    public int checkDataRatioFlag() {
        int flag = 0;

        // An AQI up to 100 gives 0, up to 300 gives 1, and above 300 gives 2; for example, AQI 68
        // gives 0 and AQI 320 gives 2.
        if (AQI <= PPM_PM_100) {
            flag = 0;
        }else if(AQI <= PPM_PM_300){
            flag = 1;
        }else if(AQI > PPM_PM_300) {
            flag = 2;
        }
        return flag;
    }

    public int AQI() {
        return AQI;
    }

    @Override
    public Drawable getSensorStateSmallIcon() {
        int flag = checkDataRatioFlag();
        int resId = SMALL_NORMAL_D;
        if(flag == 0){
            resId = SMALL_NORMAL_D;
        }else if(1 == flag){
            resId = SMALL_MID_D;
        }else if(2 == flag){
            resId = SMALL_ALARM_D;
        }
        return getDrawable(resId);
    }

    @Override
    public int getScanStateNormalRes() {
        return BIG_NORMAL_D;
    }

    @Override
    public int getScanStateMediumRes() {
        return BIG_MEDIUM_D;
    }

    @Override
    public int getScanStateAlarmRes() {
        return BIG_ALARM_D;
    }

    @Override
    public void onInitViewState(final TextView topView, final TextView midView, final TextView bottomView) {
        topView.setText(parseSensorData(false));
    }

    @Override
    public CharSequence parseSensorData(boolean isSimpleShow) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if(!isSimpleShow){
            sb.append(getString(R.string.device_pm2p5));
            sb.append(": ");
        }

        // The raw concentration is shown with no unit, rather than the AQI.
        sb.append(String.valueOf(mPMData));

        return sb;
    }
}
