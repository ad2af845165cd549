package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list in which one child row can be marked checked.
 */
public class CheckedExpanableListView extends ExpandableListView {

	public CheckedExpanableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE_SINGLE);
	}

	public void setChildItemChecked(int groupPosition, int childPosition) {
		int flat = getFlatListPosition(getPackedPositionForChild(groupPosition, childPosition));
		setItemChecked(flat, true);
	}

	public void clearCheckedState() {
		clearChoices();
		requestLayout();
	}
}
