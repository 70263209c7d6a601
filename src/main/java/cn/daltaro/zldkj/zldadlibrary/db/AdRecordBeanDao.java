/*
 * Maps AdRecordBean objects to rows of the AD_RECORD_BEAN SQLite table through greenDAO. The
 * Properties constants give each field a fixed ordinal and column name, and createTable builds the
 * schema in that order. The two bindValues overloads write an entity into an insert or update
 * statement, and readKey and the readEntity forms rebuild entities from a cursor. All these paths
 * share one column order: a property's ordinal is its cursor offset, and ordinal plus one is its
 * bind index. The key is the nullable id, which SQLite assigns on insert and updateKeyAfterInsert
 * copies back.
 */
package cn.daltaro.zldkj.zldadlibrary.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.daltaro.zldkj.zldadlibrary.db.bean.AdRecordBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "AD_RECORD_BEAN".
*/
public class AdRecordBeanDao extends AbstractDao<AdRecordBean, Long> {

    /**
     * Must stay equal to the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "AD_RECORD_BEAN";

    /**
     * Properties of entity AdRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column "_id". Each ordinal here must equal the column's position in
         * createTable, its offset in readEntity and one less than its bind index in bindValues;
         * for example FirstShowTimeOfUnitTimeMinNum is ordinal 6, cursor offset+6 and bind index
         * 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdType = new Property(1, int.class, "adType", false, "AD_TYPE");
        public final static Property GdtTotalNum = new Property(2, int.class, "gdtTotalNum", false, "GDT_TOTAL_NUM");
        public final static Property TtTotalNum = new Property(3, int.class, "ttTotalNum", false, "TT_TOTAL_NUM");
        public final static Property GdtMinNumOfUnitTime = new Property(4, int.class, "gdtMinNumOfUnitTime", false, "GDT_MIN_NUM_OF_UNIT_TIME");
        public final static Property TtMinNumOfUnitTime = new Property(5, int.class, "ttMinNumOfUnitTime", false, "TT_MIN_NUM_OF_UNIT_TIME");
        public final static Property FirstShowTimeOfUnitTimeMinNum = new Property(6, long.class, "firstShowTimeOfUnitTimeMinNum", false, "FIRST_SHOW_TIME_OF_UNIT_TIME_MIN_NUM");
        public final static Property GdtMaxNumOfUnitTime = new Property(7, int.class, "gdtMaxNumOfUnitTime", false, "GDT_MAX_NUM_OF_UNIT_TIME");
        public final static Property TtMaxNumOfUnitTime = new Property(8, int.class, "ttMaxNumOfUnitTime", false, "TT_MAX_NUM_OF_UNIT_TIME");
        public final static Property FirstShowTimeOfUnitTimeMaxNum = new Property(9, long.class, "firstShowTimeOfUnitTimeMaxNum", false, "FIRST_SHOW_TIME_OF_UNIT_TIME_MAX_NUM");
        public final static Property CurExecuteTieredType = new Property(10, int.class, "curExecuteTieredType", false, "CUR_EXECUTE_TIERED_TYPE");
        public final static Property UpdateTime = new Property(11, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public AdRecordBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AdRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the CREATE fails if the table already exists, so false only suits
        // a database known to be empty, as in OpenHelper.onCreate.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY makes SQLite assign a new, never reused rowid
        // whenever the id is inserted as NULL. Every other column is NOT NULL, matching the
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AD_TYPE\" INTEGER NOT NULL ," + // 1: adType
                "\"GDT_TOTAL_NUM\" INTEGER NOT NULL ," + // 2: gdtTotalNum
                "\"TT_TOTAL_NUM\" INTEGER NOT NULL ," + // 3: ttTotalNum
                "\"GDT_MIN_NUM_OF_UNIT_TIME\" INTEGER NOT NULL ," + // 4: gdtMinNumOfUnitTime
                "\"TT_MIN_NUM_OF_UNIT_TIME\" INTEGER NOT NULL ," + // 5: ttMinNumOfUnitTime
                "\"FIRST_SHOW_TIME_OF_UNIT_TIME_MIN_NUM\" INTEGER NOT NULL ," + // 6: firstShowTimeOfUnitTimeMinNum
                "\"GDT_MAX_NUM_OF_UNIT_TIME\" INTEGER NOT NULL ," + // 7: gdtMaxNumOfUnitTime
                "\"TT_MAX_NUM_OF_UNIT_TIME\" INTEGER NOT NULL ," + // 8: ttMaxNumOfUnitTime
                "\"FIRST_SHOW_TIME_OF_UNIT_TIME_MAX_NUM\" INTEGER NOT NULL ," + // 9: firstShowTimeOfUnitTimeMaxNum
                "\"CUR_EXECUTE_TIERED_TYPE\" INTEGER NOT NULL ," + // 10: curExecuteTieredType
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 11: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the drop throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AdRecordBean entity) {
        // Clearing first leaves every parameter NULL until it is bound, so a reused statement
        // keeps no id from an earlier entity. When id is null below, parameter 1 stays NULL and
        // SQLite assigns the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are one-based and equal the Properties ordinal plus one. Reordering these
        // calls without also changing the schema and readEntity would write values into the wrong
        // columns.
        stmt.bindLong(2, entity.getAdType());
        stmt.bindLong(3, entity.getGdtTotalNum());
        stmt.bindLong(4, entity.getTtTotalNum());
        stmt.bindLong(5, entity.getGdtMinNumOfUnitTime());
        stmt.bindLong(6, entity.getTtMinNumOfUnitTime());
        stmt.bindLong(7, entity.getFirstShowTimeOfUnitTimeMinNum());
        stmt.bindLong(8, entity.getGdtMaxNumOfUnitTime());
        stmt.bindLong(9, entity.getTtMaxNumOfUnitTime());
        stmt.bindLong(10, entity.getFirstShowTimeOfUnitTimeMaxNum());
        stmt.bindLong(11, entity.getCurExecuteTieredType());
        stmt.bindLong(12, entity.getUpdateTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AdRecordBean entity) {
        // Same binding as the DatabaseStatement overload, here for the platform SQLiteStatement.
        // Both overloads must change together when a column is added or moved.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAdType());
        stmt.bindLong(3, entity.getGdtTotalNum());
        stmt.bindLong(4, entity.getTtTotalNum());
        stmt.bindLong(5, entity.getGdtMinNumOfUnitTime());
        stmt.bindLong(6, entity.getTtMinNumOfUnitTime());
        stmt.bindLong(7, entity.getFirstShowTimeOfUnitTimeMinNum());
        stmt.bindLong(8, entity.getGdtMaxNumOfUnitTime());
        stmt.bindLong(9, entity.getTtMaxNumOfUnitTime());
        stmt.bindLong(10, entity.getFirstShowTimeOfUnitTimeMaxNum());
        stmt.bindLong(11, entity.getCurExecuteTieredType());
        stmt.bindLong(12, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key cell yields null instead of a number, matching the Long key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdRecordBean readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so the same mapping
        // can read rows whose columns start later. The constructor arguments follow the Properties
        // order.
        AdRecordBean entity = new AdRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // adType
            cursor.getInt(offset + 2), // gdtTotalNum
            cursor.getInt(offset + 3), // ttTotalNum
            cursor.getInt(offset + 4), // gdtMinNumOfUnitTime
            cursor.getInt(offset + 5), // ttMinNumOfUnitTime
            cursor.getLong(offset + 6), // firstShowTimeOfUnitTimeMinNum
            cursor.getInt(offset + 7), // gdtMaxNumOfUnitTime
            cursor.getInt(offset + 8), // ttMaxNumOfUnitTime
            cursor.getLong(offset + 9), // firstShowTimeOfUnitTimeMaxNum
            cursor.getInt(offset + 10), // curExecuteTieredType
            cursor.getLong(offset + 11) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdRecordBean entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets as the
        // constructor form, so an entity can be reloaded without building a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdType(cursor.getInt(offset + 1));
        entity.setGdtTotalNum(cursor.getInt(offset + 2));
        entity.setTtTotalNum(cursor.getInt(offset + 3));
        entity.setGdtMinNumOfUnitTime(cursor.getInt(offset + 4));
        entity.setTtMinNumOfUnitTime(cursor.getInt(offset + 5));
        entity.setFirstShowTimeOfUnitTimeMinNum(cursor.getLong(offset + 6));
        entity.setGdtMaxNumOfUnitTime(cursor.getInt(offset + 7));
        entity.setTtMaxNumOfUnitTime(cursor.getInt(offset + 8));
        entity.setFirstShowTimeOfUnitTimeMaxNum(cursor.getLong(offset + 9));
        entity.setCurExecuteTieredType(cursor.getInt(offset + 10));
        entity.setUpdateTime(cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(AdRecordBean entity, long rowId) {
        // Copies the rowid that SQLite assigned back into the entity, so later updates or deletes
        // by key find the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AdRecordBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AdRecordBean entity) {
        // Unlike getKey, this dereferences entity, so the argument must not be null. A false
        // result means the row has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // True because every column has a setter on the entity, which the in-place readEntity
        // needs.
        return true;
    }
    
}
