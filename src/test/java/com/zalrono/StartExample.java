/*
 * Holds the helpers the other tests share, plus a runnable start. fix builds a Location with 10 m
 * accuracy, setFix plants it as the last known GPS fix, and drawn blocks until queued background
 * work and its main-thread results are done before returning the map. The start test wires these
 * together for a position taken from system properties. It then prints every line and marker, the
 * camera and the settings.
 */
package com.zalrono;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

/**
 * The start: does the host's part, as a phone would, and prints what the map shows. Run it with
 * mvn -B -q test -Dtest=StartExample -Dlat=37.7793 -Dlng=-122.4193
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	static Location fix(String provider, double lat, double lng, long time) {
		Location fix = new Location(provider);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(10);
		fix.setTime(time);
		return fix;
	}

	/** Gives the app's LocationManager a last known GPS fix. */
	static void setFix(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, lat, lng, System.currentTimeMillis()));
	}

	/** Waits until the ParkingDBAsync tasks started so far have run and drawn on the main thread. */
	static GoogleMap drawn(MainActivity activity) throws Exception {
		// An empty task on the serial executor runs only after every task queued before it, so
		// waiting on it waits for them.
		FutureTask<Void> queued = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(queued);
		queued.get();
		// Those tasks post their results to the main looper, and idling it runs that drawing.
		shadowOf(Looper.getMainLooper()).idle();
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void start() throws Exception {
		// Without -Dlat and -Dlng, the position defaults to the same point the other tests use.
		setFix(Double.parseDouble(System.getProperty("lat", "37.7793")), Double.parseDouble(System.getProperty("lng", "-122.4193")));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GoogleMap map = drawn(activity);
		for (PolylineOptions line : map.getPolylines()) {
			// The mask drops the alpha byte so the colour prints as six hex digits, for example
			// red as FF0000.
			System.out.println(String.format("line color=#%06X width=%s points=%s", 0xFFFFFF & line.getColor(), line.getWidth(), line.getPoints()));
		}
		for (MarkerOptions marker : map.getMarkers()) {
			System.out.println("marker " + marker.getTitle() + " at " + marker.getPosition());
		}
		// The camera position stays null until the activity moves the camera.
		System.out.println("camera target=" + (map.getCameraPosition() == null ? "none" : map.getCameraPosition().target));
		System.out.println("my-location " + (map.isMyLocationEnabled() ? "on" : "off"));
		System.out.println("settings days=" + ((Spinner) activity.findViewById(R.id.days_spinner)).getSelectedItem()
				+ " markers=" + ((CheckBox) activity.findViewById(R.id.markers_checkbox)).isChecked());
	}
}
