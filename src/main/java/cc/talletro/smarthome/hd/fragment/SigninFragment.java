/*
 * Runs the sign-in dialog. On creation it starts a LAN search and a loader of remembered sign-ins,
 * newest first. The loader's result fills the suggestion list and, while the id field is still
 * empty, the last-used gateway, which may be signed in at once. A sign-in saves the auto-login
 * choice, shows a waiting dialog and calls the account manager. The answer arrives as a
 * SigninEvent only while the fragment is resumed and registered on the EventBus; it closes the
 * dialog on success or shows an error. Cancelling can quit the whole app.
 */
package cc.talletro.smarthome.hd.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.adapter.SigninRecordsAdapter;
import cc.talletro.smarthome.hd.event.SigninEvent;
import cc.talletro.smarthome.hd.loader.LANSearchCallBackBackground;
import cc.talletro.smarthome.hd.loader.SigninRecordsLoader;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.tools.Preference;
import cc.talletro.smarthome.hd.tools.ProgressDialogManager;
import cc.talletro.smarthome.hd.utils.GatewayUtil;

import com.yuantuo.customview.loader.SearchLoaderManager;
import com.yuantuo.customview.ui.CustomProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The sign-in dialog: gateway id and password, the remembered sign-ins, auto sign-in with the
 * last one. It waits for the gateway's answer and closes once connected.
 */
public class SigninFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<List<GatewayInfo>> {
	public static final String TAG = SigninFragment.class.getSimpleName();
	/**
	 * Argument keys. Arguments survive recreation, so onCancel can read ARG_BACK_NO_QUIT at any
	 * time.
	 */
	private static final String ARG_AUTO_SIGNIN = "auto_signin", ARG_BACK_NO_QUIT = "back_no_quit";
	/**
	 * Key under which the waiting dialog is shown and later dismissed; both calls must use the
	 * same one.
	 */
	private static final String KEY_WAITING = "Signin";
	/** the LAN search's loader id, the one it searches again under */
	private static final int LOADER_LAN_SEARCH = 10002;
	/**
	 * Passed to SigninRecordsLoader together with a newest-first sort on T_SIGNIN_TIME.
	 */
	private static final String[] PROJECTION = { "T_SIGNIN_GW_ID", "T_SIGNIN_GW_PWD", "T_SIGNIN_GW_IP", "T_SIGNIN_TIME" };

	private AutoCompleteTextView mGwIdView;
	private EditText mPwdView;
	private CheckBox mAutoView;
	private TextView mErrorView;
	private SigninRecordsAdapter mRecordsAdapter;
	private Preference mPreference;
	/**
	 * True only on the first creation of a dialog opened with auto sign-in, and cleared after one
	 * attempt, so neither a reload nor a recreation signs in again.
	 */
	private boolean mAutoSignin;

