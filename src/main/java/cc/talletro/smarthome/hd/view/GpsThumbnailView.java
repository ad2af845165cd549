package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.GpsEntity;
import cc.talletro.smarthome.hd.tools.GetLocationAddress;

/**
 * One saved location: its position, or a hint while it is not set, and the address that the
 * location service finds for it.
 */
public class GpsThumbnailView extends LinearLayout {
	private TextView mPositionView;
	private TextView mAddressView;
	private GpsEntity mEntity;
	private AddressTask mAddressTask;

	public GpsThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mPositionView = (TextView) findViewById(R.id.gps_position);
		mAddressView = (TextView) findViewById(R.id.gps_address);
	}

	public void attachGpsEntity(GpsEntity entity, BaseAdapter adapter) {
		boolean samePlace = mEntity == entity && entity.hadSetLocation() && mAddressTask != null;
		mEntity = entity;
		if (!entity.hadSetLocation()) {
			cancelLookup();
			mPositionView.setText(R.string.gps_location_unset);
			mAddressView.setText(null);
			return;
		}
		mPositionView.setText(String.format("%.5f, %.5f", entity.latitude, entity.longitude));
		// a row bound again for the same set place keeps its address or running lookup
		if (!samePlace) {
			cancelLookup();
			mAddressView.setText(null);
			mAddressTask = new AddressTask(entity);
			mAddressTask.execute();
		}
	}

	private void cancelLookup() {
		if (mAddressTask != null) {
			mAddressTask.cancel(false);
			mAddressTask = null;
		}
	}

	private class AddressTask extends AsyncTask<Void, Void, Address> {
		private final GpsEntity mFor;

		AddressTask(GpsEntity entity) {
			mFor = entity;
		}

		@Override
		protected Address doInBackground(Void... params) {
			return new GetLocationAddress().getAddress(mFor.latitude, mFor.longitude);
		}

		@Override
		protected void onPostExecute(Address address) {
			if (mEntity != mFor) {
				return;
			}
			mAddressView.setText(address == null ? getContext().getString(R.string.gps_location_address_unknown)
					: describe(address));
		}
	}

	/** The formatted address line, else its parts from country down. */
	private static String describe(Address address) {
		if (address.getMaxAddressLineIndex() >= 0 && !TextUtils.isEmpty(address.getAddressLine(0))) {
			return address.getAddressLine(0);
		}
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { address.getCountryName(), address.getAdminArea(), address.getLocality(),
				address.getSubAdminArea() }) {
			if (!TextUtils.isEmpty(part)) {
				sb.append(sb.length() == 0 ? "" : ", ").append(part);
			}
		}
		return sb.toString();
	}
}
