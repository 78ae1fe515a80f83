/*
 * Keeps a local SQLite table of recharge records and syncs it with incoming lists. Reads build a
 * SELECT over every column, map each row to a RechargeInfo with NULLs turned into empty strings,
 * and hold the SYNC lock while the cursor is open. Writes go through three static helpers:
 * insert0, update0 and delete0. The bulk methods wrap these helpers in a transaction so a batch
 * commits whole or not at all. syncRechargeInfo ties it together: it checks each id with a count
 * query, then runs one bulk insert and one bulk update.
 */
package com.ky.business.shop.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ky.BaseDBHelper;
import com.ky.business.shop.domain.RechargeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 充值Dao
 * 
 *
 */
public class RechargeDao {

	/**
	 * Lock shared by every instance; only the read paths (queryToList and queryTotalRows) take it,
	 * while inserts, updates and deletes run without it.
	 */
	public static final Object SYNC = new Object();
	
	public static final String TABLENAME = "biz_recharge_info";
	/**
	 * Obtained once in the constructor and used by every instance method; the static helpers take
	 * the database as a parameter instead.
	 */
	private final SQLiteDatabase mDb;

	public RechargeDao() {
		mDb = BaseDBHelper.getDatabase();
	}

	/**
	 * Existence is checked for every entry before any write happens, so the insert and update
	 * lists reflect the table as it stood at the start. The two batches then commit in separate
	 * transactions: a failed update batch does not undo an insert batch that already committed.
	 */
	public void syncRechargeInfo(List<RechargeInfo> srclst) {
		List<RechargeInfo> insertlst = new ArrayList<RechargeInfo>();
		List<RechargeInfo> updatelst = new ArrayList<RechargeInfo>();

		for (int i = 0; i < srclst.size(); i++) {
			RechargeInfo info = srclst.get(i);
			// Each entry costs one COUNT query; isInfo reads a query error as a missing id, which
			// sends that entry to the insert list.
			if (!isInfo(info.getId())) {
				insertlst.add(info);
			} else {
				updatelst.add(info);
			}
		}

		bulkInsert(insertlst);
		bulkUpdate(updatelst);
	}

