/*
 * Edits what goes onto an NFC tag, which is one chosen scene plus a list of device entries, and
 * drives the host activity's MifareSectorParse. A SceneList popup sets the scene, NFCEvent adds or
 * removes device entries, and the save menu opens a write dialog. That dialog's show and dismiss
 * listeners switch the parser into write mode with getAllEntities() and back out again.
 * onParseStart, onParseStop and onParseFailed bracket a parse with a dialog keyed "-1".
 * onParseStop splits the parsed sectors into the scene entry and the device entries and refreshes
 * both views.
 */
package cc.talletro.smarthome.hd.fragment.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.activity.NestGatewayActivity;
import cc.talletro.smarthome.hd.adapter.NFCConfigureAdapter;
import cc.talletro.smarthome.hd.collect.Lists;
import cc.talletro.smarthome.hd.entity.MoreSettingModulEntity;
import cc.talletro.smarthome.hd.event.DeviceEvent;
import cc.talletro.smarthome.hd.event.NFCEvent;
import cc.talletro.smarthome.hd.event.SigninEvent;
import cc.talletro.smarthome.hd.fragment.internal.TalletroFragment;
import cc.talletro.smarthome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.smarthome.hd.moduls.SceneList;
import cc.talletro.smarthome.hd.moduls.SceneManager;
import cc.talletro.smarthome.hd.nfc.MifareSectorInfo;
import cc.talletro.smarthome.hd.nfc.MifareSectorParse;
import cc.talletro.smarthome.hd.tools.StateDrawableFactory;
import cc.talletro.smarthome.hd.view.StickyFooterListView;

import com.yuantuo.customview.ui.CustomDialog;

import java.util.Iterator;
import java.util.List;

public class NFCConfigureFragment extends TalletroListFragment {

	private StickyFooterListView mStickyFooterListView;
	/**
	 * Scene sector entry of type "00", whose ID is "-1" when no scene is chosen.
	 */
	private MifareSectorInfo mSceneInfo;
	/**
	 * Device sector entries; they are passed to the adapter through swapData after each change.
	 */
	private final List<MifareSectorInfo> mMifareInfos = Lists.newArrayList();

	private LinearLayout mSceneLayout;
	private LinearLayout mDeviceLayout;
	private FrameLayout mMenuSave;
	private TextView mSceneView;
	private TextView mMenuView;
	private TextView mHintView;

	private NFCConfigureAdapter mNFCConfigureAdapter;

	private SceneList mSceneList;
	
	private Dialog mWriteDialog;
	
	private MifareSectorParse mifareSectorParse;
	
