/*
 * Stores cycling records in one SQLite table and maps each row to and from a CyclingBean, reading
 * every column back as a string. Reads go through query, which builds the SELECT, and queryToList,
 * which turns the cursor into beans. queryFirst, getUpdateTime and isInfo build on those reads and
 * on the row count from queryTotalRows. Writes go through insert0, update0 and delete0, with
 * tranEntity2CV filling the ContentValues. syncCycling ties these together by sorting incoming
 * beans into inserts or updates depending on whether their _id is already stored.
 */
package com.ky.business.record.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ky.BaseDBHelper;
import com.ky.business.record.domain.CyclingBean;

import java.util.ArrayList;
import java.util.List;

public class CyclingDao {
    /**
     * Static, so the lock is shared by every CyclingDao instance; queryToList and queryTotalRows
     * hold it while their cursor is open and being read, and the write methods do not take it.
     */
    public static final Object SYNC = new Object();

    /**
     * Obtained once in the constructor from BaseDBHelper and used by every query and write;
     * bulkInsert and bulkUpdate copy it into a local of the same name.
     */
    private final SQLiteDatabase mDb;

    public static final String TABLENAME = "cycling";

    /**
     * Column names used to build SQL in createTable, as ContentValues keys and for cursor lookups;
     * the SELECT list in query spells the same names out literally, so a rename has to change that
     * string too.
     */
    public static final class COLUMNS {
        public static final String ID = "_id";

        public static final String LASTUPDATETIME = "lastUpdateTime";

        public static final String AVERAGESPEED = "averageSpeed";

        public static final String STATUS = "status";

        public static final String USERID = "userId";

        public static final String DELETESTATUS = "deleteStatus";

        public static final String MAXSPEED = "maxSpeed";

        public static final String EXT5 = "ext5";

        public static final String EXT6 = "ext6";

        public static final String USETIME = "useTime";

        public static final String TRIPDISTANCE = "tripDistance";

        public static final String CREATETIME = "createTime";

        public static final String USECALORI = "useCalori";

        public static final String BIKEMACADDRESS = "bikeMacAddress";

        public static final String APPTRIDID = "appTridId";

        public static final String EXT1 = "ext1";

        public static final String FINISHEDTIME = "finishedTime";

        public static final String EXT4 = "ext4";

        public static final String EXT2 = "ext2";

        public static final String EXT3 = "ext3";

        public static final String BIKEID = "bikeId";
    }

    public CyclingDao() {
        super();
        mDb = BaseDBHelper.getDatabase();
    }

    //同步数据到表中
    public void syncCycling(List<CyclingBean> cyclingBeanList) {
        // Inserts run first in their own transaction and updates in a second one, so a failed
        // update batch does not undo inserts already committed; this method is void and passes
        // neither batch result back.
        List<CyclingBean> insertList = new ArrayList<CyclingBean>();
        List<CyclingBean> updateList = new ArrayList<CyclingBean>();

        for (int i = 0; i < cyclingBeanList.size(); i++) {
            CyclingBean b = cyclingBeanList.get(i);
            // isInfo runs one COUNT query per bean; a null list throws NullPointerException at
            // size(). Example: beans with ids 5 (stored) and 9 (not stored) put 9 into insertList
            // and 5 into updateList.
            if (!isInfo(b.getId()))
                insertList.add(b);
            else
                updateList.add(b);
        }

        //批量插入数据
        bulkInsert(insertList);
        //批量更新数据
        bulkUpdate(updateList);

    }

    //判断是否更新
    public boolean isInfo(String cyclingId) {

        // Because _id is the INTEGER PRIMARY KEY the count is 0 or 1; an error inside
        // queryTotalRows also yields 0, so the bean is then treated as new and inserted.
        int result = queryTotalRows(COLUMNS.ID + " =? ",
                new String[]{cyclingId});
        if (result > 0)
            return true;
        else
            return false;
    }

