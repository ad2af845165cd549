/*
 * Holds process-wide state for the app. On start it stores itself in a static instance, installs a
 * permissive thread policy and an uncaught-exception handler, starts the background services, and
 * opens the database and preferences. It then builds the registration info from telephony data,
 * registers the device plugins and takes a traffic baseline. Activities register through
 * pushActivity and removeActivity, and the main-thread childHandler turns numeric message codes
 * into reconnect, disconnect, heartbeat and theme-change actions. stopApplication shuts the SDK
 * and services down and records a normal quit.
 */
package cc.talletro.smarthome.hd.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import cc.talletro.app.model.device.plugins.DevicePluginManager;
import cc.talletro.app.model.device.uirc.IRSupportACBrand;
import cc.talletro.app.model.device.uirc.IRSupportKeyCode;
import cc.talletro.app.model.device.uirc.IRSupportSTB;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.collect.Maps;
import cc.talletro.smarthome.hd.databases.CustomDataBaseHelper;
import cc.talletro.smarthome.hd.interfaces.IActivityAction;
import cc.talletro.smarthome.hd.plugins.DeviceIRPlugin;
import cc.talletro.smarthome.hd.plugins.PanelSpeakerControlPlugin;
import cc.talletro.smarthome.hd.plugins.UniversalIRControlPlugin;
import cc.talletro.smarthome.hd.service.AlarmReceiver;
import cc.talletro.smarthome.hd.service.DownLoadService;
import cc.talletro.smarthome.hd.service.GoogleTtsManager;
import cc.talletro.smarthome.hd.service.LocationService;
import cc.talletro.smarthome.hd.service.MainService;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.tools.CustomBackNotification;
import cc.talletro.smarthome.hd.tools.CustomFrontNotification;
import cc.talletro.smarthome.hd.tools.Preference;
import cc.talletro.smarthome.hd.tools.UEHandler;
import cc.talletro.smarthome.hd.utils.LogUtil;
import cc.talletro.smarthome.hd.utils.ShakeUtil;
import cc.talletro.smarthome.hd.utils.SkinUtil;
import cc.talletro.smarthome.hd.utils.VersionUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import object.p2pipcam.BridgeService;

public class MainApplication extends Application {
	private static final String TAG = MainApplication.class.getSimpleName();

	/**
	 * Bytes received and sent by this app's uid when getSatrtTrafficStus last ran; subtracting
	 * them from later getReceData and getSendData readings gives the traffic since start.
	 */
	public long appStartedReceData;
	public long appStartedSendData;

	private static MainApplication mInstance = null;
	public String gwID;

	public ShakeUtil mShakeUtil;
	public Preference mPreference;
	public RegisterInfo registerInfo;
	public CustomFrontNotification mFrontNotification;
	public CustomBackNotification mBackNotification;
	public FragmentActivity mCurrentActivity;
	public CustomDataBaseHelper mDataBaseHelper;
	private DevicePluginManager mDevicePluginManager;

