/*
 * Stores cycling trip records in a single local SQLite table, mapping each row to a
 * CyclingInfoBean whose 24 fields are all strings except that the _id column is an INTEGER PRIMARY
 * KEY. Reads go through query, which builds the full column list plus an optional raw WHERE
 * fragment; queryToList turns the cursor into beans, and queryFirst, isInfo and getUpdateTime are
 * built on top of it or on queryTotalRows. Writes pass through tranEntity2CV and the static
 * insert0, update0 and delete0 helpers, with the bulk variants wrapping a whole list in one
 * transaction. syncCyclingInfo combines these by splitting incoming beans into new and existing
 * ids. createTable and dropTable take the database as a parameter rather than using the instance
 * connection.
 */
package com.ky.business.record.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ky.BaseDBHelper;
import com.ky.business.record.domain.CyclingInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CyclingInfoDao {

	/**
	 * Connection taken once from BaseDBHelper at construction and used by every instance method.
	 */
	private final SQLiteDatabase mDb;
	
	public CyclingInfoDao(){
		mDb = BaseDBHelper.getDatabase();
	}
	
	public static final String TABLENAME = "cycling_info";

	
	
	/**
	 * Column names shared by the SELECT list, the ContentValues keys, the cursor lookups and the
	 * CREATE TABLE statement, so renaming one here changes all four consistently.
	 */
	public static final class COLUMNS{
		public static final String EXT2 = "ext2";
		public static final String USECALORI = "useCalori";
		public static final String CREATETIME = "createTime";
		public static final String LASTUPDATETIME = "lastUpdateTime";
		public static final String TRIPDISTANCE = "tripDistance";
		public static final String EXT3 = "ext3";
		public static final String BIKEID = "bikeId";
		public static final String STATUS = "status";
		public static final String XH = "xh";
		public static final String EXT6 = "ext6";
		public static final String USERID = "userId";
		public static final String EXT1 = "ext1";
		public static final String USETIME = "useTime";
		public static final String BIKEMACADDRESS = "bikeMacAddress";
		public static final String FINISHEDTIME = "finishedTime";
		public static final String AVERAGESPEED = "averageSpeed";
		public static final String EXT5 = "ext5";
		public static final String ALTITUDE = "altitude";
		public static final String ID = "_id";
		public static final String LATITUDEANDLONGITUDE = "latitudeAndLongitude";
		public static final String DELETESTATUS = "deleteStatus";
		public static final String TRIPID = "tripId";
		public static final String APPTRIPID = "appTripId";
		public static final String EXT4 = "ext4";
	}
	
	/**
	 * Lock object shared across all instances; only queryToList and queryTotalRows take it, while
	 * the insert, update and delete paths run without it.
	 */
	public static final Object SYNC = new Object();
	
	/**
	 * Splits the list by whether each bean's id already exists, then runs one insert transaction
	 * and one update transaction; for example, three beans whose ids are 4, 5 and 6, with only 5
	 * stored, give a two-item insert batch and a one-item update batch. The two batches commit
	 * independently and their boolean results are discarded, and a null list throws before
	 * anything is written.
	 */
	public void syncCyclingInfo(List<CyclingInfoBean> list){
		List<CyclingInfoBean> insertList = new ArrayList<CyclingInfoBean>();
		List<CyclingInfoBean> updateList = new ArrayList<CyclingInfoBean>();
		final int nlen = list.size();
		for(int i = 0; i < nlen; i++){
			CyclingInfoBean news = list.get(i);
			if(!isInfo(news.getId())){
				insertList.add(news);
			}else{
				updateList.add(news);
			}
		}
		bulkInsert(insertList);
		bulkUpdate(updateList);
	}
	
	/**
	 * A null or unmatched id yields a count of 0, so the bean is treated as new.
	 */
	public boolean isInfo(String currentId){
		int count  = queryTotalRows(COLUMNS.ID + " =? ", new String[] {currentId});
		return (count > 0);
	}
	
	/**
	 * The fragment is appended after WHERE, so 1=1 keeps the clause valid while ORDER BY sorts
	 * every row by lastUpdateTime descending; because the column is declared TEXT the sort is by
	 * text, and queryFirst then keeps the top row, or null for an empty table.
	 */
	public CyclingInfoBean getUpdateTime(){
		CyclingInfoBean entity = queryFirst(" 1=1 order by " + CyclingInfoDao.COLUMNS.LASTUPDATETIME + " desc", new String[] {});
		return entity;
	}
	

	/**
	 * The sql argument is a raw fragment placed after WHERE and may carry ORDER BY or similar
	 * clauses; a null or empty fragment selects the whole table, and selectionArgs must supply one
	 * value per placeholder in it.
	 */
	public Cursor query(String sql, String[] selectionArgs) {
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		sb.append(COLUMNS.EXT2).append(",");
		sb.append(COLUMNS.USECALORI).append(",");
		sb.append(COLUMNS.CREATETIME).append(",");
		sb.append(COLUMNS.LASTUPDATETIME).append(",");
		sb.append(COLUMNS.TRIPDISTANCE).append(",");
		sb.append(COLUMNS.EXT3).append(",");
		sb.append(COLUMNS.BIKEID).append(",");
		sb.append(COLUMNS.STATUS).append(",");
		sb.append(COLUMNS.XH).append(",");
		sb.append(COLUMNS.EXT6).append(",");
		sb.append(COLUMNS.USERID).append(",");
		sb.append(COLUMNS.EXT1).append(",");
		sb.append(COLUMNS.USETIME).append(",");
		sb.append(COLUMNS.BIKEMACADDRESS).append(",");
		sb.append(COLUMNS.FINISHEDTIME).append(",");
		sb.append(COLUMNS.AVERAGESPEED).append(",");
		sb.append(COLUMNS.EXT5).append(",");
		sb.append(COLUMNS.ALTITUDE).append(",");
		sb.append(COLUMNS.ID).append(",");
		sb.append(COLUMNS.LATITUDEANDLONGITUDE).append(",");
		sb.append(COLUMNS.DELETESTATUS).append(",");
		sb.append(COLUMNS.TRIPID).append(",");
		sb.append(COLUMNS.APPTRIPID).append(",");
		sb.append(COLUMNS.EXT4);
		sb.append(" FROM ");
		sb.append(TextUtils.isEmpty(sql) ? TABLENAME : TABLENAME + " WHERE " + sql);
		return mDb.rawQuery(sb.toString(), selectionArgs);
	}
	
	/**
	 * Returns null rather than an empty list both when no row matches and when an SQLException is
	 * caught, so callers must check for null.
	 */
	public List<CyclingInfoBean> queryToList(String sql, String[] selectionArgs){
		List<CyclingInfoBean> speaks = null;
		Cursor cursor = null;
		try {
			synchronized (CyclingInfoDao.SYNC) {
				cursor = query(sql, selectionArgs);
				// Reaching this point with zero rows falls through to the null return, and the
				// finally block still closes the cursor.
				if(cursor != null && cursor.getCount() >= 1){
					speaks = new ArrayList<CyclingInfoBean>(cursor.getCount());
					while (cursor.moveToNext()) {
						CyclingInfoBean completeInfo = new CyclingInfoBean();
						// Each column is located by name, so the order of the SELECT list does not
						// matter, and a SQL NULL becomes an empty string rather than a null field;
						// the integer _id is read back as its decimal text.
						completeInfo.setExt2(cursor.isNull(cursor.getColumnIndex(COLUMNS.EXT2)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.EXT2)));
						completeInfo.setUseCalori(cursor.isNull(cursor.getColumnIndex(COLUMNS.USECALORI)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.USECALORI)));
						completeInfo.setCreateTime(cursor.isNull(cursor.getColumnIndex(COLUMNS.CREATETIME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.CREATETIME)));
						completeInfo.setLastUpdateTime(cursor.isNull(cursor.getColumnIndex(COLUMNS.LASTUPDATETIME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.LASTUPDATETIME)));
						completeInfo.setTripDistance(cursor.isNull(cursor.getColumnIndex(COLUMNS.TRIPDISTANCE)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.TRIPDISTANCE)));
						completeInfo.setExt3(cursor.isNull(cursor.getColumnIndex(COLUMNS.EXT3)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.EXT3)));
						completeInfo.setBikeId(cursor.isNull(cursor.getColumnIndex(COLUMNS.BIKEID)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.BIKEID)));
						completeInfo.setStatus(cursor.isNull(cursor.getColumnIndex(COLUMNS.STATUS)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.STATUS)));
						completeInfo.setXh(cursor.isNull(cursor.getColumnIndex(COLUMNS.XH)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.XH)));
						completeInfo.setExt6(cursor.isNull(cursor.getColumnIndex(COLUMNS.EXT6)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.EXT6)));
						completeInfo.setUserId(cursor.isNull(cursor.getColumnIndex(COLUMNS.USERID)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.USERID)));
						completeInfo.setExt1(cursor.isNull(cursor.getColumnIndex(COLUMNS.EXT1)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.EXT1)));
						completeInfo.setUseTime(cursor.isNull(cursor.getColumnIndex(COLUMNS.USETIME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.USETIME)));
						completeInfo.setBikeMacAddress(cursor.isNull(cursor.getColumnIndex(COLUMNS.BIKEMACADDRESS)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.BIKEMACADDRESS)));
						completeInfo.setFinishedTime(cursor.isNull(cursor.getColumnIndex(COLUMNS.FINISHEDTIME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.FINISHEDTIME)));
						completeInfo.setAverageSpeed(cursor.isNull(cursor.getColumnIndex(COLUMNS.AVERAGESPEED)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.AVERAGESPEED)));
						completeInfo.setExt5(cursor.isNull(cursor.getColumnIndex(COLUMNS.EXT5)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.EXT5)));
						completeInfo.setAltitude(cursor.isNull(cursor.getColumnIndex(COLUMNS.ALTITUDE)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.ALTITUDE)));
						completeInfo.setId(cursor.isNull(cursor.getColumnIndex(COLUMNS.ID)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.ID)));
						completeInfo.setLatitudeAndLongitude(cursor.isNull(cursor.getColumnIndex(COLUMNS.LATITUDEANDLONGITUDE)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.LATITUDEANDLONGITUDE)));
						completeInfo.setDeleteStatus(cursor.isNull(cursor.getColumnIndex(COLUMNS.DELETESTATUS)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.DELETESTATUS)));
						completeInfo.setTripId(cursor.isNull(cursor.getColumnIndex(COLUMNS.TRIPID)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.TRIPID)));
						completeInfo.setAppTripId(cursor.isNull(cursor.getColumnIndex(COLUMNS.APPTRIPID)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.APPTRIPID)));
						completeInfo.setExt4(cursor.isNull(cursor.getColumnIndex(COLUMNS.EXT4)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.EXT4)));
						speaks.add(completeInfo);
					}
					// Nulling the reference after closing stops the finally block from closing the
					// cursor a second time.
					cursor.close();
					cursor = null;
					return speaks;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally{
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}
	
	/**
	 * Loads every matching row through queryToList and keeps only the first, so the fragment's
	 * ORDER BY decides which one is returned.
	 */
	public CyclingInfoBean queryFirst(String sql,String[] selectionArgs){
		List<CyclingInfoBean> list = queryToList(sql,selectionArgs);
		return list != null && list.size() > 0 ? list.get(0) : null;
	}
	
	/**
	 * Uses the same WHERE-fragment convention as query and returns 0 both for an error and for an
	 * empty result, so a failed count reads as no rows.
	 */
	public int queryTotalRows(String sql,String[] selectionArgs){
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		sb.append("COUNT(*)");
		sb.append(" FROM ");
		sb.append(TextUtils.isEmpty(sql) ? TABLENAME : TABLENAME + " WHERE " + sql);
		Cursor cursor = null;
		try {
			synchronized (CyclingInfoDao.SYNC) {
				cursor = mDb.rawQuery(sb.toString(), selectionArgs);
				if(cursor != null && cursor.moveToFirst()){
					return cursor.getInt(0);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return 0;
	}
	
	/**
	 * Returns false when the row could not be written, including an SQLException thrown by the
	 * insert.
	 */
	public boolean insert(CyclingInfoBean completeInfo){
		boolean res = false;
		try {
			res = insert0(mDb, completeInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Matches the row by the bean's id; String.valueOf turns a null id into the text null, which
	 * matches no row, so the call returns false.
	 */
	public boolean update(CyclingInfoBean completeInfo){
		boolean res = false;
		try {
			res = update0(mDb, completeInfo,COLUMNS.ID +"=?",new String[] {String.valueOf(completeInfo.getId())});
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * True only when at least one row with the bean's id was removed.
	 */
	public boolean delete(CyclingInfoBean completeInfo){
		boolean res = false;
		try {
			res = delete0(mDb, COLUMNS.ID + "=?", new String[] {String.valueOf(completeInfo.getId())});
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	private static final boolean insert0(SQLiteDatabase db, CyclingInfoBean completeInfo){
		// SQLiteDatabase.insert reports failure, such as a duplicate _id, by returning -1 instead
		// of throwing, which this comparison turns into false.
		return db.insert(TABLENAME, null, tranEntity2CV(completeInfo, true)) > 0;
	}
	
	private static final boolean update0(SQLiteDatabase db, CyclingInfoBean completeInfo, String whereClause, String[] whereArgs){
		// True when at least one row was changed; an id with no stored row gives 0 and so false.
		return db.update(TABLENAME, tranEntity2CV(completeInfo, false), whereClause, whereArgs) > 0;
	}
	
	private static final boolean delete0(SQLiteDatabase db, String whereClause, String[] whereArgs){
		return db.delete(TABLENAME, whereClause, whereArgs) > 0;
	}
	
	/**
	 * The flag controls only the _id column: inserts include it, so a null id lets SQLite assign
	 * the next rowid, while updates omit it so the primary key is never rewritten. The capacity of
	 * 24 or 23 matches the number of puts made in each case.
	 */
	private static final ContentValues tranEntity2CV(CyclingInfoBean completeInfo,boolean insert){
		final ContentValues cv = new ContentValues(insert ? 24 : 23);
		cv.put(COLUMNS.EXT2, completeInfo.getExt2());
		cv.put(COLUMNS.USECALORI, completeInfo.getUseCalori());
		cv.put(COLUMNS.CREATETIME, completeInfo.getCreateTime());
		cv.put(COLUMNS.LASTUPDATETIME, completeInfo.getLastUpdateTime());
		cv.put(COLUMNS.TRIPDISTANCE, completeInfo.getTripDistance());
		cv.put(COLUMNS.EXT3, completeInfo.getExt3());
		cv.put(COLUMNS.BIKEID, completeInfo.getBikeId());
		cv.put(COLUMNS.STATUS, completeInfo.getStatus());
		cv.put(COLUMNS.XH, completeInfo.getXh());
		cv.put(COLUMNS.EXT6, completeInfo.getExt6());
		cv.put(COLUMNS.USERID, completeInfo.getUserId());
		cv.put(COLUMNS.EXT1, completeInfo.getExt1());
		cv.put(COLUMNS.USETIME, completeInfo.getUseTime());
		cv.put(COLUMNS.BIKEMACADDRESS, completeInfo.getBikeMacAddress());
		cv.put(COLUMNS.FINISHEDTIME, completeInfo.getFinishedTime());
		cv.put(COLUMNS.AVERAGESPEED, completeInfo.getAverageSpeed());
		cv.put(COLUMNS.EXT5, completeInfo.getExt5());
		cv.put(COLUMNS.ALTITUDE, completeInfo.getAltitude());
		if (insert) {
			cv.put(COLUMNS.ID, completeInfo.getId());
		}
		cv.put(COLUMNS.LATITUDEANDLONGITUDE, completeInfo.getLatitudeAndLongitude());
		cv.put(COLUMNS.DELETESTATUS, completeInfo.getDeleteStatus());
		cv.put(COLUMNS.TRIPID, completeInfo.getTripId());
		cv.put(COLUMNS.APPTRIPID, completeInfo.getAppTripId());
		cv.put(COLUMNS.EXT4, completeInfo.getExt4());
		
		return cv;
	}
	
	/**
	 * All rows are written in one transaction; the first failed insert returns false before
	 * setTransactionSuccessful, so endTransaction in finally rolls back every row already written
	 * in this batch. An empty list commits nothing and returns true.
	 */
	public boolean bulkInsert(List<CyclingInfoBean> completeInfos){
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			CyclingInfoBean completeInfo = null;
			final int nlen = completeInfos.size();
			for(int i = 0; i < nlen; i++){
				completeInfo = completeInfos.get(i);
				if(!insert0(db, completeInfo))
					return false;
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally{
			if(db != null){
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Same all-or-nothing rule as bulkInsert: one bean whose id matches no row makes update0
	 * return false and undoes every earlier update in the batch.
	 */
	public boolean bulkUpdate(List<CyclingInfoBean> completeInfos){
		boolean res = false;
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			CyclingInfoBean dcs = null;
			final String whereClause = COLUMNS.ID + "=?";
			// The single-element argument array is refilled for each bean, since each update0 call
			// binds its arguments when it runs.
			final String[] array = new String[1];
			final int nlen = completeInfos.size();
			for(int i = 0; i < nlen; i++){
				dcs = completeInfos.get(i);
				array[0] = String.valueOf(dcs.getId());
				if(!update0(db, dcs, whereClause, array))
					return res;
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return res;
		} finally{
			if(db != null){
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Builds one statement of the form _id IN(?, ?, ? ) for three beans, binding each id as a
	 * separate argument. An empty list leaves the clause as _id IN( with nothing after it, which
	 * SQLite rejects, so the catch returns false; otherwise the result is true when at least one
	 * row was deleted.
	 */
	public boolean bulkDelete(List<CyclingInfoBean> completeInfos){
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(COLUMNS.ID).append(" IN(");
			final int nlen = completeInfos.size() - 1;
			// ids are bound as arguments rather than written into the SQL
			final String[] args = new String[completeInfos.size()];
			for(int i = 0; i <= nlen; i++){
				args[i] = String.valueOf(completeInfos.get(i).getId());
				sb.append("?").append(i == nlen ? " )" : ", ");
			}
			return delete0(mDb, sb.toString(), args);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Removing the table discards every stored trip; IF EXISTS keeps this from failing when the
	 * table is absent.
	 */
	static final void dropTable(SQLiteDatabase db){
		final String DDL_DROP = "DROP TABLE IF EXISTS " + TABLENAME + ";";
		db.execSQL(DDL_DROP);
	}
	
	/**
	 * IF NOT EXISTS leaves an existing table and its columns unchanged, so columns added here do
	 * not reach a table that already exists unless dropTable runs first. Declaring _id as INTEGER
	 * PRIMARY KEY makes it the rowid, which enforces unique ids and lets SQLite fill in a missing
	 * one.
	 */
	static final void createTable(SQLiteDatabase db){
		final String DDL_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLENAME + "(" 
				+ COLUMNS.EXT2 + " TEXT,"
				+ COLUMNS.USECALORI + " TEXT,"
				+ COLUMNS.CREATETIME + " TEXT,"
				+ COLUMNS.LASTUPDATETIME + " TEXT,"
				+ COLUMNS.TRIPDISTANCE + " TEXT,"
				+ COLUMNS.EXT3 + " TEXT,"
				+ COLUMNS.BIKEID + " TEXT,"
				+ COLUMNS.STATUS + " TEXT,"
				+ COLUMNS.XH + " TEXT,"
				+ COLUMNS.EXT6 + " TEXT,"
				+ COLUMNS.USERID + " TEXT,"
				+ COLUMNS.EXT1 + " TEXT,"
				+ COLUMNS.USETIME + " TEXT,"
				+ COLUMNS.BIKEMACADDRESS + " TEXT,"
				+ COLUMNS.FINISHEDTIME + " TEXT,"
				+ COLUMNS.AVERAGESPEED + " TEXT,"
				+ COLUMNS.EXT5 + " TEXT,"
				+ COLUMNS.ALTITUDE + " TEXT,"
				+ COLUMNS.ID + " INTEGER PRIMARY KEY,"
				+ COLUMNS.LATITUDEANDLONGITUDE + " TEXT,"
				+ COLUMNS.DELETESTATUS + " TEXT,"
				+ COLUMNS.TRIPID + " TEXT,"
				+ COLUMNS.APPTRIPID + " TEXT,"
				+ COLUMNS.EXT4 + " TEXT" + ");";
		db.execSQL(DDL_CREATE);
	}
	
}
