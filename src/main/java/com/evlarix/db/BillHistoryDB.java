/*
 * Gives BillHistory rows a DAO by pairing AbDBDaoImpl with a new BILLDBHelper for each instance.
 */
package com.evlarix.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.evlarix.model.BillHistory;

public class BillHistoryDB extends AbDBDaoImpl<BillHistory> {
	public BillHistoryDB(Context context) {
		super(new BILLDBHelper(context), BillHistory.class);
	}
}
