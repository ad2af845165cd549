/*
 * Asks for confirmation before shutting the app down. On OK it stops the application, finishes the
 * current activity or its whole activity group, and exits the process. As a settings entry it
 * shows the prompt as soon as its activity is created, and confirmQuit can also be called on its
 * own with any Context.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.BaseGroupActivity;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.entity.MoreSettingModulEntity;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;

import com.yuantuo.customview.ui.CustomDialog;

public class QuitFragment extends TalletroFragment {

	public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment parent) {
		return new MoreSettingModulEntity(QuitFragment.class.getName(), context, R.drawable.system_quit_icon_selector, R.string.more_quit);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		confirmQuit(getActivity());
	}

	public static void confirmQuit(Context context) {
		new CustomDialog.Builder(context).setTitle(R.string.hint_warning).setMessage(context.getResources().getString(R.string.more_can_not_receive_messages_after_exit))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainApplication application = MainApplication.getApplication();
						application.stopApplication();
						// The current activity is read after stopApplication. A child activity
						// sits inside a BaseGroupActivity, so the group's hosted activities are
						// removed and the group is finished instead of the child.
						Activity activity = application.mCurrentActivity;
						if (activity.isChild()) {
							BaseGroupActivity groupActivity = (BaseGroupActivity) activity.getParent();
							groupActivity.getLocalActivityManager().removeAllActivities();
							groupActivity.finish();
						} else {
							activity.finish();
						}
				        // Ends the process right after finishing the activity; Cancel only
				        // dismisses the dialog.
				        System.exit(0);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.setAutoDismiss(true)
				.create(false,false)
				.show();
	}
}
