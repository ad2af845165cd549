/*
 * Lists configured devices with an icon, a name, a clickable signal badge and four action buttons.
 * bindView greys out offline devices and prefixes their name with a colored offline tag, picks the
 * badge from the application-wide RSSI map, and gives each control an OnClick bound to that row's
 * device. OnClick dispatches on the clicked view's ID to query signal, make the device blink, open
 * the settings or edit dialog, or delete the device.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.fragment.device.EditDeviceInfoFragment;
import cc.talletro.smarthome.hd.moduls.DeviceManager;
import cc.talletro.smarthome.hd.tools.DeviceSetFragmentUtil;
import cc.talletro.smarthome.hd.tools.SendMessage;
import cc.talletro.smarthome.hd.utils.DisplayUtil;

import java.util.List;
import java.util.Map;

public class DeviceConfigureInfoAdapter extends WLBaseAdapter<TalletroDevice> {
	/**
	 * Pieces of the offline prefix: square brackets around the offline string wrapped in a colored
	 * font tag.
	 */
	protected static final String CONSTANT_COLOR_START = "<font color=#f31961>";
	protected static final String CONSTANT_COLOR_END = "</font>";
	protected static final String UNIT_MORE = "[";
	protected static final String UNIT_LESS = "]";
	
	private final MainApplication mApplication;
	/**
	 * The same map object as the application's queryRssiInfoMap, so binds see values stored there
	 * after construction; keys are gateway ID followed by device ID.
	 */
	private final Map<String,Integer> mRssiMap;
	public DeviceConfigureInfoAdapter(Context context, List<TalletroDevice> data) {
		super(context, data);
		mApplication = MainApplication.getApplication();
		mRssiMap = mApplication.queryRssiInfoMap;
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_device_configure, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos,
			TalletroDevice item) {
		
		ImageView device_icon_ImageView = (ImageView) view.findViewById(R.id.imageView_device_icon);
		
		Drawable deviceIconDrawable = item.getDefaultStateSmallIcon();
		
		// Offline devices get a grayscale icon drawn at alpha 150 of 255, about 59% opacity.
		if(!item.isDeviceOnLine()){
			deviceIconDrawable = DisplayUtil.toGrayscaleDrawable(context, deviceIconDrawable);
			deviceIconDrawable.setAlpha(150);
		}
		device_icon_ImageView.setImageDrawable(deviceIconDrawable); //设置图片
		
		//设备名
		TextView device_name_TextView = (TextView) view.findViewById(R.id.textView_device_name);
		String deviceName = item.getDeviceName();
		// The prefixed string is always built but shown only for offline devices; a device named
		// Lamp renders as the bracketed offline text followed by Lamp, with the tag colored
		// through Html.fromHtml.
		StringBuilder sb = new StringBuilder();
		sb.append(UNIT_MORE);
		sb.append(CONSTANT_COLOR_START);
		sb.append(mResources.getString(R.string.device_offline));
		sb.append(CONSTANT_COLOR_END);
		sb.append(UNIT_LESS);
		sb.append(deviceName);
		device_name_TextView.setText(!item.isDeviceOnLine() ? Html.fromHtml(sb.toString()) : deviceName);
		
		//有效信号
		ImageView device_rss_ImageView = (ImageView) view.findViewById(R.id.imageView_device_rss);
		// The key joins the two IDs with no separator, so gateway G1 and device 7 look up G17.
		int rss = StringUtil.toInteger(mRssiMap.get(item.getDeviceGwID()+item.getDeviceID()));
		// Bands: 0–15 red, 16–30 yellow, 31–40 orange, 41–100 green; e.g. 35 gives orange, and
		// anything below 0 or above 100 shows the no-data selector.
		if(rss >= 0 && rss <= 15){
			device_rss_ImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_rssi_red));
		}else if(rss > 15 && rss <= 30){
			device_rss_ImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_rssi_yellow));
		}
		else if(rss > 30 && rss <= 40){
			device_rss_ImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_rssi_orange));
		}else if(rss > 40 && rss <= 100){
			device_rss_ImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_rssi_green));
		}else{
			device_rss_ImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_rssi_not_data_selector));
		}
		
		//搜索设备
		ImageView device_search_ImageView = (ImageView) view.findViewById(R.id.imageView_device_search);
		
		//设备设置功能
		ImageView device_setting_ImageView = (ImageView) view.findViewById(R.id.imageView_device_setting);
		
		//编辑设备
		ImageView device_edit_ImageView = (ImageView) view.findViewById(R.id.imageView_device_edit);
		
		//删除设备
		ImageView device_del_ImageView = (ImageView) view.findViewById(R.id.imageView_device_del);
		
		//查询当前设备的有效信号
		device_rss_ImageView.setOnClickListener(new OnClick(item));
		//搜索设备，让设备闪烁
		device_search_ImageView.setOnClickListener(new OnClick(item));
		//设备设置
		device_setting_ImageView.setOnClickListener(new OnClick(item));
		//编辑设备
		device_edit_ImageView.setOnClickListener(new OnClick(item));
		//删除设备
		device_del_ImageView.setOnClickListener(new OnClick(item));
		
		

	}

	
	/**
	 * Created fresh for each control on every bind, so a recycled row acts on the device it now
	 * shows; onClick tells the five controls apart by view ID.
	 */
	private final class OnClick implements View.OnClickListener{

		private final TalletroDevice item;
		public OnClick(TalletroDevice item){
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView_device_rss:
				// Only sends the query; the badge is redrawn from mRssiMap on a later bind, not by
				// this click.
				SendMessage.sendQueryDevRssiMsg(item.getDeviceGwID(), item.getDeviceID(), false);
				break;
			case R.id.imageView_device_search:
				SendMessage.sendMakeDevBlinkMsg(mContext, item);
				break;
			case R.id.imageView_device_setting:
				// The settings and edit actions cast mContext, so the adapter must be built with a
				// FragmentActivity.
				DeviceSetFragmentUtil.showDeviceSetInfoDialog((FragmentActivity) mContext, item);
				break;
			case R.id.imageView_device_edit:
				FragmentActivity activity = (FragmentActivity) mContext;
				FragmentManager fm = activity.getSupportFragmentManager();
				EditDeviceInfoFragment.showEditDialog(fm,fm.beginTransaction(),item);
				break;
			case R.id.imageView_device_del:
				DeviceManager.deleteDeviceInfo(mContext,item.getDeviceInfo());
				break;
			}
		}
		
	}
}
