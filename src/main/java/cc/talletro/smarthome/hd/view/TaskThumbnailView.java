package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.entity.TaskEntity;

/**
 * A device's tasks in a scene: the device's icon and name, how many auto and timer tasks it
 * has, and a delete button.
 */
public class TaskThumbnailView extends LinearLayout {

	private final TextView mTextView;
	private final ImageView mDeleteView;

	public TaskThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		mTextView = new TextView(context);
		mTextView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.task_drop_padding));
		addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mDeleteView = new ImageView(context);
		mDeleteView.setId(R.id.task_thumb_delete);
		mDeleteView.setImageResource(R.drawable.common_delete_icon);
		mDeleteView.setFocusable(false);
		addView(mDeleteView);
	}

	/** device null: the device is not known (any more) */
	public void attachTask(TalletroDevice device, TaskEntity entity) {
		mTextView.setText(getContext().getString(R.string.task_thumb_text,
				device == null ? entity.devID : device.getDeviceName(), entity.autoTaskList.size(),
				entity.timerTaskList.size()));
		mTextView.setCompoundDrawablesWithIntrinsicBounds(device == null ? null : device.getDefaultStateSmallIcon(),
				null, null, null);
	}

	public void setOnDeleteViewClickListener(OnClickListener listener) {
		mDeleteView.setOnClickListener(listener);
	}
}
