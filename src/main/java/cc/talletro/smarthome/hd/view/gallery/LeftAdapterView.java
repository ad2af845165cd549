package cc.talletro.smarthome.hd.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * An AdapterView whose click listeners receive it as their parent.
 */
public abstract class LeftAdapterView<T extends Adapter> extends AdapterView<T> {

	public interface OnItemClickListener {
		void onItemClick(LeftAdapterView<?> parent, View view, int position, long id);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(LeftAdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mClickListener;
	private OnItemLongClickListener mLongClickListener;

	public LeftAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mLongClickListener = listener;
	}

	protected void clickItem(View view, int position) {
		if (mClickListener != null) {
			playSoundEffect(SoundEffectConstants.CLICK);
			mClickListener.onItemClick(this, view, position, getAdapter().getItemId(position));
		}
	}

	protected boolean longClickItem(View view, int position) {
		return mLongClickListener != null
				&& mLongClickListener.onItemLongClick(this, view, position, getAdapter().getItemId(position));
	}
}
