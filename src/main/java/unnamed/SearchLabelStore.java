/*
 * Static helpers that keep search-history labels in the DAO session: add one, delete one or all,
 * and load every label in reversed order.
 */
package unnamed;

import com.obbetia.ad.Model.AdSearchLabel;

import java.util.Collections;
import java.util.List;

public class SearchLabelStore {
    /**
     * 保存一条label,可能包含两条相同的搜索
     */
    public static void saveLabel(final AdSearchLabel adSearchLabel) {
        // Uses a plain insert, unlike the insertOrReplace used for fonts.
        DaoManager.getInstance().getDaoSession().insert(adSearchLabel);
    }

    /**
     * 删除一条label
     */
    public static void deleteLabel(final AdSearchLabel adSearchLabel) {
        DaoManager.getInstance().getDaoSession().delete(adSearchLabel);
    }

    /**
     * 删除所有label
     */
    public static void deleteAllLabels() {
        DaoManager.getInstance().getDaoSession().deleteAll(AdSearchLabel.class);
    }

    /**
     * 最近搜索 (倒序)
     */
    public static List<AdSearchLabel> loadLabels() {
        List<AdSearchLabel> labelList = DaoManager.getInstance().getDaoSession().loadAll(AdSearchLabel.class);
        // Flips in place the list returned by loadAll before handing it to the caller.
        Collections.reverse(labelList);
        return labelList;
    }


}
