/*
 * Stores news items in the SQLite table biz_news_info and maps rows to and from NewsBean objects.
 * Each instance takes its database handle from BaseDBHelper when it is built, and all instances
 * share one static lock, which only queryToList and queryTotalRows hold while reading. Reads build
 * a SELECT over all 26 columns and copy each column into a bean as a string. Writes go through
 * tranEntity2CV, which turns a bean into ContentValues. syncNewsInfo splits incoming beans by
 * whether their infoId is already stored, then writes new rows and existing rows in two separate
 * transactions.
 */
package com.ky.business.news.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ky.BaseDBHelper;
import com.ky.business.news.domain.NewsBean;
import com.ky.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsDao {

	/**
	 * Every statement in this class names this table, including createTable and dropTable, so a
	 * rename here moves reads, writes and schema together.
	 */
	public static final String TABLENAME = "biz_news_info";

	/**
	 * The lock is static, so it serializes reads across all NewsDao instances. The insert, update,
	 * delete, bulk and raw SQL methods do not synchronize on it.
	 */
	public static final Object SYNC = new Object();

	private final SQLiteDatabase mDb;
	/**
	 * mDb is fixed here, and every instance method runs against it. dropTable and createTable use
	 * the database passed to them instead.
	 */
	public NewsDao()
	{
		 mDb = BaseDBHelper.getDatabase();
	}
	
	/**
	 * 列的常量定义
	 */
	public static final class COLUMNS {
		public static final String ISTOP ="isTop";
		public static final String INFOCREATETIME="infoCreatetime";
		public static final String INFOCONTENT="infoContent";
		public static final String ISCOMMENT="isComment";
		public static final String INFOABSTRACT="infoAbstract";
		public static final String TEXT4="text4";
		public static final String INFOCLS="infoCls";
		public static final String TEXT1="text1";
		public static final String INFOTITLE="infoTitle";
		public static final String TEXT2="text2";
		public static final String TEXT3="text3";
		public static final String INFOFILE="infoFile";
		public static final String INFOSTATUS="infoStatus";
		public static final String COUNTDZ="countDz";
		public static final String COUNGREAD="coungRead";
		public static final String INFOTYPE="infoType";
		public static final String KEYWORD="keyword";
		public static final String INFOSOURCE="infoSource";
		public static final String ISREAD="isRead";
		public static final String INFOCREATOR="infoCreator";
		public static final String CLIENTTYPE="clientType";
		public static final String COUNGPL="coungPl";
		public static final String INFOID="infoId";
		public static final String UPDATETIME="updateTime";
		public static final String INFONAME="infoName";
		public static final String ISPRAISE="isPraise";
	}

	/**
	 * This is an upsert. Each bean costs one COUNT query through isInfo before any write. For
	 * example, with beans for ids 5 and 9 where only 5 is stored, 9 is inserted and 5 is updated.
	 * The boolean results are ignored, and the inserts commit even if the update batch rolls back,
	 * because each bulk call has its own transaction.
	 */
	public void syncNewsInfo(List<NewsBean> rows){
		List<NewsBean> inserts = new ArrayList<NewsBean>();
		List<NewsBean> updates = new ArrayList<NewsBean>();
		for(int i=0;i<rows.size();i++){
			NewsBean info = rows.get(i);
			if(!isInfo(info.getInfoId())){
				inserts.add(info);
			}else{
				updates.add(info);
			}
		}
		bulkInsert(inserts);
		bulkUpdate(updates);
	}
	
	public boolean isInfo(String infoId){
		// queryTotalRows returns 0 on a failed query, so a failed lookup makes the bean count as
		// new and routes it to bulkInsert.
		int cnt = queryTotalRows(NewsDao.COLUMNS.INFOID + " =? ", new String[]{infoId});
		return cnt>0;
	}
	
	/**
	 * Returns the row of the given class with the greatest updateTime, whatever its infoStatus, or
	 * null when the class has no rows. updateTime is a TEXT column, so the ordering compares the
	 * stored text.
	 */
	public NewsBean getUpdateTime(String infoCls){
		NewsBean information = queryFirst(NewsDao.COLUMNS.INFOCLS + " =? order by " + NewsDao.COLUMNS.UPDATETIME +" desc", new String[]{ infoCls});
		return information;
	}
	
	public List<NewsBean> queryToListForLV(String infoCls){
		// Only rows whose infoStatus is "1" are listed, newest updateTime first. The method gives
		// null rather than an empty list when nothing matches.
		return queryToList(NewsDao.COLUMNS.INFOSTATUS + " =? and " + NewsDao.COLUMNS.INFOCLS + " =? order by " + NewsDao.COLUMNS.UPDATETIME +" desc", new String[]{ "1" , infoCls});
	}
	
	public NewsBean querybyId(String id){
		return queryFirst(NewsDao.COLUMNS.INFOID + " =? ", new String[]{ id});
	}
	
	/**
	 * Counts the rows of the class with infoStatus 1. The result is 0 when the cursor has no row
	 * or the count column is null. The method does not take SYNC.
	 */
	public int  queryCount(String infoCls){
		String sql = "select count(1) as sum from biz_news_info where infoStatus=1 and infoCls = ?";
		int rlt = 0;
		Cursor cursor = mDb.rawQuery(sql, new String[]{ String.valueOf(infoCls) });
		if(cursor.moveToNext()){
			rlt=(cursor.isNull(cursor.getColumnIndex("sum")))?0:cursor.getInt(cursor.getColumnIndex("sum"));
		}
		cursor.close();
		return rlt;
	}

	/**
	 * The subquery skips the 25 newest status-1 rows of the class by updateTime and picks up to
	 * 10000 after them (LIMIT 25,10000). The outer DELETE then removes those ids. For example, 40
	 * such rows leave the 25 newest and delete 15. Rows with any other status are never touched.
	 */
	public void DELTable(String infoCls){
		String subdel = "SELECT " + NewsDao.COLUMNS.INFOID + " FROM " + NewsDao.TABLENAME + " WHERE " + NewsDao.COLUMNS.INFOSTATUS + " =? AND " + NewsDao.COLUMNS.INFOCLS + " =? " + " ORDER BY " + NewsDao.COLUMNS.UPDATETIME +" DESC LIMIT 25,10000";
		String sql = "DELETE from " + NewsDao.TABLENAME + " where " + NewsDao.COLUMNS.INFOID + " in (" + subdel + ")";
		// The bind values fill the subquery's two placeholders in order: "1" for infoStatus, then
		// the class.
		mDb.execSQL(sql, new String[]{ "1" , infoCls});
	}

	public void updateToRead(String infoCls){
		String whereCls;
		Object[] bindArgs;
		// An empty class selects the always-true clause, so every row in the table is marked read.
		// The empty bindArgs keeps the argument count equal to the number of placeholders, which
		// is zero.
		if (StringUtil.isEmpty(infoCls)) {
			whereCls=" 1 = 1 ";
			bindArgs = new Object[0];
		}else {
			whereCls=NewsDao.COLUMNS.INFOCLS + " = ?";
			bindArgs = new Object[]{ infoCls };
		}
		String sql = "UPDATE "+ NewsDao.TABLENAME + " SET " + NewsDao.COLUMNS.ISREAD + " = 1 where 1=1 and " +whereCls;
		mDb.execSQL(sql, bindArgs);
	}

	/**
	 * The caller owns the returned cursor and must close it. The selection is appended verbatim
	 * after WHERE, which lets callers add an ORDER BY to it, as getUpdateTime does. An empty
	 * selection reads the whole table.
	 */
	public Cursor  query(String selection,String[] selectionArgs){
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ")
				.append(NewsDao.COLUMNS.ISTOP).append(",").append(NewsDao.COLUMNS.INFOCREATETIME).append(",").append(NewsDao.COLUMNS.INFOCONTENT)
				.append(",").append(NewsDao.COLUMNS.ISCOMMENT).append(",").append(NewsDao.COLUMNS.INFOABSTRACT).append(",").append(NewsDao.COLUMNS.TEXT4)
				.append(",").append(NewsDao.COLUMNS.INFOCLS).append(",").append(NewsDao.COLUMNS.TEXT1).append(",").append(NewsDao.COLUMNS.INFOTITLE)
				.append(",").append(NewsDao.COLUMNS.TEXT2).append(",").append(NewsDao.COLUMNS.TEXT3).append(",").append(NewsDao.COLUMNS.INFOFILE)
				.append(",").append(NewsDao.COLUMNS.INFOSTATUS).append(",").append(NewsDao.COLUMNS.COUNTDZ).append(",").append(NewsDao.COLUMNS.COUNGREAD)
				.append(",").append(NewsDao.COLUMNS.INFOTYPE).append(",").append(NewsDao.COLUMNS.KEYWORD).append(",").append(NewsDao.COLUMNS.INFOSOURCE)
				.append(",").append(NewsDao.COLUMNS.ISREAD).append(",").append(NewsDao.COLUMNS.INFOCREATOR).append(",").append(NewsDao.COLUMNS.CLIENTTYPE)
				.append(",").append(NewsDao.COLUMNS.COUNGPL).append(",").append(NewsDao.COLUMNS.INFOID).append(",").append(NewsDao.COLUMNS.UPDATETIME)
				.append(",").append(NewsDao.COLUMNS.INFONAME).append(",").append(NewsDao.COLUMNS.ISPRAISE)
				.append(" FROM ").append(TextUtils.isEmpty(selection) ? NewsDao.TABLENAME : NewsDao.TABLENAME + " WHERE " + selection);
		return mDb.rawQuery(sql.toString(), selectionArgs);
	}


	/**
	 * Returns null instead of an empty list when the query matches nothing or throws SQLException,
	 * so callers must check for null, as queryFirst does.
	 */
	public List<NewsBean> queryToList(String selection,String[] selectionArgs){
		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				cursor = this.query(selection, selectionArgs);
				// A cursor with zero rows skips this block and falls through to the null return.
				if (cursor != null && cursor.getCount() >= 1) {
					List<NewsBean> records = new ArrayList<NewsBean>(cursor.getCount());
					while (cursor.moveToNext()) {
						NewsBean rcd = new NewsBean();
						// Every column is read as a string, and a stored NULL becomes "", so no
						// setter in this loop receives null.
						rcd.setIsTop(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.ISTOP))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.ISTOP)));
						rcd.setInfoCreatetime(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.INFOCREATETIME))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.INFOCREATETIME)));
						rcd.setInfoContent(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.INFOCONTENT))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.INFOCONTENT)));
						rcd.setIsComment(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.ISCOMMENT))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.ISCOMMENT)));
						rcd.setInfoAbstract(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.INFOABSTRACT))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.INFOABSTRACT)));
						rcd.setText4(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.TEXT4))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.TEXT4)));
						rcd.setInfoCls(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.INFOCLS))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.INFOCLS)));
						rcd.setText1(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.TEXT1))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.TEXT1)));
						rcd.setInfoTitle(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.INFOTITLE))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.INFOTITLE)));
						rcd.setText2(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.TEXT2))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.TEXT2)));
						rcd.setText3(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.TEXT3))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.TEXT3)));
						rcd.setInfoFile(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.INFOFILE))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.INFOFILE)));
						rcd.setInfoStatus(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.INFOSTATUS))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.INFOSTATUS)));
						rcd.setCountDz(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.COUNTDZ))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.COUNTDZ)));
						rcd.setCoungRead(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.COUNGREAD))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.COUNGREAD)));
						rcd.setInfoType(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.INFOTYPE))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.INFOTYPE)));
						rcd.setKeyword(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.KEYWORD))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.KEYWORD)));
						rcd.setInfoSource(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.INFOSOURCE))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.INFOSOURCE)));
						rcd.setIsRead(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.ISREAD))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.ISREAD)));
						rcd.setInfoCreator(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.INFOCREATOR))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.INFOCREATOR)));
						rcd.setClientType(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.CLIENTTYPE))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.CLIENTTYPE)));
						rcd.setCoungPl(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.COUNGPL))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.COUNGPL)));
						rcd.setInfoId(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.INFOID))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.INFOID)));
						rcd.setUpdateTime(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.UPDATETIME))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.UPDATETIME)));
						rcd.setInfoName(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.INFONAME))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.INFONAME)));
						rcd.setIsPraise(cursor.isNull(cursor.getColumnIndex(NewsDao.COLUMNS.ISPRAISE))?"":cursor.getString(cursor.getColumnIndex(NewsDao.COLUMNS.ISPRAISE)));
					records.add(rcd);
					}
					// The finally block closes the cursor again, so every exit path leaves it
					// closed.
					cursor.close();
					return records;
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Builds the whole list and keeps its first element. The selection's own ORDER BY decides
	 * which row that is, and the result is null when nothing matches.
	 */
	public NewsBean queryFirst(String selection,String[] selectionArgs){
		List<NewsBean> newses = this.queryToList(selection, selectionArgs);
		return newses != null && newses.size() > 0 ? newses.get(0) : null;
	}

	/**
	 * The count is 0 in three cases: a null cursor, a cursor with no row, or a SQLException.
	 * Callers cannot tell these cases apart from a real zero.
	 */
	public int queryTotalRows(String selection,String[] selectionArgs){
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(*) FROM ").append(
				TextUtils.isEmpty(selection) ? NewsDao.TABLENAME : NewsDao.TABLENAME + " WHERE " + selection);
		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				cursor = mDb.rawQuery(sql.toString(), selectionArgs);
				if (cursor == null)
					return 0;
				if (cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Returns false when insert0 reports no row or when SQLException is thrown. Both cases leave
	 * the table unchanged.
	 */
	public boolean insert(NewsBean information){
		boolean res = false;
		SQLiteDatabase db = mDb;
		try {
			res = insert0(db, information);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return res;
	}

	public boolean update(NewsBean information){
		boolean res = false;
		SQLiteDatabase db = mDb;
		try {
			// The row is matched by the bean's infoId. tranEntity2CV leaves infoId out of the
			// values, so the key itself is never rewritten.
			res = update0(db, information, NewsDao.COLUMNS.INFOID+"=?", new String[] { String.valueOf(information.getInfoId()) });
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return res;
	}

	public boolean delete(NewsBean information){
		boolean res = false;
		SQLiteDatabase db = mDb;
		try {
			// Only the bean's infoId is used. The method returns false when no row has that id.
			res = delete0(db, NewsDao.COLUMNS.INFOID+"=?", new String[] { String.valueOf(information.getInfoId()) });
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return res;
	}
	
	private static final boolean insert0(final SQLiteDatabase db, final NewsBean information){
		ContentValues cv = tranEntity2CV(information, true);
		// SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails, such as on a
		// duplicate infoId. This check turns that result into a boolean.
		return db.insert(TABLENAME, null, cv) > 0;
	}
	
	private static final boolean update0(final SQLiteDatabase db, final NewsBean information,String whereClause,String[] whereArgs){
		ContentValues cv = tranEntity2CV(information, false);
		// db.update returns the number of rows changed, so a where clause that matches nothing
		// gives false.
		return db.update(TABLENAME, cv, whereClause, whereArgs)>0;
	}
	
	private static final boolean delete0(final SQLiteDatabase db, String whereClause,String[] whereArgs){
		// True when at least one row was removed.
		return db.delete(TABLENAME, whereClause, whereArgs) > 0;
	}
	
	private static final ContentValues tranEntity2CV(final NewsBean info,final boolean insert){
		// The capacity is only a size hint. An insert writes all 26 columns, and an update leaves
		// out infoId, giving 25. isRead may also be skipped.
		ContentValues cv = new ContentValues(insert? 26 : 25);
		cv.put(NewsDao.COLUMNS.ISTOP, info.getIsTop());
		cv.put(NewsDao.COLUMNS.INFOCREATETIME, info.getInfoCreatetime());
		cv.put(NewsDao.COLUMNS.INFOCONTENT, info.getInfoContent());
		cv.put(NewsDao.COLUMNS.ISCOMMENT, info.getIsComment());
		cv.put(NewsDao.COLUMNS.INFOABSTRACT, info.getInfoAbstract());
		cv.put(NewsDao.COLUMNS.TEXT4, info.getText4());
		cv.put(NewsDao.COLUMNS.INFOCLS, info.getInfoCls());
		cv.put(NewsDao.COLUMNS.TEXT1, info.getText1());
		cv.put(NewsDao.COLUMNS.INFOTITLE, info.getInfoTitle());
		cv.put(NewsDao.COLUMNS.TEXT2, info.getText2());
		cv.put(NewsDao.COLUMNS.TEXT3, info.getText3());
		cv.put(NewsDao.COLUMNS.INFOFILE, info.getInfoFile());
		cv.put(NewsDao.COLUMNS.INFOSTATUS, info.getInfoStatus());
		cv.put(NewsDao.COLUMNS.COUNTDZ, info.getCountDz());
		cv.put(NewsDao.COLUMNS.COUNGREAD, info.getCoungRead());
		cv.put(NewsDao.COLUMNS.INFOTYPE, info.getInfoType());
		cv.put(NewsDao.COLUMNS.KEYWORD, info.getKeyword());
		cv.put(NewsDao.COLUMNS.INFOSOURCE, info.getInfoSource());
		cv.put(NewsDao.COLUMNS.INFOCREATOR, info.getInfoCreator());
		cv.put(NewsDao.COLUMNS.CLIENTTYPE, info.getClientType());
		cv.put(NewsDao.COLUMNS.COUNGPL, info.getCoungPl());
		if(insert){
		// infoId is written only on insert because updates locate the row by it in the where
		// clause.
		cv.put(NewsDao.COLUMNS.INFOID, info.getInfoId());
		}
		// isRead is written only when the bean carries one, so a sync keeps the stored read flag.
		if (StringUtil.isNotEmpty(info.getIsRead())){
			cv.put(NewsDao.COLUMNS.ISREAD, info.getIsRead());
		}
		cv.put(NewsDao.COLUMNS.UPDATETIME, info.getUpdateTime());
		cv.put(NewsDao.COLUMNS.INFONAME, info.getInfoName());
		cv.put(NewsDao.COLUMNS.ISPRAISE, info.getIsPraise());
		return cv;
	}
	
	/**
	 * All inserts share one transaction. If any insert0 fails, the method returns before
	 * setTransactionSuccessful, so endTransaction in finally rolls back the whole batch. An empty
	 * list commits nothing and returns true.
	 */
	public boolean bulkInsert(List<NewsBean> infes){
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();// 开启事务
			NewsBean rcd;
			for (int i = 0, nlen = infes.size(); i < nlen; i++) {
				rcd = infes.get(i);
				if (!insert0(db, rcd)) {
					return false;
				}
			}
			db.setTransactionSuccessful();// 事务标记成功
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();// 事务结束
			}
		}
		return true;
	}
	
	/**
	 * Works like bulkInsert: a single update that matches no row returns false before the
	 * transaction is marked successful, which rolls back every update in the batch.
	 */
	public boolean bulkUpdate(List<NewsBean> infes){
		boolean res = false;
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			NewsBean rcd = null;
			// One argument array is reused for every row, and index 0 is overwritten before each
			// update0 call.
			String[] whereArgs = new String[1];
			for (int i = 0, nlen = infes.size(); i < nlen; i++) {
				rcd = infes.get(i);
				whereArgs[0] = String.valueOf(rcd.getInfoId());
				if (!update0(db, rcd, NewsDao.COLUMNS.INFOID+"=?", whereArgs)) {
					return res;
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return res;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
		return true;
	}

	/**
	 * Deletes every listed infoId with one DELETE statement and no transaction. It returns true if
	 * any row was removed.
	 */
	public boolean bulkDelete(List<NewsBean> infes){
		boolean res = false;
		SQLiteDatabase db = null;
		try {
			final String whereClause = new StringBuffer().append(NewsDao.COLUMNS.INFOID).append(" IN(").toString();
			final StringBuffer sb = new StringBuffer().append(whereClause);
			NewsBean rcd = null;
			final int nlen = infes.size() - 1;
			final String[] whereArgs = new String[infes.size()];
			for (int i = 0; i <= nlen; i++) {
				rcd = infes.get(i);
				// Adds one placeholder per bean and closes the list after the last one. For three
				// beans, nlen is 2 and the clause becomes "infoId IN(?, ?, ? )", with the three
				// ids in whereArgs.
				sb.append("?").append(i == nlen ? " )" : ", ");
				whereArgs[i] = String.valueOf(rcd.getInfoId());
			}
			db = mDb;
			res = delete0(db, sb.toString(), whereArgs);
		} catch (SQLException ex) {
			ex.printStackTrace();
			return res;
		}
		return res;
	}
	
	/**
	 * Works on the database passed in rather than mDb. IF EXISTS makes the call succeed even when
	 * the table is absent.
	 */
	static final void dropTable(final SQLiteDatabase db){
		final String sql = new StringBuffer().append("DROP TABLE IF EXISTS ").append(TABLENAME).append(";").toString();
		db.execSQL(sql);
	}
	
	/**
	 * IF NOT EXISTS leaves an existing table and its data as they are, so a column change here
	 * reaches only newly created tables. Because infoId is INTEGER PRIMARY KEY, a second insert
	 * with the same id is rejected.
	 */
	static final void createTable(final SQLiteDatabase db){
		final String sql = new StringBuffer().append("CREATE TABLE IF NOT EXISTS ").append(TABLENAME).append("(")
			.append(NewsDao.COLUMNS.ISTOP).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.INFOCREATETIME).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.INFOCONTENT).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.ISCOMMENT).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.INFOABSTRACT).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.TEXT4).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.INFOCLS).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.TEXT1).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.INFOTITLE).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.TEXT2).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.TEXT3).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.INFOFILE).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.INFOSTATUS).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.COUNTDZ).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.COUNGREAD).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.INFOTYPE).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.KEYWORD).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.INFOSOURCE).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.ISREAD).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.INFOCREATOR).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.CLIENTTYPE).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.COUNGPL).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.INFOID).append(" INTEGER PRIMARY KEY").append(",")
			.append(NewsDao.COLUMNS.UPDATETIME).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.INFONAME).append(" TEXT").append(",")
			.append(NewsDao.COLUMNS.ISPRAISE).append(" TEXT").append(");").toString();
		db.execSQL(sql);
	}

}
