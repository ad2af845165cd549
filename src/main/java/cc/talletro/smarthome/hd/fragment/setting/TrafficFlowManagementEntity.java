/*
 * Settings row that shows the data sent and received since the app started, formatted as readable
 * sizes. Tapping it does nothing.
 */
package cc.talletro.smarthome.hd.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.utils.FileUtil;

public class TrafficFlowManagementEntity extends AbstractSystemEntity{
	private static final long serialVersionUID = 1L;
	
	private final Context context;
	private final MainApplication mApplication;
	private final TextView netFlowTextView;
	
	public TrafficFlowManagementEntity(Context context) {
		super(context, -1, R.string.net_data_used);
		this.context			= context;
		this.mApplication 		= MainApplication.getApplication();
		this.netFlowTextView	= new TextView(context);
	}
	
	@Override
	public void initSystemState(Context context) {
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
	}

	@Override
	public View getShowView() {
		// Recomputed on every fetch, so the figures are only as fresh as the last time the view
		// was requested.
		initTrafficViewState();
		return netFlowTextView;
	}
	
	
	private void initTrafficViewState() {
		// Session usage is the current counter minus the value captured at app start. For example,
		// 3,000,000 now minus 1,000,000 at start gives 2,000,000, which FileUtil turns into a size
		// string.
		String todaySendString = FileUtil.byteCountToDisplaySize(mApplication.getSendData() - mApplication.appStartedSendData);
		String todayReceString = FileUtil.byteCountToDisplaySize(mApplication.getReceData() - mApplication.appStartedReceData);
		netFlowTextView.setText(context.getString(R.string.net_data_sent_received, todaySendString, todayReceString));
		
	}

}
