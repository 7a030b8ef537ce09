// Stand-in for Google Maps v2's GoogleMap, a renderer backed by an outside service (see README).
// It draws nothing: it keeps what the app gives it, so that a run or a test can read what the map shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraPosition cameraPosition;
	private boolean myLocationEnabled;

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void clear() {
		polylines.clear();
		markers.clear();
	}

	/**
	 * Jumps at once; the library animates.
	 */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	/**
	 * Null until animateCamera runs, unlike the library, which always returns the current
	 * position.
	 */
	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}
}
