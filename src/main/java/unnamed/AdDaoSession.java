/*
 * Builds one unit of work over the shared database. For each session it copies each DAO's config,
 * gives the copy its own identity scope and creates the DAO on that copy. Registering each DAO
 * under its entity class lets the inherited generic methods route an entity to its DAO.
 */
package unnamed;

import com.obbetia.ad.GreenDao.gen.AdFontsDao;
import com.obbetia.ad.GreenDao.gen.AdSearchLabelDao;
import com.obbetia.ad.Model.AdFonts;
import com.obbetia.ad.Model.AdSearchLabel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class AdDaoSession extends AbstractDaoSession {

    private final DaoConfig adFontsDaoConfig;
    private final DaoConfig adSearchLabelDaoConfig;

    private final AdFontsDao adFontsDao;
    private final AdSearchLabelDao adSearchLabelDao;

    public AdDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so each session gets its own identity cache instead of sharing one through the
        // master's map.
        adFontsDaoConfig = daoConfigMap.get(AdFontsDao.class).clone();
        adFontsDaoConfig.initIdentityScope(type);

        adSearchLabelDaoConfig = daoConfigMap.get(AdSearchLabelDao.class).clone();
        adSearchLabelDaoConfig.initIdentityScope(type);

        adFontsDao = new AdFontsDao(adFontsDaoConfig, this);
        adSearchLabelDao = new AdSearchLabelDao(adSearchLabelDaoConfig, this);

        registerDao(AdFonts.class, adFontsDao);
        registerDao(AdSearchLabel.class, adSearchLabelDao);
    }
    
}