    //获取最新的一次更新时间
    public CyclingBean getUpdateTime() {

        // query places this clause after WHERE, so 1=1 keeps the SQL valid while ORDER BY sorts on
        // lastUpdateTime descending; that column is declared TEXT, so values compare as text.
        // Returns null on an empty table.
        CyclingBean entity = queryFirst(" 1=1 order by " + COLUMNS.LASTUPDATETIME + " desc",
                new String[]{});
        return entity;
    }

    public Cursor query(String RawQuery, String[] selectionArgs) {
        // queryToList looks columns up by name, so their order here does not matter. A null or
        // empty RawQuery reads the whole table; otherwise it follows WHERE and may carry ORDER BY
        // or LIMIT.
        final StringBuilder sb = new StringBuilder(
                "SELECT ext4,useTime,createTime,status,useCalori,ext5,tripDistance,ext2,appTridId,bikeId,ext3,averageSpeed,userId,finishedTime,maxSpeed,deleteStatus,_id,lastUpdateTime,ext1,bikeMacAddress,ext6"
        ).append(" FROM ").append(TextUtils.isEmpty(RawQuery) ? TABLENAME : (TABLENAME + " WHERE " + RawQuery));
        // The caller owns the returned cursor and must close it; selectionArgs must supply one
        // value per ? in RawQuery.
        return mDb.rawQuery(sb.toString(), selectionArgs);
    }

