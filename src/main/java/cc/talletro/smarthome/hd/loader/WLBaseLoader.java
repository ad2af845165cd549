/*
 * Abstract base for the database loaders, holding the shared database helper and the query
 * settings that subclasses read in loadInBackground. Every constructor passes its arguments to the
 * six-argument one and leaves unspecified settings null. Subclasses read the fields only when
 * loading, so a setter called before a load changes that load.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;

import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.databases.CustomDataBaseHelper;

import com.yuantuo.customview.fragment.BaseLoader;

public abstract class WLBaseLoader<D> extends BaseLoader<D> {

	/**
	 * Taken from the application object at construction, so loaders use the helper the application
	 * holds at that moment.
	 */
	protected CustomDataBaseHelper mBaseHelper;
	/**
	 * No constructor sets this field; it stays false unless setDistinct is called, and only
	 * loaders using the distinct query overload read it.
	 */
	boolean mDistinct;
	/**
	 * The fields are package-private so subclasses in this package read them directly; a null
	 * projection selects all columns, which makes positional reads depend on the table's column
	 * order.
	 */
	String[] mProjection;
	String mSelection;
	String[] mSelectionArgs;
	String mGroupBy;
	String mSortOrder;

	public WLBaseLoader(Context contexts, String[] projection, String selection, String[] selectionArgs, String groupBy, String sortOrder) {
		super(contexts);
		mBaseHelper = MainApplication.getApplication().mDataBaseHelper;
		mProjection = projection;
		mSelection = selection;
		mSelectionArgs = selectionArgs;
		mGroupBy = groupBy;
		mSortOrder = sortOrder;
	}

	public WLBaseLoader(Context contexts) {
		this(contexts, null, null, null, null, null);
	}

	public WLBaseLoader(Context contexts, String selection, String[] selectionArgs) {
		this(contexts, null, selection, selectionArgs, null, null);
	}

	public WLBaseLoader(Context contexts, String[] projection, String selection, String[] selectionArgs) {
		this(contexts, projection, selection, selectionArgs, null, null);
	}

	/**
	 * Selection and its arguments stay null, so queries from this constructor match every row
	 * until setSelection is called.
	 */
	public WLBaseLoader(Context contexts, String[] projection, String sortOrder) {
		this(contexts, projection, null, null, null, sortOrder);
	}

	public WLBaseLoader(Context contexts, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		this(contexts, projection, selection, selectionArgs, null, sortOrder);
	}

	public boolean getDistinct() {
		return mDistinct;
	}

	public void setDistinct(boolean distinct) {
		mDistinct = distinct;
	}

	public String[] getProjection() {
		return mProjection;
	}

	public void setProjection(String[] projection) {
		mProjection = projection;
	}

	public String getSelection() {
		return mSelection;
	}

	public void setSelection(String selection) {
		mSelection = selection;
	}

	public String[] getSelectionArgs() {
		return mSelectionArgs;
	}

	public void setSelectionArgs(String[] selectionArgs) {
		mSelectionArgs = selectionArgs;
	}

	public String getGroupBy() {
		return mGroupBy;
	}

	public void setGroupBy(String groupBy) {
		mGroupBy = groupBy;
	}

	public String getSortOrder() {
		return mSortOrder;
	}

	public void setSortOrder(String sortOrder) {
		mSortOrder = sortOrder;
	}

}
