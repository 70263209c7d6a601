/*
 * Maps AdRuleConfigBean objects to the AD_RULE_CONFIG_BEAN table, following the same ordinal-based
 * column order in the schema, the bindValues overloads and the readEntity forms. A field's ordinal
 * is its cursor offset, and ordinal plus one is its statement bind index. It differs from the
 * record table in having one nullable TEXT column, adPlatformPriority, which each write and read
 * path checks for null on its own. Keys are the nullable id that SQLite assigns and that is
 * written back after insert.
 */
package cn.daltaro.zldkj.zldadlibrary.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.daltaro.zldkj.zldadlibrary.db.bean.AdRuleConfigBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "AD_RULE_CONFIG_BEAN".
*/
public class AdRuleConfigBeanDao extends AbstractDao<AdRuleConfigBean, Long> {

    /**
     * Kept equal to the table name in the CREATE and DROP statements.
     */
    public static final String TABLENAME = "AD_RULE_CONFIG_BEAN";

    /**
     * Properties of entity AdRuleConfigBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdType = new Property(1, int.class, "adType", false, "AD_TYPE");
        public final static Property ShowGdtMinNum = new Property(2, int.class, "showGdtMinNum", false, "SHOW_GDT_MIN_NUM");
        /**
         * The column name breaks the property only before "TTMin", which gives SHOW_TTMIN_NUM;
         * queries should use this constant, because a hand-written SHOW_TT_MIN_NUM matches no
         * column. ShowTTMaxNum and ShowTTAdRate follow the same pattern.
         */
        public final static Property ShowTTMinNum = new Property(3, int.class, "showTTMinNum", false, "SHOW_TTMIN_NUM");
        /**
         * UnitTimeOfMinNum and UnitTimeOfMaxNum are long fields, so readEntity uses getLong for
         * them while the count columns around them use getInt.
         */
        public final static Property UnitTimeOfMinNum = new Property(4, long.class, "unitTimeOfMinNum", false, "UNIT_TIME_OF_MIN_NUM");
        public final static Property ShowGdtMaxNum = new Property(5, int.class, "showGdtMaxNum", false, "SHOW_GDT_MAX_NUM");
        public final static Property ShowTTMaxNum = new Property(6, int.class, "showTTMaxNum", false, "SHOW_TTMAX_NUM");
        public final static Property UnitTimeOfMaxNum = new Property(7, long.class, "unitTimeOfMaxNum", false, "UNIT_TIME_OF_MAX_NUM");
        public final static Property ShowGdtAdRate = new Property(8, int.class, "showGdtAdRate", false, "SHOW_GDT_AD_RATE");
        public final static Property ShowTTAdRate = new Property(9, int.class, "showTTAdRate", false, "SHOW_TTAD_RATE");
        public final static Property ColseBtnCasualClickRate = new Property(10, int.class, "colseBtnCasualClickRate", false, "COLSE_BTN_CASUAL_CLICK_RATE");
        public final static Property ColseBtnLocation = new Property(11, int.class, "colseBtnLocation", false, "COLSE_BTN_LOCATION");
        /**
         * Ordinal 12 is the only String and the only nullable non-key property. It maps to a TEXT
         * column without NOT NULL.
         */
        public final static Property AdPlatformPriority = new Property(12, String.class, "adPlatformPriority", false, "AD_PLATFORM_PRIORITY");
        public final static Property UpdateTime = new Property(13, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public AdRuleConfigBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AdRuleConfigBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order, with "_id" first and UPDATE_TIME last at position 13, must match the
        // Properties ordinals. AUTOINCREMENT gives a fresh rowid when the id is inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_RULE_CONFIG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AD_TYPE\" INTEGER NOT NULL ," + // 1: adType
                "\"SHOW_GDT_MIN_NUM\" INTEGER NOT NULL ," + // 2: showGdtMinNum
                "\"SHOW_TTMIN_NUM\" INTEGER NOT NULL ," + // 3: showTTMinNum
                "\"UNIT_TIME_OF_MIN_NUM\" INTEGER NOT NULL ," + // 4: unitTimeOfMinNum
                "\"SHOW_GDT_MAX_NUM\" INTEGER NOT NULL ," + // 5: showGdtMaxNum
                "\"SHOW_TTMAX_NUM\" INTEGER NOT NULL ," + // 6: showTTMaxNum
                "\"UNIT_TIME_OF_MAX_NUM\" INTEGER NOT NULL ," + // 7: unitTimeOfMaxNum
                "\"SHOW_GDT_AD_RATE\" INTEGER NOT NULL ," + // 8: showGdtAdRate
                "\"SHOW_TTAD_RATE\" INTEGER NOT NULL ," + // 9: showTTAdRate
                "\"COLSE_BTN_CASUAL_CLICK_RATE\" INTEGER NOT NULL ," + // 10: colseBtnCasualClickRate
                "\"COLSE_BTN_LOCATION\" INTEGER NOT NULL ," + // 11: colseBtnLocation
                "\"AD_PLATFORM_PRIORITY\" TEXT," + // 12: adPlatformPriority
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 13: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_RULE_CONFIG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AdRuleConfigBean entity) {
        // After clearBindings every unbound parameter is NULL, and both the null-id case and the
        // null adPlatformPriority case rely on this.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAdType());
        stmt.bindLong(3, entity.getShowGdtMinNum());
        stmt.bindLong(4, entity.getShowTTMinNum());
        // bindLong serves both int and long fields, since an SQLite INTEGER holds up to 64 bits.
        stmt.bindLong(5, entity.getUnitTimeOfMinNum());
        stmt.bindLong(6, entity.getShowGdtMaxNum());
        stmt.bindLong(7, entity.getShowTTMaxNum());
        stmt.bindLong(8, entity.getUnitTimeOfMaxNum());
        stmt.bindLong(9, entity.getShowGdtAdRate());
        stmt.bindLong(10, entity.getShowTTAdRate());
        stmt.bindLong(11, entity.getColseBtnCasualClickRate());
        stmt.bindLong(12, entity.getColseBtnLocation());
 
        // A null priority skips bindString and leaves parameter 13 NULL from the clear above, so
        // the row stores NULL. UPDATE_TIME is still bound at index 14 either way.
        String adPlatformPriority = entity.getAdPlatformPriority();
        if (adPlatformPriority != null) {
            stmt.bindString(13, adPlatformPriority);
        }
        stmt.bindLong(14, entity.getUpdateTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AdRuleConfigBean entity) {
        // Same sequence for the platform SQLiteStatement type. Any change to the column list must
        // be mirrored in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAdType());
        stmt.bindLong(3, entity.getShowGdtMinNum());
        stmt.bindLong(4, entity.getShowTTMinNum());
        stmt.bindLong(5, entity.getUnitTimeOfMinNum());
        stmt.bindLong(6, entity.getShowGdtMaxNum());
        stmt.bindLong(7, entity.getShowTTMaxNum());
        stmt.bindLong(8, entity.getUnitTimeOfMaxNum());
        stmt.bindLong(9, entity.getShowGdtAdRate());
        stmt.bindLong(10, entity.getShowTTAdRate());
        stmt.bindLong(11, entity.getColseBtnCasualClickRate());
        stmt.bindLong(12, entity.getColseBtnLocation());
 
        String adPlatformPriority = entity.getAdPlatformPriority();
        if (adPlatformPriority != null) {
            stmt.bindString(13, adPlatformPriority);
        }
        stmt.bindLong(14, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Turns a NULL key cell into null, matching the Long key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdRuleConfigBean readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in ordinal order. The TEXT column at offset+12 is
        // checked with isNull first, so a stored NULL comes back as null.
        AdRuleConfigBean entity = new AdRuleConfigBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // adType
            cursor.getInt(offset + 2), // showGdtMinNum
            cursor.getInt(offset + 3), // showTTMinNum
            cursor.getLong(offset + 4), // unitTimeOfMinNum
            cursor.getInt(offset + 5), // showGdtMaxNum
            cursor.getInt(offset + 6), // showTTMaxNum
            cursor.getLong(offset + 7), // unitTimeOfMaxNum
            cursor.getInt(offset + 8), // showGdtAdRate
            cursor.getInt(offset + 9), // showTTAdRate
            cursor.getInt(offset + 10), // colseBtnCasualClickRate
            cursor.getInt(offset + 11), // colseBtnLocation
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // adPlatformPriority
            cursor.getLong(offset + 13) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdRuleConfigBean entity, int offset) {
        // Refreshes an existing instance field by field with the same offsets, including the null
        // check on adPlatformPriority at offset+12.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdType(cursor.getInt(offset + 1));
        entity.setShowGdtMinNum(cursor.getInt(offset + 2));
        entity.setShowTTMinNum(cursor.getInt(offset + 3));
        entity.setUnitTimeOfMinNum(cursor.getLong(offset + 4));
        entity.setShowGdtMaxNum(cursor.getInt(offset + 5));
        entity.setShowTTMaxNum(cursor.getInt(offset + 6));
        entity.setUnitTimeOfMaxNum(cursor.getLong(offset + 7));
        entity.setShowGdtAdRate(cursor.getInt(offset + 8));
        entity.setShowTTAdRate(cursor.getInt(offset + 9));
        entity.setColseBtnCasualClickRate(cursor.getInt(offset + 10));
        entity.setColseBtnLocation(cursor.getInt(offset + 11));
        entity.setAdPlatformPriority(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdateTime(cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(AdRuleConfigBean entity, long rowId) {
        // Stores the inserted rowid on the entity, so hasKey becomes true and later updates target
        // the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AdRuleConfigBean entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AdRuleConfigBean entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // The entity has a setter for each column, which lets the in-place readEntity update it.
        return true;
    }
    
}
