/*
 * Builds and handles the IP camera edit dialog. getCustomView inflates the form, fills it from
 * mCameraInfo and, for camType 4 or 8, shows a 4/8 channel chooser whose two tick images act as a
 * toggle. On the positive button, getValueFromView copies the trimmed fields into the m* members
 * and whetherAllEditTextFilled checks them and marks the first empty one. Only when that check
 * passes is the monitor saved through MonitorManager and the dialog dismissed. onAttach fills a
 * blank host with the current gateway's IP, so the host field can start at the gateway address.
 */
package cc.talletro.smarthome.hd.fragment.monitor;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.moduls.MonitorManager;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.view.TaskDropChooseView;

public class IpMonitorEditFragment extends AbstractMonitorEditFragment{
	private EditText monitorNameEditText;
    private EditText monitorUserEditText;
    private EditText monitorHostEditText;
    private EditText monitorPwdEditText;
    private EditText monitorPortEditText;
    private TaskDropChooseView monitorLinkageDeviceView;

    /**
     * Snapshot of the form taken by getValueFromView on each positive click; the check and the
     * save call read these members, not the views.
     */
    private String mCamName;
    private String mUserName;
    private String mHost;
    private String mPassWord;
    private int mPort;
    private String mLinkageDevice;
    /**
     * The chooser views are looked up only for DVR types 4 and 8, so they stay null for other
     * cameras; onClick relies on mDVR4ImageView being null to pick type 1.
     */
    private LinearLayout mChooseDVRLinearLayout;
    private LinearLayout mDVR4LinearLayout;
    private LinearLayout mDVR8LinearLayout;
    private ImageView mDVR4ImageView;
    private ImageView mDVR8ImageView;
    
