/*
 * Lists GPS entities as thumbnail rows and fills in missing coordinates from a location fix. Each
 * row is a GpsThumbnailView that receives its entity and this adapter. A caller can use
 * hadUnSetLocationItem to check whether any entity still lacks a location before passing a fix to
 * updateLocation.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.GpsEntity;
import cc.talletro.smarthome.hd.view.GpsThumbnailView;

import java.util.List;

public class GpsInfoAdapter extends WLBaseAdapter<GpsEntity> {

	public GpsInfoAdapter(Context context, List<GpsEntity> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.common_gps_thumb_view, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, GpsEntity item) {
		GpsThumbnailView gpsThumbnailView = (GpsThumbnailView) view;
		gpsThumbnailView.attachGpsEntity(item, this);
	}

	/**
	 * Scans the items in order and stops at the first one whose hadSetLocation is false; an empty
	 * adapter returns false.
	 */
	public boolean hadUnSetLocationItem() {
		boolean hasUnset = false;
		int size = getCount();
		for (int i = 0; i < size; i++) {
			GpsEntity item = getItem(i);
			if (!item.hadSetLocation()) {
				hasUnset = true;
				break;
			}
		}
		return hasUnset;
	}

	public void updateLocation(Location location) {
		boolean needUpdate = false;
		int size = getCount();
		for (int i = 0; i < size; i++) {
			GpsEntity item = getItem(i);
			// Only the first entity with no location that is not flagged receivedLocChange takes
			// the fix, so three such entities need three calls.
			if (!item.hadSetLocation() && !item.receivedLocChange) {
				item.latitude = location.getLatitude();
				item.longitude = location.getLongitude();
				needUpdate = item.updateEntity();
				break;
			}
		}
		// The list is redrawn only when updateEntity reports success for that one entity.
		if (needUpdate) {
			notifyDataSetChanged();
		}
	}

}
