/*
 * Holds a public, mutable, shared list of five identical sample title strings, filled by the
 * instance initializer of an anonymous ArrayList subclass.
 */
package unnamed;

import java.util.ArrayList;

public class SampleTitles {
    /**
     * 示例标题
     */
    public static final ArrayList<String> titles = new ArrayList<String>() {
        {
            add("《示例品牌—只见成末—相守一生》");
            add("《示例品牌—只见成末—相守一生》");
            add("《示例品牌—只见成末—相守一生》");
            add("《示例品牌—只见成末—相守一生》");
            add("《示例品牌—只见成末—相守一生》");
        }
    };

}
