package com.zalrono;

import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One sweeping schedule: block side, weekday, start and end time, and the line's coordinates.
 * ranking selects the draw color from colorMap.
 */
public class ParkingModel {
	private static final String TAG = "ParkingModel";
	
	public int blockSweepID;
	public String blockSide;
	public int district;
	public String streetName;
	public String weekDay;
	public int fromHour;
	public int fromMin;
	public int toHour;
	public int toMin;
	public boolean week1;
	public boolean week2;
	public boolean week3;
	public boolean week4;
	public boolean week5;
	public boolean holidays;
	public int zipCode;

	public GregorianCalendar startDateTime;
	public GregorianCalendar endDateTime;
	public ArrayList<LatLng> coordinates = new ArrayList<LatLng>();
	
	public int ranking = 0;

	/**
	 * calculateRank returns -1, 0 or 7 for today's records and 1 to 6 for other days. getColor
	 * unboxes colorMap.get, so a ranking without a key throws NullPointerException.
	 */
	private static final int DAYS_0_TO_HAPPEN = -1;
	private static final int DAYS_0_SOON = 0; //  i.e. soon
	private static final int DAYS_1 = 1;
	private static final int DAYS_2 = 2;
	private static final int DAYS_3 = 3;
	private static final int DAYS_4 = 4;
	private static final int DAYS_5 = 5;
	private static final int DAYS_6 = 6;
	private static final int DAYS_7 = 7;
	private static final int INDIFF_RANK = 8;
	
	public static final Map<Integer, Integer> colorMap = initColorMap();
	
	private static Map<Integer, Integer> initColorMap() {
		Map<Integer, Integer> aMap = new HashMap<Integer, Integer>();
        aMap.put(DAYS_0_TO_HAPPEN, Color.RED);
        aMap.put(DAYS_0_SOON, Color.rgb(255, 140, 84)); // light ORANGE 
        aMap.put(INDIFF_RANK, Color.BLACK);
        aMap.put(DAYS_7, Color.rgb(0, 50, 0));
        aMap.put(DAYS_6, Color.rgb(0, 83, 0));
        aMap.put(DAYS_5, Color.rgb(0, 116, 0));
        aMap.put(DAYS_4, Color.rgb(0, 149, 0));
        aMap.put(DAYS_3, Color.rgb(0, 182, 0));
        aMap.put(DAYS_2, Color.rgb(0, 215, 0));
        aMap.put(DAYS_1, Color.rgb(0, 255, 0));
        return Collections.unmodifiableMap(aMap);
	}
	
	/*
	 * Parse the time value and save the hour and min.
	 * 
	 * @param time int value of the time, like 130 for 1:30.
	 * @param start param value to save the given time as start time. 
	 */
	public void setTime(int time, boolean start) {
		// Reverses ParkingDB.convertTime: 1330 gives 13:30, 905 gives 9:05 and 45 gives 0:45. From
		// two digits up, the last two digits are the minutes.
		String stime = time + "";
		int hour = 0, min = 0;
		if (stime.length() == 1) { // single digit: minutes past midnight, 7 gives 0:07
			min = time;
		} else if (stime.length() == 2) { // value is in the tens
			min = Integer.parseInt(stime.substring(stime.length() - 2,
					stime.length()));
		} else {
			min = Integer.parseInt(stime.substring(stime.length() - 2,
					stime.length()));
			hour = Integer.parseInt(stime.substring(0, stime.length() - 2));
		}
		if (start) { // start dateTime
			fromHour = hour;
			fromMin = min;
		} else { // end dateTime
			toHour = hour;
			toMin = min;
		}
		return;
	}

	/**
	 * Parse the time string and save the hour and min.
	 * 
	 * @param time string value of the time.
	 * @param start param value to save the given time as start time. 
	 */
	public void setTime(String time, boolean start) {
		// Expects "H:MM". Anything else is logged and leaves the fields unchanged.
		String[] timeSplit = time.split(":");
		if (timeSplit.length == 2) {
			Integer hour = null;
			Integer min = null;

			try {
				hour = Integer.parseInt(timeSplit[0]);
				min = Integer.parseInt(timeSplit[1]);
			} catch (NumberFormatException e) {
				Log.d("ParkPoint", "setTime convert exception:" + timeSplit);
			}

			if (hour == null || min == null) {
				Log.d("setTime", "Trouble converting time:" + time);
			} else {
				if (start) { // start dateTime
					fromHour = hour;
					fromMin = min;
				} else {
					toHour = hour;
					toMin = min;
				}
			}
		} else {
			Log.d("setTime", "Malformed start time:" + time);
		}
		return;
	}
	
	/**
	 * Convert the latitude and longitude to float and add the LatLng to the
	 * coordinates arraylist
	 * 
	 * @param latitude
	 *            as a String
	 * @param longitude
	 *            as a String
	 */
	public void setPointHelper(String latitude, String longitude) {
		// Parsed as float, so coordinates keep only float precision before widening to LatLng's
		// doubles. Unparseable input throws NumberFormatException.
		float lat = Float.parseFloat(latitude);
		float lng = Float.parseFloat(longitude);
		LatLng coord = new LatLng(lat, lng);
		coordinates.add(coord);
		return;
	}
	
