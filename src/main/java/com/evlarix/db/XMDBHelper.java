/*
 * Describes the trip database: one file holding both the TravelHistory and TravelRecord tables at
 * schema version 3. TravelHistoryDB and TravelRecordDB each build their own helper over it.
 */
package com.evlarix.db;

import android.content.Context;

import com.ab.db.orm.AbDBHelper;
import com.evlarix.model.TravelHistory;
import com.evlarix.model.TravelRecord;

/**
 * 
 * 行程数据库
 */
public class XMDBHelper extends AbDBHelper {

    // 数据库名称
    private static final String DBNAME = "sny.db";
    // 数据库版本
    private static final int DBVERSION = 3;

    // 创建表.
    private static final Class<?>[] clazz = { TravelHistory.class, TravelRecord.class };

    public XMDBHelper(Context context) {
        super(context, DBNAME, null, DBVERSION, clazz);
    }

}
