/*
 * Base for door locks. Subclasses read the lock states from the device data, while this class
 * fixes the open and close data and supplies a details view that unlocks only after a password
 * check. Tapping the lock picture opens a numeric password dialog whose OK button runs
 * checkPassword. checkPassword posts its result as a ConfirmPwdEvent on the default EventBus, and
 * a match sends the open data as a kind 1 control. The drawable constants give subclasses the
 * small and big lock pictures.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.impls.alarmable.Alarmable;
import cc.talletro.ihome.wan.util.MD5Util;
import cc.talletro.smarthome.hd.event.ConfirmPwdEvent;
import cc.talletro.smarthome.hd.tools.DoorPwdCheckManagerBase;
import de.greenrobot.event.EventBus;

/** A door lock: its lock states, its alarms, and unlocking after a password check. */
public abstract class AbstractDoorLock extends AbstractDevice implements Alarmable, OnOFFState {

	/**
	 * Picture ids for the subclasses' properties: small and big open and closed, and a big unknown
	 * state.
	 */
	protected static final int SMALL_OPEN_D = R.drawable.device_door_lock_open;
	protected static final int SMALL_CLOSE_D = R.drawable.device_door_lock_close;
	protected static final int BIG_OPEN_D = R.drawable.device_door_lock_open_big;
	protected static final int BIG_CLOSE_D = R.drawable.device_door_lock_close_big;
	protected static final int BIG_UNKNOW_D = R.drawable.device_door_lock_unknow_big;

	public AbstractDoorLock(Context context, String devID) {
		super(context, devID);
	}

	public abstract boolean isStateUnknow();

	public abstract boolean isSecureLocked();

	public abstract boolean isSecureUnLocked();

	public abstract boolean isLocked();

	public abstract boolean isUnLocked();

	public abstract boolean isPasswordUnLocked();

	public abstract boolean isKeyUnLocked();

	public abstract boolean isButtonUnLocked();

	public abstract boolean isFingerUnLocked();

	public abstract boolean isCardUnLocked();

	@Override
	public String getOpenProtocol() {
		// Sent by the password dialog after a match.
		return "1";
	}

	@Override
	public String getCloseProtocol() {
		return "2";
	}

	/** true when the password's digest is the door's; told on the event bus */
	public static boolean checkPassword(String password) {
		// Compares DoorPwdCheckManagerBase.CurrentDoorLockPwd with the result of MD5Util.encrypt
		// on the input; the event is posted on both outcomes.
		boolean result = DoorPwdCheckManagerBase.CurrentDoorLockPwd.equals(MD5Util.encrypt(password));
		EventBus.getDefault().post(new ConfirmPwdEvent(result, true));
		return result;
	}

	/** The lock's picture and state; tapping the picture asks the password, then unlocks. */
	public class ConfirmPwdViewResourceProxy extends AbstractDevice.EmsViewResource implements View.OnClickListener {
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// The base class finds mImageView first, so the listener is set only after
			// super.onViewCreated.
			mImageView.setOnClickListener(this);
		}

		@Override
		public void initViewStatus() {
			mImageView.setImageDrawable(getStateBigPictureArray()[0]);
			Drawable drawable = mImageView.getDrawable();
			// A subclass picture may be an AnimationDrawable, e.g. from createAnimationFrame; it
			// is started here so it plays.
			if (drawable instanceof AnimationDrawable)
				((AnimationDrawable) drawable).start();
			mTextView.setText(parseDataWithProtocol(false));
		}

		@Override
		public void onClick(View v) {
			final Context context = v.getContext();
			final EditText input = new EditText(context);
			// A numeric keypad with the digits masked.
			input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			// Cancel has no listener and only closes the dialog.
			new AlertDialog.Builder(context).setTitle(R.string.device_door_lock_pwd_title).setView(input)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A match sends the open data; a mismatch only shows a short error and
							// sends nothing.
							if (checkPassword(input.getText().toString()))
								createControlOrSetDeviceSendData(1, getOpenProtocol(), false);
							else
								Toast.makeText(context, R.string.device_door_lock_pwd_error, Toast.LENGTH_SHORT).show();
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		}
	}
}
