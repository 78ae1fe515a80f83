/*
 * Binds AbDBDaoImpl to TravelRecord rows, using a new XMDBHelper for each instance over the shared
 * trip database.
 */
package com.evlarix.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.evlarix.model.TravelRecord;

public class TravelRecordDB extends AbDBDaoImpl<TravelRecord> {
    public TravelRecordDB(Context context) {
        super(new XMDBHelper(context), TravelRecord.class);
    }
}
