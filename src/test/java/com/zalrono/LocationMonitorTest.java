/*
 * Pins down LocationMonitor.isBetterLocation(candidate, current) against one GPS fix at time NOW
 * with 50 m accuracy. A missing current fix lets any candidate win, and a missing candidate never
 * does. A candidate that has barely moved is rejected even when it is newer and sharper. Beyond a
 * minute, age alone decides; within a minute, accuracy and provider decide.
 */
package com.zalrono;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationMonitorTest {
	private static final long NOW = 1_700_000_000_000L;
	private final Location current = fix("gps", 0, NOW, 50);

	/** A fix about 111 m north per 0.001 degree, at the given time and accuracy. */
	private static Location fix(String provider, double north, long time, float accuracy) {
		Location fix = new Location(provider);
		fix.setLatitude(37.7793 + north);
		fix.setLongitude(-122.4193);
		fix.setTime(time);
		fix.setAccuracy(accuracy);
		return fix;
	}

	@Test
	public void missingAndTooCloseFixes() {
		assertFalse(LocationMonitor.isBetterLocation(null, current));
		assertTrue(LocationMonitor.isBetterLocation(current, null));
		// 0.0001 degree is about 11 m, so this fix does not count even though it is two minutes
		// newer and accurate to 5 m.
		assertFalse(LocationMonitor.isBetterLocation(fix("gps", 0.0001, NOW + 120000, 5), current));
	}

	@Test
	public void ageDecidesBeyondAMinute() {
		assertTrue(LocationMonitor.isBetterLocation(fix("gps", 0.001, NOW + 61000, 500), current));
		assertFalse(LocationMonitor.isBetterLocation(fix("gps", 0.001, NOW - 61000, 5), current));
	}

	@Test
	public void accuracyAndProviderDecideWithinAMinute() {
		assertTrue(LocationMonitor.isBetterLocation(fix("network", 0.001, NOW - 1000, 40), current));
		assertTrue(LocationMonitor.isBetterLocation(fix("network", 0.001, NOW + 1000, 50), current));
		// A newer fix that is 100 m less accurate still wins from the same provider but not from
		// another, and one that is 250 m worse never wins.
		assertTrue(LocationMonitor.isBetterLocation(fix("gps", 0.001, NOW + 1000, 150), current));
		assertFalse(LocationMonitor.isBetterLocation(fix("network", 0.001, NOW + 1000, 150), current));
		assertFalse(LocationMonitor.isBetterLocation(fix("gps", 0.001, NOW + 1000, 300), current));
		assertFalse(LocationMonitor.isBetterLocation(fix("gps", 0.001, NOW - 1000, 60), current));
	}
}