	public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment parent) {
		return new MoreSettingModulEntity(NFCConfigureFragment.class.getName(), context,
				R.drawable.more_nfc_icon_selector, R.string.more_nfc);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// A child host runs inside a parent group, and that parent must be MainHomeActivity;
		// otherwise the host itself must be NestGatewayActivity. Any other host makes the cast
		// throw ClassCastException.
		if(activity.isChild()){
			MainHomeActivity parent = (MainHomeActivity) activity.getParent();
			mifareSectorParse = parent.getMifareSectorParse();
		}else{
			NestGatewayActivity nest = (NestGatewayActivity) activity;
			mifareSectorParse = nest.getMifareSectorParse();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shake, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mNFCConfigureAdapter = new NFCConfigureAdapter(getActivity(), null);
		mSceneList = new SceneList(getActivity(), true);
		mSceneList.setOnSceneListItemClickListener(mItemClickListener);

		mMenuSave = (FrameLayout) view.findViewById(R.id.common_menu_save);
		mSceneLayout = (LinearLayout) view.findViewById(R.id.select_scene_ll);
		mDeviceLayout = (LinearLayout) view.findViewById(R.id.select_device_ll);
		mSceneView = (TextView) view.findViewById(R.id.select_scene_tv);
		mMenuView = (TextView) view.findViewById(R.id.common_menu_add_textView);
		mMenuView.setText(getResources().getString(R.string.write_nfc_setting));
		mHintView = (TextView) view.findViewById(R.id.hint_view);
		mSceneLayout.setOnClickListener(new OnClick());
		mDeviceLayout.setOnClickListener(new OnClick());
		mMenuSave.setOnClickListener(new OnClick());

		mStickyFooterListView = (StickyFooterListView) view.findViewById(android.R.id.list);
		mStickyFooterListView.setAdapter(mNFCConfigureAdapter);
		mStickyFooterListView.setStickyView(mDeviceLayout);
		mStickyFooterListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press only enters edit mode; the save menu and the device row are what
				// leave it. Returning false leaves the event unconsumed.
				if (!mNFCConfigureAdapter.getEditMode()) {
					mHintView.setText(getResources().getString(R.string.hint_complete));
					mNFCConfigureAdapter.toggleEditMode();
					mNFCConfigureAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});

		// The entry is created only when the field is null, so a chosen scene survives a rebuild
		// of this fragment's view.
		if (mSceneInfo == null) {
			mSceneInfo = new MifareSectorInfo();
			mSceneInfo.setID("-1");
			mSceneInfo.setType("00");
		}
		
		// Needs mifareSectorParse from onAttach, because the dialog's listeners call it.
		initWriteDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes this screen when the account's current gateway no longer matches mCurrentUseGwID.
		if (!getAccountManger().checkSameGWInfo(mCurrentUseGwID)){
			removeOrFinishSelf();
		}
	}

	public List<MifareSectorInfo> getMifareInfos() {
		return mMifareInfos;
	}

	public void setSceneInfo(SceneInfo info) {
		// A scene with a non-null ID shows its name and a two-state icon (dark when normal, light
		// when checked) and stores that ID. Null, or a scene without an ID, resets the label to
		// the add hint and the ID to "-1".
		if (info != null && info.getSceneID() != null) {
			mSceneView.setText(info.getName());

			Drawable normalIcon = SceneManager.getSceneIconDrawable_Dark_Small(getActivity(), info.getIcon());
			Drawable checkedIcon = SceneManager.getSceneIconDrawable_Light_Small(getActivity(), info.getIcon());
			
			StateDrawableFactory.Builder builder = StateDrawableFactory.makeSimpleStateDrawable(getActivity(), normalIcon, checkedIcon);
			builder.setChecked(checkedIcon);
			mSceneView.setCompoundDrawablesWithIntrinsicBounds(builder.create(), null, null, null);
			
			mSceneInfo.setID(info.getSceneID());
		} else {
			mSceneView.setText(getResources().getString(R.string.hint_add_scene));
			mSceneView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wl_menu_add_selector), null, null, null);
			
			mSceneInfo.setID("-1");
		}

	}
	
	/**
	 * The list handed to the parser is a blank MifareSectorInfo, then the scene entry, then every
	 * device entry. With two devices it holds four elements. A new list is built on each call.
	 */
	public List<MifareSectorInfo> getAllEntities(){
		List<MifareSectorInfo> allEntities = Lists.newArrayList();
		
		allEntities.add(new MifareSectorInfo());
		allEntities.add(mSceneInfo);
		if(mMifareInfos != null){
			allEntities.addAll(mMifareInfos);
		}
		
		return allEntities;
	}

	private final SceneList.OnSceneListItemClickListener mItemClickListener = new SceneList.OnSceneListItemClickListener() {
		
		@Override
		public void onSceneListItemClicked(SceneList list, int pos, SceneInfo info) {
			list.dismiss();
			setSceneInfo(info);
		}
	};
	
	private void initWriteDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage(R.string.tag_touch_to_write);
		builder.setPositiveButton(android.R.string.cancel, null);
		builder.setAutoDismiss(true);
		// Showing the dialog arms the parser with the current entries. Any dismissal, whether from
		// Cancel or from onParseStop, disarms it and clears its list.
		mWriteDialog = builder.create(false,false);
		mWriteDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				mifareSectorParse.setWriteMode(true);
				mifareSectorParse.setSecInfoList(getAllEntities());
			}
		});
		mWriteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mifareSectorParse.setWriteMode(false);
				mifareSectorParse.setSecInfoList(null);
			}
		});
	}
	
	public void onParseStart(){
		// Opens a dialog keyed "-1"; onParseStop and onParseFailed close it with the same key.
		getDialogManager().showDialog("-1", getActivity(), null, null);
	}
	
	public void onParseStop(List<MifareSectorInfo> miList,boolean isWriteMode){
		// After a write, dismissing the write dialog also switches the parser out of write mode
		// through its dismiss listener.
		if (isWriteMode && mWriteDialog != null){
			mWriteDialog.dismiss();
		}
		
		// The device entries are rebuilt from the parsed sectors, not merged with the earlier
		// ones.
		mMifareInfos.clear();
		
		MifareSectorInfo sceneMifareSectorInfo = null;
		for(Iterator<MifareSectorInfo> iterator = miList.iterator(); iterator.hasNext();){
			MifareSectorInfo mifareSectorInfo = iterator.next();
			String type = mifareSectorInfo.getType();
			// Type "00" marks the scene sector, and if several appear the last one wins.
			// iterator.remove takes it out of the caller's miList as well.
			if("00".equals(type)){
				sceneMifareSectorInfo = mifareSectorInfo;
				iterator.remove();
			}else{
				// Device entries are stored as new MifareSectorInfo objects built from the parsed
				// ones, not as the parsed objects themselves.
				MifareSectorInfo newInfo = new MifareSectorInfo(mifareSectorInfo);
				mMifareInfos.add(newInfo);
			}
		}
		
		
		SceneInfo info = null; 
		if(sceneMifareSectorInfo != null){
			GatewayInfo current = getAccountManger().mCurrentInfo;
			String id = sceneMifareSectorInfo.getID();
			// The scene key is the gateway ID joined to the scene ID, so gateway "G1" and scene
			// "5" give "G15". A missing key yields null, which setSceneInfo shows as no scene.
			info = getApplication().sceneInfoMap.get(current.getGwID()+id);
		}
		
		setSceneInfo(info);
		mNFCConfigureAdapter.swapData(mMifareInfos);
		
		getDialogManager().dimissDialog("-1", 0);
	}
	
	public void onParseFailed(){
		getDialogManager().dimissDialog("-1", 0);
	}

	public void onEventMainThread(NFCEvent event) {
		// Action 1 appends the picked devices and scrolls to the end. Action 3 removes one
		// entry from the adapter's data. Any other action only refreshes the list.
		if (event.action == 1) {
			List<MifareSectorInfo> entities = event.nfcDataList;
			
			mMifareInfos.addAll(entities);
			mNFCConfigureAdapter.swapData(mMifareInfos);
			// Selecting position size(), one past the last device entry, moves the list to its end
			// so the new entries show.
			mStickyFooterListView.setSelection(mMifareInfos.size());
		} else if (event.action == 3) {
			MifareSectorInfo mifareSectorInfo = event.mifareSectorInfo;
			// Removes the entry from the adapter's own data list, not from mMifareInfos directly.
			mNFCConfigureAdapter.getData().remove(mifareSectorInfo);
			mNFCConfigureAdapter.notifyDataSetChanged();
		} else {
			mNFCConfigureAdapter.notifyDataSetChanged();
		}
	}
	
	public void onEventMainThread(SigninEvent event) {
		if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action)) {
			// Leaves only when the sign-in succeeded and isLastSigninSameAsThis reports false.
			if (event.isSigninSuccess && !getAccountManger().isLastSigninSameAsThis()){
				removeOrFinishSelf();
			}
		}
	}

	public void onEventMainThread(DeviceEvent event) {
		if (StringUtil.equals("3", event.action)) {
			// Device action "3" rebinds the adapter with the current entries.
			mNFCConfigureAdapter.swapData(mMifareInfos);
		}
	}

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_menu_save:
				// Edit mode is left first, so the rows and the hint are back to normal before the
				// write dialog opens.
				if (mNFCConfigureAdapter.getEditMode()) {
					mNFCConfigureAdapter.toggleEditMode();
					mNFCConfigureAdapter.notifyDataSetChanged();
					mHintView.setText(getResources().getString(R.string.hint_add_device));
				}
				
				mWriteDialog.show();
				
				break;
			case R.id.select_scene_ll:
				mSceneList.show(v);
				break;
			case R.id.select_device_ll:
				// The device row also ends edit mode. Only outside edit mode does it open the
				// device picker, with this fragment passed as the target.
				if (mNFCConfigureAdapter.getEditMode()) {
					mNFCConfigureAdapter.toggleEditMode();
					mNFCConfigureAdapter.notifyDataSetChanged();
					mHintView.setText(getResources().getString(R.string.hint_add_device));
				} else {
					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					AddDeviceToNFCFragment.showDeviceDialog(fm, ft, NFCConfigureFragment.this);
				}
				break;
			}
		}

	}
}
