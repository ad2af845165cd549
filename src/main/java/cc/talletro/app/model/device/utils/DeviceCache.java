/*
 * Holds every device the gateways report, per gateway and in first-seen order, in one
 * per-application instance. onDeviceUp creates a device on first sight (a registered plug-in
 * first, else the built-in type table) and keeps it; onDeviceData, onDeviceDestory and
 * setDeviceOnLineState route later events to it, and lookups return copies taken under the
 * instance lock. Device callbacks run outside that lock, so a slow device does not block other
 * threads' lookups.
 */
package cc.talletro.app.model.device.utils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.os.Bundle;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.alarmable.WL_02_09_Security;
import cc.talletro.app.model.device.impls.controlable.WL_69_DoorLock_3;
import cc.talletro.app.model.device.impls.controlable.WL_90_Light_Led;
import cc.talletro.app.model.device.impls.controlable.WL_E4_MusicBox;
import cc.talletro.app.model.device.impls.sensorable.WL_17_Temhum;
import cc.talletro.app.model.device.impls.sensorable.WL_19_Light_S;
import cc.talletro.app.model.device.impls.sensorable.WL_42_CTHV;
import cc.talletro.app.model.device.impls.sensorable.WL_44_PM2P5;
import cc.talletro.app.model.device.impls.sensorable.WL_47_Human_Traffic;
import cc.talletro.app.model.device.plugins.DevicePlugin;
import cc.talletro.app.model.device.plugins.DevicePluginManager;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

/**
 * The devices of every gateway, one cache per application. The gateway's device list creates
 * them by type (the DeviceClassify of the library's device classes, or a registered plug-in),
 * its device data updates them, and a device the gateway drops is removed.
 */
public class DeviceCache {
	/**
	 * Built-in device classes; each must carry DeviceClassify, or the static block below throws a
	 * NullPointerException when this class loads.
	 */
	private static final Class<?>[] DEVICE_CLASSES = {WL_02_09_Security.class, WL_69_DoorLock_3.class,
			WL_90_Light_Led.class, WL_E4_MusicBox.class, WL_17_Temhum.class, WL_19_Light_S.class,
			WL_42_CTHV.class, WL_44_PM2P5.class, WL_47_Human_Traffic.class};
	private static final Map<String, Class<?>> TYPE_CLASSES = new HashMap<String, Class<?>>();

	static {
		for (Class<?> clazz : DEVICE_CLASSES) {
			// A type listed by two classes maps to the later one in the array.
			for (String type : clazz.getAnnotation(DeviceClassify.class).devTypes()) {
				TYPE_CLASSES.put(type, clazz);
			}
		}
	}

	private static DeviceCache sInstance;

	/**
	 * The application context when there is one, so the cache holds no activity.
	 */
	private final Context mContext;
	// gateway id -> device id -> device, in the gateway's order
	private final Map<String, Map<String, TalletroDevice>> mDevices = new LinkedHashMap<String, Map<String, TalletroDevice>>();

	public static synchronized DeviceCache getInstance(Context context) {
		// A context whose getApplicationContext is null is used as it is.
		Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
		// A different application context replaces the instance, and the devices of the old one
		// are no longer reachable through getInstance.
		if (sInstance == null || sInstance.mContext != app)
			sInstance = new DeviceCache(app);
		return sInstance;
	}

	private DeviceCache(Context context) {
		mContext = context;
	}