    // Query all matches for RawQuery decided by selectionArgs.
    // return null if no match row
    public List<CyclingBean> queryToList(String RawQuery, String[] selectionArgs) {
        Cursor c = null;
        try {
            synchronized (SYNC) {
                c = query(RawQuery, selectionArgs);
                // Returns null, not an empty list, when nothing matches, so callers must check for
                // null; the finally block still closes the cursor.
                if (c == null || c.getCount() < 1) return null;
                final List<CyclingBean> entityList = new ArrayList<CyclingBean>(c.getCount());
                while (c.moveToNext()) {
                    CyclingBean entity = new CyclingBean();
                    // Each SQL NULL becomes an empty string, so a bean read back never carries
                    // null fields; getColumnIndex is looked up twice per column on every row.
                    entity.setExt4(c.isNull(c.getColumnIndex(COLUMNS.EXT4)) ? "" : c.getString(c.getColumnIndex(COLUMNS.EXT4)));
                    entity.setUseTime(c.isNull(c.getColumnIndex(COLUMNS.USETIME)) ? "" : c.getString(c.getColumnIndex(COLUMNS.USETIME)));
                    entity.setCreateTime(c.isNull(c.getColumnIndex(COLUMNS.CREATETIME)) ? "" : c.getString(c.getColumnIndex(COLUMNS.CREATETIME)));
                    entity.setStatus(c.isNull(c.getColumnIndex(COLUMNS.STATUS)) ? "" : c.getString(c.getColumnIndex(COLUMNS.STATUS)));
                    entity.setUseCalori(c.isNull(c.getColumnIndex(COLUMNS.USECALORI)) ? "" : c.getString(c.getColumnIndex(COLUMNS.USECALORI)));
                    entity.setExt5(c.isNull(c.getColumnIndex(COLUMNS.EXT5)) ? "" : c.getString(c.getColumnIndex(COLUMNS.EXT5)));
                    entity.setTripDistance(c.isNull(c.getColumnIndex(COLUMNS.TRIPDISTANCE)) ? "" : c.getString(c.getColumnIndex(COLUMNS.TRIPDISTANCE)));
                    entity.setExt2(c.isNull(c.getColumnIndex(COLUMNS.EXT2)) ? "" : c.getString(c.getColumnIndex(COLUMNS.EXT2)));
                    entity.setAppTridId(c.isNull(c.getColumnIndex(COLUMNS.APPTRIDID)) ? "" : c.getString(c.getColumnIndex(COLUMNS.APPTRIDID)));
                    entity.setBikeId(c.isNull(c.getColumnIndex(COLUMNS.BIKEID)) ? "" : c.getString(c.getColumnIndex(COLUMNS.BIKEID)));
                    entity.setExt3(c.isNull(c.getColumnIndex(COLUMNS.EXT3)) ? "" : c.getString(c.getColumnIndex(COLUMNS.EXT3)));
                    entity.setAverageSpeed(c.isNull(c.getColumnIndex(COLUMNS.AVERAGESPEED)) ? "" : c.getString(c.getColumnIndex(COLUMNS.AVERAGESPEED)));
                    entity.setUserId(c.isNull(c.getColumnIndex(COLUMNS.USERID)) ? "" : c.getString(c.getColumnIndex(COLUMNS.USERID)));
                    entity.setFinishedTime(c.isNull(c.getColumnIndex(COLUMNS.FINISHEDTIME)) ? "" : c.getString(c.getColumnIndex(COLUMNS.FINISHEDTIME)));
                    entity.setMaxSpeed(c.isNull(c.getColumnIndex(COLUMNS.MAXSPEED)) ? "" : c.getString(c.getColumnIndex(COLUMNS.MAXSPEED)));
                    entity.setDeleteStatus(c.isNull(c.getColumnIndex(COLUMNS.DELETESTATUS)) ? "" : c.getString(c.getColumnIndex(COLUMNS.DELETESTATUS)));
                    entity.setId(c.isNull(c.getColumnIndex(COLUMNS.ID)) ? "" : c.getString(c.getColumnIndex(COLUMNS.ID)));
                    entity.setLastUpdateTime(c.isNull(c.getColumnIndex(COLUMNS.LASTUPDATETIME)) ? "" : c.getString(c.getColumnIndex(COLUMNS.LASTUPDATETIME)));
                    entity.setExt1(c.isNull(c.getColumnIndex(COLUMNS.EXT1)) ? "" : c.getString(c.getColumnIndex(COLUMNS.EXT1)));
                    entity.setBikeMacAddress(c.isNull(c.getColumnIndex(COLUMNS.BIKEMACADDRESS)) ? "" : c.getString(c.getColumnIndex(COLUMNS.BIKEMACADDRESS)));
                    entity.setExt6(c.isNull(c.getColumnIndex(COLUMNS.EXT6)) ? "" : c.getString(c.getColumnIndex(COLUMNS.EXT6)));
                    entityList.add(entity);
                }
                c.close();
                return entityList;
            }

        } catch (SQLException e) {
            // A SQLException is printed and swallowed, and the method falls through to return
            // null, the same result as no match.
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return null;
    }

    // Query the first match for RawQuery decided by selectionArgs.
    // return null if no match row
    public CyclingBean queryFirst(String RawQuery, String[] selectionArgs) {
        // All matching rows are mapped into beans before the first is taken, so a RawQuery
        // matching many rows costs a full read; adding LIMIT 1 to RawQuery avoids that.
        List<CyclingBean> entities = queryToList(RawQuery, selectionArgs);
        if (entities != null && entities.size() > 0)
            return entities.get(0);
        return null;
    }

    // Query the count of rows of table records for RawQuery decided by selectionArgs.
    // return 0 if no match row
    public int queryTotalRows(String RawQuery, String[] selectionArgs) {
        // Builds the WHERE part the same way as query, and an empty RawQuery counts the whole
        // table. Example: RawQuery "_id =? " with {"7"} becomes SELECT COUNT(*) FROM cycling WHERE
        // _id =? and yields 1 if row 7 exists.
        final StringBuilder sb = new StringBuilder(
                "SELECT COUNT(*) FROM "
        ).append(TextUtils.isEmpty(RawQuery) ? TABLENAME : (TABLENAME + " WHERE " + RawQuery));
        Cursor c = null;
        try {
            synchronized (SYNC) {
                c = mDb.rawQuery(sb.toString(), selectionArgs);
                // COUNT(*) without GROUP BY returns exactly one row, so the 0 branch covers only a
                // missing cursor; a SQLException also ends in 0.
                if (c == null || !c.moveToFirst()) return 0;
                return c.getInt(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return 0;

    }

    public boolean insert(CyclingBean entity) {
        boolean result = false;
        try {
            // insert0 reports success only when SQLiteDatabase.insert returns a row id above 0;
            // insert returns -1 on failure, and a thrown SQLException is printed and reported as
            // false.
            result = insert0(mDb, entity);
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean update(CyclingBean entity) {
        boolean result = false;
        try {
            // Matches the row by _id and rewrites every other column; false when no row has that
            // id.
            result = update0(mDb, entity, COLUMNS.ID + "=?",
                    new String[]{String.valueOf(entity.getId())});
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean delete(CyclingBean entity) {
        boolean result = false;
        try {
            // Only the bean's id is used; true when at least one row was removed.
            result = delete0(mDb, COLUMNS.ID + "=?",
                    new String[]{String.valueOf(entity.getId())});
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static final boolean insert0(SQLiteDatabase db, CyclingBean entity) {
        return db.insert(TABLENAME, null,
                tranEntity2CV(entity, true)) > 0 ? true : false;
    }

    private static final boolean update0(SQLiteDatabase db, CyclingBean entity, String whereClause, String[] whereArgs) {
        return db.update(TABLENAME, tranEntity2CV(entity, false), whereClause, whereArgs) > 0 ? true
                : false;
    }

    private static final boolean delete0(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        return db.delete(TABLENAME, whereClause, whereArgs) > 0 ? true : false;
    }

    private static final ContentValues tranEntity2CV(CyclingBean entity, boolean insertOrReplace) {
        // With insertOrReplace true all 21 columns including _id are written; an update leaves _id
        // out, giving 20, so update0 does not rewrite the key of an existing row.
        ContentValues values = new ContentValues(insertOrReplace ? 21 : 20);
        values.put(COLUMNS.EXT4, entity.getExt4());
        values.put(COLUMNS.USETIME, entity.getUseTime());
        values.put(COLUMNS.CREATETIME, entity.getCreateTime());
        values.put(COLUMNS.STATUS, entity.getStatus());
        values.put(COLUMNS.USECALORI, entity.getUseCalori());
        values.put(COLUMNS.EXT5, entity.getExt5());
        values.put(COLUMNS.TRIPDISTANCE, entity.getTripDistance());
        values.put(COLUMNS.EXT2, entity.getExt2());
        values.put(COLUMNS.APPTRIDID, entity.getAppTridId());
        values.put(COLUMNS.BIKEID, entity.getBikeId());
        values.put(COLUMNS.EXT3, entity.getExt3());
        values.put(COLUMNS.AVERAGESPEED, entity.getAverageSpeed());
        values.put(COLUMNS.USERID, entity.getUserId());
        values.put(COLUMNS.FINISHEDTIME, entity.getFinishedTime());
        values.put(COLUMNS.MAXSPEED, entity.getMaxSpeed());
        values.put(COLUMNS.DELETESTATUS, entity.getDeleteStatus());
        if (insertOrReplace) {
            values.put(COLUMNS.ID, entity.getId());
        }
        values.put(COLUMNS.LASTUPDATETIME, entity.getLastUpdateTime());
        values.put(COLUMNS.EXT1, entity.getExt1());
        values.put(COLUMNS.BIKEMACADDRESS, entity.getBikeMacAddress());
        values.put(COLUMNS.EXT6, entity.getExt6());
        return values;
    }

    public boolean bulkInsert(List<CyclingBean> entityList) {
        SQLiteDatabase mDb = null;
        try {
            mDb = this.mDb;
            // All inserts share one transaction: if any insert0 returns false the method returns
            // before setTransactionSuccessful, and endTransaction in finally rolls back every row
            // already inserted. An empty list commits nothing and returns true.
            mDb.beginTransaction();
            final int nlen = entityList.size();
            for (int i = 0; i < nlen; i++) {
                if (!insert0(mDb, entityList.get(i)))
                    return false;
            }
            mDb.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (mDb != null) mDb.endTransaction();
        }
        return false;
    }

    public boolean bulkUpdate(List<CyclingBean> entityList) {
        SQLiteDatabase mDb = null;
        try {
            mDb = this.mDb;
            mDb.beginTransaction();
            final int nlen = entityList.size();
            CyclingBean entity;
            // One argument array is reused for every row; each update0 call finishes with it
            // before the next id is written in.
            String[] selectionArgs = new String[1];
            for (int i = 0; i < nlen; i++) {
                entity = entityList.get(i);
                selectionArgs[0] = String.valueOf(entity.getId());
                // An id with no stored row updates 0 rows, makes update0 false and rolls back the
                // whole batch, including earlier successful updates.
                if (!update0(mDb, entity, COLUMNS.ID + "=?",
                        selectionArgs))
                    return false;
            }
            mDb.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (mDb != null) mDb.endTransaction();
        }
        return false;
    }

    public boolean bulkDelete(List<CyclingBean> entityList) {

        try {
            final StringBuffer sb = new StringBuffer();
            int i = 0;
            // nlen is the last index, not the count; an empty list gives -1, the loop never runs,
            // and the unclosed IN( makes SQLite throw, which is caught and returned as false.
            final int nlen = entityList.size() - 1;
            // ids are bound as arguments rather than written into the SQL
            final String[] whereArgs = new String[entityList.size()];
            // Appends one placeholder per bean. Example with three beans: nlen is 2, so i=0 and
            // i=1 append "?, " and i=2 appends "? )", giving _id IN(?, ?, ? ).
            sb.append(COLUMNS.ID).append(" IN(");
            for (; i <= nlen; i++) {
                sb.append("?").append(i == nlen ? " )" : ", ");
                whereArgs[i] = String.valueOf(entityList.get(i).getId());
            }
            // Runs as one DELETE without a transaction; true when at least one listed id was
            // removed, even if others were absent.
            return delete0(mDb, sb.toString(), whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    static final void dropTable(SQLiteDatabase db) {
        // IF EXISTS makes this a no-op when the table is absent; otherwise every stored cycling
        // row is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME + ";");
    }

    static final void createTable(SQLiteDatabase db) {
        // _id is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid, so db.insert in
        // insert0 returns the _id itself; all other columns are TEXT. IF NOT EXISTS leaves an
        // existing table and its data as they are.
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS " + TABLENAME + "(" +
                "" + COLUMNS.EXT4 + " TEXT," +
                "" + COLUMNS.USETIME + " TEXT," +
                "" + COLUMNS.CREATETIME + " TEXT," +
                "" + COLUMNS.STATUS + " TEXT," +
                "" + COLUMNS.USECALORI + " TEXT," +
                "" + COLUMNS.EXT5 + " TEXT," +
                "" + COLUMNS.TRIPDISTANCE + " TEXT," +
                "" + COLUMNS.EXT2 + " TEXT," +
                "" + COLUMNS.APPTRIDID + " TEXT," +
                "" + COLUMNS.BIKEID + " TEXT," +
                "" + COLUMNS.EXT3 + " TEXT," +
                "" + COLUMNS.AVERAGESPEED + " TEXT," +
                "" + COLUMNS.USERID + " TEXT," +
                "" + COLUMNS.FINISHEDTIME + " TEXT," +
                "" + COLUMNS.MAXSPEED + " TEXT," +
                "" + COLUMNS.DELETESTATUS + " TEXT," +
                "" + COLUMNS.ID + " INTEGER PRIMARY KEY," +
                "" + COLUMNS.LASTUPDATETIME + " TEXT," +
                "" + COLUMNS.EXT1 + " TEXT," +
                "" + COLUMNS.BIKEMACADDRESS + " TEXT," +
                "" + COLUMNS.EXT6 + " TEXT" +
                ");"
        );
    }
}
