/*
 * greenDAO master for the scan-path schema, version 1, with a single entity DAO. The constructor
 * registers ScanPathBeanDao, and each session from newSession is built from that registered
 * config. The static createAllTables and dropAllTables helpers are shared by the open helpers here
 * and by UpgradeOpenHelper. ScanPathOpenHelper creates tables on first open, and DevOpenHelper
 * also wipes and rebuilds them on upgrade.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.misatix.data.recover.core.db.ScanPathBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class ScanPathDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helpers; raising it makes SQLite run the helper's
     * onUpgrade on databases stored at a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ScanPathBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ScanPathBeanDao.dropTable(db, ifExists);
    }

    /**
     * Uses DevOpenHelper, so on this path a schema version bump drops the stored rows rather than
     * migrating them.
     */
    public static ScanPathDaoSession openSession(Context context, String dbName) {
        DevOpenHelper helper = new DevOpenHelper(context, dbName);
        Database db = helper.getWritableDb();
        ScanPathDaoMaster daoMaster = new ScanPathDaoMaster(db);
        return daoMaster.newSession();
    }

    public ScanPathDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public ScanPathDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ScanPathBeanDao.class);
    }

    @Override
    public ScanPathDaoSession newSession() {
        // Session-scoped identity means repeated loads of one key within a session return the same
        // cached object.
        return new ScanPathDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public ScanPathDaoSession newSession(IdentityScopeType type) {
        return new ScanPathDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}
     */
    public static abstract class ScanPathOpenHelper extends DatabaseOpenHelper {
        public ScanPathOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public ScanPathOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Tables are created without IF NOT EXISTS because SQLiteOpenHelper runs onCreate only
            // for a database that has no version yet.
            ScanPathDaoMaster.createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends ScanPathOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {

            // Dropping before recreating discards the stored rows, so the table returns empty
            // under the new schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
