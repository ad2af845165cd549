/*
 * A compound device delegates to this helper: it keeps one child device per endpoint, keyed by
 * endpoint id in first-seen order, and fans out lifecycle calls, online state and listener
 * registrations to every child. Children are made through the owner's createDeviceByEp, which may
 * use the one here. Map changes hold this object's lock, while fan-out loops run over a copy.
 */
package cc.talletro.app.model.device.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.text.SpannableStringBuilder;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.interfaces.CreateDeviceInterface;
import cc.talletro.app.model.device.interfaces.IMultiEpDevice;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceRequestListener;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceStateChangeListener;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

/**
 * The children of a multi-endpoint device: one device per endpoint, created by the endpoint's
 * type, given the data of its endpoint.
 */
public class MultiEpDeviceCreateUtil implements CreateDeviceInterface, Iterable<TalletroDevice> {
	private final Context mContext;
	private final TalletroDevice mParent;
	private final IMultiEpDevice mOwner;
	/**
	 * Endpoint id to child; the owner's createDeviceByEp is handed this map so it can store a new
	 * child.
	 */
	private final Map<String, TalletroDevice> mChildren = new LinkedHashMap<String, TalletroDevice>();

	public MultiEpDeviceCreateUtil(Context context, TalletroDevice parent, IMultiEpDevice owner) {
		mContext = context;
		mParent = parent;
		mOwner = owner;
	}

	/** the child of the info's endpoint gets the info; create: make the child when missing */
	public synchronized void onDeviceUp(DeviceInfo devInfo, boolean create) {
		// An info without endpoint data reaches no child.
		DeviceEPInfo epInfo = devInfo.getDevEPInfo();
		if (epInfo == null)
			return;
		TalletroDevice child = mChildren.get(epInfo.getEp());
		if (child == null && create)
			child = mOwner.createDeviceByEp(mContext, epInfo, mChildren);
		if (child != null)
			child.onDeviceUp(devInfo);
	}

	@Override
	public synchronized TalletroDevice createDeviceByEp(Context context, DeviceEPInfo epInfo, Map<String, TalletroDevice> dualEpMap) {
		// an endpoint of the parent's own type is the parent itself
		if (epInfo.getEpType() == null || epInfo.getEpType().equals(mParent.getDeviceType()))
			return null;
		// The child shares the parent's device ID and is not added to DeviceCache's map, so only
		// this map knows it.
		TalletroDevice child = DeviceCache.getInstance(context).createDevice(context, epInfo.getEpType(), mParent.getDeviceID());
		if (child != null)
			dualEpMap.put(epInfo.getEp(), child);
		return child;
	}

	public synchronized TalletroDevice getChildDeviceByEp(CharSequence ep) {
		// The key is the endpoint string as given, so "1" and "01" are different endpoints.
		return ep == null ? null : mChildren.get(ep.toString());
	}

	public synchronized List<TalletroDevice> getChildDevices() {
		return new ArrayList<TalletroDevice>(mChildren.values());
	}

	@Override
	public Iterator<TalletroDevice> iterator() {
		// Iterates a snapshot, so the loops below call children without holding the lock.
		return getChildDevices().iterator();
	}

	public void onDeviceData(String gwID, String devID, DeviceEPInfo epInfo) {
		// Data never creates a child; an endpoint seen only in data is ignored.
		TalletroDevice child = epInfo == null ? null : getChildDeviceByEp(epInfo.getEp());
		if (child != null)
			child.onDeviceData(gwID, devID, epInfo);
	}

	public void onDeviceDestory(String gwID, String devID) {
		for (TalletroDevice child : this)
			child.onDeviceDestory(gwID, devID);
		synchronized (this) {
			mChildren.clear();
		}
	}

	public void refreshDevice() {
		for (TalletroDevice child : this)
			child.refreshDevice();
	}

	public void setDeviceOnLineState(boolean isOnLine) {
		for (TalletroDevice child : this)
			child.setDeviceOnLineState(isOnLine);
	}

	public void registerStateChangeListener(OnTalletroDeviceStateChangeListener listener) {
		// Only current children get the listener; a child created later does not.
		for (TalletroDevice child : this)
			child.registerStateChangeListener(listener);
	}

	public void unregisterStateChangeListener(OnTalletroDeviceStateChangeListener listener) {
		for (TalletroDevice child : this)
			child.unregisterStateChangeListener(listener);
	}

	public void registerControlRequestListener(OnTalletroDeviceRequestListener listener) {
		for (TalletroDevice child : this)
			child.registerControlRequestListener(listener);
	}

	public void unregisterControlRequestListener(OnTalletroDeviceRequestListener listener) {
		for (TalletroDevice child : this)
			child.unregisterControlRequestListener(listener);
	}

	/** the children's texts, one line each */
	public CharSequence getMergeWrappedParseDataWithProtocol(boolean isSimpleShow) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for (TalletroDevice child : this) {
			// Newlines go only between children, so one child gives its text alone and none gives
			// empty text.
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(child.parseDataWithProtocol(isSimpleShow));
		}
		return sb;
	}
}
