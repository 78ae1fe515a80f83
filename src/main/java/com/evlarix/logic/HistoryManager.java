/*
 * Stores and summarises trip history rows through a synchronized, lazily built singleton whose
 * static TravelHistoryDB is created on the first getInstance call. Most methods open the database,
 * run one query or write, close it, and then work on the returned list in memory. That work sums
 * calories, time or distance, picks the first, last or fastest row, or folds all rows of one
 * activity into a single combined TravelHistory. Inserting a trip also stores a mileage start date
 * through SharedUtil if none exists yet, and updating a trip refreshes the mileage end date.
 */
package com.evlarix.logic;

import com.evlarix.MyApplication;
import com.evlarix.db.TravelHistoryDB;
import com.evlarix.model.TravelHistory;
import com.evlarix.utils.DateUtil;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryManager {
    /**
     * Static and assigned only inside getInstance; the instance methods rely on it already being
     * set.
     */
    static TravelHistoryDB dbHelp = null;
    private static HistoryManager mInstance;
    /**
     * Kept only in memory on the singleton and never written to the database by this class, so
     * every caller of getInstance shares the same current trip.
     */
    private TravelHistory currentTravel;

    public static synchronized HistoryManager getInstance() {
        if (mInstance == null) {
            mInstance = new HistoryManager();
        }
        if (dbHelp == null) {
            dbHelp = new TravelHistoryDB(MyApplication.getContext());
        }
        return mInstance;
    }

    /**
     * 修改行程
     */
    public void updateTravel(TravelHistory entity) {
        dbHelp.startWritableDatabase(false);
        dbHelp.update(entity);
        dbHelp.closeDatabase();
        // Runs after the database is closed and moves the stored mileage end date to today on
        // every update.
        updateAllMileageEndDate();
    }

    public void updateValue() {
        dbHelp.startWritableDatabase(false);
        dbHelp.closeDatabase();
    }

    /*
     * 更新最新累计里程数据开始日期
     */
    public void updateAllMileageStartDate() {
        // Writes only when no start date is stored yet, so the first insert fixes the start date
        // and later inserts leave it alone.
        if (StringUtils.isNullOrEmpty(SharedUtil.getAllMileageDateStart())) {
            // Dates here use the yyyy.MM.dd pattern, unlike the yyyy-MM-dd prefix that getTodayCal
            // matches against row dates.
            String date1 = DateUtil.getDate(System.currentTimeMillis(), "yyyy.MM.dd");
            SharedUtil.setAllMileageDateStart(date1);
        }
    }

    /*
     * 更新最新累计里程数据结束日期
     */
    public void updateAllMileageEndDate() {
        // Overwrites unconditionally, so the end date follows the latest call.
        String date1 = DateUtil.getDate(System.currentTimeMillis(), "yyyy.MM.dd");

        SharedUtil.setAllMileageDateEnd(date1);
    }

    /*
     * 插入行程
     */
    public long insearTravel(TravelHistory travel) {
        dbHelp.startWritableDatabase(false);
        long id = dbHelp.insert(travel);
        dbHelp.closeDatabase();
        // The start date is recorded after the insert and close, whatever id the insert returned.
        updateAllMileageStartDate();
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
    public List<TravelHistory> getTravelList() {
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelHistory> list = dbHelp.queryList(null, null, null, null, null, "_id desc", null);
        dbHelp.closeDatabase();
        return list;
    }

    public List<TravelHistory> getTravelActivityIDList() {
        List<TravelHistory> listresulte = new ArrayList<TravelHistory>();
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        // activity_id is passed as the fourth queryList argument. Each returned row then only
        // serves as a key for getTravelbyActivity, which runs its own query to rebuild that
        // activity's totals.
        List<TravelHistory> list = dbHelp.queryList(null, null, null, "activity_id", null, "_id desc", null);
        dbHelp.closeDatabase();
        for (TravelHistory temp : list) {
            TravelHistory temptravel = getTravelbyActivity(temp.activity_id);
            // Activities whose combined calorie total is 0 are left out of the result.
            if (temptravel.getCalorie() != 0)
                listresulte.add(temptravel);
        }
        return listresulte;
    }

    /*
     * 获取最新骑行活动ID
     */
    public String getLastTravelActivityID() {
        String activityID = "";
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        // Rows come back in ascending _id order, so the loop ends holding the activity id of the
        // row with the highest _id. With no rows the result stays an empty string.
        List<TravelHistory> list = dbHelp.queryList(null, null, null, "activity_id", null, "_id asc", null);
        dbHelp.closeDatabase();
        for (TravelHistory temptravel : list) {
            activityID = temptravel.getActivity_id();
        }
        return activityID;
    }

    /*
     * 获取所有骑行距离
     */
    public double getTotleDis() {
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelHistory> list = dbHelp.queryList(null, null, null, "activity_id", null, "date desc", null);
        dbHelp.closeDatabase();
        double totolTodaynum = 0;
        for (TravelHistory temp : list) {
            // parseDouble needs every mileage to be numeric text; one null or non-numeric mileage
            // throws and aborts the whole sum.
            double tempdis = Double.parseDouble(temp.mileage);
            totolTodaynum += tempdis;
        }
        return totolTodaynum;
    }

    /*
     * 获取所有卡路里
     */
    public int getTotleCal() {
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelHistory> list = dbHelp.queryList(null, null, null, null, null, "date asc", null);
        dbHelp.closeDatabase();
        // The total is summed in a double and cast to int only once, after the loop; an empty
        // table gives 0.
        double totolTodaynum = 0;
        for (TravelHistory temp : list) {
            totolTodaynum += temp.calorie;
        }
        return (int) totolTodaynum;
    }

    /*
     * 获取今天所有卡路里
     */
    public int getTodayCal() {
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        // 当前时间
        long nowdate = System.currentTimeMillis();
        // 当前时间,精确到日
        List<TravelHistory> list = dbHelp.queryList(null, "date glob '" + DateUtil.getDate(nowdate, "yyyy-MM-dd") + "*'",
                null, null, null, "date asc", null);
        dbHelp.closeDatabase();
        int totolTodaynum = 0;
        for (TravelHistory temp : list) {
            totolTodaynum += temp.calorie;
        }
        return totolTodaynum;
    }


    /*
     * 获取数据库表中行程ID
     */
    public int getHistoryID(int consumptionNum, String macAddress) {
        int HID = 0;
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelHistory> list = dbHelp.queryList(null,
                "consumptionNum=? and macAddress=?",
                new String[] { String.valueOf(consumptionNum), String.valueOf(macAddress) }, null, null,
                "date desc", null);
        dbHelp.closeDatabase();
        // Rows come newest date first, so the loop leaves HID at the id of the oldest matching
        // row. A result of 0 means no row matched.
        for (TravelHistory temp : list) {
            HID = temp.getId();
        }
        return HID;
    }

    /*
     * 获取数据库表中最高时速
     */
    public int getMaxSpeed(String activityID) {
        int HID = 0;
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelHistory> list = dbHelp.queryList(null, "activity_id=?", new String[] { String.valueOf(activityID) },
                null, null, "date desc", null);
        dbHelp.closeDatabase();
        // Starts from 0, so an activity with no rows, or with only non-positive speeds, reports 0.
        for (TravelHistory temp : list) {
            if (HID < temp.getMaxVelocity())
                HID = temp.getMaxVelocity();
        }
        return HID;
    }

    /*
     * 获取数据库表中远程ID
     */
    public String getRemoteID(int consumptionNum, String macAddress) {
        String HRemote = "";
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelHistory> list = dbHelp.queryList(null, null, null, null, null, "date desc", null);
        dbHelp.closeDatabase();
        // Scans every row in memory rather than filtering in the query. The last match in
        // newest-first order wins, which is the oldest matching row. Each row's macAddress must be
        // non-null because equals is called on it.
        for (TravelHistory temp : list) {
            if (temp.consumptionNum == consumptionNum && temp.macAddress.equals(macAddress)) {
                HRemote = temp.getRemote_id();
            }
        }
        return HRemote;
    }

    /*
     * 获取数据库表中历史时间
     */
    public String getHistoryTime(int consumptionNum, String macAddress) {
        String HDate = "";
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelHistory> list = dbHelp.queryList(null, null, null, null, null, "date desc", null);
        dbHelp.closeDatabase();
        for (TravelHistory temp : list) {
            // Uses the same scan as getRemoteID: it returns the oldest matching row's date, or an
            // empty string when none match.
            if (temp.consumptionNum == consumptionNum && temp.macAddress.equals(macAddress)) {
                HDate = temp.date;
            }
        }
        return HDate;
    }

    /*
     * 获取累计骑行时间(不含最后一条记录)
     */
    public int getActivityTime(String activityID) {
        int result = 0;
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelHistory> list = dbHelp.queryList(null, "activity_id=?", new String[] { String.valueOf(activityID) },
                null, null, "date asc", null);
        dbHelp.closeDatabase();
        Iterator<TravelHistory> iterator = list.iterator();
        while (iterator.hasNext()) {
            TravelHistory temptravel = iterator.next();
            // The hasNext check skips the last row in ascending date order. For times 100, 200 and
            // 50 the result is 300, and a single row gives 0.
            if (iterator.hasNext()) {
                result += temptravel.getTravelTime();
            }
        }
        return result;
    }

    /*
     * 获取累计消耗卡路里(不含最后一条记录)
     */
    public int getActivityCalorie(String activityID) {
        int result = 0;
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelHistory> list = dbHelp.queryList(null, "activity_id=?", new String[] { String.valueOf(activityID) },
                null, null, "date asc", null);
        dbHelp.closeDatabase();
        Iterator<TravelHistory> iterator = list.iterator();
        while (iterator.hasNext()) {
            TravelHistory temptravel = iterator.next();
            // As in getActivityTime, the latest-dated row is excluded: calories of 30 and then 45
            // give 30.
            if (iterator.hasNext()) {
                result += temptravel.getCalorie();
            }
        }
        return result;
    }

    /*
     * 根据远程id查询行程
     */
    public TravelHistory getTravelbyRemote(String remoteID) {
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelHistory> list = dbHelp.queryList(null, "remote_id=?", new String[] { String.valueOf(remoteID) },
                null, null, "date desc", null);
        dbHelp.closeDatabase();
        // get(0) needs at least one matching row and throws IndexOutOfBoundsException when there
        // is none; with several matches the newest date is returned.
        return list.get(0);
    }

    /*
     * 根据骑行活动ID获取单次骑行轨迹
     */
    public TravelHistory getSingleTravelbyActivity(String activityID) {
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelHistory> list = dbHelp.queryList(null, "activity_id=?", new String[] { String.valueOf(activityID) },
                null, null, "_id asc", null);
        dbHelp.closeDatabase();
        // Returns the activity's row with the lowest _id; an activity with no rows makes get(0)
        // throw.
        return list.get(0);
    }

    /*
     * 获取最新一条行程记录
     */
    public TravelHistory getLastTravel() {
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelHistory> list = dbHelp.queryList(null, null, null, null, null,
                "_id asc", null);
        dbHelp.closeDatabase();
        // The last element of an ascending _id list is the row with the highest _id; an empty
        // table makes get(-1) throw.
        return list.get(list.size()-1);
    }

    /*
     * 根据骑行活动ID获取累计骑行轨迹
     */
    public TravelHistory getTravelbyActivity(String activityID) {
        // A fresh object that collects the totals. With no rows it is returned with zero totals
        // and none of the first row's fields copied.
        TravelHistory travel = new TravelHistory();
        int i = 0;
        int maxvelocity = 0;
        int avevelocity = 0;
        int result = 0;
        int time = 0;
        dbHelp.startWritableDatabase(false);
        dbHelp.startReadableDatabase();
        List<TravelHistory> list = dbHelp.queryList(null, "activity_id=?", new String[] { String.valueOf(activityID) },
                null, null, "_id asc", null);
        dbHelp.closeDatabase();
        Iterator<TravelHistory> iterator = list.iterator();
        while (iterator.hasNext()) {
            i++;
            TravelHistory temptravel = iterator.next();
            result += temptravel.getCalorie();
            time += temptravel.getTravelTime();
            if (temptravel.getMaxVelocity() > maxvelocity) {
                maxvelocity = temptravel.getMaxVelocity();
            }
            // Descriptive fields, mileage included, come only from the first row in _id order,
            // while calories, time and top speed are combined over all rows.
            if (i == 1) {

                travel.setDate(temptravel.getDate());
                travel.setMileage(temptravel.getMileage());
                travel.setActivity_id(temptravel.getActivity_id());
                travel.setAccountID(temptravel.getAccountID());
                travel.setMacAddress(temptravel.getMacAddress());
                travel.setState(temptravel.getState());
                travel.setFinishTime(temptravel.getFinishTime());
                // This copied average is temporary and is replaced by the value recomputed below.
                travel.setAveVelocity(temptravel.getAveVelocity());
            }


        }
        // The zero check avoids dividing by zero, and it also keeps an empty list from parsing a
        // mileage that was never set.
        if (time == 0) {
            avevelocity = 0;
        } else {
            // Dividing time by 3600 turns it into hours when it is counted in seconds. For
            // example, mileage 12.5 over 1800 gives 12.5 / 0.5 = 25, and the cast drops any
            // fraction.
            avevelocity = (int) ((Double.valueOf(travel.getMileage())) / ((double) time / 3600));
        }

        travel.setMaxVelocity(maxvelocity);
        travel.setCalorie(result);
        travel.setTravelTime(time);
        travel.setAveVelocity(avevelocity);
        return travel;
    }

    public TravelHistory getCurrentTravel() {
        return currentTravel;
    }

    public void setCurrentTravel(TravelHistory currentTravel) {
        this.currentTravel = currentTravel;
    }

}
