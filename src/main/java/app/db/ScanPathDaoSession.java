/*
 * Per-session greenDAO container for the scan-path DAO, built from the configs the master
 * registered.
 */
package app.db;

import cn.misatix.data.recover.core.db.ScanPathBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import data.FileRecord;

public class ScanPathDaoSession extends AbstractDaoSession {

    public final DaoConfig daoConfig;

    public final ScanPathBeanDao scanPathBeanDao;

    public ScanPathDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that each session gets its own identity scope while the master's shared config
        // stays untouched.
        daoConfig = daoConfigMap.get(ScanPathBeanDao.class).clone();
        daoConfig.initIdentityScope(type);

        scanPathBeanDao = new ScanPathBeanDao(daoConfig, this);

        // Maps FileRecord to this DAO, so the session's generic entity calls on FileRecord objects
        // go through ScanPathBeanDao.
        registerDao(FileRecord.class, scanPathBeanDao);
    }
    
    public ScanPathBeanDao getScanPathBeanDao() {
        return scanPathBeanDao;
    }

    /**
     * Empties only this session's entity cache; table rows are not touched.
     */
    public void clear() {
        daoConfig.clearIdentityScope();
    }
}