	/**
	 * Rooms and scenes are kept ordered by the number after the first 12 characters of their key,
	 * using the comparator declared below.
	 */
	public TreeMap<String, RoomInfo> roomInfoMap = Maps.newTreeMap(DEFAULT_TREE_MAP_COMPARABLE);
	public TreeMap<String, SceneInfo> sceneInfoMap = Maps.newTreeMap(DEFAULT_TREE_MAP_COMPARABLE);
	public HashMap<String, Map<String, SceneInfo>> bindSceneInfoMap = Maps.newHashMap();
	public HashMap<String, Map<String, DeviceInfo>> bindDeviceInfoMap = Maps.newHashMap();
	public HashMap<String, Integer> queryRssiInfoMap = Maps.newHashMap();
	public int mCurrentThemeChooseID;
	/**
	 * Both lists get the same activities from pushActivity, but mActivityActions is emptied after
	 * each theme-change message while mActivitys keeps them until removeActivity.
	 */
	private final List<IActivityAction> mActivityActions = new ArrayList<IActivityAction>();
	private final List<Activity> mActivitys = new ArrayList<Activity>();
	public SkinUtil mSkinUtil;
	public boolean isDemo = false;
	public boolean isDownloading = false;
	public boolean isNetWorkCanUse = false;
	public boolean isNetWorkWiFi = false;
	public boolean isConnectedServer = false;
	public boolean isTaskRunBack = false;
	public boolean isAlarming = false;
	public boolean isHideOfflineDevice = false;
	/**
	 * Static, so it is set when the class loads, before the instance maps above use it
	 * despite being declared below them.
	 */
	private static final Comparator<String> DEFAULT_TREE_MAP_COMPARABLE = new Comparator<String>() {
		@Override
		public int compare(String o1, String o2) {
			int resulte = 0;
			// Orders keys by the values StringUtil.toInteger gives for the text from index 12
			// onward; e.g. when those read as 3 and 10, 3 - 10 is negative, so the first key sorts
			// first. If either key is shorter than 13 characters the result is 0, and a TreeMap
			// treats keys comparing as 0 as the same key.
			if (o1.length() >= 13 && o2.length() >= 13) {
				resulte = StringUtil.toInteger(o1.substring(12)) - StringUtil.toInteger(o2.substring(12));
			}
			return resulte;
		}

	};

