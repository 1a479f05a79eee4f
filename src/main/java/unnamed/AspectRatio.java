/*
 * Lists the two aspect-ratio choices with a code and a display label, and supplies their labels
 * for a picker.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 宽高比
 *
 */

public enum AspectRatio {

    Ratio_H(1, "横16:9"),
    Ratio_V(2, "竖9：16");

    int code;
    String label;

    AspectRatio(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Labels come in declaration order, so index 0 is Ratio_H and index 1 is Ratio_V.
     */
    public static List<String> getLabels() {
        List<String> list = new ArrayList<>();
        for(AspectRatio ratio: AspectRatio.values()) {
            list.add(ratio.getLabel());
        }
        return list;
    }

    public String getLabel() {
        return label;
    }
}
