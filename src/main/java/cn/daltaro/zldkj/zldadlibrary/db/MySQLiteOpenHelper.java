/*
 * Opens the ad database through DaoMaster.OpenHelper, creates both tables on first use and passes
 * version upgrades to DaoMigrationHelper.
 */
package cn.daltaro.zldkj.zldadlibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.dbmigration.DaoMigrationHelper;

import org.greenrobot.greendao.database.Database;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {
    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    // Schema upgrades are delegated to the migration helper for both DAO tables
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This platform callback runs when the stored version is below SCHEMA_VERSION. The
        // listener lets the helper drop and recreate both tables through DaoMaster, and the two
        // DAO classes name the tables to migrate.
        DaoMigrationHelper.migrate(db, new DaoMigrationHelper.TableRecreateListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, AdRuleConfigBeanDao.class, AdRecordBeanDao.class);
    }
}
