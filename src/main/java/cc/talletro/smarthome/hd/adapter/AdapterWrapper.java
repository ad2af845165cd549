/*
 * Declares the two data-change notifications an implementing adapter must provide.
 */
package cc.talletro.smarthome.hd.adapter;

public interface AdapterWrapper {

	void notifyDataSetChanged();

	void notifyDataSetInvalidated();
}
