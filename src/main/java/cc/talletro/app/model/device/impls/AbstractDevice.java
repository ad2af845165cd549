/*
 * Base class for every device. onDeviceUp and onDeviceData fill the identity and endpoint fields
 * from the gateway, and each ends in refreshDevice so subclasses can parse epData. Icons and texts
 * go through an IProperties proxy and the details screen through an IViewResource proxy;
 * overridable factory methods create both lazily on first use. Control data leaves through
 * createControlOrSetDeviceSendData, which hands it to SendMessage and then tells the request
 * listeners. Online changes reach the state listeners, and onDeviceDestory marks the device
 * offline before dropping all listeners.
 */
package cc.talletro.app.model.device.impls;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.alarmable.Defenseable;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceRequestListener;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceStateChangeListener;
import cc.talletro.app.model.device.utils.DeviceResource;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.smarthome.hd.tools.SendMessage;

/**
 * Base of every device: keeps the gateway's data of the device, hands icons and texts to its
 * properties proxy and its screen to its view resource proxy, and sends its control data.
 */
public abstract class AbstractDevice implements TalletroDevice {

	/**
	 * Colour resource ids for subclasses, turned into colours with getColor.
	 */
	public static final int COLOR_NORMAL_ORANGE = R.color.device_normal_orange;
	public static final int COLOR_ALARM_RED = R.color.device_alarm_red;
	public static final int COLOR_CONTROL_GREEN = R.color.device_control_green;

	/**
	 * Length of each frame made by createAnimationFrame, in milliseconds as
	 * AnimationDrawable.addFrame takes it.
	 */
	private static final int ANIMATION_FRAME_DURATION = 500;

	// set by the constructor, so subclass field initialisers can use the resources
	private final Context mContext;

	/**
	 * devID comes first from the constructor; the other fields stay null until onDeviceUp, and
	 * onDeviceData changes only the four ep fields.
	 */
	protected String gwID;
	protected String devID;
	protected String type;
	protected String name;
	protected String roomID;
	protected String ep;
	protected String epType;
	protected String epData;
	protected String epStatus;

	/**
	 * Last DeviceInfo from onDeviceUp; onDeviceData updates its endpoint info in place.
	 */
	private DeviceInfo mDeviceInfo;
	/**
	 * A new device counts as online until told otherwise.
	 */
	private boolean mOnLine = true;
	/**
	 * Both proxies are created on first use by getProperties and getViewResource; a null view
	 * proxy is asked for again on every call.
	 */
	private IProperties mProperties;
	private IViewResource mViewResource;
	/**
	 * Neither list holds null or duplicates, and each is copied before notifying, so a listener
	 * may unregister itself while being called.
	 */
	private final List<OnTalletroDeviceStateChangeListener> mStateListeners = new ArrayList<OnTalletroDeviceStateChangeListener>();
	private final List<OnTalletroDeviceRequestListener> mRequestListeners = new ArrayList<OnTalletroDeviceRequestListener>();

	public AbstractDevice(Context context, String devID) {
		mContext = context;
		this.devID = devID;
	}

	public Context getContext() {
		return mContext;
	}

	public Resources getResources() {
		return mContext.getResources();
	}

	public Drawable getDrawable(int res) {
		return getResources().getDrawable(res);
	}

	public String getString(int res) {
		return getResources().getString(res);
	}

	public int getColor(int colorRes) {
		return getResources().getColor(colorRes);
	}

	/**
	 * Null-safe equality: two nulls are the same, and a null expect never equals a non-null
	 * actual.
	 */
	public boolean isSameAs(String expect, String actual) {
		return expect == null ? actual == null : expect.equals(actual);
	}

