/*
 * Opens one shared writable SQLite database, kybase.db, and creates its five tables on first
 * creation. Callers use the static getDatabase, never the constructor. It builds a helper on the
 * application context, caches the SQLiteDatabase, and builds again only when the cache is empty or
 * closed. The table name constants here are the names used in the create statements. onUpgrade
 * walks versions one at a time, so a later schema step can be added as another switch case.
 */
package com.ky;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evlarix.MyApplication;

/**
 * 
 * <p>
 * 系统数据库管理类
 * </p>
 * <p>
 * 负责创建数据库
 * </p>
 */
public class BaseDBHelper extends SQLiteOpenHelper {
	/**
	 * Passed to SQLiteOpenHelper. Raising it makes the next open call onUpgrade with the stored
	 * and the new number.
	 */
	private static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "kybase.db";

	/**
	 * Process-wide cache shared by every caller of getDatabase. Closing it anywhere makes the next
	 * getDatabase call open a fresh one.
	 */
	private static SQLiteDatabase db;

	public static final String TABLE_NAME_CYCLING_INFO = "cycling_info";
	public static final String TABLE_NAME_CYCLING = "cycling";

	public static final String TABLE_NAME_NEWS_INFO = "biz_news_info";
	public static final String TABLE_NAME_NOTICE_INFO = "biz_notice_info";

	public static final String TABLE_NAME_RECHARGE_INFO = "biz_recharge_info";

	/**
	 * Private, so helpers are created only inside getDatabase.
	 */
	private BaseDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/** 获得实例 */
	public static SQLiteDatabase getDatabase() {
		// Re-creates the handle when it is null or has been closed. The application context keeps
		// the helper from holding on to an Activity. getWritableDatabase creates the file and
		// calls onCreate on the first open.
		if (db == null || !db.isOpen()) {
			Context context = MyApplication.getContext()
					.getApplicationContext();
			BaseDBHelper dbHelper = new BaseDBHelper(context);
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	/**
	 * Every statement uses "create table if not exists", so running this on a database that
	 * already has these tables changes nothing. Each table has an INTEGER PRIMARY KEY, which
	 * SQLite treats as the rowid, so an insert without that column gets a key assigned. All other
	 * columns are TEXT, so numbers and times are stored as strings.
	 */
	public void createTable(SQLiteDatabase db) {
		String cycling_info = "create table if not exists " + TABLE_NAME_CYCLING_INFO
				+ "(id INTEGER PRIMARY KEY," + "xh TEXT," + "tripId TEXT,"
				+ "bikeMacAddress TEXT," + "userId TEXT," + "bikeId TEXT,"
				+ "tripDistance TEXT," + "useCalori TEXT," + "useTime TEXT,"
				+ "averageSpeed TEXT," + "createTime TEXT,"
				+ "finishedTime TEXT," + "latitudeAndLongitude TEXT,"
				+ "altitude TEXT," + "lastUpdateTime TEXT,"
				+ "deleteStatus TEXT," + "status TEXT," + "appTridId TEXT,"
				+ "ext1 TEXT," + "ext2 TEXT," + "ext3 TEXT," + "ext4 TEXT,"
				+ "ext5 TEXT," + "ext6 TEXT)";
		db.execSQL(cycling_info);
		
		// Unlike cycling_info, this table has maxSpeed and no xh, tripId, coordinate or altitude
		// columns, so the two row shapes are not interchangeable.
		String cycling = "create table if not exists " +TABLE_NAME_CYCLING+ "("
				+"id INTEGER PRIMARY KEY,"
				+"appTridId TEXT,"
				+"bikeMacAddress TEXT,"
				+"userId TEXT,"
				+"bikeId TEXT,"
				+"tripDistance TEXT,"
				+"useCalori TEXT,"
				+"useTime TEXT,"
				+"averageSpeed TEXT,"
				+"maxSpeed TEXT,"
				+"createTime TEXT,"
				+"finishedTime TEXT,"
				+"lastUpdateTime TEXT,"
				+"deleteStatus TEXT,"
				+"status TEXT,"
				+"ext1 TEXT,"
				+"ext2 TEXT,"
				+"ext3 TEXT,"
				+"ext4 TEXT,"
				+"ext5 TEXT,"
				+"ext6 TEXT)";
		db.execSQL(cycling);
		
		String news_info = "create table if not exists "+TABLE_NAME_NEWS_INFO +"("
				+"infoId INTEGER PRIMARY KEY,"
				+"infoCls TEXT,"
				+"infoName TEXT,"
				+"infoTitle TEXT,"
				+"infoSource TEXT,"
				+"infoAbstract TEXT,"
				+"infoType TEXT,"
				+"infoCreatetime TEXT,"
				+"infoCreator TEXT,"
				+"infoStatus TEXT,"
				+"infoContent TEXT,"
				+"infoFile TEXT,"
				+"countDz TEXT,"
				+"coungPl TEXT,"
				+"coungRead TEXT,"
				+"updateTime TEXT,"
				+"keyword TEXT,"
				+"isRead TEXT,"
				+"isTop TEXT,"
				+"isComment TEXT,"
				+"isPraise TEXT,"
				+"clientType TEXT,"
				+"text1 TEXT,"
				+"text2 TEXT,"
				+"text3 TEXT,"
				+"text4 TEXT)";
		db.execSQL(news_info);
		
		
		String notice_info = "create table if not exists "+TABLE_NAME_NOTICE_INFO +"("
				+"noticeId INTEGER PRIMARY KEY,"
				+"noticeMode TEXT,"
				+"noticeTitle TEXT,"
				+"noticeDesc TEXT,"
				+"noticeSendId TEXT,"
				+"noticeSendName TEXT,"
				+"noticeReceiveId TEXT,"
				+"noticeReceiveName TEXT,"
				+"acnoticeModeId TEXT,"
				+"fnoticeModeType TEXT,"
				+"deleteStatus TEXT,"
				+"createTime TEXT,"
				+"lastUpdateTime TEXT,"
				+"isRead TEXT,"
				+"ext1 TEXT,"
				+"ext2 TEXT,"
				+"ext3 TEXT,"
				+"ext4 TEXT,"
				+"ext5 TEXT,"
				+"ext6 TEXT)";
        db.execSQL(notice_info);
		
		String recharge_info = "create table if not exists "+TABLE_NAME_RECHARGE_INFO +"("
				+"id INTEGER PRIMARY KEY,"
                +"bikeId TEXT,"
                +"bikeMacAddress TEXT,"
                +"userId TEXT,"
                +"userName TEXT,"
                +"payMoney TEXT,"
                +"payDesc TEXT,"
                +"payNum TEXT,"
                +"payTime TEXT,"
                +"payCaloriAmount TEXT,"
                +"payTopupCode TEXT,"
                +"status TEXT,"
                +"deleteStatus TEXT,"
                +"createTime TEXT,"
                +"lastUpdateTime TEXT,"
                +"ext1 TEXT,"
                +"ext2 TEXT,"
                +"ext3 TEXT,"
                +"ext4 TEXT,"
                +"ext5 TEXT,"
                +"ext6 TEXT)";
        db.execSQL(recharge_info);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both ends are inclusive, so each version from old to new is visited. For example, going
		// from 1 to 3 visits 1, 2 and 3, and only 2 runs a step.
		for (int i = oldVersion; i <= newVersion; i++) {
			switch (i) {
			case 2:
				version1to2(db);
				break;

			default:
				break;
			}
		}
	}

	private void version1to2(SQLiteDatabase db) {
		
	}
}
