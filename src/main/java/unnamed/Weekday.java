/*
 * Days of the week, with indices 0 to 6 from Monday to Sunday.
 */
package unnamed;

/**
 * 星期，index 0 到 6 依次为周一到周日
 */
public enum Weekday {
    MONDAY(0),
    TUESDAY(1),
    WEDNESDAY(2),
    THURSDAY(3),
    FRIDAY(4),
    SATURDAY(5),
    SUNDAY(6);

    /**
     * The index always equals the ordinal, since the constants are declared in index order.
     */
    int index;

    Weekday(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