	public boolean isNull(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Returns the tail from index from, or "" when data is null or shorter; e.g. ("0123", 2) gives
	 * "23" and ("0", 2) gives "".
	 */
	public String substring(String data, int from) {
		return data == null || data.length() < from ? "" : data.substring(from);
	}

	/** joins the parts of a compound command, e.g. "01" and "02" give "0102" */
	public static String createCompoundCmd(String a, String b) {
		return a + b;
	}

	/**
	 * Each resource becomes a 500 ms frame; oneShot false makes the animation loop.
	 */
	public AnimationDrawable createAnimationFrame(int[] frames, boolean oneShot) {
		AnimationDrawable anim = new AnimationDrawable();
		for (int res : frames) {
			anim.addFrame(getDrawable(res), ANIMATION_FRAME_DURATION);
		}
		anim.setOneShot(oneShot);
		return anim;
	}

	@Override
	public String getDeviceGwID() {
		return gwID;
	}

	@Override
	public String getDeviceID() {
		return devID;
	}

	@Override
	public String getDeviceType() {
		return type;
	}

	@Override
	public String getDeviceName() {
		// A null or empty gateway name falls back to the name resource DeviceResource gives for
		// the device type.
		return isNull(name) ? getString(DeviceResource.getResourceInfo(type).name) : name;
	}

	@Override
	public String getDeviceRoomID() {
		return roomID;
	}

	@Override
	public String getDefaultEndPoint() {
		return ep;
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}

	@Override
	public Category getDeviceCategory() {
		// Reads the annotation of the runtime class. DeviceClassify is not marked inherited, so a
		// subclass without its own annotation gets C_OTHER.
		DeviceClassify classify = getClass().getAnnotation(DeviceClassify.class);
		return classify == null ? Category.C_OTHER : classify.category();
	}

	@Override
	public boolean isDeviceOnLine() {
		return mOnLine;
	}

	@Override
	public void setDeviceOnLineState(boolean isOnLine) {
		// An unchanged state returns early, so listeners hear only real changes.
		if (mOnLine == isOnLine)
			return;
		mOnLine = isOnLine;
		for (OnTalletroDeviceStateChangeListener l : new ArrayList<OnTalletroDeviceStateChangeListener>(mStateListeners)) {
			l.onDeviceOnLineStateChange(isOnLine);
		}
	}

	@Override
	public Drawable getDefaultStateSmallIcon() {
		return getDrawable(DeviceResource.getResourceInfo(type).icon);
	}

	@Override
	public List<TalletroDevice> getChildDevices() {
		return null;
	}

	protected IProperties createPropertiesProxy() {
		return new SimplePropeties();
	}

	/** null: the device has no screen */
	protected IViewResource createViewResourceProxy() {
		return null;
	}

	@Override
	public IProperties getProperties() {
		if (mProperties == null)
			mProperties = createPropertiesProxy();
		return mProperties;
	}

	@Override
	public IViewResource getViewResource() {
		if (mViewResource == null)
			mViewResource = createViewResourceProxy();
		return mViewResource;
	}

	@Override
	public boolean createdDeviceViewResource() {
		// True only when the factory gives a view resource; calling it also creates the proxy.
		return getViewResource() != null;
	}

	@Override
	public Drawable getStateSmallIcon() {
		return getProperties().getStateSmallIcon();
	}

	@Override
	public Drawable[] getStateBigPictureArray() {
		return getProperties().getStateBigPictureArray();
	}

	@Override
	public CharSequence parseDataWithProtocol(boolean isSimpleShow) {
		return getProperties().parseDataWithProtocol(isSimpleShow);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		IViewResource res = getViewResource();
		// A device without a screen gives a null view, and the other view callbacks do nothing.
		return res == null ? null : res.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		IViewResource res = getViewResource();
		if (res != null)
			res.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void initViewStatus() {
		IViewResource res = getViewResource();
		if (res != null)
			res.initViewStatus();
	}

	/**
	 * kind 0 sets the defence state (null data toggles it), kind 1 sends data as it is. The data
	 * goes to the gateway on the device's endpoint; flag is handed on with it. Returns the data
	 * sent, or null when there is none.
	 */
	@Override
	public String createControlOrSetDeviceSendData(int kind, String data, boolean flag) {
		// Kind 0 on a device that is not Defenseable, and any other kind, sends the data
		// unchanged; setDefenseState may return null to send nothing.
		if (kind == 0 && this instanceof Defenseable) {
			data = ((Defenseable) this).setDefenseState(data);
		}
		// Null data sends nothing and tells no listener.
		if (data == null)
			return null;
		String endPoint = isNull(ep) ? getDefaultEndPoint() : ep;
		// An endpoint with no type of its own uses the device type.
		String endPointType = isNull(epType) ? type : epType;
		SendMessage.sendControlDevMsg(mContext, gwID, devID, endPoint, endPointType, data, flag, null);
		// Request listeners are told after the message is handed to SendMessage, with the same
		// endpoint, type and data.
		for (OnTalletroDeviceRequestListener l : new ArrayList<OnTalletroDeviceRequestListener>(mRequestListeners)) {
			l.onDeviceRequestControl(this, endPoint, endPointType, data);
		}
		return data;
	}

	/** re-reads the current data; subclasses parse it */
	@Override
	public void refreshDevice() {
	}

	@Override
	public void onDeviceUp(DeviceInfo devInfo) {
		// Replaces every identity field, devID included, then lets the subclass parse the new
		// data.
		mDeviceInfo = devInfo;
		gwID = devInfo.getGwID();
		devID = devInfo.getDevID();
		type = devInfo.getType();
		name = devInfo.getName();
		roomID = devInfo.getRoomID();
		setEpInfo(devInfo.getDevEPInfo());
		refreshDevice();
	}

	@Override
	public void onDeviceData(String gwID, String devID, DeviceEPInfo epInfo) {
		// A null epInfo keeps the old ep fields and DeviceInfo, but refreshDevice still runs.
		setEpInfo(epInfo);
		if (mDeviceInfo != null && epInfo != null)
			mDeviceInfo.setDevEPInfo(epInfo);
		refreshDevice();
	}

	private void setEpInfo(DeviceEPInfo epInfo) {
		if (epInfo == null)
			return;
		ep = epInfo.getEp();
		epType = epInfo.getEpType();
		epData = epInfo.getEpData();
		epStatus = epInfo.getEpStatus();
	}

	@Override
	public void onDeviceDestory(String gwID, String devID) {
		// Going offline first lets the state listeners hear it before the lists are cleared.
		setDeviceOnLineState(false);
		mStateListeners.clear();
		mRequestListeners.clear();
	}

	@Override
	public void registerStateChangeListener(OnTalletroDeviceStateChangeListener listener) {
		if (listener != null && !mStateListeners.contains(listener))
			mStateListeners.add(listener);
	}

	@Override
	public void unregisterStateChangeListener(OnTalletroDeviceStateChangeListener listener) {
		mStateListeners.remove(listener);
	}

	@Override
	public void registerControlRequestListener(OnTalletroDeviceRequestListener listener) {
		if (listener != null && !mRequestListeners.contains(listener))
			mRequestListeners.add(listener);
	}

	@Override
	public void unregisterControlRequestListener(OnTalletroDeviceRequestListener listener) {
		mRequestListeners.remove(listener);
	}

	/** Icons and texts from the device's data; subclasses override what they show. */
	public class SimplePropeties implements IProperties {

		@Override
		public Drawable getStateSmallIcon() {
			return getDefaultStateSmallIcon();
		}

		@Override
		public Drawable[] getStateBigPictureArray() {
			// One entry, the default small icon, because the views read index 0.
			return new Drawable[]{getDefaultStateSmallIcon()};
		}

		@Override
		public CharSequence parseDataWithProtocol(boolean isSimpleShow) {
			// Shows the raw endpoint data, or an empty text when there is none.
			return isNull(epData) ? "" : epData;
		}
	}

	/** A screen with no view of its own; subclasses inflate theirs. */
	public class SimpleViewResource implements IViewResource {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return null;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
		}

		@Override
		public void initViewStatus() {
		}
	}

	/** The device_ems view: the state picture and the state text. */
	public class EmsViewResource extends SimpleViewResource {
		protected ImageView mImageView;
		protected TextView mTextView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.device_ems, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			// Must run before initViewStatus, which uses both views.
			mImageView = (ImageView) view.findViewById(R.id.dev_state_imageview_0);
			mTextView = (TextView) view.findViewById(R.id.dev_state_textview_0);
		}

		@Override
		public void initViewStatus() {
			// Takes index 0 of the big picture array and the full, not the simple, state text.
			mImageView.setImageDrawable(getStateBigPictureArray()[0]);
			mTextView.setText(parseDataWithProtocol(false));
		}
	}
}