	/** shows the dialog unless it is shown already */
	public static void showSigninDialog(FragmentManager fm, FragmentTransaction ft, boolean autoSignin,
			boolean backNoQuit) {
		// Guards against a second dialog on repeated calls. executePendingTransactions then makes
		// the new one findable by TAG at once, so a call made right after also returns early.
		if (fm.findFragmentByTag(TAG) != null)
			return;
		SigninFragment fragment = new SigninFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_AUTO_SIGNIN, autoSignin);
		args.putBoolean(ARG_BACK_NO_QUIT, backNoQuit);
		fragment.setArguments(args);
		fragment.show(ft, TAG);
		fm.executePendingTransactions();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreference = MainApplication.getApplication().mPreference;
		mAutoSignin = savedInstanceState == null && getArguments().getBoolean(ARG_AUTO_SIGNIN);
		// gateways found on the LAN join the remembered sign-ins
		SearchLoaderManager.getInstance().startLoader(getActivity(), LOADER_LAN_SEARCH,
				new LANSearchCallBackBackground(getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(R.string.signin_title);
		View view = inflater.inflate(R.layout.fragment_signin, container, false);
		mGwIdView = (AutoCompleteTextView) view.findViewById(R.id.signin_gw_id);
		mPwdView = (EditText) view.findViewById(R.id.signin_gw_pwd);
		mAutoView = (CheckBox) view.findViewById(R.id.signin_auto);
		mErrorView = (TextView) view.findViewById(R.id.signin_error);
		mRecordsAdapter = new SigninRecordsAdapter(getActivity(), null);
		mRecordsAdapter.showDeleteButton(true);
		mGwIdView.setAdapter(mRecordsAdapter);
		mGwIdView.setThreshold(1);
		mGwIdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Picking a record fills the id, the password and that gateway's saved auto-login
				// flag.
				fill(mRecordsAdapter.getItem(position));
			}
		});
		view.findViewById(R.id.signin_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSigninClick();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	private void fill(GatewayInfo info) {
		mGwIdView.setText(info.getGwID(), false);
		mGwIdView.dismissDropDown();
		mPwdView.setText(info.getGwPwd());
		mAutoView.setChecked(mPreference.isAutoLoginChecked(info.getGwID()));
	}

	private void onSigninClick() {
		String gwID = mGwIdView.getText().toString().trim();
		String gwPwd = mPwdView.getText().toString();
		// The id is trimmed but the password is not, so spaces count as password characters. An
		// empty field gets an inline error and nothing is sent.
		if (gwID.length() == 0) {
			mGwIdView.setError(getString(R.string.signin_error_empty));
		} else if (gwPwd.length() == 0) {
			mPwdView.setError(getString(R.string.signin_error_empty));
		} else {
			signin(gwID, gwPwd);
		}
	}

	private void signin(String gwID, String gwPwd) {
		// The auto-login choice is saved per gateway id before any answer arrives, whether or not
		// the sign-in later succeeds.
		mPreference.saveAutoLoginChecked(gwID, mAutoView.isChecked());
		mErrorView.setText(null);
		// Shown under KEY_WAITING with a limit of 30 * 1000. On dismissal, cause -1 puts up the
		// no-answer text; mErrorView is checked because the view may be gone by then.
		ProgressDialogManager.getDialogManager().showDialog(KEY_WAITING, getActivity(),
				getString(R.string.signin_waiting), new CustomProgressDialog.OnDialogDismissListener() {
					@Override
					public void onDismiss(CustomProgressDialog dialog, int cause) {
						// -1: no answer in time
						if (cause == -1 && mErrorView != null)
							mErrorView.setText(R.string.signin_error_no_answer);
					}
				}, 30 * 1000);
		AccountManager.getAccountManger().signin(gwID, gwPwd);
	}

	public void onEventMainThread(SigninEvent event) {
		// Only results matter here; sign-in requests travel on the same bus.
		if (!SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action))
			return;
		// Closes the waiting dialog with the gateway's cause, which reaches its dismiss listener;
		// any cause other than -1 leaves the error text to the code below.
		ProgressDialogManager.getDialogManager().dimissDialog(KEY_WAITING, event.cause);
		if (event.isSigninSuccess) {
			dismissAllowingStateLoss();
		} else {
			// Causes 11 and 12 each map to their own message; any other failure shows the generic
			// one.
			mErrorView.setText(event.cause == 11 ? R.string.signin_error_pwd
					: event.cause == 12 ? R.string.signin_error_gateway : R.string.signin_error_failed);
		}
	}

	/** support-v4 r7 lacks it: the dialog's dismissal removes the fragment, allowing state loss */
	public void dismissAllowingStateLoss() {
		// With a dialog, dismissing it removes the fragment. Without one, the fragment is removed
		// with a commit that tolerates state loss, so a result arriving after the state was saved
		// does not throw.
		if (getDialog() != null)
			getDialog().dismiss();
		else if (getFragmentManager() != null)
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back quits the app unless this dialog was opened from inside it
		if (!getArguments().getBoolean(ARG_BACK_NO_QUIT)) {
			Activity activity = getActivity();
			// Stops the application first, then finishes the hosting activity or, when that
			// activity is a child, its parent.
			MainApplication.getApplication().stopApplication();
			(activity.isChild() ? activity.getParent() : activity).finish();
		}
	}

	@Override
	public Loader<List<GatewayInfo>> onCreateLoader(int id, Bundle args) {
		return new SigninRecordsLoader(getActivity(), PROJECTION, "T_SIGNIN_TIME DESC");
	}

	@Override
	public void onLoadFinished(Loader<List<GatewayInfo>> loader, List<GatewayInfo> data) {
		mRecordsAdapter.swapData(data);
		// A null lookup or text already in the id field leaves the form as it is, so a reload
		// never overwrites what the user typed.
		GatewayInfo last = GatewayUtil.findExistGatewayInfo(mPreference.getLastSigninID(), data);
		if (last == null || mGwIdView.length() > 0)
			return;
		fill(last);
		// Auto sign-in needs a stored password. The flag is cleared before signin, so later load
		// results cannot start another attempt.
		if (mAutoSignin && last.getGwPwd() != null) {
			mAutoSignin = false;
			signin(last.getGwID(), last.getGwPwd());
		}
	}

	@Override
	public void onLoaderReset(Loader<List<GatewayInfo>> loader) {
		mRecordsAdapter.swapData(null);
	}
}
