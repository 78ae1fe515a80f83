/*
 * Reads and writes per-segment trip records stored as TravelRecord rows, through a synchronized,
 * lazily built singleton whose static TravelRecordDB is created in getInstance. Each data method
 * opens the database, runs one call, and closes it. Most query methods load one activity's rows in
 * ascending _id order and map them into display or upload data: line segments with speeds, start
 * and end marker points, or CyclingInfoBean objects whose numbers become strings. A current record
 * can also be kept in memory.
 */
package com.evlarix.logic;

import com.ky.business.record.domain.CyclingInfoBean;
import com.evlarix.MyApplication;
import com.evlarix.db.TravelRecordDB;
import com.evlarix.model.TravelRecord;
import com.evlarix.track.model.List_LineInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordManager {
    /**
     * Static and set only in getInstance, which must have run before any data method is used.
     */
    static TravelRecordDB dbHelp = null;
    private static RecordManager mInstance;
    /**
     * Held only in memory on the singleton and never stored by this class.
     */
    private TravelRecord currentRecord;

    public static synchronized RecordManager getInstance() {
        if (mInstance == null) {
            mInstance = new RecordManager();
        }
        if (dbHelp == null) {
            dbHelp = new TravelRecordDB(MyApplication.getContext());
        }
        return mInstance;
    }

    /**
     * 修改行程
     */
    public void updateTravel(TravelRecord entity) {
        dbHelp.startWritableDatabase(false);
        dbHelp.update(entity);
        dbHelp.closeDatabase();
    }

    /*
     * 插入行程
     */
    public long insearTravel(TravelRecord travel) {
        dbHelp.startWritableDatabase(false);
        long id = dbHelp.insert(travel);
        dbHelp.closeDatabase();
        return id;
    }

    // 删除行程

    public boolean deleteTravel(int id) {
        dbHelp.startWritableDatabase(false);
        int rows = dbHelp.delete(id);
        dbHelp.closeDatabase();
        // True when at least one row matched the id.
        return rows > 0;
    }

    /*
     * 获取所有行程数据
     */
    public List<TravelRecord> getTravelList() {
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelRecord> list = dbHelp.queryList(null, null, null, null, null, "_id desc", null);
        dbHelp.closeDatabase();
        return list;
    }

    /*
     * 通过远程行程ID获取现在序号
     */
    public int getNowOrdinal(String remoteID) {
        int ordinal = 0;
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelRecord> list = dbHelp.queryList(null, "remote_id=?", new String[] { String.valueOf(remoteID) },
                null, null, "_id asc", null);
        dbHelp.closeDatabase();
        // Counts the matching rows, so the result is the number of records already stored for that
        // remote id, or 0 when there are none.
        for (TravelRecord temp : list) {
            ordinal++;
        }
        return ordinal;
    }

    /*
     * 获取配对组成的连线信息
     */
    public List<List_LineInfo> getLine_Info_List(String activityID) {
        List<List_LineInfo> item = new ArrayList<List_LineInfo>();
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelRecord> list = dbHelp.queryList(null, "activity_id=?", new String[] { String.valueOf(activityID) },
                null, null, "_id asc", null);
        dbHelp.closeDatabase();
        for (TravelRecord tempresult : list) {
            // Builds one segment per record in _id order, passing latlng_end as the first argument
            // and latlng_start as the second, together with that record's velocity.
            List_LineInfo newItem = new List_LineInfo(tempresult.latlng_end, tempresult.latlng_start,
                    tempresult.getVelocity());
            item.add(newItem);
        }

        return item;
    }

    /*
     * 获取CyclingInfoBean列表
     */
    public List<CyclingInfoBean> getCyclingInfoList(String activityID) {
        List<CyclingInfoBean> item = new ArrayList<CyclingInfoBean>();
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelRecord> list = dbHelp.queryList(null, "activity_id=?", new String[] { String.valueOf(activityID) },
                null, null, "_id asc", null);
        dbHelp.closeDatabase();
        for (TravelRecord tempresult : list) {
            CyclingInfoBean newItem = new CyclingInfoBean();
            newItem.setTripId(tempresult.getActivity_id());
            newItem.setAppTripId(tempresult.getAppTripId());
            // Concatenating with an empty string turns each numeric field into its decimal text;
            // for example, ordinal 3 becomes the string 3.
            newItem.setXh(tempresult.getOrdinal() + "");
            newItem.setUserId(tempresult.getUser_id());
            newItem.setTripDistance(tempresult.getDistance() + "");
            newItem.setUseCalori(tempresult.getCalorie() + "");
            newItem.setUseTime(tempresult.getTravelTime() + "");
            newItem.setAverageSpeed(tempresult.getVelocity() + "");
            // The end coordinate fills LatitudeAndLongitude, while the start coordinate is carried
            // in Ext2.
            newItem.setLatitudeAndLongitude(tempresult.getLatlng_end());
            newItem.setExt2(tempresult.getLatlng_start());
            newItem.setAltitude(tempresult.getAltitude() + "");
            item.add(newItem);
        }

        return item;
    }

    /*
     * 获取第一条和最后一条配对点,作Mark标记起终点
     */
    public List_LineInfo getMarkInfo(String activityID) {
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelRecord> list = dbHelp.queryList(null, "activity_id=?", new String[] { String.valueOf(activityID) },
                null, null, "_id asc", null);
        dbHelp.closeDatabase();
        // Built from two empty strings and returned as is when the activity has no rows.
        List_LineInfo item = new List_LineInfo("", "");
        Iterator<TravelRecord> iterator = list.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            i++;
            TravelRecord tempresult = iterator.next();
            // The first row supplies the start point and the last row the end point. With a single
            // row the else branch never runs, so only the start point is set.
            if (i == 1) {
                item.setStart_latlng(tempresult.latlng_start);
            } else if (!iterator.hasNext()) {
                item.setEnd_latlng(tempresult.latlng_end);
            }
        }

        return item;
    }

    public TravelRecord getCurrentRecord() {
        return currentRecord;
    }

    public void setCurrentRecord(TravelRecord currentRecord) {
        this.currentRecord = currentRecord;
    }

}
