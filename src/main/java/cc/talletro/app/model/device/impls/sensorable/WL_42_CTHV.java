/*
 * Represents a multi-endpoint environment device whose child endpoint devices are created and held
 * by a MultiEpDeviceCreateUtil. Lifecycle events, listener registration and online state go first
 * to the base class and then to that helper. Display text is merged from the children by the
 * helper, and the icon state is the highest flag any scanable child reports, mapped to the normal,
 * medium or alarm drawables.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.interfaces.CreateDeviceInterface;
import cc.talletro.app.model.device.interfaces.IMultiEpDevice;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceRequestListener;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceStateChangeListener;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.app.model.device.utils.MultiEpDeviceCreateUtil;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

@DeviceClassify(category = Category.C_ENVIRONMENT, devTypes = {"42"})
public class WL_42_CTHV extends AbstractScanAnimSensorDevice implements IMultiEpDevice {

	// big & small Drawable
	private static final int SMALL_NORMAL_D = R.drawable.device_cthv_normal;
    private static final int SMALL_ALARM_D = R.drawable.device_cthv_alarm;
	private static final int SMALL_MID_D = R.drawable.device_cthv_mid;

    private static final int BIG_NORMAL_D = R.drawable.device_cthv_normal_big;
    private static final int BIG_ALARM_D = R.drawable.device_cthv_alarm_big;
	private static final int BIG_MEDIUM_D = R.drawable.device_cthv_mid_big;

	private final MultiEpDeviceCreateUtil mMultiEpCreateUtil;

	public WL_42_CTHV(Context context, String devID) {
		super(context, devID);
		// The helper is built once with this device and kept for its lifetime; every delegating
		// method below relies on it.
		mMultiEpCreateUtil = new MultiEpDeviceCreateUtil(context, this, this);
	}

	@Override
	public void onDeviceUp(final DeviceInfo devInfo) {
		super.onDeviceUp(devInfo);
		mMultiEpCreateUtil.onDeviceUp(devInfo, true);
	}

	@Override
	public TalletroDevice createDeviceByEp(Context context, DeviceEPInfo deviceEPInfo, Map<String, TalletroDevice> dualEpMap) {
		return mMultiEpCreateUtil.createDeviceByEp(context, deviceEPInfo, dualEpMap);
	}

	@Override
	public TalletroDevice getChildDeviceByEp(final CharSequence ep) {
		return mMultiEpCreateUtil.getChildDeviceByEp(ep);
	}

	@Override
	public CreateDeviceInterface getCreateDeviceInterface() {
		return mMultiEpCreateUtil;
	}

	@Override
	public void onDeviceData(String gwId, String devId, DeviceEPInfo epInfo) {
		super.onDeviceData(gwId, devId, epInfo);
		mMultiEpCreateUtil.onDeviceData(gwId, devId, epInfo);
	}

	@Override
	public void onDeviceDestory(String gwId, String devId) {
		super.onDeviceDestory(gwId, devId);
		mMultiEpCreateUtil.onDeviceDestory(gwId, devId);
	}

	@Override
	public void refreshDevice() {
		// Unlike the other overrides this does not call super.refreshDevice; refreshing is left
		// entirely to the helper.
		mMultiEpCreateUtil.refreshDevice();
	}

	@Override
	public void registerStateChangeListener(final OnTalletroDeviceStateChangeListener listener) {
		super.registerStateChangeListener(listener);
		// The same listener goes to the base class and to the helper that holds the child devices;
		// unregistering mirrors this pair.
		mMultiEpCreateUtil.registerStateChangeListener(listener);
	}

	@Override
	public void unregisterStateChangeListener(final OnTalletroDeviceStateChangeListener listener) {
		super.unregisterStateChangeListener(listener);
		mMultiEpCreateUtil.unregisterStateChangeListener(listener);
	}

	@Override
	public void registerControlRequestListener(final OnTalletroDeviceRequestListener listener) {
		super.registerControlRequestListener(listener);
		mMultiEpCreateUtil.registerControlRequestListener(listener);
	}

	@Override
	public void unregisterControlRequestListener(final OnTalletroDeviceRequestListener listener) {
		super.unregisterControlRequestListener(listener);
		mMultiEpCreateUtil.unregisterControlRequestListener(listener);
	}

	@Override
	public List<TalletroDevice> getChildDevices() {
		return mMultiEpCreateUtil.getChildDevices();
	}

	@Override
	public void setDeviceOnLineState(boolean isOnLine) {
		super.setDeviceOnLineState(isOnLine);
		// The online state is set here and then passed to the helper that holds the children.
		mMultiEpCreateUtil.setDeviceOnLineState(isOnLine);
	}

	@Override
	public CharSequence parseSensorData(boolean isSimpleShow) {
		// The text is built by the helper from its child devices rather than from this device's
		// own endpoint data.
		return mMultiEpCreateUtil.getMergeWrappedParseDataWithProtocol(isSimpleShow);
	}

	@Override
	public Drawable getSensorStateSmallIcon() {
		// Flags 0, 1 and 2 choose the normal, medium and alarm icons; any other value keeps the
		// normal icon set at the start.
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
	public int getScanStateAlarmRes() {
		return BIG_ALARM_D;
	}

	@Override
	public int getScanStateMediumRes() {
		return BIG_MEDIUM_D;
	}

	// the highest flag among the scanable child devices
	@Override
	public int checkDataRatioFlag() {
		int flag = 0;
		Scanable aChildDevice;
		// Children that are not scanable are skipped, and with no children the flag stays 0. For
		// child flags 0, 2 and 1 the result is 2.
		for (Iterator<TalletroDevice> iterator = mMultiEpCreateUtil.iterator(); iterator.hasNext(); ) {
			TalletroDevice aDevice = iterator.next();
			if (DeviceUtil.isDeviceScanable(aDevice)) {
				aChildDevice = (Scanable) aDevice;
				int cFlag = aChildDevice.checkDataRatioFlag();
				if (cFlag > flag) {
					flag = cFlag;
				}
			}
		}
		return flag;
	}

	@Override
	public void onInitViewState(final TextView topView, final TextView midView, final TextView bottomView) {
		// Only the top view is set, with the labelled merged text.
		topView.setText(parseSensorData(false));
	}
}
