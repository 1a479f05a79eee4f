package unnamed;

/**
 * getCount bounds the indexes that getItem is called with.
 */
public interface WheelAdapter<T> {
    /**
     * Gets items count
     * 获取数据的个数
     * @return the count of wheel items
     */
    int getCount();

    /**
     * Gets a wheel item by index.
     * 根据索引获取 item
     * @param index the item index
     * @return the wheel item
     */
    T getItem(int index);

}
