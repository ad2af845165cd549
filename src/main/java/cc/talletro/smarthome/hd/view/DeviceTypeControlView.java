/*
 * Shows one row for a device bound to a shake gesture or an NFC tag, and lets the user pick the
 * command payload stored for it. attchObject takes a ShakeEntity or MifareSectorInfo and copies
 * the gateway, device id, ep and payload from it. It then looks up the device in DeviceCache, sets
 * capability flags from it, and builds the row. In edit mode the row only offers delete, which
 * posts an event. Otherwise the first matching capability decides which single control is shown,
 * and user choices are written back into the attached object's payload. setEditMode has to be
 * called before attchObject, because the row is only built there.
 */
package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.Defenseable;
import cc.talletro.app.model.device.impls.configureable.Configureable;
import cc.talletro.app.model.device.impls.controlable.Controlable;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.ShakeEntity;
import cc.talletro.smarthome.hd.event.NFCEvent;
import cc.talletro.smarthome.hd.event.ShakeEvent;
import cc.talletro.smarthome.hd.fragment.system.AdjustValueFragment;
import cc.talletro.smarthome.hd.fragment.system.PickColorFragment;
import cc.talletro.smarthome.hd.fragment.system.PickIRDeviceKeyFragment;
import cc.talletro.smarthome.hd.interfaces.AttchObject;
import cc.talletro.smarthome.hd.nfc.MifareSectorInfo;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.tools.IRKeyHelper;
import cc.talletro.smarthome.hd.utils.DisplayUtil;

import com.yuantuo.customview.ui.Switch;

import de.greenrobot.event.EventBus;

public class DeviceTypeControlView extends LinearLayout implements AttchObject {

	/**
	 * These bracket the offline marker in setDeviceName, so an offline device named Lamp reads as
	 * the bracketed offline text followed by Lamp.
	 */
	protected static final String UNIT_MORE = "[";
	protected static final String UNIT_LESS = "]";

	/**
	 * Font wrapper that colors the offline text; it only takes effect because offline names go
	 * through Html.fromHtml.
	 */
	protected static final String CONSTANT_COLOR_START = "<font color=#f31961>";
	protected static final String CONSTANT_COLOR_END = "</font>";

	private Context mContext;

	private final AccountManager mAccountManager = AccountManager.getAccountManger();

	private ImageView mIconView;
	private TextView mNameView;
	private Switch mControlSwitch;
	private Button mControlButton;
	private ImageView mDelView;

	private TalletroDevice mDevice;
	private final DeviceCache mDeviceCache;
	private final Resources mResources;

	/**
	 * attchObject sets isShake and isNFC together, so at most one is true; for any other object
	 * type both keep their earlier values.
	 */
	private boolean isShake; // 摇一摇
	private boolean isNFC; // NFC

	private String mGwID;
	private String mDevID;
	/**
	 * Command payload read from the attached object; when it is empty, initDevControlUI fills it
	 * via makeDefaultEpData.
	 */
	private String mDevEpData; // 设备符合消息
	private String mEp;// 设备复合ep

	private ShakeEntity mShakeEntity;// 摇一摇 实体
	private MifareSectorInfo mMifareSectorInfo; // NFC

	/**
	 * The raw attached object, kept so AdjustValueFragment can edit it directly.
	 */
	private Object mObject; // NFC 摇一摇

	/**
	 * Capability flags set by syncDeviceType and read by initDevControlUI to choose one control
	 * branch.
	 */
	private boolean isDevDenfense;
	private boolean isDevControl;
	private boolean isDevAdjust;
	private boolean isDevConfigure;
	private boolean isDevColor;

	private boolean isEditMode;

	public DeviceTypeControlView(Context context) {
		this(context, null);
	}

	public DeviceTypeControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DeviceTypeControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		mDeviceCache = DeviceCache.getInstance(getContext());
		mResources = context.getResources();
		// The layout is inflated with this view as root; the child views are looked up later in
		// onFinishInflate, and attchObject relies on those fields.
		LayoutInflater.from(context).inflate(R.layout.item_device_type_control, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mControlSwitch = (Switch) findViewById(R.id.control_switch);
		mControlButton = (Button) findViewById(R.id.control_button);

		mIconView = (ImageView) findViewById(R.id.device_icon);
		mNameView = (TextView) findViewById(R.id.device_name);
		mDelView = (ImageView) findViewById(R.id.del_img);
	}

