/*
 * Contract between the device lists and screens and each device. It covers identity and state
 * getters, the online flag, and the IProperties and IViewResource views. It also covers sending
 * control data, the gateway callbacks onDeviceUp, onDeviceData and onDeviceDestory, and two kinds
 * of listeners. AbstractDevice implements it for every device class.
 */
package cc.talletro.app.model.device;

import java.util.List;

import android.graphics.drawable.Drawable;

import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceRequestListener;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceStateChangeListener;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

/**
 * A device of a gateway: its identity, state from the gateway's data, its properties
 * (icons, state text) and its view resource (the details screen).
 */
public interface TalletroDevice extends IProperties, IViewResource {

	String getDeviceGwID();

	String getDeviceID();

	String getDeviceType();

	String getDeviceName();

	String getDeviceRoomID();

	String getDefaultEndPoint();

	DeviceInfo getDeviceInfo();

	Category getDeviceCategory();

	boolean isDeviceOnLine();

	/**
	 * State listeners registered with registerStateChangeListener hear each change of this flag.
	 */
	void setDeviceOnLineState(boolean isOnLine);

	Drawable getDefaultStateSmallIcon();

	/** the children of a multi-endpoint device, null for others */
	List<TalletroDevice> getChildDevices();

	/** creates the view resource; false when the device has no screen */
	boolean createdDeviceViewResource();

	IViewResource getViewResource();

	IProperties getProperties();

	/**
	 * kind selects how the data is treated; in AbstractDevice null data sends nothing and returns
	 * null.
	 */
	String createControlOrSetDeviceSendData(int kind, String data, boolean flag);

	void refreshDevice();

	/**
	 * Brings the device's full info; onDeviceData later brings only endpoint updates.
	 */
	void onDeviceUp(DeviceInfo devInfo);

	void onDeviceData(String gwID, String devID, DeviceEPInfo epInfo);

	void onDeviceDestory(String gwID, String devID);

	void registerStateChangeListener(OnTalletroDeviceStateChangeListener listener);

	void unregisterStateChangeListener(OnTalletroDeviceStateChangeListener listener);

	void registerControlRequestListener(OnTalletroDeviceRequestListener listener);

	void unregisterControlRequestListener(OnTalletroDeviceRequestListener listener);
}
