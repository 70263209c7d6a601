/*
 * greenDAO entry point for this database, at schema version 1. OpenHelper creates the single table
 * when the database is first made. The constructor registers ADTimePeriodConfigBeanDao so its
 * config enters daoConfigMap, from which each newSession builds a DaoSession.
 */
package cn.misatix.recover.business.ad.db;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1) for the ad-slot switch table.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            ADTimePeriodConfigBeanDao.createTable(db, false);
        }
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ADTimePeriodConfigBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses the Session identity scope, so within one session the same row
        // loaded twice yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
