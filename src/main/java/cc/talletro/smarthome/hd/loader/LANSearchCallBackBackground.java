/*
 * Runs a silent local-network gateway search and records each gateway it finds, with its IP, in
 * the gateway history kept by the application's database helper. When the search finds nothing, it
 * searches again up to two times and then resets the saved IP statuses.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.utils.LogUtil;

import com.yuantuo.customview.loader.SearchLoaderManager;
import com.yuantuo.customview.loader.impls.AbstractSearchCallBack;

import java.util.List;

/**
 * 
 * 后台局域网搜索
 * 
 */
public class LANSearchCallBackBackground extends
		AbstractSearchCallBack<List<JSONObject>> {
	private final MainApplication mApp;
	/**
	 * Counts repeat searches after empty results; it cycles through 0, 1 and 2 and then back to 0.
	 */
	private int mReSearchCount;

	public LANSearchCallBackBackground(Context context) {
		super(context);
		mApp = (MainApplication) context.getApplicationContext();
	}

	@Override
	public List<JSONObject> onSearching() {
		return NetSDK.search();
	}

	@Override
	public boolean setProgressDialogShown() {
		/**
		 * background search
		 */
		return false;
	}

	@Override
	public boolean isCustomResultView() {
		return false;
	}

	@Override
	public boolean wantHandleSearchNoResult() {
		return true;
	}

	@Override
	public boolean isWantShowResult() {
		return false;
	}

	@Override
	public void onSearchSuccess(List<JSONObject> results) {
		// The status reset runs after the transaction begins and the inserts run inside it; if a
		// result lacks gwID or gwIP, the JSONException skips setTransactionSuccessful, so
		// endTransaction rolls the batch back.
		SQLiteDatabase db = mApp.mDataBaseHelper.getWritableDatabase();
		db.beginTransaction();
		// 更新搜索状态
		mApp.mDataBaseHelper.updateGwHistoryIPStatus2Default();
		try {
			for (JSONObject object : results) {
				String gwID = object.getString("gwID");
				String gwIP = object.getString("gwIP");
				// Each gateway is stamped with the current time in milliseconds, written as a
				// decimal string.
				String time = String.valueOf(System.currentTimeMillis());
				LogUtil.logWarn(object.toString());
				mApp.mDataBaseHelper.insertOrUpdateGwHistory(gwID, null,
						time, gwIP, true);
			}
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	@Override
	public void onSearchNoResult() {
		LogUtil.logWarn("SearchNoResult:: Try to reSearch");
		// Trace: at counts 0 and 1 it starts loader 10002 again with this callback and increments
		// the count; at 2 it resets the statuses and sets the count back to 0, so three empty
		// rounds in a row end in a reset.
		if(mReSearchCount < 2){
			LogUtil.logWarn("SearchNoResult:: Try Time " + mReSearchCount );
			SearchLoaderManager.getInstance().startLoader(mApp.mCurrentActivity, 
					10002, this);
			mReSearchCount++;
		}else if(mReSearchCount == 2){
			LogUtil.logWarn("SearchNoResult:: reset to default state");
			/**
			 * 搜索几轮第没有结果,置为默认状态
			 */
			mApp.mDataBaseHelper.updateGwHistoryIPStatus2Default();
			mReSearchCount = 0;
		}
	}

}