	/** a new device of that type, or null when no class serves the type */
	public TalletroDevice createDevice(Context context, String devType, String devID) {
		DevicePlugin plugin = DevicePluginManager.getInstance().getDevicePlugin(devType);
		Class<?> clazz = plugin != null ? plugin.getDeviceClass() : TYPE_CLASSES.get(devType);
		if (clazz == null)
			return null;
		try {
			Constructor<?> ctor = clazz.getConstructor(Context.class, String.class);
			return (TalletroDevice) ctor.newInstance(context, devID);
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + clazz.getName(), e);
		}
	}

	/**
	 * A device of the gateway's list (one info per endpoint): updates the known device or creates
	 * it. Returns the device, or null for a type no class serves.
	 */
	public TalletroDevice onDeviceUp(DeviceInfo devInfo) {
		String gwID = devInfo.getGwID();
		String devID = devInfo.getDevID();
		TalletroDevice device;
		// Lookup and insert share one lock, so two threads reporting the same new device create it
		// only once.
		synchronized (this) {
			device = getDeviceByID(mContext, gwID, devID);
			if (device == null) {
				device = createDevice(mContext, devInfo.getType(), devID);
				// An unserved type is not cached, so the next report of that device tries again.
				if (device == null)
					return null;
				Map<String, TalletroDevice> devices = mDevices.get(gwID);
				if (devices == null) {
					devices = new LinkedHashMap<String, TalletroDevice>();
					// Gateways keep their first-seen order, as do the devices within a gateway.
					mDevices.put(gwID, devices);
				}
				devices.put(devID, device);
			}
		}
		// The device takes the info and online state outside the lock; a device already known gets
		// only this update.
		device.onDeviceUp(devInfo);
		device.setDeviceOnLineState(devInfo.isOnline());
		return device;
	}

	/** new data of one endpoint of a device; returns the device or null when unknown */
	public TalletroDevice onDeviceData(String gwID, String devID, DeviceEPInfo epInfo) {
		// Unknown devices are ignored; data alone never creates a device.
		TalletroDevice device = getDeviceByID(mContext, gwID, devID);
		if (device != null)
			device.onDeviceData(gwID, devID, epInfo);
		return device;
	}

	/** the gateway dropped the device */
	public TalletroDevice onDeviceDestory(String gwID, String devID) {
		TalletroDevice device;
		synchronized (this) {
			Map<String, TalletroDevice> devices = mDevices.get(gwID);
			// Removed under the lock and told afterwards, so a lookup during its callback no
			// longer finds it.
			device = devices == null ? null : devices.remove(devID);
		}
		if (device != null)
			device.onDeviceDestory(gwID, devID);
		return device;
	}

	/** online state of one device, or of all the gateway's devices when devID is null */
	public void setDeviceOnLineState(String gwID, String devID, boolean isOnLine) {
		// Targets are copied under the lock and told outside it; an unknown gateway or device
		// changes nothing.
		List<TalletroDevice> devices = new ArrayList<TalletroDevice>();
		synchronized (this) {
			Map<String, TalletroDevice> map = mDevices.get(gwID);
			if (map != null) {
				if (devID == null)
					devices.addAll(map.values());
				else if (map.get(devID) != null)
					devices.add(map.get(devID));
			}
		}
		for (TalletroDevice device : devices)
			device.setDeviceOnLineState(isOnLine);
	}

	/** The device's IDs as a fragment's arguments, so that a fragment the system recreates finds its device again. */
	public static Bundle toArguments(TalletroDevice device) {
		// Only the two IDs are stored; getDeviceByArguments resolves them against this cache and
		// gives null while that device has not been reported.
		Bundle args = new Bundle();
		args.putString("EXTRA_GW_ID", device.getDeviceGwID());
		args.putString("EXTRA_DEV_ID", device.getDeviceID());
		return args;
	}

	/** The device whose IDs {@link #toArguments} put in these arguments. */
	public TalletroDevice getDeviceByArguments(Context context, Bundle args) {
		return getDeviceByID(context, args.getString("EXTRA_GW_ID"), args.getString("EXTRA_DEV_ID"));
	}

	/** null when the gateway has no such device */
	public synchronized TalletroDevice getDeviceByID(Context context, String gwID, String devID) {
		Map<String, TalletroDevice> devices = mDevices.get(gwID);
		return devices == null ? null : devices.get(devID);
	}

	public synchronized Collection<TalletroDevice> getDeviceByCategory(String gwID, Category category) {
		// Returns a new list, so callers may iterate it while the cache changes.
		List<TalletroDevice> result = new ArrayList<TalletroDevice>();
		Map<String, TalletroDevice> devices = mDevices.get(gwID);
		if (devices != null) {
			for (TalletroDevice device : devices.values()) {
				if (device.getDeviceCategory() == category)
					result.add(device);
			}
		}
		return result;
	}

	/** the devices of every gateway */
	public synchronized Collection<TalletroDevice> getAllDevice() {
		List<TalletroDevice> result = new ArrayList<TalletroDevice>();
		// Gateway by gateway, each in first-seen order.
		for (Map<String, TalletroDevice> devices : mDevices.values())
			result.addAll(devices.values());
		return result;
	}
}
