/*
 * greenDAO mapping between AdTimePeriodConfigBean and the ADTIME_PERIOD_CONFIG_BEAN table.
 * createTable builds the table, bindValues copies an entity into a statement's parameters, readKey
 * and readEntity rebuild key and entity from a cursor row, and updateKeyAfterInsert writes the new
 * row id back. All of them share one column order: Property ordinal n is bind index n + 1 and
 * cursor column offset + n. A column change must therefore be made in Properties, createTable,
 * both bindValues and both readEntity methods together.
 */
package cn.misatix.recover.business.ad.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import bean.AdTimePeriodConfigBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADTIME_PERIOD_CONFIG_BEAN".
 */
public class ADTimePeriodConfigBeanDao extends AbstractDao<AdTimePeriodConfigBean, Long> {

    /**
     * Must match the table name in createTable's SQL string.
     */
    public static final String TABLENAME = "ADTIME_PERIOD_CONFIG_BEAN";

    /**
     * Properties of entity AdTimePeriodConfigBean; ordinals follow the column order of createTable.
     */
    public static class Properties {
        /**
         * Primary key mapped to _id; a nullable Long, so an entity without an id gets the next
         * AUTOINCREMENT value when inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdItemName = new Property(1, String.class, "adItemName", false, "AD_ITEM_NAME");
        /**
         * int and long properties map to NOT NULL columns, while String properties may be null.
         */
        public final static Property AdItemId = new Property(2, int.class, "adItemId", false, "AD_ITEM_ID");
        public final static Property Show = new Property(3, String.class, "show", false, "SHOW");
        public final static Property UpdateTime = new Property(4, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public ADTimePeriodConfigBeanDao(DaoConfig config) {
        super(config);
    }

    public ADTimePeriodConfigBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement adds IF NOT EXISTS and does nothing on a table that
        // already exists; DaoMaster.OpenHelper passes false because its onCreate runs on a new
        // database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADTIME_PERIOD_CONFIG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AD_ITEM_NAME\" TEXT," + // 1: adItemName
                "\"AD_ITEM_ID\" INTEGER NOT NULL ," + // 2: adItemId
                "\"SHOW\" TEXT," + // 3: show
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 4: updateTime
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AdTimePeriodConfigBean entity) {
        // Statements are reused between inserts; clearing first makes a null field stay unbound
        // (SQL NULL) instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so SQLite assigns the AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String adItemName = entity.getAdItemName();
        if (adItemName != null) {
            stmt.bindString(2, adItemName);
        }
        // Bind index is ordinal + 1 because SQLite parameters start at 1: AdItemId has ordinal 2
        // and goes to index 3.
        stmt.bindLong(3, entity.getAdItemId());
        String show = entity.getShow();
        if (show != null) {
            stmt.bindString(4, show);
        }
        stmt.bindLong(5, entity.getUpdateTime());
    }

    /**
     * Same mapping as the DatabaseStatement overload; a column change must be made in both.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AdTimePeriodConfigBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String adItemName = entity.getAdItemName();
        if (adItemName != null) {
            stmt.bindString(2, adItemName);
        }
        stmt.bindLong(3, entity.getAdItemId());
        String show = entity.getShow();
        if (show != null) {
            stmt.bindString(4, show);
        }
        stmt.bindLong(5, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the id sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdTimePeriodConfigBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinals 0 to 4; the NOT NULL columns are read without
        // a null check.
        return new AdTimePeriodConfigBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // adItemName
                cursor.getInt(offset + 2), // adItemId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // show
                cursor.getLong(offset + 4) // updateTime
        );
    }

    @Override
    public void readEntity(Cursor cursor, AdTimePeriodConfigBean entity, int offset) {
        // Refills an existing instance in place instead of creating a new one, with the same
        // column order as the constructor variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdItemName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAdItemId(cursor.getInt(offset + 2));
        entity.setShow(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdateTime(cursor.getLong(offset + 4));
    }

    @Override
    public final Long updateKeyAfterInsert(AdTimePeriodConfigBean entity, long rowId) {
        // Copies SQLite's row id into the entity so later updates and deletes find the row: an
        // insert that returns rowId 7 leaves getId() at 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdTimePeriodConfigBean entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AdTimePeriodConfigBean entity) {
        // Unlike getKey, this calls getId directly and so needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of this entity by key.
        return true;
    }
}
