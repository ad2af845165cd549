/*
 * Acts as the top-level tab screen. It sets up the menu bar tabs, starts the camera SDK and
 * BridgeService in the background, and relays its lifecycle to a MifareSectorParse, whose parse
 * results are forwarded to the child activity currently shown. A long press on the scene tab posts
 * an event that opens scene editing when a scene fragment is showing.
 */
package cc.talletro.smarthome.hd.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.event.GotoEvent;
import cc.talletro.smarthome.hd.fragment.SceneFragment;
import cc.talletro.smarthome.hd.fragment.task.SceneEditListFragment;
import cc.talletro.smarthome.hd.nfc.MifareSectorInfo;
import cc.talletro.smarthome.hd.nfc.MifareSectorParse;
import cc.talletro.smarthome.hd.utils.DisplayUtil;
import cc.talletro.smarthome.hd.view.MenuBar;

import com.yuantuo.netsdk.TKCamHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

import object.p2pipcam.BridgeService;

public class MainHomeActivity extends BaseGroupActivity implements View.OnLongClickListener {
	private final EventBus mEventBus = EventBus.getDefault();
	private MenuBar mMenuBar;
	private final MifareSectorParse mMifareSectorParse = new MifareSectorParse();

	public EventBus getEventBus() {
		return mEventBus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mMenuBar = (MenuBar) findViewById(R.id.menubar_group);
		mMenuBar.initFirstCheck(R.array.main_home_tab_array, this);
		View sceneView = mMenuBar.findViewById(R.id.modul_scene);
		if (sceneView != null) {
			sceneView.setOnLongClickListener(this);
		}
		initSDK();
		mMifareSectorParse.init(this);
	}

	private void initSDK() {
		// TKCamHelper.init and the BridgeService start run off the main thread;
		// MainApplication.stopApplication stops BridgeService again.
		new AsyncTask<Void, Void, Void>() {
			// 初始化p2pipcamSdk
			@Override
			protected Void doInBackground(Void... params) {
				TKCamHelper.init();
				Intent intent = new Intent();
				intent.setClass(MainHomeActivity.this, BridgeService.class);
				startService(intent);
				return null;
			}
		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The parser is fed this activity's resume, pause and new-intent callbacks, and its
		// results come back through the onParse methods below.
		mMifareSectorParse.dispatchActivityOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMifareSectorParse.dispatchActivityOnPause(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mMifareSectorParse.dispatchActivityOnNewIntent(intent);
	}

	@Override
	public void onParseFailed() {
		// NFC results are handled by the child activity in front, not by this container.
		getCurrentActivity().onParseFailed();
	}

	@Override
	public void onParseStart() {
		getCurrentActivity().onParseStart();
	}

	@Override
	public void onParseStop(List<MifareSectorInfo> miList, boolean isWriteMode) {
		getCurrentActivity().onParseStop(miList, isWriteMode);
	}

	public MifareSectorParse getMifareSectorParse() {
		return mMifareSectorParse;
	}

	@Override
	public boolean onLongClick(View v) {
		// Looks up the fragment in the current child activity's module content view. Only when it
		// is a SceneFragment is the long press consumed; otherwise returning false lets normal
		// long-click handling continue.
		FragmentActivity fa = (FragmentActivity) getLocalActivityManager().getCurrentActivity();
		Fragment fragment = fa.getSupportFragmentManager().findFragmentById(DisplayUtil.getModulContentViewID());
		if (fragment instanceof SceneFragment) {
			getEventBus().post(new GotoEvent(SceneEditListFragment.class));
			return true;
		}
		return false;
	}

}
