/*
 * Runs a nearby parking query on a background thread, then passes the grouped result to the
 * activity's drawLines on the UI thread.
 */
package com.zalrono;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.util.GregorianCalendar;

public class ParkingDBAsync extends AsyncTask<Void, Void, ParkingData> {
	private MainActivity activity;
    private LatLng location;
    private GregorianCalendar today;
    private String queryDays;
	/**
	 * Half-width in degrees, so the queried box spans 0.01 degrees around the location.
	 */
	private static final double LAT_TOLERANCE = 0.005;
	private static final double LNG_TOLERANCE = 0.005;

	public ParkingDBAsync(MainActivity activity, LatLng location, GregorianCalendar today, String queryDays) {
		this.activity = activity;
		this.location = location;
		this.today = today;
		this.queryDays = queryDays;
	}
    
	@Override
	protected ParkingData doInBackground(Void... params) {
		// queryDays must parse as an int, or readNearbyPoints throws.
		return ParkingDB.readNearbyPoints(activity, location, LAT_TOLERANCE, LNG_TOLERANCE, today, queryDays);
	}

    @Override
    protected void onPostExecute(ParkingData result) {
    	activity.drawLines(result);
    }
    
}
