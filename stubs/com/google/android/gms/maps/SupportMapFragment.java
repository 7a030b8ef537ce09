// Stand-in for Google Maps v2's SupportMapFragment (see README): its view is a plain View and its
// map the recording GoogleMap stand-in.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	/**
	 * Never null here; the library's can return null.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}
