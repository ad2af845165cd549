/*
 * Shows camera entries as cards with a thumbnail, a name, and edit and delete buttons. An entry
 * with camType -1 acts as the add card: it shows the add label and thumbnail and hides both
 * buttons. Clicks on all three views go to one OnClick listener that switches on the view id. The
 * thumbnail opens the monitor or the add dialog, edit opens the edit dialog, and delete hands the
 * camera to MonitorManager. mContext must be a FragmentActivity for the dialogs to open.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.camera.CameraInfo;
import cc.talletro.smarthome.hd.fragment.monitor.AbstractMonitorEditFragment;
import cc.talletro.smarthome.hd.moduls.MonitorManager;

import java.util.List;

public class MonitorDetailsInfoAdapter extends WLBaseAdapter<CameraInfo> {
	/**
	 * This camera info is passed to the edit dialog in add mode, in place of the add card's own
	 * item.
	 */
	private final CameraInfo mCurrentCameraInfo;

	public MonitorDetailsInfoAdapter(Context context,
			List<CameraInfo> data, CameraInfo currentCameraInfo) {
		super(context, data);
		this.mCurrentCameraInfo = currentCameraInfo;
	}

	@Override
	protected View newView(Context context, LayoutInflater factory,
			ViewGroup parent, int pos) {
		return factory.inflate(R.layout.item_monitor_details, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos,
			CameraInfo item) {
		TextView textView_monitorName = (TextView) view.findViewById(R.id.textView_monitorName);
		ImageView imageView_monitor = (ImageView) view.findViewById(R.id.imageView_monitor);
		ImageView imageView_operation_edit = (ImageView) view.findViewById(R.id.imageView_operation_edit);
		ImageView imageView_operation_del = (ImageView) view.findViewById(R.id.imageView_operation_del);
		// A camType of -1 marks the add entry, not a real camera.
		if (item.camType == -1) {
			textView_monitorName.setText(R.string.monitor_add);
			imageView_monitor.setImageResource(R.drawable.monitor_thumb_add);
			// INVISIBLE keeps the buttons' space, so add cards and camera cards stay aligned.
			imageView_operation_edit.setVisibility(View.INVISIBLE);
			imageView_operation_del.setVisibility(View.INVISIBLE);
		} else {
			textView_monitorName.setText( item.getCamName());
			imageView_monitor.setImageResource(R.drawable.monitor_thumb);
			imageView_operation_edit.setVisibility(View.VISIBLE);
			imageView_operation_del.setVisibility(View.VISIBLE);
		}
		// All three views get a listener for the same item, and onClick tells them apart by view
		// id.
		imageView_monitor.setOnClickListener(new OnClick(item));
		imageView_operation_edit.setOnClickListener(new OnClick(item));
		imageView_operation_del.setOnClickListener(new OnClick(item));
	}
	
	private final class OnClick implements View.OnClickListener{
		private final CameraInfo item;
		
		public OnClick(CameraInfo item) {
			this.item = item;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imageView_monitor:
				// Tapping the add card opens the dialog in add mode; tapping any other card views
				// that camera.
				if (item.camType == -1) {
					this.showEditDialog(true);
				} else {
					MonitorManager.viewMonitor(this.item);
				}
				break;
			case R.id.imageView_operation_edit:
				this.showEditDialog(false);
				break;
			case R.id.imageView_operation_del:
				// Removal is delegated to MonitorManager; this adapter's list is not changed here.
				MonitorManager.deleteMonitorInfo(mContext, this.item);
				break;
			default:
				break;
			}
		}
		
		private void showEditDialog(boolean isAdd) {
			// The cast throws ClassCastException if the adapter was built with a context that is
			// not a FragmentActivity.
			FragmentActivity activity = (FragmentActivity)mContext;
			FragmentManager fm = activity.getSupportFragmentManager();
			// In add mode the dialog gets mCurrentCameraInfo; otherwise it gets the clicked
			// camera.
			AbstractMonitorEditFragment.showEditDialog(fm, fm.beginTransaction(), isAdd == true ? mCurrentCameraInfo : this.item);
		}

	}
}
