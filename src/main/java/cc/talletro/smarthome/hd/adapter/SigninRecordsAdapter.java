/*
 * Lists gateway sign-in records. Each name is coloured orange for WAN entries and green for LAN
 * entries, and placeholder rows get special labels. Filtering matches on the gateway id through
 * filterItemValue. A delete button, shown only when showDeleteButton enables it, removes the
 * account from AccountManager and the row from the list.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.tools.AccountManager;

import java.util.List;

public class SigninRecordsAdapter extends WLBaseAdapter<GatewayInfo> implements Filterable {
	private final AccountManager mAccountManager;
	/**
	 * Defaults to false, so delete buttons stay hidden. showDeleteButton does not redraw, so the
	 * change appears on the next bind.
	 */
	private boolean mHasDeleButton;
	private final int mWanColor;
	private final int mLanColor;

	public SigninRecordsAdapter(Context context, List<GatewayInfo> data) {
		super(context, data);
		mAccountManager = AccountManager.getAccountManger();
		// Both colours are resolved once here instead of on every bind.
		final Resources r = mContext.getResources();
		mWanColor = r.getColor(R.color.holo_orange_dark);
		mLanColor = r.getColor(R.color.holo_green_dark);
	}

	public void showDeleteButton(boolean isDel) {
		this.mHasDeleButton = isDel;
	}
	
	public boolean getIsDeleteButtonShown() {
		return this.mHasDeleButton;
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_signinrecords, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, GatewayInfo item) {
		TextView textView_name = (TextView) view.findViewById(R.id.textView_name);
		TextView textView_del = (TextView) view.findViewById(R.id.textView_del);
		// An entry with no gateway IP counts as WAN; for example, an empty IP gives the orange
		// name.
		final boolean isWanGW = StringUtil.isNullOrEmpty(item.getGwIP());
		textView_name.setTextColor(isWanGW ? mWanColor : mLanColor);
		String gwID = item.getGwID();
		String gwName;
		// A null id marks the add-account row and "-1" marks the quit row; any other id is shown
		// as is.
		if (gwID == null) {
			gwName = mResources.getString(R.string.hint_account_add_account);
		} else if(StringUtil.equals("-1", gwID)) {
			gwName = mResources.getString(R.string.more_quit);
		} else {
			gwName = gwID;
		}
		textView_name.setText(gwName);
		textView_del.setBackgroundResource(android.R.drawable.ic_menu_delete);
		// The listener keeps the position from bind time and uses it later to remove the row.
		textView_del.setOnClickListener(new DeleteClickListener(pos, item));
		textView_del.setVisibility(this.mHasDeleButton ? View.VISIBLE : View.GONE);
	}
	
	@Override
    public String filterItemValue(GatewayInfo value, int pos) {
        // The filter compares against this value; an entry with a null id yields null.
        return value.getGwID();
    }

	private class DeleteClickListener implements View.OnClickListener {
		
		final GatewayInfo info;
		final int pos;
		
		public DeleteClickListener (int pos, GatewayInfo item) {
			this.pos = pos;
			this.info = item;
		}

		@Override
		public void onClick(View v) {
			// The account is removed by gateway id, then the row at the stored position is removed
			// and the list redrawn.
			mAccountManager.removeAccount(this.info.getGwID());
			getData().remove(this.pos);
			notifyDataSetChanged();
		}
		
	}

}
