/*
 * Settings row with a check box for GPS use. Each tap flips the box, saves the choice, passes it
 * to the shared location client's options and posts a location event. Turning it on while the
 * location client reports it cannot locate leaves the box unchecked, shows a hint and opens the
 * system location settings instead. The box is reloaded from the stored flag each time its view is
 * fetched.
 */
package cc.talletro.smarthome.hd.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Toast;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.event.LocationEvent;
import cc.talletro.smarthome.hd.location.LocationClient;
import cc.talletro.smarthome.hd.location.LocationClientOption;

import com.yuantuo.customview.ui.CustomToast;

import de.greenrobot.event.EventBus;

public class OpenGpsEntity extends AbstractSystemEntity {
	private static final long serialVersionUID = 1L;
	private final CheckedTextView mCheckedTextView;
	private final Context context;

	public OpenGpsEntity(Context context) {
		super(context, -1, R.string.open_gps);
		this.context = context;
		this.mCheckedTextView = new CheckedTextView(context);
		this.mCheckedTextView.setCheckMarkDrawable(R.drawable.btn_check_holo_dark);
	}

	@Override
	public void initSystemState(Context context) {
		mCheckedTextView.setChecked(getBoolean("P_KEY_OPEN_GPS", false));
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		// State before the tap. Only an off-to-on change is blocked when locating is unavailable,
		// so turning the option off never reaches the settings branch.
		boolean lastCheck = mCheckedTextView.isChecked();
		LocationClient client = LocationClient.getInstance();
		if(!lastCheck && !client.canLocation()){
			CustomToast.showToast(context, context.getString(R.string.hint_get_location_can_not_get), Toast.LENGTH_SHORT, false);
			// If the location settings screen cannot be started, the exception is swallowed and
			// the tap only shows the hint.
			try {
				Intent intent2Location = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				context.startActivity(intent2Location);
			} catch (Exception e) {}
		}else{
			mCheckedTextView.toggle();
			LocationClientOption option = client.getClientOption();
			boolean isChecked = mCheckedTextView.isChecked();
			// Storing, applying and broadcasting all use the same new value, so the saved flag,
			// the client option and event subscribers stay in step.
			putBoolean("P_KEY_OPEN_GPS", isChecked);
			option.setOpenGps(isChecked);
			EventBus.getDefault().post(new LocationEvent(isChecked));
		}
	}

	@Override
	public View getShowView() {
		initSystemState(context);
		return mCheckedTextView;
	}

}
