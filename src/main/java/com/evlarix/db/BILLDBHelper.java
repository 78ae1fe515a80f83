/*
 * Describes the bill database: one file holding the BillHistory table at schema version 3, which
 * is handed to AbDBHelper for creating and opening it.
 */
package com.evlarix.db;

import android.content.Context;

import com.ab.db.orm.AbDBHelper;
import com.evlarix.model.BillHistory;

/**
 * 
 * 账单数据库
 */
public class BILLDBHelper extends AbDBHelper {

	// 数据库名称
	private static final String DBNAME = "snybill.db";
	// 数据库版本
	private static final int DBVERSION = 3;

	// 创建表.
	private static final Class<?>[] clazz = { BillHistory.class };

	public BILLDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

}
