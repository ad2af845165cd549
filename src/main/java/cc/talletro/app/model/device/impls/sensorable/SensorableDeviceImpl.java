/*
 * Base for sensor devices: a subclass supplies parseSensorData, and both proxies created here
 * route through it, so the properties' protocol text and the details view's text come from the
 * same parsing.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;

import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;

/** A sensor: its text is its parsed reading, its screen shows the picture and the text. */
public abstract class SensorableDeviceImpl extends AbstractDevice {

	public SensorableDeviceImpl(Context context, String devID) {
		super(context, devID);
	}

	/**
	 * isSimpleShow passes through unchanged from the properties proxy; the details view always
	 * asks with false.
	 */
	public abstract CharSequence parseSensorData(boolean isSimpleShow);

	@Override
	protected IProperties createPropertiesProxy() {
		return new SimplePropeties() {
			@Override
			public CharSequence parseDataWithProtocol(boolean isSimpleShow) {
				return parseSensorData(isSimpleShow);
			}
		};
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return new EmsViewResource() {
			@Override
			public void initViewStatus() {
				// Shows the first picture of the state array, whatever the reading is.
				mImageView.setImageDrawable(getStateBigPictureArray()[0]);
				mTextView.setText(parseSensorData(false));
			}
		};
	}
}
