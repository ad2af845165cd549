package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import cc.talletro.smarthome.hd.R;
import cc.talletro.smarthome.hd.adapter.IconChooseAdapter;
import cc.talletro.smarthome.hd.entity.IconResourceEntity;

import java.util.List;

/**
 * Content of the scene add/edit dialog: a name field over a grid of icons, one of them checked
 * (the first until another is).
 */
public class IconChooseView extends LinearLayout {

	private final EditText mEditText;
	private final GridView mGridView;
	private final IconChooseAdapter mAdapter;

	public IconChooseView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mEditText = new EditText(context);
		mEditText.setId(R.id.icon_choose_name);
		mEditText.setSingleLine();
		mEditText.setHint(R.string.hint_scene_name);
		addView(mEditText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mGridView = new GridView(context);
		mGridView.setId(R.id.icon_choose_grid);
		mGridView.setNumColumns(4);
		mGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mAdapter = new IconChooseAdapter(context, null);
		mGridView.setAdapter(mAdapter);
		addView(mGridView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void swapData(List<IconResourceEntity> data) {
		mAdapter.swapData(data);
		setCheckedIndex(0);
	}

	public void setCheckedIndex(int index) {
		mGridView.setItemChecked(index, true);
	}

	public IconResourceEntity getCheckedItem() {
		int pos = mGridView.getCheckedItemPosition();
		return mAdapter.getItem(pos == AbsListView.INVALID_POSITION ? 0 : pos);
	}

	public void setInputTextContent(String text) {
		mEditText.setText(text);
	}

	public String getInputTextContent() {
		return mEditText.getText().toString();
	}

	public void setError(CharSequence error) {
		mEditText.setError(error);
	}
}