    @Override
	public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	if (StringUtil.isNullOrEmpty(mCameraInfo.host)) {
    		mCameraInfo.host = AccountManager.getAccountManger().mCurrentInfo.getGwIP();
    	}
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			int camId;
			getValueFromView();
			if (whetherAllEditTextFilled()) {
				// An existing camera keeps its id only when both camType and camId are set; -1 in
				// either marks a new entry, which gets a fresh key from MonitorManager.
				if (mCameraInfo.camType != -1 && mCameraInfo.camId != -1) {
					camId = mCameraInfo.getCamId();
				} else {
					camId = MonitorManager.addMonitorKeyId();
				}
				// DVR type follows the selected channel option; without the chooser it is a plain IP camera
				int camType;
				if (mDVR4ImageView != null) {
					// The visible tick marks the chosen option, e.g. after tapping the 8 row the 4
					// tick is INVISIBLE, so camType becomes 8.
					if (mDVR4ImageView.getVisibility() == ImageView.VISIBLE) {
						camType = 4;
					} else {
						camType = 8;
					}
				} else {
					camType = 1;
				}
				// Saved under the current gateway's ID, with the id passed as text, e.g. camId 12
				// goes in as "12".
				MonitorManager.insertOrUpdateMonitor(""+camId, AccountManager.getAccountManger().mCurrentInfo.getGwID(), mCamName, camType, "", mHost, mPort, mUserName, mPassWord, mLinkageDevice, true);
				dialog.dismiss();
			}
			break;
		}
    }

    /**
     * Makes the two chooser rows act as a radio pair: tapping one row shows its tick and hides the
     * other, and the dialog's onClick later reads which tick is visible.
     */
    public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera_type_dvr_4:
				mDVR4ImageView.setVisibility(ImageView.VISIBLE);
				mDVR8ImageView.setVisibility(ImageView.INVISIBLE);
				break;
			case R.id.camera_type_dvr_8:
				mDVR8ImageView.setVisibility(ImageView.VISIBLE);
				mDVR4ImageView.setVisibility(ImageView.INVISIBLE);
				break;
			}
		}
    }
    
    @Override
    protected View getCustomView() {
    	View root = LayoutInflater.from(getActivity()).inflate(R.layout.monitor_ip_backview, null);
        monitorNameEditText = (EditText) root.findViewById(R.id.monitorNameEditText);
        monitorUserEditText = (EditText) root.findViewById(R.id.monitorUserEditText);
        monitorHostEditText = (EditText) root.findViewById(R.id.monitorHostEditText);
        monitorPwdEditText = (EditText) root.findViewById(R.id.monitorPwdEditText);
        monitorPortEditText = (EditText) root.findViewById(R.id.monitorPortEditText);
        // Only DVR cameras get the chooser; for type 8 the ticks are swapped so the 8 option
        // starts selected, while type 4 keeps the layout's initial visibility.
        if (mCameraInfo.camType == 4 || mCameraInfo.camType == 8) {
        	mChooseDVRLinearLayout = (LinearLayout) root.findViewById(R.id.camera_type_choose);
        	mDVR4LinearLayout = (LinearLayout) root.findViewById(R.id.camera_type_dvr_4);
        	mDVR8LinearLayout = (LinearLayout) root.findViewById(R.id.camera_type_dvr_8);
        	mDVR4ImageView = (ImageView) root.findViewById(R.id.dvr_4_imageView);
        	mDVR8ImageView = (ImageView) root.findViewById(R.id.dvr_8_imageView);
        	if (mCameraInfo.camType == 8) {
        		mDVR4ImageView.setVisibility(ImageView.INVISIBLE);
        		mDVR8ImageView.setVisibility(ImageView.VISIBLE);
        	}
        	mChooseDVRLinearLayout.setVisibility(LinearLayout.VISIBLE);
        	mDVR4LinearLayout.setOnClickListener(new OnClick());
        	mDVR8LinearLayout.setOnClickListener(new OnClick());
        }
        monitorLinkageDeviceView = (TaskDropChooseView)root.findViewById(R.id.monitorLinkageDeviceView);
        // Given the current bindDev; getValueFromView later reads the chosen device from this
        // view's tag.
        initDropChooseLinkageDevice(monitorLinkageDeviceView, mCameraInfo.bindDev);
        
        // Each field is prefilled only when the stored value is non-empty, so blank values leave
        // the field as inflated.
        if (!StringUtil.isNullOrEmpty(mCameraInfo.getCamName())) {
        	monitorNameEditText.setText(mCameraInfo.getCamName());
        }
        if (!StringUtil.isNullOrEmpty(mCameraInfo.getUsername())) {
        	monitorUserEditText.setText(mCameraInfo.getUsername());
        }
        if (!StringUtil.isNullOrEmpty(mCameraInfo.getHost())) {
        	monitorHostEditText.setText(mCameraInfo.getHost());
        }
        if (!StringUtil.isNullOrEmpty(mCameraInfo.getPassword())) {
        	monitorPwdEditText.setText(mCameraInfo.getPassword());
        }
        // 0 and -1 both count as no port and leave the box empty; e.g. 554 is shown as "554".
        if (mCameraInfo.getPort() != 0 && mCameraInfo.getPort() != -1) {
        	monitorPortEditText.setText(mCameraInfo.getPort()+"");
        }       
    	return root;
    }

    private void getValueFromView() {
    	// Values are trimmed, so whitespace-only input counts as empty in the check that follows.
    	mCamName = monitorNameEditText.getText().toString().trim();
    	mUserName = monitorUserEditText.getText().toString().trim();
    	mHost = monitorHostEditText.getText().toString().trim();
    	mPassWord = monitorPwdEditText.getText().toString().trim();
    	mPort = StringUtil.toInteger(monitorPortEditText.getText().toString().trim());
    	// A missing or empty tag is saved as "-1", as the cloud forms do.
    	Object tag = monitorLinkageDeviceView.getTag();
    	String linkageDeviceId = tag == null ? null : String.valueOf(tag);
    	if (StringUtil.isNullOrEmpty(linkageDeviceId)) {
    		linkageDeviceId = "-1";
    	}
    	mLinkageDevice = linkageDeviceId;
    }
    
    /**
     * Checks name, user name, password and port in that order and flags only the first failing
     * field, with focus and the not-null message; host and linkage device are not checked. Port
     * fails only when it equals -1, so 0 passes.
     */
    private boolean whetherAllEditTextFilled() {
    	TextView nameText = monitorNameEditText;
        TextView userNameText = monitorUserEditText;
        TextView passText = monitorPwdEditText;
        TextView portText = monitorPortEditText;
        // Errors from an earlier attempt are cleared first, so a field fixed since then no longer
        // shows its message.
        nameText.setError(null);
        userNameText.setError(null);
        passText.setError(null);
        portText.setError(null);
        boolean whetherFilled = true;
        TextView focusTextView = null;
        if (StringUtil.isNullOrEmpty(mCamName)) {
        	whetherFilled = false;
            focusTextView = nameText;
        } else if (StringUtil.isNullOrEmpty(mUserName)) {
        	whetherFilled = false;
            focusTextView = userNameText;
        } else if (StringUtil.isNullOrEmpty(mPassWord)) {
        	whetherFilled = false;
            focusTextView = passText;
        } else if (mPort == -1) {
        	whetherFilled = false;
    		focusTextView = portText;
    	}
        if (focusTextView != null) {
        	focusTextView.requestFocus();
        	focusTextView.setError(getResources().getString(R.string.hint_not_null));
        }
    	return whetherFilled;
    }
}
