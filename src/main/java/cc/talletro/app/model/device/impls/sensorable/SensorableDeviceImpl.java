package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;

/** A sensor: its text is its parsed reading, its screen shows the picture and the text. */
public abstract class SensorableDeviceImpl extends AbstractDevice {

	public SensorableDeviceImpl(Context context, String devID) {
		super(context, devID);
	}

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
		return new SimpleViewResource() {
			private ImageView mImageView;
			private TextView mTextView;

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				return inflater.inflate(R.layout.device_ems, container, false);
			}

			@Override
			public void onViewCreated(View view, Bundle savedInstanceState) {
				mImageView = (ImageView) view.findViewById(R.id.dev_state_imageview_0);
				mTextView = (TextView) view.findViewById(R.id.dev_state_textview_0);
			}

			@Override
			public void initViewStatus() {
				mImageView.setImageDrawable(getStateBigPictureArray()[0]);
				mTextView.setText(parseSensorData(false));
			}
		};
	}
}
