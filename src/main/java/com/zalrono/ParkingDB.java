package com.zalrono;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper for the park_data table. Each row is one coordinate of a street sweeping record, so a
 * record with n coordinates is stored as n rows carrying the same attributes. Every method that
 * opens the database closes it before returning.
 */
public class ParkingDB extends SQLiteOpenHelper implements BaseColumns {

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "ParkingData.db";

	public static final String TABLE_NAME = "park_data";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_BLOCK_ID = "block_id";
	public static final String COLUMN_NAME_BLOCK_SIDE = "block_side";
	public static final String COLUMN_NAME_LAT = "lat";
	public static final String COLUMN_NAME_LNG = "lng";
	public static final String COLUMN_NAME_DISTRICT = "district";
	public static final String COLUMN_NAME_ZIPCODE = "zipcode";
	public static final String COLUMN_NAME_STREET = "street";
	public static final String COLUMN_NAME_WEEKDAY = "weekday";
	public static final String COLUMN_NAME_FROM_TIME = "from_time";
	public static final String COLUMN_NAME_TO_TIME = "to_time";
	public static final String COLUMN_NAME_HOLIDAYS = "holidays";
	public static final String COLUMN_NAME_WEEK1 = "week1";
	public static final String COLUMN_NAME_WEEK2 = "week2";
	public static final String COLUMN_NAME_WEEK3 = "week3";
	public static final String COLUMN_NAME_WEEK4 = "week4";
	public static final String COLUMN_NAME_WEEK5 = "week5";

	/**
	 * Times are stored as HHMM integers from convertTime, and weekday holds the Calendar day
	 * number from WEEKDAY_TO_INT. Column order here need not match saveData, which names each
	 * column through ContentValues.
	 */
	public static final String SQL_CREATE_ENTRIES =
			"CREATE TABLE " + TABLE_NAME + "(" +
			COLUMN_NAME_ID + " INT PRIMARY KEY," +
			COLUMN_NAME_BLOCK_ID + " INT," +
			COLUMN_NAME_STREET + " TEXT," +
			COLUMN_NAME_WEEKDAY + " INT," +
			COLUMN_NAME_BLOCK_SIDE + " TEXT," +
			COLUMN_NAME_FROM_TIME + " NUM," +
			COLUMN_NAME_TO_TIME + " NUM," +
			COLUMN_NAME_HOLIDAYS + " BOOLEAN," +
			COLUMN_NAME_WEEK1 + " BOOLEAN," +
			COLUMN_NAME_WEEK2 + " BOOLEAN," +
			COLUMN_NAME_WEEK3 + " BOOLEAN," +
			COLUMN_NAME_WEEK4 + " BOOLEAN," +
			COLUMN_NAME_WEEK5 + " BOOLEAN," +
			COLUMN_NAME_ZIPCODE + " INT," +
			COLUMN_NAME_DISTRICT + " INT," +
			COLUMN_NAME_LAT + " REAL," +
			COLUMN_NAME_LNG + " REAL" + ");" +
			"CREATE INDEX lat_idx ON " + TABLE_NAME + "(" + COLUMN_NAME_LAT + ");" +
			"CREATE INDEX lng_idx ON " + TABLE_NAME + "(" + COLUMN_NAME_LNG + ");" +
			"CREATE INDEX weekday_idx ON " + TABLE_NAME + " (" + COLUMN_NAME_WEEKDAY + ");" +
			"CREATE INDEX from_idx ON " + TABLE_NAME + " (" + COLUMN_NAME_FROM_TIME + ");";

	public static final String SQL_DELETE_ENTRIES =
			"DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * Keys are Calendar.DAY_OF_WEEK numbers (Sunday is 1, Saturday 7) and values are the US
	 * three-letter abbreviations that getParkingDays produces. Changing a value breaks both
	 * convertWeekday lookups and ParkingModel.getCalendarDay, which compares the same strings.
	 */
	public static final Map<Integer, String> WEEKDAY_TO_INT = initWeekdayToInt();
	
	private static Map<Integer, String> initWeekdayToInt() {
		Map<Integer, String> aMap = new HashMap<Integer, String>();
		aMap.put(Calendar.MONDAY, "Mon");
        aMap.put(Calendar.TUESDAY, "Tue");
        aMap.put(Calendar.WEDNESDAY, "Wed");
        aMap.put(Calendar.THURSDAY, "Thu");
        aMap.put(Calendar.FRIDAY, "Fri");
        aMap.put(Calendar.SATURDAY, "Sat");
        aMap.put(Calendar.SUNDAY, "Sun");
		return Collections.unmodifiableMap(aMap);
	}
	
	ParkingDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	    db.execSQL(SQL_CREATE_ENTRIES);
	}

	/**
	 * Rows are not migrated, so after any version change the table is empty until saveData runs
	 * again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // discard the data and start over
	    db.execSQL(SQL_DELETE_ENTRIES);
	    onCreate(db);
	}
	
	/**
	 * A lower stored version takes the same drop-and-recreate path, so any mismatch with
	 * DATABASE_VERSION empties the table.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    onUpgrade(db, oldVersion, newVersion);
	}
	
	
	/**
	 * Delete the park_data table.
	 * 
	 * @param context
	 *            The activity from which this method was called.
	 */
	public void dropTable(Context context) {
		// Opens a separate helper from the context instead of using this instance. Every query on
		// park_data fails until the table is created again.
		ParkingDB mDbHelper = new
		ParkingDB(context); SQLiteDatabase db =
		mDbHelper.getWritableDatabase(); 
		db.execSQL("DROP TABLE IF EXISTS park_data");
		db.close();
	}

	/**
	 * Clear all values from the park_data table.
	 * 
	 * @param context
	 *            The activity from which this method was called.
	 */
	public static void clearEntries(Context context) {
		ParkingDB mDbHelper = new ParkingDB(context); 
		SQLiteDatabase db = mDbHelper.getWritableDatabase(); 
		// Removes rows but keeps the table and its schema, unlike dropTable.
		db.execSQL("DELETE FROM park_data");
		db.close();
	}
	
	/**
	 * Delete the park_data table and then re-create the table.
	 * 
	 * @param context
	 *            The activity from which this method was called.
	 */
	public static void reCreateTable(Context context) {
		ParkingDB mDbHelper = new ParkingDB(context);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// Without IF EXISTS this throws when the table is missing, so the table must exist before
		// this is called.
		db.execSQL("DROP TABLE 'park_data'");
	    db.execSQL(SQL_CREATE_ENTRIES);
	    db.close();
	}

	/**
	 * Convert an hour and minute like 1:30am to the int 130
	 * 
	 * @param hour
	 *            24 hr format
	 * @param min
	 * 
	 * @return an int represeting time
	 */
	public static int convertTime(int hour, int min) {
		// Minutes are zero-padded to two digits and appended to the hour: 1:05 gives "1"+"05" =
		// 105, 13:30 gives 1330, and 0:07 gives "007" = 7. min must be 0 to 59.
		// ParkingModel.setTime(int) reverses this.
		String smin = min + "";
		if (smin.length() == 1) {
			smin = "0" + smin;
		}
		return Integer.parseInt(hour + smin);
	}

	/**
	 * Save park_data model into the SQLite db. All points from the ParkingData object will be saved as ParkingModel objects.
	 * 
	 * @param pData
	 *            ParkingData object to save the data.
	 * @param context
	 *            The activity from which this method was called.
	 */
	public static void saveData(ParkingData pData, Context context) {
		// A null point list does nothing and opens no database. Points come out grouped by block
		// ID in map order.
		ArrayList<ParkingModel> points = pData.getPoints();
		if (points != null) {
			ParkingDB mDbHelper = new ParkingDB(context);
			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			// No transaction is used: an exception stops the remaining inserts, but rows already
			// written stay.
			try {
				// Create a new map of values, where column names are the keys
				Iterator<ParkingModel> i = points.iterator();
				while (i.hasNext()) {
					ParkingModel point = i.next();
					// One ContentValues per point. Only lat and lng change per coordinate, so each
					// coordinate row repeats the point's other columns.
					ContentValues values = new ContentValues();
					values.put(COLUMN_NAME_BLOCK_ID, point.blockSweepID);
					values.put(COLUMN_NAME_BLOCK_SIDE, point.blockSide);
					values.put(COLUMN_NAME_DISTRICT, point.district);
					values.put(COLUMN_NAME_FROM_TIME, convertTime(point.fromHour, point.fromMin));
					values.put(COLUMN_NAME_HOLIDAYS, point.holidays);
					values.put(COLUMN_NAME_STREET, point.streetName);
					values.put(COLUMN_NAME_TO_TIME, convertTime(point.toHour, point.toMin));
					values.put(COLUMN_NAME_WEEK1, point.week1);
					values.put(COLUMN_NAME_WEEK2, point.week2);
					values.put(COLUMN_NAME_WEEK3, point.week3);
					values.put(COLUMN_NAME_WEEK4, point.week4);
					values.put(COLUMN_NAME_WEEK5, point.week5);
					// A null weekDay throws and ends the save. Shorter text than three characters is
					// looked up whole. An unknown abbreviation is stored as -1.
					values.put(COLUMN_NAME_WEEKDAY, convertWeekday(point.weekDay.substring(0, Math.min(3, point.weekDay.length()))));
					values.put(COLUMN_NAME_ZIPCODE, point.zipCode);
	
					// all the coordinates for a point have the same attribute record
					Iterator<LatLng> j = point.coordinates.iterator();
					while (j.hasNext()) {
						LatLng coord = j.next();
						values.put(COLUMN_NAME_LAT, coord.latitude);
						values.put(COLUMN_NAME_LNG, coord.longitude);
	
						// Insert the new row, returning its primary key value
						if (db.insert(TABLE_NAME, null, values) == -1) {
							Log.d("ParkingDataHelper", "error inserting row");
						}
					}
				}
			} catch (Exception e) {
				Log.d("ParkingDataHelper", "Exception in saving");
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Reverse lookup by exact, case-sensitive value. Returns -1 for anything but the seven
	 * abbreviations.
	 */
	private static int convertWeekday(String day) {
		if (WEEKDAY_TO_INT.containsValue(day)) {
			for (Map.Entry<Integer, String> e : WEEKDAY_TO_INT.entrySet()) {
				if (day.equals(e.getValue())) {
					return e.getKey();
				}
			}
		} else {
			Log.d("ParkingDataHelper", "convertWeekday day isn't in map:" + day);
		}
		return -1;
	}

	/**
	 * Returns an empty string for numbers outside 1 to 7, including the -1 that saveData writes
	 * for unknown days.
	 */
	private static String convertWeekday(int day) {
		if (WEEKDAY_TO_INT.containsKey(day)) {
			return WEEKDAY_TO_INT.get(day);
		} else {
			Log.d("ParkingDataHelper", "convertWeekday day isn't in map:" + day);
		}
		return "";
	}
	
	/**
	 * Exhaustively query the database.
	 * @param context
	 * 
	 * @return 
	 */
	public static ParkingData readAllData(Context context, GregorianCalendar today, String daySelection) { 
	    ParkingData pData = new ParkingData();
	    pData.today = today;
	    pData.daySelection = daySelection;		
	    ParkingDB mDbHelper = new ParkingDB(context);
	    SQLiteDatabase db = mDbHelper.getReadableDatabase();
	    Cursor c = db.rawQuery("SELECT * FROM park_data", null);
	
	    try {
	        if (c.moveToFirst ()) {
	            do {
	                ParkingModel s = parseQueryData(c, today);
	                pData.addPoint(s);
	            } while (c.moveToNext ());
	        }
	    } catch(Exception e){
	        Log.d("ParkingDataHelper", "readAllData");
	    } finally {
	       c.close();
	       db.close();
	    }
	
	    return pData;
	}

	/**
	 * Query a portion of the database near the current area of interest.
	 * 
	 * @param context
	 * @param location area of interest
	 * @param lat_tolerance range of latitude tolerance
	 * @param lng_tolerance range of longitude tolerance
	 * @param today parameterize the date of today and its time
	 * @param daySelection user's choice of number of days for which to query parking.
	 * 
	 * @return
	 */
	public static ParkingData readNearbyPoints(Context context,
			LatLng location, double lat_tolerance,
			double lng_tolerance, GregorianCalendar today, String daySelection) {
		ParkingData pData = new ParkingData();
		pData.today = today;
		pData.daySelection = daySelection;
		// A non-numeric selection throws here, before the database is opened. It must be at least
		// 0, because a negative value makes days.get(i) throw.
		int queryDays = Integer.parseInt(daySelection); // DAYS. convert choice input

		// query range in latlng
		double lat_min = location.latitude - lat_tolerance;
		double lat_max = location.latitude + lat_tolerance;
		double lng_min = location.longitude - lng_tolerance;
		double lng_max = location.longitude + lng_tolerance;


		// abbreviated weekdays from today through the next 6 days
		ArrayList<String> days = ParkingModel.getParkingDays((GregorianCalendar) today.clone(), 7); 
		
		int todayWhereDay = convertWeekday(days.get(0));
		String futureDayWhere = "";
		
		// Lists the weekdays at offsets queryDays to 6. For example, Tuesday with queryDays 2
		// gives Thu, Fri, Sat, Sun, Mon, which is "5,6,7,1,2", leaving out today and tomorrow.
		// Above 6 the list stays empty.
		for (int i = queryDays; i <= 6; i++) {
			if (!futureDayWhere.equals("")) {
				futureDayWhere += ",";
			}
			String day = days.get(i);
			futureDayWhere += convertWeekday(day);
		}

		int todayTime = pData.getTodayTime();
		
		// if the time is after 1am, add 100 to the raw time.
		// for example, 2am = "(hr) 2 (min) 00 = 200" becomes 2am = 300.
		if (todayTime > 100) {
			// A row for today then matches only if it ends before about an hour from now: at
			// 14:05, to_time must be below 1505. At exactly 1:00 (100) no hour is added.
			todayTime += 100;
		}
		
		String todayWhere = "";
		// With queryDays 0, today is already in the IN list at offset 0, so this clause is only
		// needed when today is left out.
		if (queryDays > 0) {
			todayWhere = "or (weekday = " + todayWhereDay + " and " + COLUMN_NAME_TO_TIME + "< " + todayTime + ")";
		}
		
		ParkingDB mDbHelper = new ParkingDB(context);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// The day conditions are wrapped in parentheses so the OR cannot escape the lat/lng
		// bounds. todayWhere spells the column as the literal "weekday", which must stay equal to
		// COLUMN_NAME_WEEKDAY.
		Cursor c = db.rawQuery("SELECT * FROM park_data where " + COLUMN_NAME_LAT + ">=" + lat_min + " "
				 + " and " + COLUMN_NAME_LAT + "<=" + lat_max + " and " + COLUMN_NAME_LNG + ">=" + lng_min + " and " + COLUMN_NAME_LNG + "<=" + lng_max + " and ("
				 + COLUMN_NAME_WEEKDAY
				 + " in (" + futureDayWhere + ")" + todayWhere + ")", null);

		try {
			if (c.moveToFirst () && c.getCount() >= 1) {
		            do {
		            	ParkingModel s = parseQueryData(c, today);
		            	pData.addPoint(s);
		            } while (c.moveToNext ());
			}
		} finally {
			c.close();
			db.close();
		}
		return pData;
	}

	/**
	 * Convert sql query to a parking model object.
	 * @param c SQL Cursor object containing the record to be parsed.
	 * @param now parameterize the date of today and its time
	 * 
	 * @return a ParkingModel object representing an sql query record.
	 */
	private static ParkingModel parseQueryData(Cursor c, GregorianCalendar now) {

		// Exceptions while reading columns are logged, and the partly filled point is still ranked
		// and returned.
		ParkingModel point = new ParkingModel();
		try {
			// get column values of park_data table
			point.blockSweepID = c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_BLOCK_ID));
			point.blockSide = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_BLOCK_SIDE));
			point.district = c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_DISTRICT));
			point.streetName = c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_STREET));
			int weekConv = c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_WEEKDAY));
			point.weekDay = convertWeekday(weekConv);
			int fromTime = c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_FROM_TIME));
			int toTime = c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_TO_TIME));
			// Splits the stored HHMM value back into hour and minute, so 1330 becomes 13 and 30.
			point.setTime(fromTime, true);
			point.setTime(toTime, false);
			double lat = c.getDouble(c.getColumnIndex(COLUMN_NAME_LAT));
			double lng = c.getDouble(c.getColumnIndexOrThrow(COLUMN_NAME_LNG));
	
			point.coordinates.add(new LatLng(lat, lng));
		} catch (Exception e) {
			Log.d("ParkingDataHelper", "Exception in parseQueryData");
		}
		// Must run after weekDay and the times are set, and before calculateRank, which reads
		// startDateTime and endDateTime.
		point.constructDateTime(); // this sets the start and end Datetime in the models
		point.calculateRank(now);
	
		return point;
	}

	/**
	 * Get the number of records in the park_data table
	 * @param context
	 * 
	 * @return the number of records found.
	 */
	public static int getRowCount(Context context) {
		ParkingDB mDbHelper = new ParkingDB(context);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// Loads all rows only to count them.
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
	
		try {
			return c.getCount();
		} finally {
			c.close();
			db.close();
		}
	}

	/**
	 * Check to see if the sqlite db is populated
	 * @param context
	 * 
	 * @return True if there is at least 1 record in the table. Else, false.
	 */
	public static boolean checkDB(Context context) {
		ParkingDB mDbHelper = new ParkingDB(context);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// limit 1 keeps the count at 0 or 1.
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " limit 1", null);
		try {
			if (c.getCount() > 0) {
				return true;
			}
		} finally {
			c.close();
			db.close();
		}
		return false;
	}
	
	/**
	* Copies the bundled database asset to the database file. This file must be '.db' type.
	* @param myContext
	* @throws IOException
	*/ 
	public static void copyDataBase(Context myContext) throws IOException{

		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

		// Path to the db file, in this user's databases folder
		String outFileName = myContext.getDatabasePath(DATABASE_NAME).getPath();

		//Open the db file as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		// Copies until read returns -1 at end of stream. An existing file at the path is
		// overwritten.
		while ((length = myInput.read(buffer)) > 0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
}
