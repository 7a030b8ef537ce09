package com.zalrono;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsSettingsAndMap() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.map_settings) instanceof MapSettings);
		assertNotNull(((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap());
		assertNotNull(activity.findViewById(R.id.days_spinner));
	}
}