	public void constructDateTime() {

		// Starts from the current clock, not the caller's today, so seconds and milliseconds also
		// come from the current time.
		GregorianCalendar date = new GregorianCalendar();

		// weekday of this parking record
		int calendarDay = getCalendarDay();
		if (calendarDay != -1) {
			// gets the next date for parking, starting from today
			while (date.get(Calendar.DAY_OF_WEEK) != calendarDay) {
				date.add(Calendar.DATE, 1);
			}

			// put the hour and minute to start
			startDateTime = (GregorianCalendar) date.clone();
			endDateTime = (GregorianCalendar) date.clone();
			startDateTime.set(Calendar.HOUR_OF_DAY, fromHour);
			startDateTime.set(Calendar.MINUTE, fromMin);
			endDateTime.set(Calendar.HOUR_OF_DAY, toHour);
			endDateTime.set(Calendar.MINUTE, toMin);

		} else {
			Log.d("ParkPoint", "constructDateTime can't parse weekday");
		}
		return;
	}

	/**
	 * Needs weekDay to be non-null and one of the exact abbreviations. Anything else yields -1.
	 */
	private int getCalendarDay() {
		int intDay = -1;
		// grab proper date
		if (weekDay.equals("Mon")) {
			intDay = Calendar.MONDAY;
		} else if (weekDay.equals("Tue")) {
			intDay = Calendar.TUESDAY;
		} else if (weekDay.equals("Wed")) {
			intDay = Calendar.WEDNESDAY;
		} else if (weekDay.equals("Thu")) {
			intDay = Calendar.THURSDAY;
		} else if (weekDay.equals("Fri")) {
			intDay = Calendar.FRIDAY;
		} else if (weekDay.equals("Sat")) {
			intDay = Calendar.SATURDAY;
		} else if (weekDay.equals("Sun")) {
			intDay = Calendar.SUNDAY;
		}
		return intDay;
	}

	/**
	 * Get list of abbreviated weekdays for today + future.
	 * @param today starting day; it is advanced by this method.
	 * @param future how many days to list, including today.
	 * 
	 * @return
	 */
	public static ArrayList<String> getParkingDays(Calendar today, int future) {
		ArrayList<String> days = new ArrayList<String>();
		// Locale.US keeps the abbreviations in English so they match WEEKDAY_TO_INT. For example,
		// starting Tuesday with future 3 gives Tue, Wed, Thu, and today ends on Thursday.
		SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.US);
		for (int i = 1; i <= future; i++) {
			if (i > 1) {
				today.add(Calendar.DAY_OF_WEEK, 1);
			}
			days.add(sdf.format(today.getTime()).substring(0, 3));
		}
		return days;
	}

    public int getColor() {
    	return colorMap.get(ranking);
    }

	/**
	 * Requires startDateTime and endDateTime from constructDateTime. Same month and same weekday
	 * count as today. Hours are truncated toward zero. With start 12:00 and end 14:00: at 10:00
	 * the end is 4 hours away, giving -1; at 13:30 diffHoursEnd is 0, giving 0; at 15:00 it has
	 * ended, giving 7.
	 */
	public int calculateRank(GregorianCalendar now) {
		if (startDateTime.get(Calendar.MONTH) == now.get(Calendar.MONTH)
				&& startDateTime.get(Calendar.DAY_OF_WEEK) == now.get(Calendar.DAY_OF_WEEK)) {

			// the follow calculates which parking is closest to today's
			// parameter

			long startTime = startDateTime.getTime().getTime(); // get time that
																// the sweep
																// starts
			long endTime = endDateTime.getTime().getTime(); // get time that the sweep
															// ends
			long nowTime = now.getTime().getTime(); // get the time you want to
													// compare to
			long hoursSinceStart = (nowTime - startTime) / (60 * 60 * 1000); // milliseconds
																		// to
																		// hours
			long diffHoursEnd = (nowTime - endTime) / (60 * 60 * 1000); // milliseconds
																	// to hours

			if (nowTime < startTime && Math.abs(diffHoursEnd) > 1) {
				// starts later and ends more than 1 hour from now
				ranking = DAYS_0_TO_HAPPEN;
			} else if (endTime < nowTime) { // ends before now (already happened)
				ranking = DAYS_7;
			} else if (diffHoursEnd <= 1) {
				// already started and not yet ended, or starts later and ends within two hours
				ranking = DAYS_0_SOON;
			} else {
				// Not reached: a record that has not ended has diffHoursEnd of 0 or less.
				ranking = INDIFF_RANK;
			}
		} else {
			
			/* 
			 * the below calculates how many days ahead of today's
			 * parameter the parking is
			 */
		    int diffDays = (startDateTime.get(Calendar.DAY_OF_WEEK) - now.get(Calendar.DAY_OF_WEEK));
		    // Wraps a negative weekday difference: start Monday (2) with now Wednesday (4) gives
		    // -2, which becomes 5. Start Friday (6) with now Wednesday gives 2, unchanged.
		    if (diffDays < 0) {
		    	diffDays = 7 - Math.abs(diffDays);
		    }
			ranking = diffDays;
		}
		return ranking;
	}

}
