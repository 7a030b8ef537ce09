package com.zalrono;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;

/**
 * Shows street-cleaning lines near the current location, filtered by the chosen day setting.
 * Redraws on a better fix, a spinner change or a checkbox change.
 */
public class MainActivity extends FragmentActivity implements MapSettings.spinnerSelectionListener{

    private GoogleMap mMap;
    private ParkingData pData;
	private LocationMonitor locationMonitor = null;
    private LocationManager locationManager;
    private String daySelection;
    private boolean drawMarkers;
    private static final String TAG = "MainActivity";
	private static int DEFAULT_ZOOM_LEVEL = 15;
	/**
	 * 0.00003 degrees of latitude is about 111,000 m × 0.00003 ≈ 3.3 m. Each line is shifted this
	 * far toward its block side, so the two sides of a street do not overlap.
	 */
	private static final double LAT_FUDGE = .00003;
	private static final double LNG_FUDGE = .00003;
	public static final String SPINNER_PREF = "SPINNER_PREF";
    public static final String MARKER_PREF = "MARKER_PREF";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Check to see if the database exists on the phone
        if (ParkingDB.checkDB(this) == false) {
            // DB does not exist, copy it over
            try {
                ParkingDB.copyDataBase(this);
            } catch (IOException e) {
                Log.d(TAG, "Error copying DB");
                // No bundled database: build the table from the KML assets instead
                importData();
            }
        }
        
        // Instantiate the LocationMonitor 
        locationMonitor = new LocationMonitor(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean drawMap = false;
        
        // Acquire a reference to the system Location Manager
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Register the listener with the Location Manager to receive location updates
        locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, LocationMonitor.ONE_MINUTE, LocationMonitor.MIN_METER_DISTANCE, locationMonitor);
        
