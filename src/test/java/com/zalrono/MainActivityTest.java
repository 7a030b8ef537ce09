/*
 * Drives MainActivity under Robolectric against the recording GoogleMap class and the shadowed
 * LocationManager. Most tests plant a last known fix and build the activity. They then wait with
 * StartExample.drawn for the background database work and its main-thread drawing before reading
 * the map's lines, markers and camera. The cases cover the first start's KML import and centring,
 * line layout and colour, which fixes and day choices cause a redraw, the marker checkbox, and
 * what pause, resume and a restart keep.
 */
package com.zalrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final double LAT = 37.7793, LNG = -122.4193;

	/**
	 * This is the same system service the activity asks for, so its shadow shows the listeners the
	 * activity registers.
	 */
	private final LocationManager locationManager =
			(LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

	/**
	 * The fix is set before setup so that the first draw has a position to work from.
	 */
	private static MainActivity start() {
		StartExample.setFix(LAT, LNG);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void select(MainActivity activity, int position) {
		((Spinner) activity.findViewById(R.id.days_spinner)).setSelection(position);
		// Idling the main looper lets the spinner deliver the selection to the activity before the
		// test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartFillsTheDatabaseAndCentresOnTheNetworkFix() throws Exception {
		// Only a network fix is known here, yet the camera still ends on it and GPS updates are
		// requested.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
				StartExample.fix(LocationManager.NETWORK_PROVIDER, LAT, LNG, System.currentTimeMillis()));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GoogleMap map = StartExample.drawn(activity);

		// 11 files, 2 placemarks each, 2 coordinates each
		assertEquals(44, ParkingDB.getRowCount(activity));
		// Exactly one GPS listener is expected: the monitor that the activity registers.
		assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		assertEquals(LAT, map.getCameraPosition().target.latitude, 0);
		assertEquals(LNG, map.getCameraPosition().target.longitude, 0);
		assertTrue(map.isMyLocationEnabled());
		assertFalse(map.getPolylines().isEmpty());
	}

	@Test
	public void nearbyLinesAreOnePerSweepColouredByRank() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
				.putString(MainActivity.SPINNER_PREF, "0").commit();
		MainActivity activity = start();
		List<PolylineOptions> lines = StartExample.drawn(activity).getPolylines();

		// The expected set is read with the same box and day text the activity uses, so its sweeps
		// should match the drawn lines one for one and in the same order.
		ParkingData expected = ParkingDB.readNearbyPoints(activity, new LatLng(LAT, LNG), 0.005, 0.005, new GregorianCalendar(), "0");
		assertEquals(22, expected.getParkingData().size());
		assertEquals(22, lines.size());
		int i = 0;
		for (ArrayList<ParkingModel> sweep : expected.getParkingData().values()) {
			PolylineOptions line = lines.get(i++);
			assertEquals(sweep.get(sweep.size() - 1).getColor(), line.getColor());
			assertEquals(8, line.getWidth(), 0);
			assertEquals(sweep.size(), line.getPoints().size());
			for (LatLng point : line.getPoints()) {
				// The bound 0.00503 allows the 0.005 box plus the 0.00003 block-side shift shown
				// in the next test.
				assertTrue(Math.abs(point.latitude - LAT) < 0.00503 && Math.abs(point.longitude - LNG) < 0.00503);
			}
		}
	}

	@Test
	public void drawLinesShiftsEachLineTowardItsBlockSide() throws Exception {
		MainActivity activity = start();
		ParkingData data = new ParkingData();
		String[] sides = {"North", "SouthWest", null, "Middle"};
		for (int id = 0; id < sides.length; id++) {
			ParkingModel model = new ParkingModel();
			model.blockSweepID = id;
			model.blockSide = sides[id];
			model.coordinates.add(new LatLng(1, 1));
			data.addPoint(model);
		}
		GoogleMap map = StartExample.drawn(activity);
		// Clearing drops the first start's lines, so only these four are counted.
		map.clear();
		activity.drawLines(data);

		// North moves a line up by 0.00003, SouthWest moves it down and left by the same amount,
		// and null or Middle leave it in place.
		assertEquals(4, map.getPolylines().size());
		assertEquals("[(1.00003,1.0)]", map.getPolylines().get(0).getPoints().toString());
		assertEquals("[(0.99997,0.99997)]", map.getPolylines().get(1).getPoints().toString());
		assertEquals("[(1.0,1.0)]", map.getPolylines().get(2).getPoints().toString());
		assertEquals("[(1.0,1.0)]", map.getPolylines().get(3).getPoints().toString());
	}

	@Test
	public void onlyABetterFixRedraws() throws Exception {
		MainActivity activity = start();
		GoogleMap map = StartExample.drawn(activity);
		LocationListener monitor = shadowOf(locationManager).getLocationUpdateListeners().get(0);
		// Two minutes past the start fix, so the first new fix is judged by age and wins.
		long later = System.currentTimeMillis() + 2 * LocationMonitor.ONE_MINUTE;

		map.clear();
		monitor.onLocationChanged(StartExample.fix(LocationManager.GPS_PROVIDER, LAT + 0.001, LNG, later));
		assertFalse(StartExample.drawn(activity).getPolylines().isEmpty());

		map.clear();
		// about 5 m from the fix just taken
		monitor.onLocationChanged(StartExample.fix(LocationManager.GPS_PROVIDER, LAT + 0.00105, LNG, later + 1000));
		assertTrue(StartExample.drawn(activity).getPolylines().isEmpty());
	}

	@Test
	public void aNewDaySelectionRedrawsAndTheSameDoesNot() throws Exception {
		MainActivity activity = start();
		GoogleMap map = StartExample.drawn(activity);

		// Position 0 gives "0", so the direct call after it repeats the current choice and must
		// not redraw.
		select(activity, 0);
		assertEquals(22, StartExample.drawn(activity).getPolylines().size());

		map.clear();
		activity.spinnerSelection("0");
		assertTrue(StartExample.drawn(activity).getPolylines().isEmpty());
	}

	@Test
	public void aSelectionBeforeAnyFixIsDrawnWithTheFirstFix() throws Exception {
		// No last known fix is planted, so the selection waits and the monitor's first update
		// draws it.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.spinnerSelection("0");
		assertTrue(StartExample.drawn(activity).getPolylines().isEmpty());

		shadowOf(locationManager).getLocationUpdateListeners().get(0)
				.onLocationChanged(StartExample.fix(LocationManager.GPS_PROVIDER, LAT, LNG, System.currentTimeMillis()));
		assertEquals(22, StartExample.drawn(activity).getPolylines().size());
	}

	@Test
	public void theCheckboxTurnsMarkersOnAndOff() throws Exception {
		MainActivity activity = start();
		CheckBox checkbox = activity.findViewById(R.id.markers_checkbox);

		checkbox.performClick();
		GoogleMap map = StartExample.drawn(activity);
		assertEquals(map.getPolylines().size(), map.getMarkers().size());
		// A title is some text, then a three-letter weekday, then an hour range such as 7-9.
		assertTrue(map.getMarkers().get(0).getTitle().matches(".+ (Mon|Tue|Wed|Thu|Fri|Sat|Sun) \\d+-\\d+"));

		checkbox.performClick();
		assertTrue(StartExample.drawn(activity).getMarkers().isEmpty());
	}

	@Test
	public void settingsAreKeptOverPauseAndResume() throws Exception {
		StartExample.setFix(LAT, LNG);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		select(activity, 3);
		((CheckBox) activity.findViewById(R.id.markers_checkbox)).performClick();
		GoogleMap map = StartExample.drawn(activity);

		// Pausing stores both settings and stops location updates and the my-location layer;
		// resuming brings the last two back.
		controller.pause();
		assertEquals("3", activity.getPreferences(Context.MODE_PRIVATE).getString(MainActivity.SPINNER_PREF, null));
		assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean(MainActivity.MARKER_PREF, false));
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		assertFalse(map.isMyLocationEnabled());

		controller.resume();
		assertTrue(map.isMyLocationEnabled());
		assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());

		// A new activity reads the same preferences file, which is named after the activity class
		// as the second test writes it, so it starts with both choices.
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("3", ((Spinner) restarted.findViewById(R.id.days_spinner)).getSelectedItem());
		assertTrue(((CheckBox) restarted.findViewById(R.id.markers_checkbox)).isChecked());
	}
}
