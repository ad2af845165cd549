/*
 * Checks an update server for a newer version and offers to download it. checkUpdate calls
 * onUpdateStart at once and fetches server + "/version" as JSON on a background thread. Then, on
 * the main thread, it calls exactly one of onUpdateFail, onNoUpdate or onUpdateComplete. Only
 * after onUpdateComplete does it show the dialog whose OK button starts DownLoadService with the
 * download URL and version name.
 */
package cc.talletro.smarthome.hd.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.service.DownLoadService;
import cc.talletro.smarthome.hd.utils.HttpUtil;
import cc.talletro.smarthome.hd.utils.VersionUtil;

import com.yuantuo.customview.ui.CustomDialog;

import org.json.JSONObject;

/**
 * Asks the update server (its address is the "P_KEY_UPDATE_SERVER" setting, by default
 * R.string.update_server_url) for its latest version. A newer one is offered, and DownLoadService
 * fetches it.
 */
public class UpdateManger {
	public static final String P_KEY_UPDATE_SERVER = "P_KEY_UPDATE_SERVER";
	private static final int TIME_OUT_MS = 10 * 1000;

	private final Context mContext;
	private final OnUpdateListener mListener;

	public UpdateManger(Context context, OnUpdateListener listener) {
		mContext = context;
		mListener = listener;
	}

	public static String getServerUrl(Context context) {
		// A saved setting overrides the address from the resources.
		return MainApplication.getApplication().mPreference.getString(P_KEY_UPDATE_SERVER, context.getString(R.string.update_server_url));
	}

	/**
	 * @param type passed back to each listener call; 513 is a check the user asked for
	 */
	public void checkUpdate(final int type) {
		mListener.onUpdateStart(type);
		// The address is read once before the task starts, so the request and the download URL use
		// the same server.
		final String server = getServerUrl(mContext);
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				try {
					return new JSONObject(HttpUtil.getHttpURLRequest(server + "/version", TIME_OUT_MS));
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				if (result == null) {
					mListener.onUpdateFail(type);
				} else if (result.optInt("versionCode", 0) <= VersionUtil.getVersionCode(mContext)) {
					mListener.onNoUpdate(type);
				} else {
					mListener.onUpdateComplete(type);
					// The download URL is the server address with the answer's "url" appended as
					// it is.
					offerUpdate(server + result.optString("url"), result.optString("versionName"));
				}
			}
		}.execute();
	}

	private void offerUpdate(final String url, final String versionName) {
		new CustomDialog.Builder(mContext).setTitle(R.string.version_check_update)
				.setMessage(mContext.getString(R.string.version_new_found, versionName))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext, DownLoadService.class);
						intent.putExtra(DownLoadService.EXTRA_URL, url);
						intent.putExtra(DownLoadService.EXTRA_VERSION_NAME, versionName);
						mContext.startService(intent);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.setAutoDismiss(true)
				.create(true, false)
				.show();
	}

	public interface OnUpdateListener {
		void onUpdateStart(int updateType);

		void onUpdateFail(int updateType);

		void onUpdateComplete(int updateType);

		void onNoUpdate(int updateType);
	}
}