	/**
	 * Gets its answer from queryTotalRows, so a count of 0 and a failed query both give false.
	 */
	public boolean isInfo(String id) {
		boolean flag = false;
		int countrow = queryTotalRows("id =? ", new String[] { id });
		if (countrow > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * The where text carries an ORDER BY after 1=1 so that query's WHERE branch still forms valid
	 * SQL. lastUpdateTime is a TEXT column, so rows sort by string comparison and the first one is
	 * the lexically largest. Returns null on an empty table.
	 */
	public RechargeInfo getUpdateTime() {
		RechargeInfo entity = queryFirst(" 1=1 order by lastUpdateTime desc",
				new String[] {});
		return entity;
	}

	/**
	 * Returns null rather than an empty list when the table has no rows, because queryToList does.
	 */
	public List<RechargeInfo> queryToListForLV() {
		List<RechargeInfo> lst = queryToList(" 1=1 order by lastUpdateTime desc",
				new String[] {});

		return lst;
	}

	/**
	 * Returns null when no row has this id; if several rows share it, queryFirst gives whichever
	 * the query returns first.
	 */
	public RechargeInfo querybyId(String id) {
		RechargeInfo result = queryFirst("id =? ", new String[] { id });
		return result;
	}

	/**
	 * The where text is appended verbatim after WHERE, and only args are bound. An empty or null
	 * where selects the whole table. The caller owns the returned cursor and must close it.
	 */
	public Cursor query(String where, String[] args) {
		StringBuilder sb = new StringBuilder("SELECT ");
		// The column list matches createTable's order, but rows are read back by name through
		// getColumnIndex, so the order here is not relied on.
		sb.append(COLUMNS.EXT4).append(",").append(COLUMNS.PAYNUM).append(",")
				.append(COLUMNS.PAYTOPUPCODE).append(",")
				.append(COLUMNS.LASTUPDATETIME).append(",")
				.append(COLUMNS.PAYDESC).append(",").append(COLUMNS.EXT5)
				.append(",").append(COLUMNS.PAYMONEY).append(",")
				.append(COLUMNS.EXT2).append(",").append(COLUMNS.BIKEID)
				.append(",").append(COLUMNS.USERNAME).append(",")
				.append(COLUMNS.EXT3).append(",").append(COLUMNS.PAYTIME)
				.append(",").append(COLUMNS.USERID).append(",")
				.append(COLUMNS.STATUS).append(",")
				.append(COLUMNS.PAYCALORIAMOUNT).append(",")
				.append(COLUMNS.CREATETIME).append(",").append(COLUMNS.ID)
				.append(",").append(COLUMNS.DELETESTATUS).append(",")
				.append(COLUMNS.EXT1).append(",")
				.append(COLUMNS.BIKEMACADDRESS).append(",")
				.append(COLUMNS.EXT6).append(" FROM ")
				.append(TextUtils.isEmpty(where) ? TABLENAME : (TABLENAME + " WHERE " + where));
		return mDb.rawQuery(sb.toString(), args);
	}

	/**
	 * Holds SYNC for the whole read so the cursor is consumed under the lock. Returns null in two
	 * cases: no rows, or a SQLException. Otherwise it returns one entity per row, each with all 21
	 * fields filled.
	 */
	public List<RechargeInfo> queryToList(String where, String[] args) {
		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				cursor = query(where, args);
				// With zero rows this block is skipped and the method falls through to return
				// null.
				if (cursor != null && (cursor.getCount() >= 1)) {
					List<RechargeInfo> result = new ArrayList<RechargeInfo>(
							cursor.getCount());
					while (cursor.moveToNext()) {
						RechargeInfo entity = new RechargeInfo();

						// Every column is read the same way: a SQL NULL becomes "" and anything
						// else comes back through getString. Callers therefore never see a null
						// field from this method.
						entity.setExt4(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.EXT4)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.EXT4)));

						entity.setPayNum(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.PAYNUM)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.PAYNUM)));

						entity.setPayTopupCode(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.PAYTOPUPCODE)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.PAYTOPUPCODE)));

						entity.setLastUpdateTime(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.LASTUPDATETIME)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.LASTUPDATETIME)));

						entity.setPayDesc(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.PAYDESC)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.PAYDESC)));

						entity.setExt5(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.EXT5)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.EXT5)));

						entity.setPayMoney(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.PAYMONEY)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.PAYMONEY)));

						entity.setExt2(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.EXT2)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.EXT2)));

						entity.setBikeId(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.BIKEID)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.BIKEID)));

						entity.setUserName(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.USERNAME)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.USERNAME)));

						entity.setExt3(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.EXT3)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.EXT3)));

						entity.setPayTime(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.PAYTIME)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.PAYTIME)));

						entity.setUserId(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.USERID)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.USERID)));

						entity.setStatus(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.STATUS)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.STATUS)));

						entity.setPayCaloriAmount(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.PAYCALORIAMOUNT)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.PAYCALORIAMOUNT)));

						entity.setCreateTime(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.CREATETIME)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.CREATETIME)));

						entity.setId(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.ID)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.ID)));

						entity.setDeleteStatus(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.DELETESTATUS)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.DELETESTATUS)));

						entity.setExt1(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.EXT1)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.EXT1)));

						entity.setBikeMacAddress(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.BIKEMACADDRESS)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.BIKEMACADDRESS)));

						entity.setExt6(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.EXT6)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.EXT6)));

						result.add(entity);
					}
					// The finally block closes the cursor again after this return.
					cursor.close();
					return result;
				}
			}
		} catch (SQLException ec) {
			ec.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Runs the full list query and keeps element 0, so every matching row is loaded even though
	 * only one is returned.
	 */
	public RechargeInfo queryFirst(String where, String[] args) {
		List<RechargeInfo> entitys = queryToList(where, args);
		if (entitys != null && entitys.size() > 0) {
			return entitys.get(0);
		}
		return null;
	}

	/**
	 * Shares query's where handling. The count is read from column 0 of the single result row.
	 */
	public int queryTotalRows(String where, String[] args) {
		StringBuilder sb = new StringBuilder("SELECT COUNT(*) FROM ").append(
				TextUtils.isEmpty(where) ? TABLENAME : (TABLENAME
						+ " WHERE " + where));
		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				cursor = mDb.rawQuery(sb.toString(), args);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Both no result row and a caught SQLException end here, so callers cannot tell an error
		// from an empty match.
		return 0;
	}

	/**
	 * Returns false on a SQLException or when SQLiteDatabase.insert reports -1.
	 */
	public boolean insert(RechargeInfo entity) {
		boolean result = false;
		try {
			result = insert0(mDb, entity);
		} catch (SQLException ec) {
			ec.printStackTrace();
		}
		return result;
	}

	/**
	 * Matches rows by id; the id itself is left out of the written values, so the stored id never
	 * changes. Returns false if no row matched.
	 */
	public boolean update(RechargeInfo entity) {
		boolean result = false;
		try {
			result = update0(mDb, entity, "id=?",
					new String[] { String.valueOf(entity.getId()) });
		} catch (SQLException ec) {
			ec.printStackTrace();
		}
		return result;
	}

	/**
	 * Removes every row with this id and returns true if at least one was deleted.
	 */
	public boolean delete(RechargeInfo entity) {
		boolean result = false;
		try {
			result = delete0(mDb, "id=?", new String[] { String.valueOf(entity.getId()) });
		} catch (SQLException ec) {
			ec.printStackTrace();
		}
		return result;
	}

	/**
	 * SQLiteDatabase.insert returns the new rowid, or -1 on failure, so the > 0 check means one
	 * row was written.
	 */
	private static final boolean insert0(SQLiteDatabase db, RechargeInfo entity) {
		return db.insert(TABLENAME, null, tranEntity2CV(entity, true)) > 0;
	}

	/**
	 * Result is true only when at least one row matched whereClause.
	 */
	private static final boolean update0(SQLiteDatabase db,
			RechargeInfo entity, String whereClause, String[] whereArgs) {
		return db.update(TABLENAME, tranEntity2CV(entity, false),
				whereClause, whereArgs) > 0;
	}

	private static final boolean delete0(SQLiteDatabase db,
			String whereClause, String[] whereArgs) {
		return db.delete(TABLENAME, whereClause, whereArgs) > 0;
	}

	/**
	 * The insert flag decides only whether the id is written, so update paths cannot overwrite the
	 * key they match on.
	 */
	private static final ContentValues tranEntity2CV(RechargeInfo modal,
			boolean isInsert) {
		// The initial capacity fits the column count: 21 columns for an insert, or 20 without id
		// for an update.
		ContentValues cv = new ContentValues(isInsert ? 21 : 20);
		cv.put(COLUMNS.EXT4, modal.getExt4());
		cv.put(COLUMNS.PAYNUM, modal.getPayNum());
		cv.put(COLUMNS.PAYTOPUPCODE, modal.getPayTopupCode());
		cv.put(COLUMNS.LASTUPDATETIME, modal.getLastUpdateTime());
		cv.put(COLUMNS.PAYDESC, modal.getPayDesc());
		cv.put(COLUMNS.EXT5, modal.getExt5());
		cv.put(COLUMNS.PAYMONEY, modal.getPayMoney());
		cv.put(COLUMNS.EXT2, modal.getExt2());
		cv.put(COLUMNS.BIKEID, modal.getBikeId());
		cv.put(COLUMNS.USERNAME, modal.getUserName());
		cv.put(COLUMNS.EXT3, modal.getExt3());
		cv.put(COLUMNS.PAYTIME, modal.getPayTime());
		cv.put(COLUMNS.USERID, modal.getUserId());
		cv.put(COLUMNS.STATUS, modal.getStatus());
		cv.put(COLUMNS.PAYCALORIAMOUNT, modal.getPayCaloriAmount());
		cv.put(COLUMNS.CREATETIME, modal.getCreateTime());
		if (isInsert) {
			cv.put(COLUMNS.ID, modal.getId());
		}
		cv.put(COLUMNS.DELETESTATUS, modal.getDeleteStatus());
		cv.put(COLUMNS.EXT1, modal.getExt1());
		cv.put(COLUMNS.BIKEMACADDRESS, modal.getBikeMacAddress());
		cv.put(COLUMNS.EXT6, modal.getExt6());
		return cv;
	}
	
	/**
	 * If any row fails, the method returns before setTransactionSuccessful, and endTransaction in
	 * finally rolls back the whole batch. An empty list commits nothing and returns true.
	 */
	public boolean bulkInsert(List<RechargeInfo> entitys) {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			RechargeInfo entity = null;
			for (int i = 0, nlen = entitys.size(); i < nlen; i++) {
				entity = entitys.get(i);
				// This return still runs the finally block, which ends the transaction unmarked
				// and so discards the rows inserted earlier in the loop.
				if (!insert0(db, entity)) {
					return flag;
				}
			}
			db.setTransactionSuccessful();
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
		return flag;
	}
	
	/**
	 * Follows the same all-or-nothing rule as bulkInsert. One entity whose id matches no row makes
	 * update0 return false and rolls back every update in the batch.
	 */
	public boolean bulkUpdate(List<RechargeInfo> entitys) {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			RechargeInfo entity = null;
			// A single bound-argument array is reused across the loop; each update0 call finishes
			// with it before the next id overwrites slot 0.
			String[] args = new String[1];
			for (int i = 0, nlen = entitys.size(); i < nlen; i++) {
				entity = entitys.get(i);
				args[0] = String.valueOf(entity.getId());
				if (!update0(db, entity, "id=?", args)) {
					return flag;
				}
			}
			db.setTransactionSuccessful();
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
		return flag;
	}
	
	public boolean bulkDelete(List<RechargeInfo> entitys) {
		try { 
			StringBuffer whereClause = new StringBuffer();
			// The loop adds one placeholder per entity, for example three entities give "id IN(?,
			// ?, ? )". The last index closes the parenthesis and the others add a comma.
			whereClause.append("id").append(" IN(");
			String[] args = new String[entitys.size()];
			// nlen is the last valid index, not the size, hence the <= bound.
			for (int i = 0, nlen = entitys.size() - 1; i <= nlen; i++) {
				// ids are bound as arguments instead of being spliced into the SQL
				args[i] = String.valueOf(entitys.get(i).getId());
				whereClause.append("?")
				.append((i == nlen) ? " )" :", ");
			}
			// Runs as one DELETE statement, so no explicit transaction is needed. The result is
			// true if any listed id matched a row.
			return delete0(mDb, whereClause.toString(), args);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A static, package-level method taking the database explicitly, so it can be called before
	 * any RechargeDao instance exists.
	 */
	final static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME + ";");
	}

	/**
	 * Every column is TEXT and id has no unique constraint, so one id per row holds only while
	 * writes go through syncRechargeInfo's existence check.
	 */
	final static void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS makes repeated calls harmless; the column set must stay in step with
		// COLUMNS, query and tranEntity2CV.
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(TABLENAME).append("(");
		sb.append(COLUMNS.EXT4).append(" TEXT,").append(COLUMNS.PAYNUM)
				.append(" TEXT,").append(COLUMNS.PAYTOPUPCODE).append(" TEXT,")
				.append(COLUMNS.LASTUPDATETIME).append(" TEXT,")
				.append(COLUMNS.PAYDESC).append(" TEXT,").append(COLUMNS.EXT5)
				.append(" TEXT,").append(COLUMNS.PAYMONEY).append(" TEXT,")
				.append(COLUMNS.EXT2).append(" TEXT,").append(COLUMNS.BIKEID)
				.append(" TEXT,").append(COLUMNS.USERNAME).append(" TEXT,")
				.append(COLUMNS.EXT3).append(" TEXT,").append(COLUMNS.PAYTIME)
				.append(" TEXT,").append(COLUMNS.USERID).append(" TEXT,")
				.append(COLUMNS.STATUS).append(" TEXT,")
				.append(COLUMNS.PAYCALORIAMOUNT).append(" TEXT,")
				.append(COLUMNS.CREATETIME).append(" TEXT,")
				.append(COLUMNS.ID).append(" TEXT,")
				.append(COLUMNS.DELETESTATUS).append(" TEXT,")
				.append(COLUMNS.EXT1).append(" TEXT,")
				.append(COLUMNS.BIKEMACADDRESS).append(" TEXT,")
				.append(COLUMNS.EXT6).append(" TEXT");
		sb.append(");");
		db.execSQL(sb.toString());
	}

	/**
	 * These constants are the single source for column names in the schema, the SELECT list, the
	 * row mapping and the written values, so a rename here reaches all four places.
	 */
	public static final class COLUMNS {

		public static final String EXT4 = "ext4";// 备用4

		public static final String PAYNUM = "payNum";// 充值订单号

		public static final String PAYTOPUPCODE = "payTopupCode";// 充值码

		public static final String LASTUPDATETIME = "lastUpdateTime";// 最后更新时间

		public static final String PAYDESC = "payDesc";// 充值描述

		public static final String EXT5 = "ext5";// 备用5

		public static final String PAYMONEY = "payMoney";// 充值金额

		public static final String EXT2 = "ext2";// 备用2

		public static final String BIKEID = "bikeId";// 单车ID

		public static final String USERNAME = "userName";// 用户姓名

		public static final String EXT3 = "ext3";// 备用3

		public static final String PAYTIME = "payTime";// 充值时间

		public static final String USERID = "userId";// 用户ID

		public static final String STATUS = "status";// 充值状态

		public static final String PAYCALORIAMOUNT = "payCaloriAmount";// 正式充值码金额

		public static final String CREATETIME = "createTime";// 创建时间

		public static final String ID = "id";// ID

		public static final String DELETESTATUS = "deleteStatus";// 删除状态

		public static final String EXT1 = "ext1";// 备用1

		public static final String BIKEMACADDRESS = "bikeMacAddress";// 单车MAC地址

		public static final String EXT6 = "ext6";// 备用6

	}

}
