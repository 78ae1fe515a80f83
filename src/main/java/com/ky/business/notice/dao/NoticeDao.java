/*
 * Stores notice records in the SQLite table biz_notice_info and maps its rows to and from
 * NoticeInfo beans. Reads go through query, which selects all twenty columns with an optional
 * WHERE clause; queryToList turns the cursor into beans, and queryFirst and the id or
 * newest-record lookups build on it. Writes go through the static insert0, update0 and delete0
 * helpers, with tranEntity2CV building the column values. syncNoticeInfo sorts incoming beans into
 * new and existing ones by id and writes each group in its own transaction. Reads and row counts
 * share the static SYNC lock across all instances.
 */
package com.ky.business.notice.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ky.BaseDBHelper;
import com.ky.business.notice.domain.NoticeInfo;
import com.ky.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeDao {
	/**
	 * Static lock held while a cursor is read, so reads and counts from different DAO instances
	 * run one at a time.
	 */
	public static final Object SYNC = new Object();
	private final SQLiteDatabase mDb;
	public static final String TABLENAME = "biz_notice_info";
	
	// DEFAULT CONSTRUCTOR
	public NoticeDao() {
		this.mDb = BaseDBHelper.getDatabase() ;		
	}
	
	/**
	 * Each bean costs one COUNT query to decide between insert and update; the two groups are
	 * written separately, and their success results are not returned.
	 */
	public void syncNoticeInfo(List<NoticeInfo> list)
	{
		List<NoticeInfo> insertList = new ArrayList<NoticeInfo>();
		List<NoticeInfo> updateList = new ArrayList<NoticeInfo>();
		for (int i = 0; i < list.size(); i++) {
			NoticeInfo bean = list.get(i);
			// A failed count returns 0, so a bean whose lookup fails is queued for insert.
			if (!isInfo(bean.getNoticeId())) {
				insertList.add(bean);
			} else {
				updateList.add(bean);
			}
		}
		
		bulkInsert(insertList);	
		bulkUpdate(updateList);	
	}
	
	/**
	 * True when at least one row has this noticeId; false when none does or the count fails.
	 */
	public boolean isInfo(String id) {
		int i = queryTotalRows(COLUMNS.NOTICEID + " =? ",new String[]{id});
		return i > 0;
	}
	
	public NoticeInfo getUpdateTime() {
		// The selection is appended after WHERE, so "1=1" matches every row and the ORDER BY rides
		// along; lastUpdateTime is TEXT, so rows are ordered by string comparison and the first
		// one is returned.
		NoticeInfo bean = queryFirst(" 1=1 order by " + COLUMNS.LASTUPDATETIME + " desc", new String[]{});
		return bean;
	}
	
	public List<NoticeInfo> queryToListForLV(){
		// All notices, newest lastUpdateTime first; null when the table is empty.
		return queryToList(" 1=1 order by " + COLUMNS.LASTUPDATETIME + " desc", new String[]{});
	}
	
	public NoticeInfo querybyId(String noticeId){
		return queryFirst(COLUMNS.NOTICEID + " =? ", new String[]{noticeId});
	}

	public void updateToRead() {
		String cons="";
		String where = cons + "1=1 ";
		// The WHERE clause reduces to "1=1 and 1=1 ", so every row in the table has isRead set to
		// 1.
		String sql = "UPDATE " + TABLENAME +" SET " + COLUMNS.ISREAD + " = 1 where 1=1 and " + where;
		mDb.execSQL(sql);
	}
	
	public Cursor query(String selection, String[] selectionArgs){
		// The selection may carry ORDER BY or other clauses after the condition, since it is
		// placed after WHERE as is; an empty selection selects the whole table.
		String sql = "SELECT " + COLUMNS.EXT6 + "," + COLUMNS.NOTICERECEIVENAME + "," + COLUMNS.DELETESTATUS + "," + COLUMNS.EXT2 + "," + COLUMNS.NOTICERECEIVEID + "," + COLUMNS.NOTICESENDNAME + "," + COLUMNS.EXT4 + "," + COLUMNS.NOTICEMODE + "," + COLUMNS.NOTICESENDID + "," + COLUMNS.EXT5 + "," + COLUMNS.ACNOTICEMODEID + "," + COLUMNS.NOTICEDESC + "," + COLUMNS.CREATETIME + "," + COLUMNS.FNOTICEMODETYPE + "," + COLUMNS.EXT1 + "," + COLUMNS.NOTICEID + "," + COLUMNS.LASTUPDATETIME + "," + COLUMNS.ISREAD + "," + COLUMNS.EXT3 + "," + COLUMNS.NOTICETITLE + " FROM " +
			(TextUtils.isEmpty(selection) ? TABLENAME : TABLENAME + " WHERE " + selection);
		return mDb.rawQuery(sql,selectionArgs);
	}
	
	public List<NoticeInfo> queryToList(String selection, String[] selectionArgs) {
		List<NoticeInfo> list = null ;
		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				cursor = NoticeDao.this.query(selection, selectionArgs);
				// The list is only created when rows exist, so an empty result returns null rather
				// than an empty list.
				if (cursor != null && cursor.getCount() >= 1) {
					list = new ArrayList<NoticeInfo>(cursor.getCount());
					while(cursor.moveToNext()){
						NoticeInfo entity = new NoticeInfo();
						// Every column is read as a string by its literal name, and a SQL NULL
						// becomes "" in the bean.
						entity.setExt6(cursor.isNull(cursor.getColumnIndex("ext6")) ? "" : cursor.getString(cursor.getColumnIndex("ext6")));
						entity.setNoticeReceiveName(cursor.isNull(cursor.getColumnIndex("noticeReceiveName")) ? "" : cursor.getString(cursor.getColumnIndex("noticeReceiveName")));
						entity.setDeleteStatus(cursor.isNull(cursor.getColumnIndex("deleteStatus")) ? "" : cursor.getString(cursor.getColumnIndex("deleteStatus")));
						entity.setExt2(cursor.isNull(cursor.getColumnIndex("ext2")) ? "" : cursor.getString(cursor.getColumnIndex("ext2")));
						entity.setNoticeReceiveId(cursor.isNull(cursor.getColumnIndex("noticeReceiveId")) ? "" : cursor.getString(cursor.getColumnIndex("noticeReceiveId")));
						entity.setNoticeSendName(cursor.isNull(cursor.getColumnIndex("noticeSendName")) ? "" : cursor.getString(cursor.getColumnIndex("noticeSendName")));
						entity.setExt4(cursor.isNull(cursor.getColumnIndex("ext4")) ? "" : cursor.getString(cursor.getColumnIndex("ext4")));
						entity.setNoticeMode(cursor.isNull(cursor.getColumnIndex("noticeMode")) ? "" : cursor.getString(cursor.getColumnIndex("noticeMode")));
						entity.setNoticeSendId(cursor.isNull(cursor.getColumnIndex("noticeSendId")) ? "" : cursor.getString(cursor.getColumnIndex("noticeSendId")));
						entity.setExt5(cursor.isNull(cursor.getColumnIndex("ext5")) ? "" : cursor.getString(cursor.getColumnIndex("ext5")));
						entity.setAcnoticeModeId(cursor.isNull(cursor.getColumnIndex("acnoticeModeId")) ? "" : cursor.getString(cursor.getColumnIndex("acnoticeModeId")));
						entity.setNoticeDesc(cursor.isNull(cursor.getColumnIndex("noticeDesc")) ? "" : cursor.getString(cursor.getColumnIndex("noticeDesc")));
						entity.setCreateTime(cursor.isNull(cursor.getColumnIndex("createTime")) ? "" : cursor.getString(cursor.getColumnIndex("createTime")));
						entity.setFnoticeModeType(cursor.isNull(cursor.getColumnIndex("fnoticeModeType")) ? "" : cursor.getString(cursor.getColumnIndex("fnoticeModeType")));
						entity.setExt1(cursor.isNull(cursor.getColumnIndex("ext1")) ? "" : cursor.getString(cursor.getColumnIndex("ext1")));
						entity.setNoticeId(cursor.isNull(cursor.getColumnIndex("noticeId")) ? "" : cursor.getString(cursor.getColumnIndex("noticeId")));
						entity.setLastUpdateTime(cursor.isNull(cursor.getColumnIndex("lastUpdateTime")) ? "" : cursor.getString(cursor.getColumnIndex("lastUpdateTime")));
						entity.setExt3(cursor.isNull(cursor.getColumnIndex("ext3")) ? "" : cursor.getString(cursor.getColumnIndex("ext3")));
						entity.setNoticeTitle(cursor.isNull(cursor.getColumnIndex("noticeTitle")) ? "" : cursor.getString(cursor.getColumnIndex("noticeTitle")));
						entity.setIsRead(cursor.isNull(cursor.getColumnIndex("isRead")) ? "" : cursor.getString(cursor.getColumnIndex("isRead")));
						list.add(entity);
					}
					cursor.close();
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			// A failed query also returns null, the same value as an empty result.
			return null;
		}finally{
			if(cursor != null) cursor.close();
		}
		return list;
	}	
	
	public NoticeInfo queryFirst(String selection, String[] selectionArgs) {
		List<NoticeInfo> list = queryToList(selection, selectionArgs);
		// Null covers both no matching row and a failed query.
		return (list != null && list.size() > 0)?list.get(0):null;
	}
	
	/**
	 * Returns the COUNT(*) of matching rows, or 0 when the count cannot be read or the query
	 * fails.
	 */
	public int queryTotalRows(String selection, String[] selectionArgs) {
		String sql = "SELECT COUNT(*) FROM " +
			(TextUtils.isEmpty(selection) ? TABLENAME : TABLENAME + " WHERE " + selection);
		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				cursor = mDb.rawQuery(sql,selectionArgs);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			return 0;
		}finally{
			if(cursor != null) cursor.close();
		}
		return 0;
	}	
	
	public boolean insert(NoticeInfo entity){
		boolean b = false;
			try {
				// SQLiteDatabase.insert returns -1 on a failed insert, so a duplicate noticeId
				// makes this false.
				b = insert0(mDb, entity); 
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		return b;
	}
	
	public boolean update(NoticeInfo entity){
		boolean b = false ;
		try {
			// Matches the stored row by noticeId; false when no row has that id.
			b = NoticeDao.update0(mDb, entity, COLUMNS.NOTICEID + "=?", new String[]{ String.valueOf(entity.getNoticeId()) }) ;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return b ;
	}

	public boolean delete(NoticeInfo entity){
		boolean b = false ;
		try {
			b = NoticeDao.delete0(mDb,COLUMNS.NOTICEID + "=?", new String[]{ String.valueOf(entity.getNoticeId()) }) ;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return b ;
	}
	
	/**
	 * Row ids are positive, so "> 0" is true exactly when the insert succeeded.
	 */
	private static final boolean insert0(SQLiteDatabase db, NoticeInfo entity) {
		return db.insert(TABLENAME, null, tranEntity2CV(entity, true) ) > 0;
	}

	private static final boolean update0(SQLiteDatabase db,
			NoticeInfo entity, String whereClause, String[] whereArgs) {
		return db.update(TABLENAME,
			tranEntity2CV(entity, false), whereClause, whereArgs) > 0;
	}

	private static final boolean delete0(SQLiteDatabase db,
			String whereClause, String[] whereArgs) {
		return db.delete(TABLENAME, whereClause, whereArgs) > 0;
	}
	
	private static final ContentValues tranEntity2CV(NoticeInfo entity, boolean forInsert) {
		// Updates leave out noticeId, so the capacity is one less; the key is written only when a
		// row is created.
		ContentValues cv = new ContentValues(forInsert ? 20 : 19);
			cv.put(COLUMNS.EXT6, entity.getExt6());
			cv.put(COLUMNS.NOTICERECEIVENAME, entity.getNoticeReceiveName());
			cv.put(COLUMNS.DELETESTATUS, entity.getDeleteStatus());
			cv.put(COLUMNS.EXT2, entity.getExt2());
			cv.put(COLUMNS.NOTICERECEIVEID, entity.getNoticeReceiveId());
			cv.put(COLUMNS.NOTICESENDNAME, entity.getNoticeSendName());
			cv.put(COLUMNS.EXT4, entity.getExt4());
			cv.put(COLUMNS.NOTICEMODE, entity.getNoticeMode());
			cv.put(COLUMNS.NOTICESENDID, entity.getNoticeSendId());
			cv.put(COLUMNS.EXT5, entity.getExt5());
			cv.put(COLUMNS.ACNOTICEMODEID, entity.getAcnoticeModeId());
			cv.put(COLUMNS.NOTICEDESC, entity.getNoticeDesc());
			cv.put(COLUMNS.CREATETIME, entity.getCreateTime());
			cv.put(COLUMNS.FNOTICEMODETYPE, entity.getFnoticeModeType());
			cv.put(COLUMNS.EXT1, entity.getExt1());
			// Leaving noticeId out of updates keeps the primary key unchanged; the row is found
			// through the WHERE clause instead.
			if (forInsert) cv.put(COLUMNS.NOTICEID,entity.getNoticeId());
			// An empty isRead is left out, so an update keeps the stored read flag; for example a
			// bean with isRead "" updating a row with isRead "1" leaves it at "1".
			if (StringUtil.isNotEmpty(entity.getIsRead())) cv.put(COLUMNS.ISREAD, entity.getIsRead());
			cv.put(COLUMNS.LASTUPDATETIME, entity.getLastUpdateTime());
			cv.put(COLUMNS.EXT3, entity.getExt3());
			cv.put(COLUMNS.NOTICETITLE, entity.getNoticeTitle());
		return cv;
	}

	public boolean bulkInsert(List<NoticeInfo> list) {
		SQLiteDatabase db = null ;
		try {
			db = this.mDb;
			// All inserts share one transaction, so the list is written as a whole or not at all.
			db.beginTransaction();
			NoticeInfo entity;
			final int nlen = list.size();
			for (int i = 0; i < nlen; i++) {
				entity = list.get(i);
				// Returning before setTransactionSuccessful makes endTransaction in finally roll
				// back every insert made so far.
				if (!NoticeDao.insert0(db, entity)) return false;
			}
			// Marks the transaction for commit; endTransaction in finally then commits it.
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false ;
		} finally {
			if(db != null){
				db.endTransaction() ;
			}
		}
		return true;
	}

	public boolean bulkUpdate(List<NoticeInfo> list) {
		SQLiteDatabase db = null ;
		try {
			db = this.mDb;
			db.beginTransaction();
			NoticeInfo entity;
			// One argument array is reused for every row, refilled with that row's noticeId before
			// each update.
			String[] array = new String[1];
			final int nlen = list.size();
			for (int i = 0; i < nlen; i++) {
				entity = list.get(i);
				array[0] = String.valueOf(entity.getNoticeId());
				// An update that matches no row also returns false here, which rolls back the
				// whole batch.
				if (!NoticeDao.update0(db, entity, COLUMNS.NOTICEID + "=?", array))
					return false;
			}
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false ;
		} finally {
			if(db != null){
				db.endTransaction() ;
			}
		}

		return true;
	}
	
	
	public boolean bulkDelete(List<NoticeInfo> list) {
		
		try {
			// Builds one placeholder per bean; for three beans the clause is "noticeId IN(?, ?, ?
			// )" with their three ids as arguments.
			StringBuffer sb = new StringBuffer().append(COLUMNS.NOTICEID).append(" IN(");
			int nlen = list.size() - 1;
			// ids are bound as arguments instead of being spliced into the SQL
			String[] args = new String[list.size()];
			for (int i = 0; i <= nlen; i++) {
				args[i] = String.valueOf(list.get(i).getNoticeId());
				sb.append("?").append(i == nlen?" )":", ");
			}
			// True when at least one row was deleted.
			return delete0(this.mDb, sb.toString(), args);
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	static final void dropTable(SQLiteDatabase db) {
		String sql = "DROP TABLE IF EXISTS biz_notice_info;";
		db.execSQL(sql);
	}

	static final void createTable(SQLiteDatabase db) {
		// noticeId is the INTEGER PRIMARY KEY, so each id can be stored only once and a second
		// insert with the same id fails.
		String sql = "CREATE TABLE IF NOT EXISTS biz_notice_info(ext6 TEXT,noticeReceiveName TEXT,deleteStatus TEXT,ext2 TEXT,noticeReceiveId TEXT,noticeSendName TEXT,ext4 TEXT,noticeMode TEXT,noticeSendId TEXT,ext5 TEXT,acnoticeModeId TEXT,noticeDesc TEXT,createTime TEXT,fnoticeModeType TEXT,ext1 TEXT,noticeId INTEGER PRIMARY KEY,lastUpdateTime TEXT,ext3 TEXT,isRead TEXT,noticeTitle TEXT);";
		db.execSQL(sql);
	}
	
	/**
	 * Column names used for SQL and ContentValues; they must match the literal names read back in
	 * queryToList and the CREATE TABLE statement.
	 */
	public static final class COLUMNS {
		public static final String EXT6="ext6";
		public static final String NOTICERECEIVENAME="noticeReceiveName";
		public static final String DELETESTATUS="deleteStatus";
		public static final String EXT2="ext2";
		public static final String NOTICERECEIVEID="noticeReceiveId";
		public static final String NOTICESENDNAME="noticeSendName";
		public static final String EXT4="ext4";
		public static final String NOTICEMODE="noticeMode";
		public static final String NOTICESENDID="noticeSendId";
		public static final String EXT5="ext5";
		public static final String ACNOTICEMODEID="acnoticeModeId";
		public static final String NOTICEDESC="noticeDesc";
		public static final String CREATETIME="createTime";
		public static final String FNOTICEMODETYPE="fnoticeModeType";
		public static final String EXT1="ext1";
		public static final String NOTICEID="noticeId";
		public static final String LASTUPDATETIME="lastUpdateTime";
		public static final String EXT3="ext3";
		public static final String NOTICETITLE="noticeTitle";
		public static final String ISREAD="isRead";
		}
}
