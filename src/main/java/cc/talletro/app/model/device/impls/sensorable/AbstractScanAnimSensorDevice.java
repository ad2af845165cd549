/*
 * Base for sensors whose details show one rated picture over three texts. checkDataRatioFlag rates
 * the reading and is 0 by default. getScanStateRes maps 2 to the alarm picture, 1 to the medium
 * one and anything else to the normal one. Medium and alarm fall back to normal unless overridden.
 * The view is built in code, and subclasses fill its three TextViews in onInitViewState.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;

/**
 * A sensor whose reading is rated normal, medium or alarm (checkDataRatioFlag); its picture
 * follows the rating and its screen shows the picture over three lines of text.
 */
public abstract class AbstractScanAnimSensorDevice extends SensorableDeviceImpl implements Scanable {

	public AbstractScanAnimSensorDevice(Context context, String devID) {
		super(context, devID);
	}

	/**
	 * Subclasses may override this; a null result makes the properties fall back to the default
	 * icon.
	 */
	public Drawable getSensorStateSmallIcon() {
		return getDefaultStateSmallIcon();
	}

	@Override
	public int checkDataRatioFlag() {
		return 0;
	}

	public abstract int getScanStateNormalRes();

	public int getScanStateMediumRes() {
		return getScanStateNormalRes();
	}

	public int getScanStateAlarmRes() {
		return getScanStateNormalRes();
	}

	public abstract void onInitViewState(TextView topView, TextView midView, TextView bottomView);

	private int getScanStateRes() {
		int flag = checkDataRatioFlag();
		// Any flag other than 1 or 2, e.g. -1, gives the normal picture.
		return flag == 2 ? getScanStateAlarmRes() : flag == 1 ? getScanStateMediumRes() : getScanStateNormalRes();
	}

	@Override
	protected IProperties createPropertiesProxy() {
		return new SimplePropeties() {
			@Override
			public Drawable getStateSmallIcon() {
				Drawable icon = getSensorStateSmallIcon();
				return icon == null ? getDefaultStateSmallIcon() : icon;
			}

			@Override
			public Drawable[] getStateBigPictureArray() {
				return new Drawable[]{getDrawable(getScanStateRes())};
			}

			@Override
			public CharSequence parseDataWithProtocol(boolean isSimpleShow) {
				return parseSensorData(isSimpleShow);
			}
		};
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return new SimpleViewResource() {
			private ImageView mImageView;
			// Filled by onCreateView, so initViewStatus must come after it; onViewCreated is left
			// empty because the views are kept when made.
			private final TextView[] mTextViews = new TextView[3];

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				Context context = inflater.getContext();
				LinearLayout root = new LinearLayout(context);
				root.setOrientation(LinearLayout.VERTICAL);
				root.setGravity(Gravity.CENTER_HORIZONTAL);
				mImageView = new ImageView(context);
				root.addView(mImageView);
				for (int i = 0; i < mTextViews.length; i++) {
					mTextViews[i] = new TextView(context);
					root.addView(mTextViews[i]);
				}
				return root;
			}

			@Override
			public void initViewStatus() {
				// The picture follows the current rating each time initViewStatus runs.
				mImageView.setImageDrawable(getStateBigPictureArray()[0]);
				onInitViewState(mTextViews[0], mTextViews[1], mTextViews[2]);
			}
		};
	}
}
