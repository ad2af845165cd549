/*
 * Builds, for one gateway, a list of device lists with one inner list per category entity, in the
 * order of the given categories. Each inner list is taken from the shared DeviceCache and sorted
 * by device type. No database query is run; the cache is fetched through a ThreadLocal, and
 * sorting uses one static comparator.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.entity.DeviceCategoryModulEntity;

import com.yuantuo.customview.fragment.BaseLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TalletroDeviceCategoryLoader extends BaseLoader<List<List<TalletroDevice>>> {

	private final String mGwID;
	private final List<DeviceCategoryModulEntity> mCategoryModulEntities;

	/**
	 * Orders devices ascending by the number StringUtil.toInteger derives from each type; if the
	 * left yields 3 and the right yields 5, compare returns -2 and the left device comes first.
	 */
	private final static Comparator<TalletroDevice> DEVICE_COMPARATOR = new Comparator<TalletroDevice>() {
		@Override
		public int compare(TalletroDevice lhs, TalletroDevice rhs) {
			final int lType = StringUtil.toInteger(lhs.getDeviceType(), 16);
			final int rType = StringUtil.toInteger(rhs.getDeviceType(), 16);

			return lType - rType;
		}
	};

	/**
	 * Each thread that calls get receives DeviceCache.getInstance for this loader's context,
	 * computed once on that thread's first call.
	 */
	private final ThreadLocal<DeviceCache> mThreadLocal = new ThreadLocal<DeviceCache>() {
		@Override
		protected DeviceCache initialValue() {
			return DeviceCache.getInstance(getContext());
		};
	};

	public TalletroDeviceCategoryLoader(Context context, String gwID, List<DeviceCategoryModulEntity> categoryModulEntities) {
		super(context);
		mGwID = gwID;
		mCategoryModulEntities = categoryModulEntities;
	}

	@Override
	public List<List<TalletroDevice>> loadInBackground() {
		final String gwID = mGwID;
		final List<DeviceCategoryModulEntity> modulEntities = mCategoryModulEntities;

		final DeviceCache cache = mThreadLocal.get();

		final List<List<TalletroDevice>> deviceMap = Lists.newArrayList();
		for (DeviceCategoryModulEntity entity : modulEntities) {
			// Devices are copied into a fresh list, so the sort reorders only this copy and not
			// the collection the cache returned.
			final List<TalletroDevice> devices = Lists.newArrayList();

			devices.addAll(cache.getDeviceByCategory(gwID, entity.mCategory));
			Collections.sort(devices, DEVICE_COMPARATOR);
			// A category with no devices still adds an empty list, so position i of the result
			// matches category entity i.
			deviceMap.add(devices);

		}
		return deviceMap;
	}

}
