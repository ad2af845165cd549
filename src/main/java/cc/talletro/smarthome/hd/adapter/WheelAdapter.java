package cc.talletro.smarthome.hd.adapter;

/**
 * Supplies text items and the longest item length for a wheel view.
 */
public interface WheelAdapter {

    /**
     * Gets items count number
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text
     */
    public String getItem(int index);

    /**
     * Gets the max length of item.
     *
     * @return the max length
     */
    public int getMaximumLength();

}
