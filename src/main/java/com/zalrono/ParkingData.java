package com.zalrono;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Points grouped by blockSweepID. today and daySelection travel with the results.
 */
public class ParkingData {
	public GregorianCalendar today;
	public String daySelection;
	private Map<Integer, ArrayList<ParkingModel>> parkingData;
	/**
	 * -1 means not yet computed. The first getTodayTime call caches the value, so later changes to
	 * today are not seen. Midnight yields 0, not -1.
	 */
	private int todayTime = -1; // 1100 for 11:00am
	
	public ParkingData() {
		parkingData = new HashMap<Integer, ArrayList<ParkingModel>>();
	}
	
	public Map<Integer, ArrayList<ParkingModel>> getParkingData() {
		return parkingData;
	}
	
	public ArrayList<ParkingModel> getPoints(Integer key) {
		// An unknown key returns a new empty list that is not stored in the map.
		return parkingData.containsKey(key) ? parkingData.get(key) : new ArrayList<ParkingModel>();
	}
	
	/**
	 * Returns a flattened copy whose order follows the HashMap, not insertion order.
	 */
	public ArrayList<ParkingModel> getPoints() {
		ArrayList<ParkingModel> points = new ArrayList<ParkingModel>();
		Iterator<ArrayList<ParkingModel>> i = parkingData.values().iterator();
		while(i.hasNext()) {
			points.addAll(i.next());
		}
		return points;
	}
	
	/**
	 * Add a parking line object to the correct list.
	 * 
	 * @param s A ParkingModel object.
	 */
	public void addPoint(ParkingModel s) {
		Integer key = s.blockSweepID;
		if (parkingData.containsKey(key)) {
			parkingData.get(key).add(s);
		} else {
			ArrayList<ParkingModel> temp = new ArrayList<ParkingModel>();
			temp.add(s);
			parkingData.put(key, temp);
		}
		return;
	}
	
	/**
	 * Get the time of today as an int like 1100 for 11:00am.
	 * 
	 * @return an int represeting time like 24 hour clock
	 */
	public int getTodayTime() {
		if (todayTime == -1) {
			todayTime = ParkingDB.convertTime(today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE));
		}
		return todayTime;
	}
}
