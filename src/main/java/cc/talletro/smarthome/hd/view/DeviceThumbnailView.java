package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceStateChangeListener;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.AdapterWrapper;
import cc.talletro.smarthome.hd.utils.DisplayUtil;

/**
 * A device row of the Devices tab: icon (grey while offline), name and state text. It follows
 * the device's online state and redraws its list.
 */
public class DeviceThumbnailView extends LinearLayout implements OnTalletroDeviceStateChangeListener {

	protected TalletroDevice mDevice;
	protected AdapterWrapper mAdapter;

	public DeviceThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachAdapter(TalletroDevice device, AdapterWrapper adapter) {
		if (mDevice != device) {
			if (mDevice != null) {
				mDevice.unregisterStateChangeListener(this);
			}
			device.registerStateChangeListener(this);
		}
		mDevice = device;
		mAdapter = adapter;
		Drawable icon = device.getStateSmallIcon();
		if (icon != null && !device.isDeviceOnLine()) {
			icon = DisplayUtil.toGrayscaleDrawable(getContext(), icon);
			icon.setAlpha(150);
		}
		((ImageView) findViewById(R.id.device_icon)).setImageDrawable(icon);
		((TextView) findViewById(R.id.device_name)).setText(device.getDeviceName());
		((TextView) findViewById(R.id.device_state)).setText(device.isDeviceOnLine()
				? device.parseDataWithProtocol(true) : getResources().getString(R.string.device_offline));
	}

	/** Told on the gateway's thread: the list is redrawn on the main thread. */
	@Override
	public void onDeviceOnLineStateChange(boolean onLine) {
		post(new Runnable() {
			@Override
			public void run() {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mDevice != null) {
			mDevice.unregisterStateChangeListener(this);
			mDevice = null;
		}
	}
}
