/*
 * Static helpers that persist AdFonts rows through the shared DAO session and read them all back
 * in reversed order.
 */
package unnamed;

import com.obbetia.ad.Model.AdFonts;

import java.util.Collections;
import java.util.List;

public class AdFontsStore {
    /**
     * 保存或者更新已经存在的字体
     */
    public static void saveFonts(final AdFonts adFonts) {
        DaoManager.getInstance().getDaoSession().insertOrReplace(adFonts);
    }

    /**
     * 加载字体 (倒序)
     */
    public static List<AdFonts> loadFonts() {
        List<AdFonts> adFonts = DaoManager.getInstance().getDaoSession().loadAll(AdFonts.class);
        // Reverses in place the list that loadAll returned.
        Collections.reverse(adFonts);
        return adFonts;
    }


}