	@Override
	public void attchObject(Object object) {
		mObject = object;
		if (object instanceof ShakeEntity) {
			isShake = true;
			isNFC = false;

			ShakeEntity shakeEntity = (ShakeEntity) object;
			mShakeEntity = shakeEntity;
			mGwID = shakeEntity.gwID;
			mDevID = shakeEntity.operateID;
			mDevEpData = shakeEntity.epData;
			mEp = shakeEntity.ep;
		} else if (object instanceof MifareSectorInfo) {
			isShake = false;
			isNFC = true;

			mMifareSectorInfo = (MifareSectorInfo) object;
			// The gateway id comes from the current account, while device id, ep and payload come
			// from the tag sector.
			mGwID = mAccountManager.mCurrentInfo.getGwID();
			mDevID = mMifareSectorInfo.getID();
			mDevEpData = mMifareSectorInfo.getBeginData();
			mEp = mMifareSectorInfo.getEp();
		}
		// Order matters: createDevice fills mDevice, syncDeviceType reads it to set the flags, and
		// initDevControlUI needs both.
		createDevice();
		syncDeviceType();
		initDevControlUI(mDevice);
	}

	/** 创建 Device 对象 */
	private void createDevice() {
		mDevice = mDeviceCache.getDeviceByID(getContext(), mGwID, mDevID);
	}

	/** 同步 Device 类型 */
	private void syncDeviceType() {
		TalletroDevice device = mDevice;
		// A type string equal to "90" sets isDevColor and clears the control and adjust flags.
		// Such a device reaches the color branch unless it is also defenseable or configurable,
		// since those branches are tested first.
		isDevColor = StringUtil.equals(device.getDeviceInfo().getType(), "90");
		isDevDenfense = DeviceUtil.isDeviceDefenseable(device);
		isDevControl = DeviceUtil.isDeviceControlable(device) && !isDevColor;
		isDevAdjust = DeviceUtil.isDeviceAdjustable(device) && !isDevColor;
		isDevConfigure = DeviceUtil.isDeviceConfigable(device);
	}

	/** 更新设备状态 */
	protected void refreshDeviceState(TalletroDevice device) {
		setDeviceIcon(device.getDefaultStateSmallIcon());
		setDeviceName(device.getDeviceName());
	}

	/** 设置设备icon */
	protected void setDeviceIcon(Drawable icon) {
		// An offline icon is turned grayscale and drawn at alpha 150 of 255.
		if (!mDevice.isDeviceOnLine()) {
			icon = DisplayUtil.toGrayscaleDrawable(getContext(), icon);
			icon.setAlpha(150);
		}
		mIconView.setImageDrawable(icon);
	}

	/** 设置设备名称 */
	protected void setDeviceName(CharSequence name) {
		Resources resources = getResources();
		StringBuilder sb = new StringBuilder();
		if (!mDevice.isDeviceOnLine()) {
			sb.append(UNIT_MORE).append(CONSTANT_COLOR_START) // start
					.append(resources.getString(R.string.device_offline))// text
					.append(CONSTANT_COLOR_END).append(UNIT_LESS);// end
		}
		sb.append(name);
		boolean compoundable = DeviceUtil.isDeviceCompound(mDevice);
		if (compoundable) {
			// Compound devices get an ep index suffix, giving text such as the name, " - " and the
			// index string built from mEp.
			sb.append(" - ").append(DeviceUtil.ep2IndexString(mEp));
		}
		// Online names are set as plain text; offline ones are parsed as HTML so the font tag
		// colors the marker.
		mNameView.setText(mDevice.isDeviceOnLine() ? sb.toString() : Html.fromHtml(sb.toString()));
	}

