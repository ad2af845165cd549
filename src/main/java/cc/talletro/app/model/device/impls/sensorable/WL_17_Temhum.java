/*
 * Splits the endpoint data, a comma-separated pair, into temperature and humidity strings on each
 * refresh and formats them with °C and % units for display. refreshDevice has to run before
 * parseSensorData or the getters are used, because the stored pair holds nulls until then. The
 * small icon follows checkDataRatioFlag, which returns 0 here, so the normal icon is chosen.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

@DeviceClassify(category = Category.C_ENVIRONMENT, devTypes = {"17"})
public class WL_17_Temhum extends AbstractScanAnimSensorDevice {

	// big & small Drawable
	private static final int SMALL_NORMAL_D = R.drawable.device_temp_normal;
	private static final int SMALL_ALARM_D = R.drawable.device_temp_alarm;
	private static final int BIG_NORMAL_D = R.drawable.device_temp_normal_big;
	private static final int BIG_ALARM_D = R.drawable.device_temp_alarm_big;
	
	// display units
	private static final String UNIT_C = "°C";
	private static final String UNIT_RH = "%";
	private static final String UNIT_DOU = ",";
	
	// environment ranges
	private static final float RELATIVE_TEMPERATURE_MAX = 24.0f;
	private static final float RELATIVE_TEMPERATURE_MIN = 18.0f;
	private static final float RELATIVE_HUMIDITY_MAX = 65.0f;
	private static final float RELATIVE_HUMIDITY_MIN = 45.0f;
	
	// Index 0 holds the temperature text and index 1 the humidity text; both are replaced together
	// on every refresh.
	private final String[] mTemhumValue = new String[2];

	public WL_17_Temhum(Context context, String devID) {
		super(context, devID);
	}

	@Override
	public void refreshDevice() {
		super.refreshDevice();

		// Without a comma both readings become "N/A". For example, "25.5,60" gives temperature
		// "25.5" and humidity "60"; "25.5," gives an empty humidity.
		if (!isNull(epData) && epData.contains(UNIT_DOU)) {
			// The limit of -1 keeps a trailing empty field, so temp[1] exists for input ending in
			// a comma; any fields after the second, as in "1,2,3", are ignored.
			String[] temp = epData.split(UNIT_DOU, -1);
			mTemhumValue[0] = temp[0];
			mTemhumValue[1] = temp[1];
		} else {
			mTemhumValue[0] = "N/A";
			mTemhumValue[1] = "N/A";
		}
	}

	@Override
	public CharSequence parseSensorData(boolean isSimpleShow) {
		// With "25.5,60" the simple form is "25.5°C 60%" and the full form puts each label and ":
		// " before its value; with no comma in the data it reads "N/A°C N/A%".
		SpannableStringBuilder sb = new SpannableStringBuilder();

		if(!isSimpleShow){
			sb.append(getString(R.string.device_tempure));
			sb.append(": ");
		}

		sb.append(getTempValue());
		sb.append(UNIT_C);

		// add space
		sb.append(" ");

		if(!isSimpleShow){
			sb.append(getString(R.string.device_humidity));
			sb.append(": ");
		}

		sb.append(getHumValue());
		sb.append(UNIT_RH);
		
		return sb;
	}
	
	@Override
	public Drawable getSensorStateSmallIcon() {

		Drawable icon = null;
		// Only flags 0 and 2 have an icon here; any other value returns null.
		int flag = checkDataRatioFlag();

		if(flag == 0) {
			icon = getDrawable(SMALL_NORMAL_D);
		}else if(2 == flag){
			icon = getDrawable(SMALL_ALARM_D);
		}

		return icon;
	}

	public String getTempValue() {
		return mTemhumValue[0];
	}

	public String getHumValue() {
		return mTemhumValue[1];
	}

	@Override
	public int checkDataRatioFlag() {
		return 0;
	}

	@Override
	public int getScanStateNormalRes() {
		return BIG_NORMAL_D;
	}

	@Override
	public int getScanStateAlarmRes() {
		return BIG_ALARM_D;
	}

    @Override
    public void onInitViewState(final TextView topView, final TextView midView, final TextView bottomView) {
        // Only the top view is filled; the middle and bottom views are left as they are.
        topView.setText(parseSensorData(false));
    }
}