	/**
	 * Returns null until onCreate has assigned mInstance.
	 */
	public static synchronized MainApplication getApplication() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the init steps, so getApplication() is already non-null for anything they
		// trigger.
		mInstance = this;
		LogUtil.logWarn(TAG + "\t onCreate");
		initStrictMode();
		initUeHandler();
		initService();
		initDB();
		initData();
	}

	public void initNotification(Intent intent) {
		mFrontNotification = new CustomFrontNotification(this);
		mBackNotification = new CustomBackNotification(this, intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.logWarn(TAG + "\t onLowMemory");
		System.gc();
		LogUtil.logWarn(TAG + "\t Call:gc");
	}

	private void initStrictMode() {
		// Above API 8, this replaces the main thread's StrictMode policy with one that permits
		// everything, so disk and network calls on the main thread are neither flagged nor
		// rejected by StrictMode.
		if (VersionUtil.getSystemSdkInt() > Build.VERSION_CODES.FROYO) {
			ThreadPolicy threadPolicy = new ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(threadPolicy);
		}
	}

	private void initUeHandler() {
		final UEHandler ueHandler = new UEHandler(this);
		// Any thread without its own handler now reports uncaught exceptions to UEHandler.
		Thread.setDefaultUncaughtExceptionHandler(ueHandler);
	}

	private void initService() {
		startService(new Intent(this, MainService.class));
		startService(new Intent(this, LocationService.class));
		startService(new Intent(this, GoogleTtsManager.class));
	}

	private void initDB() {
		mDataBaseHelper = CustomDataBaseHelper.getInstance(this);
		mPreference = Preference.getPreferences(this);
		mSkinUtil = new SkinUtil(this);
		mShakeUtil = new ShakeUtil(MainApplication.this);
	}

	private void initData() {
		setRegisterInfo();
		mDevicePluginManager = DevicePluginManager.getInstance();
		mDevicePluginManager.registerDevicePlugin(new DeviceIRPlugin());
		mDevicePluginManager.registerDevicePlugin(new UniversalIRControlPlugin());
		mDevicePluginManager.registerDevicePlugin(new PanelSpeakerControlPlugin());
		IRSupportACBrand.getInstance(this);
		IRSupportSTB.getInstance(this);
		IRSupportKeyCode.getInstance(this);
		// Taken last, as the baseline for traffic counted from startup.
		getSatrtTrafficStus();
	}

	public void stopApplication() {
		// Disconnects before uninit, then stops the services, including BridgeService, which
		// MainHomeActivity starts.
		NetSDK.disconnect();
		NetSDK.uninit();
		AlarmReceiver.stopAwaker(this);
		stopService(new Intent(this, MainService.class));
		stopService(new Intent(this, DownLoadService.class));
		stopService(new Intent(this, LocationService.class));
		stopService(new Intent(this, BridgeService.class));
		// GoogleTtsManager is started unconditionally in initService(), so it is stopped whatever
		// the TTS alarm note setting.
		stopService(new Intent(this, GoogleTtsManager.class));
		String nowTime = String.valueOf(System.currentTimeMillis());
		// Stores the quit time as a millisecond string. The normal-quit flag is what
		// NestGatewayActivity reads to avoid forcing sign-in on the next resume unless auto-login
		// is on.
		mPreference.putString("P_KEY_QUERY_ALARM_LAST_DATE", nowTime);
		mPreference.saveIsNormalQuit(true);

		// Clears the gateway and server flags, so later checks of isConnectedGW, such as in
		// NestGatewayActivity.onResume, see a disconnected state.
		AccountManager am = AccountManager.getAccountManger();
		am.isCertifiedGW = false;
		am.isConnectedGW = false;
		isConnectedServer = false;
	}

	private void setRegisterInfo() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		String simId = tm.getSubscriberId();
		int netType = tm.getNetworkType();
		String netCountryIso = tm.getNetworkCountryIso();
		String netOperator = tm.getNetworkOperator();
		String netOperatorName = tm.getNetworkOperatorName();
		String simSerialNo = tm.getSimSerialNumber();
		String simCountryIso = tm.getSimCountryIso();
		String simOperator = tm.getSimOperator();
		String simOperatorName = tm.getSimOperatorName();

		// Falls back to ANDROID_ID when the telephony id is null or empty. The registration id is
		// then "HD" plus that id, e.g. "HD" + "12345" gives "HD12345".
		if (StringUtil.isNullOrEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		registerInfo = new RegisterInfo("HD" + deviceId);
		registerInfo.setSimId(simId);
		registerInfo.setNetType(netType);
		registerInfo.setNetCountryIso(netCountryIso);
		registerInfo.setNetOperator(netOperator);
		registerInfo.setNetOperatorName(netOperatorName);
		registerInfo.setSimSerialNo(simSerialNo);
		registerInfo.setSimCountryIso(simCountryIso);
		registerInfo.setSimOperator(simOperator);
		registerInfo.setSimOperatorName(simOperatorName);
	}

	public void getSatrtTrafficStus() {
		this.appStartedReceData = getReceData();
		this.appStartedSendData = getSendData();
	}

	/**
	 * These are cumulative byte counts for this app's uid as TrafficStats reports them;
	 * TrafficStats returns UNSUPPORTED (-1) where per-uid stats are not available.
	 */
	public long getReceData() {
		int uid = android.os.Process.myUid();
		return TrafficStats.getUidRxBytes(uid);
	}

	public long getSendData() {
		int uid = android.os.Process.myUid();
		return TrafficStats.getUidTxBytes(uid);
	}

	public void pushActivity(BaseActivity activity) {
		mActivityActions.add(activity);
		mActivitys.add(activity);
	}

	public void removeActivity(BaseActivity activity) {
		mActivityActions.remove(activity);
		mActivitys.remove(activity);
	}

	/**
	 * Returns the live list, so callers see later pushes and removals rather than a snapshot.
	 */
	public List<Activity> getActivities() {
		return this.mActivitys;
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs the application, which is the main thread.
	 */
	public Handler childHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 104) {// 重连
				NetSDK.reconnect();
			} else if (msg.what == 103) {// 断开连接
				if (isConnectedServer)
					isConnectedServer = false;
			} else if (msg.what == 117) {// 心跳包
				// Heartbeats are sent only while connected, and off the main thread through
				// HeartTask.
				if (isConnectedServer)
					new HeartTask().execute();
			} else if (msg.what == 114) {// 切换主题
				// Each registered activity gets the new theme id from arg1, then the list is
				// emptied, so an activity hears the next change only if it is pushed again.
				for (IActivityAction listener : mActivityActions) {
					listener.onChangeTheme(msg.arg1);
				}
				mActivityActions.clear();
			}
		};
	};

	/**
	 * Runs NetSDK.sendHeartMsg on a background thread so the network call does not block the
	 * handler's thread.
	 */
	private class HeartTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			NetSDK.sendHeartMsg();
			return null;
		}
	}
}