	private void initDevControlUI(final TalletroDevice device) {
		final boolean devDefense = isDevDenfense;
		final boolean devControl = isDevControl;
		final boolean devAdjust = isDevAdjust;
		final boolean devConfigure = isDevConfigure;
		final boolean devColor = isDevColor;

		refreshDeviceState(device);
		// Edit mode hides both controls and shows only the delete icon. Deleting posts a
		// ShakeEvent with code "3" or an NFCEvent with code 3, carrying the attached object.
		if (getEditMode()) {
			mDelView.setVisibility(View.VISIBLE);
			mControlSwitch.setVisibility(View.INVISIBLE);
			mControlButton.setVisibility(View.INVISIBLE);

			mDelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isShake) {
						EventBus.getDefault().post(new ShakeEvent("3", null, mShakeEntity, false));
					}
					if (isNFC) {
						EventBus.getDefault().post(new NFCEvent(3, true, null, mMifareSectorInfo));
					}
				}
			});
		} else {

			// With no stored payload, a default is written into the attached object and then read
			// back into mDevEpData. For configurable and color devices the default is "", so
			// mDevEpData stays empty.
			if (StringUtil.isNullOrEmpty(mDevEpData)) {
				makeDefaultEpData(device, devDefense, devControl, devAdjust, devConfigure, devColor);

				if (isShake) {
					mDevEpData = mShakeEntity.epData;
				}
				if (isNFC) {
					mDevEpData = mMifareSectorInfo.getBeginData();
				}
			}

			if (devDefense) {
				mControlButton.setBackgroundColor(Color.TRANSPARENT);

				mControlSwitch.setVisibility(View.VISIBLE);
				mControlButton.setVisibility(View.INVISIBLE);
				mDelView.setVisibility(View.INVISIBLE);

				mControlSwitch.setTextOn(mResources.getString(R.string.device_setup));
				mControlSwitch.setTextOff(mResources.getString(R.string.device_unsetup));

				mControlButton.setText(null);

				final Defenseable defenseable = (Defenseable) device;
				// The switch shows checked only when the payload equals the setup protocol; any
				// other payload shows as unchecked.
				boolean isSetup = TextUtils.equals(mDevEpData, defenseable.getDefenseSetupProtocol());

				// The old listener is removed before setChecked so the programmatic change does
				// not rewrite the payload.
				mControlSwitch.setOnCheckedChangeListener(null);
				mControlSwitch.setChecked(isSetup);
				mControlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if (isShake) {
							// Toggling writes the setup or unsetup protocol straight into the
							// attached object; no event is posted, unlike the key and color
							// choices.
							mShakeEntity.epData = isChecked ? defenseable.getDefenseSetupProtocol() : defenseable.getDefenseUnSetupProtocol();
						}
						if (isNFC) {
							mMifareSectorInfo.setBeginData(isChecked ? defenseable.getDefenseSetupProtocol() : defenseable.getDefenseUnSetupProtocol());
						}
					}
				});

			} else if (devControl) {

				mControlButton.setBackgroundColor(Color.TRANSPARENT);

				mControlSwitch.setTextOn(mResources.getString(R.string.switch_on));
				mControlSwitch.setTextOff(mResources.getString(R.string.switch_off));

				if (devAdjust) {

					mControlSwitch.setVisibility(View.INVISIBLE);
					mControlButton.setVisibility(View.VISIBLE);
					mDelView.setVisibility(View.INVISIBLE);

					mControlButton.setBackgroundColor(Color.TRANSPARENT);
					// The button shows the payload converted by StringUtil.toInteger plus a
					// percent sign; a result of 60 gives "60%".
					String percent = StringUtil.toInteger(mDevEpData) + "%";
					mControlButton.setText(percent);

					mControlButton.setTextSize(13);
					mControlButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							// mObject is passed, not a copy of the payload, so the dialog works on
							// the attached entity or sector itself.
							AdjustValueFragment.showAdjustValueDialog(fm, ft, mObject);

						}
					});
				} else {

					mControlSwitch.setVisibility(View.VISIBLE);
					mControlButton.setVisibility(View.INVISIBLE);
					mDelView.setVisibility(View.INVISIBLE);

					mControlButton.setBackgroundColor(Color.TRANSPARENT);

					final Controlable controlable = (Controlable) device;
					// On means the payload equals the open protocol; the switch then writes open
					// or close protocol back.
					boolean isOn = TextUtils.equals(mDevEpData, controlable.getOpenProtocol());

					mControlSwitch.setOnCheckedChangeListener(null);
					mControlSwitch.setChecked(isOn);
					mControlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isShake)
								mShakeEntity.epData = isChecked ? controlable.getOpenProtocol() : controlable.getCloseProtocol();
							if (isNFC)
								mMifareSectorInfo.setBeginData(isChecked ? controlable.getOpenProtocol() : controlable.getCloseProtocol());
						}
					});
				}

			} else if (isDevConfigure) {

				mControlSwitch.setVisibility(View.INVISIBLE);
				mControlButton.setVisibility(View.VISIBLE);
				mControlButton.setBackgroundColor(getResources().getColor(R.color.shake_color));
				mDelView.setVisibility(View.INVISIBLE);

				mControlButton.setTextSize(13);
				mControlSwitch.setTextOn("");
				mControlSwitch.setTextOff("");

				Configureable configureable = (Configureable) device;
				// The label is the key name that IRKeyHelper finds for the stored code and this
				// device's configure type.
				String keyName = IRKeyHelper.getKeyByCode(getContext(), mGwID, mDevID, mDevEpData, configureable.getConfigureType());
				mControlButton.setText(keyName);

				mControlSwitch.setOnCheckedChangeListener(null);
				mControlButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						// The chosen key arrives in mChoosedListener, which stores it and posts an
						// event.
						PickIRDeviceKeyFragment.showPickKeyDialog(fm, ft, device, mChoosedListener);
					}
				});
			} else if (devColor) {
				mControlSwitch.setVisibility(View.INVISIBLE);
				mControlButton.setVisibility(View.VISIBLE);
				mControlButton.setBackgroundColor(Color.TRANSPARENT);
				mDelView.setVisibility(View.INVISIBLE);

				mControlButton.setTextSize(13);
				mControlSwitch.setTextOn("");
				mControlSwitch.setTextOff("");

				// An empty payload shows the set-color prompt. Otherwise PickColorFragment.disData
				// parses it, and its first character selects the display: "1" uses getColor as
				// background, "2" uses getLight as text, "9" uses getAuto to pick an icon. Any
				// other first character leaves the button without text.
				if (StringUtil.isNullOrEmpty(mDevEpData)) {
					mControlButton.setText(getResources().getString(R.string.led_color_set));
				} else {
					PickColorFragment.disData(mDevEpData);
					if (mDevEpData.startsWith("1")) {
						mControlButton.setBackgroundColor(PickColorFragment.getColor());
					} else if (mDevEpData.startsWith("2")) {
						mControlButton.setText(PickColorFragment.getLight());
					} else if (mDevEpData.startsWith("9")) {
						mControlButton.setText(" ");
						mControlButton.setWidth(10);
						mControlButton.setBackgroundResource(PickColorFragment.getAuto() ? R.drawable.device_light_led_auto : R.drawable.device_light_led_comman);
					}
				}

				mControlSwitch.setOnCheckedChangeListener(null);
				mControlButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						PickColorFragment.showPickKeyDialog(fm, ft, device, mColorChoosedListener, mDevEpData);
					}
				});
			} else {

				// A device with none of the capabilities gets no control, and both listeners are
				// cleared so no handler from an earlier attach stays active.
				mControlSwitch.setVisibility(View.INVISIBLE);
				mControlButton.setVisibility(View.INVISIBLE);
				mControlButton.setBackgroundColor(Color.TRANSPARENT);
				mDelView.setVisibility(View.INVISIBLE);

				mControlSwitch.setTextOn("");
				mControlSwitch.setTextOff("");
				mControlButton.setText(null);

				mControlSwitch.setOnCheckedChangeListener(null);
				mControlButton.setOnClickListener(null);
			}
		}

	}

	/** 默认 状态 编码 */
	private void makeDefaultEpData(TalletroDevice device, boolean isDenfense, boolean isControl, boolean isAdjust, boolean isConfigure, boolean isColor) {
		String epData = null;
		if (isDenfense) {
			Defenseable defenseable = (Defenseable) device;
			epData = defenseable.getDefenseSetupProtocol();
		} else if (isControl) {
			Controlable controlable = (Controlable) device;
			epData = controlable.getOpenProtocol();
		} else if (isConfigure) {
			epData = "";
		} else if (isColor) {
			epData = "";
		}
		if (isShake) {
			mShakeEntity.epData = epData;
		}
		if (isNFC) {
			mMifareSectorInfo.setBeginData(epData);
		}
	}

	private final PickIRDeviceKeyFragment.OnIRDeviceKeyChoosedListener mChoosedListener = new PickIRDeviceKeyFragment.OnIRDeviceKeyChoosedListener() {

		@Override
		public void onIRDeviceKeyChoosed(String code) {
			if (isShake) {
				mShakeEntity.epData = code;
				EventBus.getDefault().post(new ShakeEvent("2", null, null, false));
			}
			if (isNFC) {
				mMifareSectorInfo.setBeginData(code);
				EventBus.getDefault().post(new NFCEvent(2, false, null, null));
			}
		}
	};

	private final PickColorFragment.OnColorChoosedListener mColorChoosedListener = new PickColorFragment.OnColorChoosedListener() {
		@Override
		public void onIColorChoosed(String code, int isColor, int mData) {
			// isColor picks how mData is shown: 0 means mData is a color, with blank text giving
			// the button width; 1 shows mData as a percent; 2 shows the auto icon when mData is 1.
			// For any other value the button is unchanged, but the code is still stored and the
			// event posted.
			switch (isColor) {
			case 0:
				mControlButton.setBackgroundColor(mData);
				mControlButton.setText("         ");
				break;
			case 1:
				mControlButton.setBackgroundColor(Color.TRANSPARENT);
				mControlButton.setText(mData + "%");
				break;
			case 2:
				mControlButton.setText(" ");
				mControlButton.setWidth(10);
				mControlButton.setBackgroundResource(mData == 1 ? R.drawable.device_light_led_auto : R.drawable.device_light_led_comman);
				break;
			}

			if (isShake) {
				mShakeEntity.epData = code;
				EventBus.getDefault().post(new ShakeEvent("2", null, null, false));
			}
			if (isNFC) {
				mMifareSectorInfo.setBeginData(code);
				EventBus.getDefault().post(new NFCEvent(2, false, null, null));
			}
		}
	};

	/**
	 * Only stores the flag; the row changes on the next attchObject call.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	public boolean getEditMode() {
		return isEditMode;
	}

}
