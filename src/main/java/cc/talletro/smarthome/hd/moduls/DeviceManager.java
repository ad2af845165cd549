/*
 * Static helpers that turn device actions into gateway messages through SendMessage. controlDevice
 * fills any missing endpoint, type or data from the device itself, derives toggle data when none
 * is given, and sends nothing when no toggle exists. Edit and delete send set-device messages in
 * their own mode, and delete only after the user confirms.
 */
package cc.talletro.smarthome.hd.moduls;

import android.content.Context;
import android.content.DialogInterface;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.Defenseable;
import cc.talletro.app.model.device.impls.controlable.OnOFFState;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.tools.SendMessage;

import com.yuantuo.customview.ui.CustomDialog;

import java.util.Arrays;

/**
 * Device commands to the gateway: control, edit and delete.
 */
public final class DeviceManager {

	/** Device types that take commands, so they can run in scene tasks. */
	public static final String[] DEVICE_HAS_TASK_TYPES = {"02", "03", "04", "07", "08", "09", "69", "90", "A5", "B0",
			"E4"};
	/** The task types and the IR plug-ins (22, 23), whose picked key shake and NFC send. */
	public static final String[] DEVICE_HAS_KEY_TYPES = Arrays.copyOf(DEVICE_HAS_TASK_TYPES, DEVICE_HAS_TASK_TYPES.length + 2);

	static {
		// The copy holds the 11 task types plus two null slots, which this block fills, giving 13
		// entries with 22 and 23 last.
		DEVICE_HAS_KEY_TYPES[DEVICE_HAS_TASK_TYPES.length] = "22";
		DEVICE_HAS_KEY_TYPES[DEVICE_HAS_TASK_TYPES.length + 1] = "23";
	}

	/**
	 * Mode codes of the set-device message.
	 */
	private static final String MODE_EDIT = "2";
	private static final String MODE_DELETE = "3";

	private DeviceManager() {
	}

	/**
	 * Sends epData to the endpoint; null epData toggles the device's state (arm/disarm, on/off).
	 */
	public static void controlDevice(Context context, TalletroDevice device, String ep, String epType, String epData) {
		if (device == null) {
			return;
		}
		// Each missing argument falls back to the device's own value: its default endpoint, and
		// its device type as the endpoint type.
		if (ep == null) {
			ep = device.getDefaultEndPoint();
		}
		if (epType == null) {
			epType = device.getDeviceType();
		}
		if (epData == null) {
			epData = toggleData(device);
		}
		// Still null means the device neither arms nor switches on and off, so no command is sent.
		if (epData == null) {
			return;
		}
		SendMessage.sendControlDevMsg(context, device.getDeviceGwID(), device.getDeviceID(), ep, epType, epData, true,
				null);
	}

	private static String toggleData(TalletroDevice device) {
		// Checked before OnOFFState, so a device that is both is toggled as arm/disarm.
		if (device instanceof Defenseable) {
			return ((Defenseable) device).setDefenseState(null);
		}
		if (device instanceof OnOFFState) {
			OnOFFState state = (OnOFFState) device;
			// Sends the protocol for the opposite state: an open device gets its close protocol, a
			// closed one its open protocol.
			return state.isOpened() ? state.getCloseProtocol() : state.getOpenProtocol();
		}
		return null;
	}

	/** Sends the device's changed name and room; the endpoint arguments name what was edited. */
	public static void editDeviceInfo(Context context, DeviceInfo info, String ep, String epType, String epName) {
		SendMessage.sendSetDevMsg(context, info.getGwID(), MODE_EDIT, info.getDevID(), info.getName(),
				info.getRoomID());
	}

	/** Asks for confirmation, then deletes the device from its gateway and from the favourites. */
	public static void deleteDeviceInfo(final Context context, final DeviceInfo info) {
		new CustomDialog.Builder(context).setTitle(R.string.hint_del).setMessage(R.string.hint_sure_del)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SendMessage.sendSetDevMsg(context, info.getGwID(), MODE_DELETE, info.getDevID(), null, null);
						// The favourite is removed as soon as the delete is sent, without waiting
						// for the gateway's answer.
						new FavorityTracker().traceDeleteDevice(info.getGwID(), info.getDevID());
					}
				}).setNegativeButton(android.R.string.cancel, null).setAutoDismiss(true).create(true, false).show();
	}
}