        // Try to pre-load the locationMonitor with initial position data
        Location gpsLastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // If the new location is better, assign it
        if (LocationMonitor.isBetterLocation(gpsLastKnown, locationMonitor.currentLocation)) {
            locationMonitor.currentLocation = gpsLastKnown;
            drawMap = true;
        }
        Location networkLastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);  // network location provider
        // If the network location is better than the current one, assign it
        if (LocationMonitor.isBetterLocation(networkLastKnown, locationMonitor.currentLocation)) {
            locationMonitor.currentLocation = networkLastKnown;
            drawMap = true;
        }

        //Restore instance previous values
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        // Preferences must be loaded before redrawMap, which queries with daySelection.
        daySelection = sharedPref.getString(SPINNER_PREF, MapSettings.SPINNER_DEFAULT);
        drawMarkers = sharedPref.getBoolean(MARKER_PREF, MapSettings.MARKER_DEFAULT);
        
        // Got better location data so re-draw the map
        if (drawMap) {
            // redrawMap fetches the map itself through clearMap, so mMap does not need to be
            // assigned yet.
            redrawMap();
        }
        // Make sure the map is loaded even if no re-draw happened
        mMap = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        if (locationMonitor.currentLocation != null) {
            CameraPosition cp = new CameraPosition(
                    new LatLng(locationMonitor.currentLocation.getLatitude(), locationMonitor.currentLocation.getLongitude()), 
                    MainActivity.DEFAULT_ZOOM_LEVEL, 
                    0,  //tilt
                    locationMonitor.currentLocation.getBearing());  // bearing
            
            // animate the map camera to new position according to changes
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
        }
        mMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // Save the settings and unregister the location listener
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(MARKER_PREF, drawMarkers);
        editor.putString(SPINNER_PREF, daySelection);
        editor.commit();
        // Matches the registration in onResume, so updates stop while the activity is paused.
        locationManager.removeUpdates(this.locationMonitor);
        mMap.setMyLocationEnabled(false);
    }
    
    /**
     * Does nothing until currentLocation is set; the first fix then redraws with the stored
     * settings. The map is cleared at once, and the lines are drawn later by ParkingDBAsync.
     */
    public void redrawMap() {
        if (locationMonitor.currentLocation == null) {
            return;
        }
        GregorianCalendar today = new GregorianCalendar();
    	
        // Clear the map of any previous lines & markers
        clearMap();
        // Run the updated data on the map
        readDBData(new LatLng(locationMonitor.currentLocation.getLatitude(), locationMonitor.currentLocation.getLongitude()), today, daySelection);
    }

    /**
     * Files are parsed and saved one at a time, so only one file's data is held at once.
     */
    private void importData() {
        ArrayList<String> fileIndex = new ArrayList<String>();
        fileIndex.add("StreetSweep_01.kml");
        fileIndex.add("StreetSweep_02.kml");
        fileIndex.add("StreetSweep_03.kml");
        fileIndex.add("StreetSweep_04.kml");
        fileIndex.add("StreetSweep_05.kml");
        fileIndex.add("StreetSweep_06.kml");
        fileIndex.add("StreetSweep_07.kml");
        fileIndex.add("StreetSweep_08.kml");
        fileIndex.add("StreetSweep_09.kml");
        fileIndex.add("StreetSweep_10.kml");
        fileIndex.add("StreetSweep_11.kml");

        Iterator<String> fileIterator = fileIndex.iterator();
        while(fileIterator.hasNext()) {
            pData = null;
            String file = fileIterator.next();
            readFileData(file);
            writeData();
        }
    }

    private void readFileData(String filename) {
        try {
            InputStream reader = getApplicationContext().getAssets().open(filename);
            // A parse failure returns an empty set, so writeData still runs for that file.
            pData = CleaningDataSaxHandler.parseData(reader);
        } catch (IOException e) {
            Log.d("parseData", "Exception opening kml.");
        }

    }

    private void writeData() {
        ParkingDB.saveData(pData, this);
    }

    private void readDBData(LatLng location, GregorianCalendar today, String queryDays) {
        ParkingDBAsync task = new ParkingDBAsync(this, location, today, queryDays);
        task.execute();
    }

 // Draw the lines for the checked days of the week
    public void drawLines(ParkingData parkingData) {

        // Load a map (current view - based off of user's current location)
        mMap = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();

        // Go through each entry of the datamap (days of week)
        Iterator<Map.Entry<Integer, ArrayList<ParkingModel>>> iterator = parkingData.getParkingData().entrySet().iterator();
        ArrayList<ParkingModel> values;
        while (iterator.hasNext()) {
            values = iterator.next().getValue();
            // Go through each street element in the current day of the week array
            PolylineOptions street = new PolylineOptions();
            // When markers are on, only the first point of the first street in each entry gets a
            // marker.
            boolean firstLoop = true;
            for (ParkingModel parkingStreet : values) {

                for(LatLng coord : parkingStreet.coordinates) {
                	LatLng coordAdj = coord;
                    // A null or unrecognised side draws the point unshifted. An unrecognised side is
                    // also logged.
                    if (parkingStreet.blockSide != null) {
                        if (parkingStreet.blockSide.equals("North")) {
                            coordAdj = new LatLng(coord.latitude+MainActivity.LAT_FUDGE, coord.longitude);
                        } else if (parkingStreet.blockSide.equals("South")) {
                            coordAdj = new LatLng(coord.latitude-MainActivity.LAT_FUDGE, coord.longitude);
                    	} else if (parkingStreet.blockSide.equals("East")) {
                            coordAdj = new LatLng(coord.latitude, coord.longitude+MainActivity.LNG_FUDGE);
                    	} else if (parkingStreet.blockSide.equals("West")) {
                            coordAdj = new LatLng(coord.latitude, coord.longitude-MainActivity.LNG_FUDGE);
                    	} else if (parkingStreet.blockSide.equals("NorthWest")) {
                            coordAdj = new LatLng(coord.latitude+MainActivity.LAT_FUDGE, coord.longitude-MainActivity.LNG_FUDGE);
                    	} else if (parkingStreet.blockSide.equals("SouthWest")) {
                            coordAdj = new LatLng(coord.latitude-MainActivity.LAT_FUDGE, coord.longitude-MainActivity.LNG_FUDGE);
                    	} else if (parkingStreet.blockSide.equals("NorthEast")) {
                            coordAdj = new LatLng(coord.latitude+MainActivity.LAT_FUDGE, coord.longitude+MainActivity.LNG_FUDGE);
                    	} else if (parkingStreet.blockSide.equals("SouthEast")) {
                            coordAdj = new LatLng(coord.latitude-MainActivity.LAT_FUDGE, coord.longitude+MainActivity.LNG_FUDGE);
                    	} else {
                    		Log.d(TAG, "unknown blockSide:" + parkingStreet.blockSide);
                    	}
                    }
                    
                    // Add a marker to the map
                    if (firstLoop && drawMarkers) {
                        firstLoop = false;
                        // The char separators join as text because the expression starts with a
                        // String.
                        mMap.addMarker(new MarkerOptions().position(coordAdj).title(parkingStreet.streetName + ' ' + parkingStreet.weekDay + ' ' + parkingStreet.fromHour + '-' + parkingStreet.toHour));
                    }

                    street.add(coordAdj).width(8).color(parkingStreet.getColor());
                }
            }
            // Each map entry produces one polyline that covers all of its streets.
            mMap.addPolyline(street);
        }
    }
    
    public void clearMap() {
        // Load a map (current view - based off of user's current location)
        mMap = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        // Clear the map of any old info
        mMap.clear();
    }
    
    // This handles the spinner selectino from the user
    @Override
    public void spinnerSelection(String selection) {
        // Redraws only when the selection actually changes.
        if (!selection.equals(this.daySelection) ) {
            this.daySelection = selection;
            redrawMap();
        }
    }
    
    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();
        // Redraws only when the checkbox state differs from the stored setting.
        if (checked != drawMarkers) {
            drawMarkers = checked;
            redrawMap();        
        }
        
    }
}
