/*
 * Opens the scan-path SQLite database once per process and keeps its greenDAO master and current
 * session. getInstance builds the single instance with double-checked locking on the volatile
 * field. Callers then use getDaoSession, or refreshDaoSession to swap in a new session.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config3.AppUtils;

public class DatabaseManager {

    public static volatile DatabaseManager instance;
    public SQLiteDatabase database;
    public ScanPathDaoSession daoSession;
    public ScanPathDaoMaster daoMaster;

    public DatabaseManager() {
        // Opens the database only while no singleton exists; an instance built afterwards keeps
        // database, daoMaster and daoSession null.
        if (instance == null) {
            SQLiteOpenHelper helper = new UpgradeOpenHelper(
                    AppUtils.getApplication(), "zld_recover_scan_path.db", null);
            daoMaster = new ScanPathDaoMaster(helper.getWritableDatabase());
            database = helper.getWritableDatabase();
            daoSession = daoMaster.newSession();
        }
    }

    /*
     * 单例模式获取
     */
    public static DatabaseManager getInstance() {

        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }

        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public ScanPathDaoMaster getDaoMaster() {
        return daoMaster;
    }

    /**
     * The new session starts with an empty entity cache, and later getDaoSession calls return it
     * in place of the old one.
     */
    public ScanPathDaoSession refreshDaoSession() {
        daoSession = daoMaster.newSession();
        return daoSession;
    }

    public ScanPathDaoSession getDaoSession() {
        return daoSession;
    }

}
