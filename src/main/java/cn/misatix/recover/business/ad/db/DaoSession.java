/*
 * Holds one session's DAO. The constructor clones the master's config for
 * ADTimePeriodConfigBeanDao and gives the clone its own identity scope of the requested type. It
 * then builds the DAO on that clone and registers it for AdTimePeriodConfigBean, so the session's
 * generic calls route that entity to it.
 */
package cn.misatix.recover.business.ad.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the ad-slot switch table (ADTIME_PERIOD_CONFIG_BEAN).
 */
public class DaoSession extends AbstractDaoSession {

    public final DaoConfig aDTimePeriodConfigBeanDaoConfig;
    public final ADTimePeriodConfigBeanDao aDTimePeriodConfigBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps each session's identity cache apart; the map must hold this DAO class, as
        // DaoMaster's constructor ensures.
        aDTimePeriodConfigBeanDaoConfig = daoConfigMap.get(ADTimePeriodConfigBeanDao.class).clone();
        aDTimePeriodConfigBeanDaoConfig.initIdentityScope(type);
        aDTimePeriodConfigBeanDao = new ADTimePeriodConfigBeanDao(aDTimePeriodConfigBeanDaoConfig, this);
        registerDao(bean.AdTimePeriodConfigBean.class, aDTimePeriodConfigBeanDao);
    }

    public ADTimePeriodConfigBeanDao getADTimePeriodConfigBeanDao() {
        return aDTimePeriodConfigBeanDao;
    }
}
