/*
 * Static table of the generic name and icon resources per device type code, filled once when the
 * class loads; getResourceInfo never returns null and falls back to the unknown-device pair.
 */
package cc.talletro.app.model.device.utils;

import java.util.HashMap;
import java.util.Map;

import cc.talletro.app.model.device.R;

/** The generic name and icon of each device type. */
public final class DeviceResource {

	/**
	 * Holds resource ids, not resolved strings or drawables, so it needs no Context.
	 */
	public static class ResourceInfo {
		public final int name;
		public final int icon;

		ResourceInfo(int name, int icon) {
			this.name = name;
			this.icon = icon;
		}
	}

	private static final ResourceInfo UNKNOWN = new ResourceInfo(R.string.device_unknow, R.drawable.device_unknow);
	private static final Map<String, ResourceInfo> RESOURCES = new HashMap<String, ResourceInfo>();

	static {
		// Each icon is one fixed picture per type; it does not follow the device's live state.
		put(R.string.device_name_pir_sensor, R.drawable.device_pir_sensor_normal, "02");
		put(R.string.device_name_doorwin, R.drawable.device_doorwin_normal, "03");
		put(R.string.device_name_dangerbutton, R.drawable.device_dangerbutton_normal, "04");
		put(R.string.device_name_motion_fence, R.drawable.device_motion_fence_normal, "05");
		put(R.string.device_name_water, R.drawable.device_water_normal, "06");
		// Two type codes share the smoke name and icon.
		put(R.string.device_name_smoke, R.drawable.device_smoke_normal, "07", "43");
		put(R.string.device_name_nh3, R.drawable.device_nh3_normal, "08");
		put(R.string.device_name_gas, R.drawable.device_gas_normal, "09");
		put(R.string.device_name_glass_broken, R.drawable.device_glass_broken_normal, "A4");
		put(R.string.device_name_doorbell, R.drawable.device_doorbell_c_normal, "A5");
		put(R.string.device_name_warning, R.drawable.device_warning_normal, "B0");
		put(R.string.device_name_temhum, R.drawable.device_temp_normal, "17");
		put(R.string.device_name_light_sensor, R.drawable.device_light_sensor_normal, "19");
		put(R.string.device_name_cthv, R.drawable.device_cthv_normal, "42");
		put(R.string.device_name_pm2p5, R.drawable.device_pm2p5_normal, "44");
		put(R.string.device_name_human_traffic, R.drawable.device_human_traffic_n_a, "47");
		put(R.string.device_name_door_lock, R.drawable.device_door_lock_close, "69");
		put(R.string.device_name_led_light, R.drawable.device_led_light_off, "90");
		put(R.string.device_name_music_box, R.drawable.device_music_box, "E4");
	}

	/**
	 * Each type gets its own ResourceInfo; a type listed twice keeps the later pair.
	 */
	private static void put(int name, int icon, String... types) {
		for (String type : types) {
			RESOURCES.put(type, new ResourceInfo(name, icon));
		}
	}

	private DeviceResource() {
	}

	/** never null: an unknown type gets the generic device */
	public static ResourceInfo getResourceInfo(String epType) {
		// A null or unlisted type, e.g. "FF", gives UNKNOWN; the match is exact, so "2" does not
		// find "02".
		ResourceInfo info = epType == null ? null : RESOURCES.get(epType);
		return info == null ? UNKNOWN : info;
	}

}
