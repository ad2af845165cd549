/*
 * Lists binding entries with an icon, a name and a state line naming what each entry points at.
 * bindView picks the state text by the type of mObjectInfo: a scene shows its name, a device is
 * looked up in DeviceCache by gateway and device ID and shows its device name, and a missing
 * device or a null object shows the nothing string.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.BindCompoundModulEntity;

import java.util.List;

public class DeviceBindCompoundAdapter extends WLBaseAdapter<BindCompoundModulEntity> {

	public DeviceBindCompoundAdapter(Context context, List<BindCompoundModulEntity> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_bind_scene, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, BindCompoundModulEntity item) {
		ImageView iconView = (ImageView)view.findViewById(R.id.icon);
		TextView nameView = (TextView)view.findViewById(R.id.name);
		TextView stateView = (TextView)view.findViewById(R.id.state);
		iconView.setImageResource(item.mIcon);
		nameView.setText(item.mName);
		if(item.mObjectInfo instanceof SceneInfo){//如果是场景
			SceneInfo sceneInfo = (SceneInfo) item.mObjectInfo;
			stateView.setText(sceneInfo.getName());
		}else if(item.mObjectInfo instanceof DeviceInfo){//如果是设备
			DeviceInfo deviceInfo = (DeviceInfo)item.mObjectInfo;
			DeviceCache deviceCache = DeviceCache.getInstance(context);
			// The lookup needs both IDs from the stored DeviceInfo; a null result means that pair
			// matches no cached device.
			TalletroDevice wDevice = deviceCache.getDeviceByID(context,deviceInfo.getGwID(), deviceInfo.getDevID());
			if(wDevice == null){//存储的数据有问题
				stateView.setText(R.string.nothing);
			}else{
				stateView.setText(wDevice.getDeviceName());
			}
		}else if(item.mObjectInfo == null){
			stateView.setText(R.string.nothing);
		}
		
	}

}
