/*
 * Base list adapter that holds a list of items and splits getView into two steps: newView only
 * when no recycled view is given, and bindView every time with the item at that position. Its
 * Filter builds a new list of the items whose filterItemValue starts with the typed text, ignoring
 * case, swaps it in, and keeps the unfiltered list in mOriginal; swapData drops both and starts
 * over. Positions serve as item IDs, so an item's ID changes whenever the list does.
 */
package cc.talletro.smarthome.hd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a data list: a row is made by newView once and filled by bindView on every
 * getView. Subclasses that declare Filterable filter on filterItemValue.
 */
public abstract class WLBaseAdapter<T> extends BaseAdapter implements AdapterWrapper {

	protected Context mContext;
	protected Resources mResources;
	protected LayoutInflater mInflater;
	/**
	 * May be null, and getCount is then 0; while a filter is applied it holds the filter's result.
	 */
	private List<T> mData;
	/** The unfiltered list while a filter is applied. */
	private List<T> mOriginal;
	private Filter mFilter;

	public WLBaseAdapter(Context context, List<T> data) {
		mContext = context;
		mResources = context.getResources();
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	protected abstract View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos);

	protected abstract void bindView(Context context, View view, int pos, T item);

	public void swapData(List<T> newData) {
		mData = newData;
		mOriginal = null;
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		// Not range-checked: position must be below getCount.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, so bindView must reset everything it may have set on
		// an earlier row.
		View view = convertView != null ? convertView : newView(mContext, mInflater, parent, position);
		bindView(mContext, view, position, getItem(position));
		return view;
	}

	/** The text an item is filtered on. */
	public String filterItemValue(T value, int pos) {
		// Defaults to the item's toString, or "null" for a null item.
		return String.valueOf(value);
	}

	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				// Runs on the Filter's worker thread; publishResults runs on the UI thread.
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Always starts from the unfiltered list, so narrowing to "ab" and then
					// widening to "a" brings rows back.
					List<T> source = mOriginal != null ? mOriginal : mData;
					List<T> result = new ArrayList<T>();
					// Lower-cased like the values; for example "Li" keeps "light" and "Living
					// room" but not "Kitchen light". A null constraint keeps every item.
					String prefix = constraint == null ? "" : constraint.toString().toLowerCase();
					for (int i = 0; source != null && i < source.size(); i++) {
						// The index passed is the item's position in the unfiltered list.
						String value = filterItemValue(source.get(i), i);
						if (value != null && value.toLowerCase().startsWith(prefix))
							result.add(source.get(i));
					}
					FilterResults results = new FilterResults();
					results.values = result;
					results.count = result.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Only the first filter saves the full list, so mOriginal keeps the unfiltered
					// data through later filters.
					if (mOriginal == null)
						mOriginal = mData;
					mData = (List<T>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return mFilter;
	}
}
