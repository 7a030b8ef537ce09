/*
 * Builds the settings view from the activity's saved preferences and sends day choices back. The
 * spinner's entries come from a string array, and the saved day text is looked up among them to
 * pick the starting row. The checkbox is ticked from the saved marker flag. Each spinner selection
 * reaches the activity as the entry's text through spinnerSelectionListener, so the hosting
 * activity must implement that interface.
 */
package com.zalrono;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

/**
 * The settings panel: how many days ahead to leave out, and whether to draw markers. It shows the
 * settings saved in its activity's preferences and hands each day selection to the activity. The
 * checkbox calls MainActivity.onCheckboxClicked through the layout.
 */
public class MapSettings extends Fragment implements AdapterView.OnItemSelectedListener {
	/**
	 * Day text used while nothing is saved yet; it is matched against the array's entries just
	 * like a saved value.
	 */
	public static final String SPINNER_DEFAULT = "1";
	public static final boolean MARKER_DEFAULT = false;

	/**
	 * onItemSelected casts the activity to this, so a host that lacks it throws
	 * ClassCastException.
	 */
	public interface spinnerSelectionListener {
		void spinnerSelection(String selection);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map_settings, container, false);
		SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);

		Spinner spinner = (Spinner) view.findViewById(R.id.days_spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.map_settings_days, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(adapter.getPosition(sharedPref.getString(MainActivity.SPINNER_PREF, SPINNER_DEFAULT)));
		spinner.setOnItemSelectedListener(this);

		((CheckBox) view.findViewById(R.id.markers_checkbox))
				.setChecked(sharedPref.getBoolean(MainActivity.MARKER_PREF, MARKER_DEFAULT));
		return view;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		((spinnerSelectionListener) getActivity()).spinnerSelection(parent.getItemAtPosition(position).toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
