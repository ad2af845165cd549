/*
 * LED light driver: any data other than "0" counts as on, and its properties pick the on or off
 * pictures and texts from that. The details screen holds two pictures. Tapping the first sends the
 * opposite of the current state, and tapping the second starts or ends a LedSonic session kept in
 * mLedSonic. The second big picture shows whether mLedSonic is set, so initViewStatus redraws both
 * after each toggle.
 */
package cc.talletro.app.model.device.impls.controlable;

import java.util.Locale;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.talletro.app.model.device.impls.AbstractDevice;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.tools.LedSonic;

/**
 * LED light: "0" off, "1" on, "2" and a three-digit level sets the brightness. Its screen
 * switches it, and its sound button lets the microphone drive the level (LedSonic).
 */
@DeviceClassify(category = Category.C_LIGHT, devTypes = {"90"})
public class WL_90_Light_Led extends AbstractDevice implements Adjustable {

	private static final String DATA_OFF = "0";
	private static final String DATA_ON = "1";

	// Non-null only while a sonic session is open.
	private LedSonic mLedSonic;

	public WL_90_Light_Led(Context context, String devID) {
		super(context, devID);
	}

	/** the value in three digits, e.g. 3 gives "003" */
	public static String add0(int value) {
		// Values over 999 keep all their digits, e.g. 1234 gives "1234".
		return String.format(Locale.US, "%03d", value);
	}

	@Override
	public boolean isOpened() {
		// Null or empty data is neither opened nor closed; any other data but "0", such as a level
		// command, counts as on.
		return !isNull(epData) && !isClosed();
	}

	@Override
	public boolean isClosed() {
		return isSameAs(DATA_OFF, epData);
	}

	@Override
	public String getOpenProtocol() {
		return DATA_ON;
	}

	@Override
	public String getCloseProtocol() {
		return DATA_OFF;
	}

	@Override
	protected IProperties createPropertiesProxy() {
		return new SimplePropeties() {
			@Override
			public Drawable getStateSmallIcon() {
				return getDrawable(isOpened() ? R.drawable.device_led_light_on : R.drawable.device_led_light_off);
			}

			@Override
			public Drawable[] getStateBigPictureArray() {
				// Index 0 is the light and index 1 the sonic button, matching the two image views
				// of device_two_state.
				return new Drawable[]{getDrawable(isOpened() ? R.drawable.device_led_light_on_big : R.drawable.device_led_light_off_big),
						getDrawable(mLedSonic != null ? R.drawable.device_led_sonic_on : R.drawable.device_led_sonic_off)};
			}

			@Override
			public CharSequence parseDataWithProtocol(boolean isSimpleShow) {
				return getString(isOpened() ? R.string.device_state_on : R.string.device_state_off);
			}
		};
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return new SimpleViewResource() {
			private ImageView mLightView;
			private ImageView mSonicView;

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				return inflater.inflate(R.layout.device_two_state, container, false);
			}

			@Override
			public void onViewCreated(View view, Bundle savedInstanceState) {
				mLightView = (ImageView) view.findViewById(R.id.dev_state_imageview_0);
				mSonicView = (ImageView) view.findViewById(R.id.dev_state_imageview_1);
				mLightView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends the opposite of the current data; with no data yet isOpened is
						// false, so the first tap sends on.
						createControlOrSetDeviceSendData(1, isOpened() ? DATA_OFF : DATA_ON, false);
					}
				});
				mSonicView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles the session; close runs before the reference is cleared.
						if (mLedSonic == null) {
							mLedSonic = new LedSonic(WL_90_Light_Led.this);
							mLedSonic.open();
						} else {
							mLedSonic.close();
							mLedSonic = null;
						}
						// Redraws so the sonic picture follows the new mLedSonic.
						initViewStatus();
					}
				});
			}

			@Override
			public void initViewStatus() {
				Drawable[] drawables = getStateBigPictureArray();
				mLightView.setImageDrawable(drawables[0]);
				mSonicView.setImageDrawable(drawables[1]);
			}
		};
	}
}
