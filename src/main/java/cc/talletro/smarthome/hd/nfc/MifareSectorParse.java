package cc.talletro.smarthome.hd.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Build;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.moduls.DeviceManager;
import cc.talletro.smarthome.hd.moduls.SceneManager;
import cc.talletro.smarthome.hd.tools.AccountManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes the scene and device entries of a MIFARE Classic tag through the host
 * activity's NFC foreground dispatch. Entry 0 is the header: block 1 of sector 0 holds the entry
 * count. Entry i (i >= 1) fills the three data blocks of sector i with "type|id|ep|epType|data".
 */
public class MifareSectorParse {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final String HEADER = "WLNFC:";
	private static final int DATA_BLOCKS = 3;

	private OnMifareSectorParseListener mListener;
	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;
	private boolean mWriteMode;
	private List<MifareSectorInfo> mSecInfoList;

	public interface OnMifareSectorParseListener {
		void onParseStart();

		void onParseStop(List<MifareSectorInfo> infos, boolean write);

		void onParseFailed();
	}

	/** The host receives the parse callbacks and the tags dispatched to it. */
	public void init(Activity host) {
		mListener = (OnMifareSectorParseListener) host;
		mNfcAdapter = NfcAdapter.getDefaultAdapter(host);
		Intent intent = new Intent(host, host.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// the system fills the tag into the intent, so it must stay mutable
		int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
		mPendingIntent = PendingIntent.getActivity(host, 0, intent, flags);
	}

	public void setWriteMode(boolean writeMode) {
		mWriteMode = writeMode;
	}

	public void setSecInfoList(List<MifareSectorInfo> infos) {
		mSecInfoList = infos;
	}

	public void dispatchActivityOnResume(Activity activity) {
		if (mNfcAdapter != null) {
			mNfcAdapter.enableForegroundDispatch(activity, mPendingIntent, null,
					new String[][] { { MifareClassic.class.getName() } });
		}
	}

	public void dispatchActivityOnPause(Activity activity) {
		if (mNfcAdapter != null) {
			mNfcAdapter.disableForegroundDispatch(activity);
		}
	}

	/**
	 * A dispatched tag is written first in write mode, then read back; the listener gets the
	 * entries read, or onParseFailed when the tag is no MIFARE Classic or holds no entries.
	 */
	public void dispatchActivityOnNewIntent(Intent intent) {
		Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null) {
			return;
		}
		mListener.onParseStart();
		boolean write = mWriteMode && mSecInfoList != null;
		MifareClassic mifare = MifareClassic.get(tag);
		if (mifare == null) {
			mListener.onParseFailed();
			return;
		}
		List<MifareSectorInfo> infos;
		try {
			mifare.connect();
			if (write) {
				writeSectors(mifare, mSecInfoList);
			}
			infos = readSectors(mifare);
		} catch (IOException e) {
			infos = null;
		} finally {
			try {
				mifare.close();
			} catch (IOException e) {
			}
		}
		if (infos == null) {
			mListener.onParseFailed();
		} else {
			mListener.onParseStop(infos, write);
		}
	}

	private static void authenticate(MifareClassic mifare, int sector) throws IOException {
		if (!mifare.authenticateSectorWithKeyA(sector, MifareClassic.KEY_DEFAULT)) {
			throw new IOException("sector " + sector + " refused the key");
		}
	}

	private static void writeSectors(MifareClassic mifare, List<MifareSectorInfo> infos) throws IOException {
		if (infos.size() > mifare.getSectorCount()) {
			throw new IOException("tag too small");
		}
		authenticate(mifare, 0);
		mifare.writeBlock(1, toBytes(HEADER + infos.size(), MifareClassic.BLOCK_SIZE));
		for (int s = 1; s < infos.size(); s++) {
			MifareSectorInfo info = infos.get(s);
			String text = info.getType() + "|" + info.getID() + "|" + info.getEp() + "|" + info.getEpType() + "|"
					+ info.getBeginData();
			byte[] data = toBytes(text, DATA_BLOCKS * MifareClassic.BLOCK_SIZE);
			authenticate(mifare, s);
			int first = mifare.sectorToBlock(s);
			for (int b = 0; b < DATA_BLOCKS; b++) {
				mifare.writeBlock(first + b, Arrays.copyOfRange(data, b * MifareClassic.BLOCK_SIZE, (b + 1) * MifareClassic.BLOCK_SIZE));
			}
		}
	}

	/** Null when the tag holds no header. */
	private static List<MifareSectorInfo> readSectors(MifareClassic mifare) throws IOException {
		authenticate(mifare, 0);
		String header = fromBytes(mifare.readBlock(1));
		if (!header.startsWith(HEADER)) {
			return null;
		}
		int count;
		try {
			count = Math.min(Integer.parseInt(header.substring(HEADER.length())), mifare.getSectorCount());
		} catch (NumberFormatException e) {
			return null;
		}
		List<MifareSectorInfo> infos = Lists.newArrayList();
		for (int s = 1; s < count; s++) {
			authenticate(mifare, s);
			StringBuilder text = new StringBuilder();
			int first = mifare.sectorToBlock(s);
			for (int b = 0; b < DATA_BLOCKS; b++) {
				text.append(fromBytes(mifare.readBlock(first + b)));
			}
			String[] parts = text.toString().split("\\|", -1);
			if (parts.length < 5) {
				continue;
			}
			MifareSectorInfo info = new MifareSectorInfo();
			info.setType(nullable(parts[0]));
			info.setID(nullable(parts[1]));
			info.setEp(nullable(parts[2]));
			info.setEpType(nullable(parts[3]));
			info.setBeginData(nullable(parts[4]));
			infos.add(info);
		}
		return infos;
	}

	private static String nullable(String s) {
		return "null".equals(s) ? null : s;
	}

	private static byte[] toBytes(String text, int size) throws IOException {
		byte[] raw = text.getBytes(UTF_8);
		if (raw.length > size) {
			throw new IOException("entry too long: " + text);
		}
		return Arrays.copyOf(raw, size);
	}

	private static String fromBytes(byte[] data) {
		int end = 0;
		while (end < data.length && data[end] != 0) {
			end++;
		}
		return new String(data, 0, end, UTF_8);
	}

	/**
	 * Runs the tag's entries on the current gateway: the scene of a "00" entry is switched on, and
	 * each "01" entry's data is sent to its device endpoint when the device is online.
	 */
	public static void parse(MainApplication app, Context context, List<MifareSectorInfo> infos) {
		String gwID = AccountManager.getAccountManger().mCurrentInfo.getGwID();
		for (MifareSectorInfo info : infos) {
			if ("00".equals(info.getType())) {
				SceneInfo sceneInfo = app.sceneInfoMap.get(gwID + info.getID());
				if (sceneInfo != null) {
					SceneInfo newInfo = sceneInfo.clone();
					newInfo.setStatus("2");
					SceneManager.switchSceneInfo(context, newInfo, true);
				}
			} else if ("01".equals(info.getType())) {
				TalletroDevice device = DeviceCache.getInstance(context).getDeviceByID(context, gwID, info.getID());
				if (device != null && device.isDeviceOnLine()) {
					DeviceManager.controlDevice(context, device, info.getEp(), info.getEpType(), info.getBeginData());
				}
			}
		}
	}
}
