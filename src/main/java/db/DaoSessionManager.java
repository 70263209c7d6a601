/*
 * Lazily opens the ad-configuration database through the generated DaoMaster helper. Every caller
 * gets the same DaoSession, and both the manager and the session are created on first request
 * under synchronization.
 */
package db;

import cn.misatix.recover.business.ad.db.DaoMaster;
import cn.misatix.recover.business.ad.db.DaoSession;

import app.core.AppHolder;

/**
 * 广告配置数据库：首次使用时打开，整个进程共用一个会话。
 */
public class DaoSessionManager {
    public static DaoSessionManager instance;
    public DaoSession daoSession;

    public static synchronized DaoSessionManager getInstance() {
        if (instance == null) {
            instance = new DaoSessionManager();
        }
        return instance;
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            // The first call opens the file for writing; later calls reuse the stored session.
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(AppHolder.getApplication(), "ad_time_period.db");
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
