/*
 * Settings row that shows the app's version name prefixed with "V" and runs a manual update check
 * on tap. The check goes through an update manager whose listener reports back by dismissing a
 * shared progress dialog tagged "Update" with a result code. The dialog's dismiss callback turns
 * that code into a message box. While the application flags a download in progress, a tap only
 * shows a toast and no check starts.
 */
package cc.talletro.smarthome.hd.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.tools.ProgressDialogManager;
import cc.talletro.smarthome.hd.tools.UpdateManger;
import cc.talletro.smarthome.hd.utils.VersionUtil;

import com.yuantuo.customview.ui.CustomDialog;
import com.yuantuo.customview.ui.CustomProgressDialog;
import com.yuantuo.customview.ui.CustomToast;

public class SystemVersionInfoEntity extends AbstractSystemEntity{
	private static final long serialVersionUID = 1L;
	
	private final Context context;
	private final MainApplication mApplication;
	private final ProgressDialogManager mDialogManager;
	/**
	 * Holds the update manager and its listener. It is created once per row, so every tap reuses
	 * the same manager.
	 */
	private final UpdateViewClick   updateViewClick;
	private final ImageView 		iconImageView;
	private final TextView		 	versionInfoTextView;
	private final LinearLayout 		sysInfoLinearLayout;

	

	public SystemVersionInfoEntity(Context context) {
		super(context, -1, R.string.system_version_info);
		this.context = context;
		this.mApplication 		= MainApplication.getApplication();
		this.mDialogManager		 = ProgressDialogManager.getDialogManager();
		
		this.iconImageView		 = new ImageView(context);
		this.versionInfoTextView = new TextView(context);
		this.sysInfoLinearLayout = new LinearLayout(context);
		this.updateViewClick	 = new UpdateViewClick();
	}
	
	@Override
	public void initSystemState(Context context) {
		
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		updateViewClick.updateSoftManual();
	}

	@Override
	public View getShowView() {
		String sysVersion = VersionUtil.getVersionName(context);
		versionInfoTextView.setText("V"+sysVersion);
		// Clear the layout first so that repeated calls to getShowView do not add the text and
		// icon twice. Adding a view that already has a parent would throw.
		sysInfoLinearLayout.removeAllViews();
		sysInfoLinearLayout.addView(versionInfoTextView);
		// The icon view is added with no image set on it here.
		sysInfoLinearLayout.addView(iconImageView);
		return sysInfoLinearLayout;
	}
	
	/**
	 * Connects the update manager's callbacks to the progress dialog. Each outcome dismisses the
	 * "Update" dialog with its own code, which the dismiss listener then reads.
	 */
	private final class UpdateViewClick {
		private final UpdateManger.OnUpdateListener onUpdateListener = new UpdateManger.OnUpdateListener() {
			@Override
			public void onUpdateStart(int updateType) {
			}
			
			@Override
			public void onUpdateFail(int updateType) {
				// -1 marks a failed check.
				mDialogManager.dimissDialog("Update", -1);
			}
			
			@Override
			public void onUpdateComplete(int updateType) {
				// 0 marks completion, and the dismiss listener shows no message for it.
				mDialogManager.dimissDialog("Update", 0);
			}

			@Override
			public void onNoUpdate(int updateType) {
				// -2 means no newer version was found.
				mDialogManager.dimissDialog("Update", -2);
			}
		};

		// 更新管理
		UpdateManger mUpdateManger = new UpdateManger(context, onUpdateListener);

		
		public void updateSoftManual() {
			// A download already in progress blocks a new check.
			if (mApplication.isDownloading) {
				CustomToast.showToast(context, 0,
						context.getString(R.string.version_update_ing),
						Toast.LENGTH_LONG, false);
			} else {
				// 513: manual update check
				mUpdateManger
						.checkUpdate(513);
				// The dialog is shown under the tag "Update", which the listener callbacks above
				// use to dismiss it with their result code.
				mDialogManager.showDialog("Update", context,
						context.getString(R.string.version_please_wait),
						new CustomProgressDialog.OnDialogDismissListener() {
							@Override
							public void onDismiss(CustomProgressDialog pd, int result) {
								// 0: update completed, -1: check failed, -2: no update
								if (0 != result) {
									// Only -1 and -2 choose a message. Any other non-zero code
									// leaves msg at 0 while the title is still set.
									int msg = 0;
									int title = R.string.version_check_update;
									if (-1 == result) {
										msg = R.string.version_check_fail;
									} else if (-2 == result) {
										msg = R.string.version_no_update;
									}
									new CustomDialog.Builder(context)
											.setTitle(title)
											.setMessage(msg)
											.setPositiveButton(
													android.R.string.ok, null)
											.setAutoDismiss(true)
											.create(true, false)
											.show();
								}
							}
						});
			}
		}
	}

}
