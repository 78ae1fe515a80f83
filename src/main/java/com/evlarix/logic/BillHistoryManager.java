/*
 * Exposes bill storage through a synchronized, lazily created singleton. getInstance builds the
 * shared BillHistoryDB from the application context. Each data method opens the database, runs one
 * insert, update, delete or query, and then closes it. A current bill can also be held in memory
 * so that every caller of getInstance sees the same one.
 */
package com.evlarix.logic;

import com.evlarix.MyApplication;
import com.evlarix.db.BillHistoryDB;
import com.evlarix.model.BillHistory;

import java.util.List;

public class BillHistoryManager {
	/**
	 * Static and assigned only inside getInstance, so the data methods assume getInstance has run
	 * at least once.
	 */
	static BillHistoryDB dbHelp = null;
	private static BillHistoryManager mInstance;
	private BillHistory currentBill;

	public static synchronized BillHistoryManager getInstance() {
		if (mInstance == null) {
			mInstance = new BillHistoryManager();
		}
		if (dbHelp == null) {
			dbHelp = new BillHistoryDB(MyApplication.getContext());
		}
		return mInstance;
	}

	/**
	 * 修改账单
	 */
	public void updateBill(BillHistory entity) {
		dbHelp.startWritableDatabase(false);
		dbHelp.update(entity);
		dbHelp.closeDatabase();
	}

	/*
	 * 插入账单
	 */
	public long insearBill(BillHistory bill) {
		dbHelp.startWritableDatabase(false);
		long id = dbHelp.insert(bill);
		dbHelp.closeDatabase();
		return id;
	}

	// 删除账单

	public boolean deleteBill(int id) {
		dbHelp.startWritableDatabase(false);
		int rows = dbHelp.delete(id);
		dbHelp.closeDatabase();
		// True when at least one row matched the id, and false when nothing was deleted.
		return rows > 0;
	}

	/*
	 * 获取所有账单数据
	 */
	public List<BillHistory> getBillList() {
		dbHelp.startWritableDatabase(false);
		dbHelp.startReadableDatabase();
		List<BillHistory> list = dbHelp.queryList(null, null, null, null, null,
				"date desc", null);
		dbHelp.closeDatabase();
		return list;
	}

	/*
	 * 获取所有卡路里
	 */
	public int getTotleNum() {
		dbHelp.startWritableDatabase(false);
		dbHelp.startReadableDatabase();
		List<BillHistory> list = dbHelp.queryList(null, null, null, null, null,
				"date desc", null);
		dbHelp.closeDatabase();
		int totolTodaynum = 0;
		// Sums over all bills, and an empty table gives 0. intValue is applied to each record
		// before adding, so if calories carry fractions they are dropped bill by bill: 1.6 + 1.6
		// gives 2, not 3.
		for (BillHistory temp : list) {
			totolTodaynum += temp.getCalories().intValue();
		}
		return totolTodaynum;
	}

	public BillHistory getCurrentBill() {
		return currentBill;
	}

	public void setCurrentBill(BillHistory currentBill) {
		this.currentBill = currentBill;
	}

}
