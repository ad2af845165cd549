/*
 * Process-wide registry of plug-ins, guarded by its own lock; a lookup matches a device type
 * against the DeviceClassify types of each plug-in's class.
 */
package cc.talletro.app.model.device.plugins;

import java.util.ArrayList;
import java.util.List;

import cc.talletro.app.model.device.category.DeviceClassify;

/** The registered device plug-ins; DeviceCache asks it first when it creates a device. */
public class DevicePluginManager {
	private static final DevicePluginManager INSTANCE = new DevicePluginManager();

	private final List<DevicePlugin> mPlugins = new ArrayList<DevicePlugin>();

	public static DevicePluginManager getInstance() {
		return INSTANCE;
	}

	private DevicePluginManager() {
	}

	public synchronized void registerDevicePlugin(DevicePlugin plugin) {
		// Equal plug-ins are kept once; registration order decides which plug-in wins when two
		// list the same type.
		if (!mPlugins.contains(plugin))
			mPlugins.add(plugin);
	}

	/** the plug-in serving that device type, or null */
	public synchronized DevicePlugin getDevicePlugin(String devType) {
		for (DevicePlugin plugin : mPlugins) {
			DeviceClassify classify = plugin.getDeviceClass().getAnnotation(DeviceClassify.class);
			// A plug-in class without DeviceClassify can never be found.
			if (classify == null)
				continue;
			for (String type : classify.devTypes()) {
				if (type.equals(devType))
					return plugin;
			}
		}
		return null;
	}
}
