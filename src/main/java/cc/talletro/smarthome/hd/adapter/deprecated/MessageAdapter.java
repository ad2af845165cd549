/*
 * Binds message event entries to list rows, showing each event's time and the icon and name of the
 * device it came from. The device is looked up through the device cache by gateway and device ID.
 * newView inflates the row layout and bindView fills it. Rows whose device is missing from the
 * cache fall back to an unknown-device icon and label. Each row gets a delete listener, and
 * onDeleteClick drops an entry from the backing list only when the entity reports that its own
 * deletion succeeded.
 */
package cc.talletro.smarthome.hd.adapter.deprecated;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.EditableBaseAdapter;
import cc.talletro.smarthome.hd.entity.MessageEventEntity;
import cc.talletro.smarthome.hd.utils.DateUtil;

import java.util.List;

@Deprecated
public class MessageAdapter extends EditableBaseAdapter<MessageEventEntity> {

	/**
	 * Obtained once in the constructor and shared by every bindView call to resolve gwID/devID
	 * pairs.
	 */
	private final DeviceCache mCache;

	public MessageAdapter(Context context, List<MessageEventEntity> data) {
		super(context, data);
		mCache = DeviceCache.getInstance(context);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
						   ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_event_msg, parent,
				false);
	}

	@Override
	protected void bindView(Context context, View view, int pos,
							MessageEventEntity item) {
		TextView eventView = (TextView) view.findViewById(R.id.textView1);
		TextView timeView = (TextView) view.findViewById(R.id.textView2);
		eventView.setTextColor(Color.WHITE);
		timeView.setTextColor(Color.WHITE);
		// item.time is parsed as a decimal long. Long.parseLong throws NumberFormatException on a
		// null or non-numeric value, so every entity reaching this adapter must carry a parsable
		// time.
		timeView.setText(DateUtil.getTime(mContext,
				Long.parseLong(item.time)));

		boolean isMessageAlarm = item.isMessageAlarm();
		boolean isMessageOffline = item.isMessageOffline();
		boolean isMessageSensor = item.isMessageSensor();
		TalletroDevice device = mCache.getDeviceByID(mContext, item.gwID,
				item.devID);
		// The cache returns null for an unknown pair; both the icon and the label branch on this
		// flag.
		final boolean nullDevice = null == device;
		Drawable formatDrawable = null;
		if (nullDevice) {
			formatDrawable = mResources.getDrawable(R.drawable.device_unknow);
		} else {
			formatDrawable = device.getDefaultStateSmallIcon();
		}
		eventView.setCompoundDrawablesWithIntrinsicBounds(formatDrawable, null,
				null, null);

		CharSequence formatData = null;
		if (nullDevice) {
			formatData = mResources.getString(R.string.device_unknow);
		} else {
			formatData = device.getDeviceName();
		}
		// Alarm or offline rows show only the name. Sensor rows show the name, a tab and the
		// protocol-parsed reading, so an unknown device yields the unknown label followed by just
		// a tab. Any other type clears the text while keeping the icon.
		if (isMessageAlarm || isMessageOffline) {
			eventView.setText(formatData);
		} else {
			if (isMessageSensor) {
				CharSequence sensorDescript = nullDevice ? "" : device
						.parseDataWithProtocol(true);
				eventView.setText((formatData + "\t" + sensorDescript));
			} else {
				eventView.setText(null);
			}

		}
	}

	@Override
	public View.OnClickListener setEditableClickListener(final int pos,
													final MessageEventEntity item) {
		return new DeleteListener(item);
	}

	@Override
	public void onDeleteClick(MessageEventEntity item) {
		// The list and view change only when runDelete returns true, so a failed delete leaves the
		// row in place.
		boolean success = item.runDelete(item);
		if (success) {
			getData().remove(item);
			notifyDataSetChanged();
		}
	}


}
