/*
 * Recent time-range filter choices, coded 1 to 4, whose labels are offered for selection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 近期时间
 *
 */

public enum RecentTimeRange {

    TIME_DAY_ONE(1, "近1天"),
    TIME_DAY_THREE(2, "近3天"),
    TIME_WEEK_ONE(3, "近1周"),
    TIME_MONTH_ONE(4, "近1月");

    int code;
    String label;

    RecentTimeRange(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Returns labels in declaration order, so list index i matches code i + 1. For example, index
     * 3 is TIME_MONTH_ONE with code 4.
     */
    public static List<String> getLabels() {
        List<String> list = new ArrayList<>();
        for(RecentTimeRange range: RecentTimeRange.values()) {
            list.add(range.getLabel());
        }
        return list;
    }

    public String getLabel() {
        return label;
    }
}
