/*
 * Shows a disclaimer dialog whose content is a WebView loading a local asset page chosen by
 * language, and reports the user's choice to a listener. The constructor builds the WebView layout
 * before the dialog, because setContentView needs that layout to already exist. Links clicked
 * inside the page load in the same WebView. Either button dismisses the dialog and calls the
 * listener, if one is set.
 */
package cc.talletro.smarthome.hd.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.utils.LanguageUtil;

import com.yuantuo.customview.ui.CustomDialog;
import com.yuantuo.customview.ui.ScreenSize;

//CHECKSTYLE:JAVADOC:OFF
public class Disclaimer {

	private static final String LOCAL_EN = "disclaimer_en_us.html";
	private static final String LOCAL_ZH_CN = "disclaimer_zh_cn.html";
	/**
	 * Chosen once when the class loads, so the page language stays fixed for as long as the loaded
	 * class lives.
	 */
	private static final String LOAD_URL_LANG = LanguageUtil.isEnglish() ? LOCAL_EN : LOCAL_ZH_CN;
	private static final String LOAD_URL_LOCAL = "file:///android_asset/" + LOAD_URL_LANG;

	private final Context mContext;

	private OnDisclaimerChooseListener mListener;
	private CustomDialog mDialog;

	private WebView mWebView;
	private LinearLayout mWebViewLayout;

	public Disclaimer(Context context) {
		this.mContext = context;
		initUi();
		createDialog();
	}

	private void initUi() {
		mWebView = new WebView(mContext);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setWebViewClient(new WLWebClicent());

		// The WebView height is two thirds of the screen height, and it spans the full width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenSize.screenHeight * 2/ 3, 1);
		mWebViewLayout = new LinearLayout(mContext);
		mWebViewLayout.addView(mWebView, lp);
		mWebViewLayout.setPadding(5, 0, 5, 0);
	}

	private void createDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext).setTitle(R.string.login_title_disclaimer)
				.setPositiveButton(R.string.login_btn_agree, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null)
							mListener.onAgreeDisclaimer();
					}
				}).setNegativeButton(R.string.login_btn_disagree, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null)
							mListener.onDisagreeDisclaimer();
					}
				}).setContentView(mWebViewLayout).setAutoDismiss(true);
		mDialog = builder.create(false, false);
		// The dialog is made non-cancelable, which leaves the agree and disagree buttons as the
		// way to answer it.
		mDialog.setCancelable(false);

	}

	public void setOnDisclaimerChooseListener(OnDisclaimerChooseListener listener) {
		this.mListener = listener;
	}

	public void showDisclaimerDialog() {
		// The page starts loading first and the dialog appears one second later, unless the
		// activity is finishing by then. new Handler() needs a Looper on the calling thread.
		loadUrl(mWebView, LOAD_URL_LOCAL);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// This cast requires the context given to the constructor to be an Activity; any
				// other Context type throws ClassCastException when the delayed task runs.
				if (!((Activity) mContext).isFinishing())
					mDialog.show();

			}
		}, 1000);
	}

	private class WLWebClicent extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			loadUrl(view, url);
			// Returning true tells the WebView the URL was handled here, since it has just been
			// loaded into this same view.
			return true;
		}
	}

	private void loadUrl(WebView view, String url) {
		view.loadUrl(url);
	}

	public interface OnDisclaimerChooseListener {

		public void onAgreeDisclaimer();

		public void onDisagreeDisclaimer();
	}
}
