/*
 * Keeps the rows of greenDAO tables across a schema change. Each table of the given DAO classes
 * that already exists is copied into a temporary "<table>_TEMP" table. The listener then drops and
 * recreates every table of the schema, and rows are copied back for the columns both schemas
 * share, after which the copies are dropped. The copies must be taken before the drop, and a DAO
 * whose table is not yet in the database is skipped, so its table is simply created empty.
 */
package app.dbmigration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades greenDAO tables without losing their rows: each table is copied aside, all tables are
 * dropped and created again in the new schema, and the rows are copied back for the columns both
 * schemas have.
 */
public class DaoMigrationHelper {

    /** Drops and creates every table of the schema (the DaoMaster's static methods). */
    public interface TableRecreateListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, TableRecreateListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // Wraps the raw SQLiteDatabase in greenDAO's StandardDatabase so both entry points share
        // one code path.
        migrate(new StandardDatabase(db), listener, daoClasses);
    }

    @SafeVarargs
    public static void migrate(Database db, TableRecreateListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            // A table named by two DAO classes is copied only once, and a table that does not
            // exist yet has no rows to keep.
            if (tables.contains(table) || !tableExists(db, table)) {
                continue;
            }
            tables.add(table);
            // CREATE TEMPORARY TABLE without IF NOT EXISTS fails when the name is taken, so a
            // leftover copy is dropped first.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
            db.execSQL("CREATE TEMPORARY TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
        }
        listener.onDropAllTables(db, true);
        // After the drop every table is gone, so the create step runs with ifNotExists false and
        // builds each table anew.
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            List<String> columns = columns(db, table);
            // retainAll keeps the new schema's order and only the columns both schemas have: new
            // A,B,C against old A,C,D leaves A,C, and B takes its default value.
            columns.retainAll(columns(db, table + "_TEMP"));
            // With no shared column the old rows are discarded, but the copy is still dropped
            // below.
            if (!columns.isEmpty()) {
                String list = "\"" + String.join("\",\"", columns) + "\"";
                db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + table + "_TEMP\"");
            }
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table})) {
            // COUNT(*) always returns one row, and a value above zero means a table of that name
            // exists.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows, but the cursor still reports the table's column names.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        }
    }
}
