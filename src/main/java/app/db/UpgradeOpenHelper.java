/*
 * Open helper that DatabaseManager uses for the scan-path database. It hands schema upgrades to
 * DaoMigrationHelper together with callbacks that create and drop tables through
 * ScanPathDaoMaster.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.misatix.data.recover.core.db.ScanPathBeanDao;

import app.dbmigration.DaoMigrationHelper;

import org.greenrobot.greendao.database.Database;

public class UpgradeOpenHelper extends ScanPathDaoMaster.ScanPathOpenHelper {

    public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Overrides the SQLiteDatabase-typed callback that SQLiteOpenHelper calls directly, so
     * migration runs whenever the stored version is below SCHEMA_VERSION; first-time creation
     * still comes from ScanPathOpenHelper.onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // 升级时迁移数据表
        DaoMigrationHelper.migrate(db,new DaoMigrationHelper.TableRecreateListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                ScanPathDaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                ScanPathDaoMaster.dropAllTables(db, ifExists);
            }
        }, ScanPathBeanDao.class,ScanPathBeanDao.class);


    }
}
