/*
 * Binds AbDBDaoImpl to TravelHistory rows, using a new XMDBHelper for each instance over the
 * shared trip database.
 */
package com.evlarix.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.evlarix.model.TravelHistory;

public class TravelHistoryDB extends AbDBDaoImpl<TravelHistory> {
    public TravelHistoryDB(Context context) {
        super(new XMDBHelper(context), TravelHistory.class);
    }
}
