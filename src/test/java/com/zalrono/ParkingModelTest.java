/*
 * Checks how ParkingModel ranks a sweep against a given moment and which colour each rank gets. It
 * also checks the round trip of times through ParkingDB.convertTime and setTime, and the day names
 * that getParkingDays lists. In the chosen month the 16th is a Wednesday and the 19th a Saturday.
 */
package com.zalrono;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ParkingModelTest {

	/** A sweep from 12:00 to 14:00 on the given December 2026 day. */
	private static ParkingModel sweepOn(int day) {
		ParkingModel model = new ParkingModel();
		model.startDateTime = new GregorianCalendar(2026, Calendar.DECEMBER, day, 12, 0);
		model.endDateTime = new GregorianCalendar(2026, Calendar.DECEMBER, day, 14, 0);
		return model;
	}

	private static GregorianCalendar at(int day, int hour, int min) {
		return new GregorianCalendar(2026, Calendar.DECEMBER, day, hour, min);
	}

	@Test
	public void rankOfTodaysSweep() {
		// Wednesday, December 16
		ParkingModel model = sweepOn(16);
		// At 10:00 the sweep has not started and its end is more than two hours off, so the rank
		// is -1, drawn red.
		assertEquals(-1, model.calculateRank(at(16, 10, 0)));
		assertEquals(Color.RED, model.getColor());
		assertEquals(0, model.calculateRank(at(16, 13, 30)));
		// Once today's sweep is over, the next one is a week away, giving rank 7.
		assertEquals(7, model.calculateRank(at(16, 15, 0)));
		// Starting now, or later with the end under two hours away, is soon too.
		assertEquals(0, model.calculateRank(at(16, 12, 0)));
		model.endDateTime = at(16, 13, 0);
		assertEquals(0, model.calculateRank(at(16, 11, 30)));
		assertEquals(Color.rgb(255, 140, 84), model.getColor());
	}

	@Test
	public void rankOfALaterWeekdayWraps() {
		// Friday and Monday seen from Wednesday the 16th, Sunday from Saturday the 19th
		assertEquals(2, sweepOn(18).calculateRank(at(16, 10, 0)));
		ParkingModel monday = sweepOn(21);
		assertEquals(5, monday.calculateRank(at(16, 10, 0)));
		assertEquals(Color.rgb(0, 116, 0), monday.getColor());
		assertEquals(1, sweepOn(20).calculateRank(at(19, 10, 0)));
	}

	@Test
	public void storedTimesReadBack() {
		ParkingModel model = new ParkingModel();
		for (int[] time : new int[][] {{13, 30}, {9, 5}, {0, 45}, {0, 7}}) {
			// convertTime packs the time as hour*100+minute, so 13:30 is 1330 and 0:07 is 7, and
			// setTime reads that back.
			model.setTime(ParkingDB.convertTime(time[0], time[1]), true);
			assertEquals(time[0], model.fromHour);
			assertEquals(time[1], model.fromMin);
		}
		assertEquals(7, ParkingDB.convertTime(0, 7));
		assertEquals(1330, ParkingDB.convertTime(13, 30));
	}

	@Test
	public void malformedTimeTextChangesNothing() {
		ParkingModel model = new ParkingModel();
		model.setTime("8:30", false);
		// Text with no colon, or with a non-digit, leaves the earlier 8:30 as it was.
		model.setTime("830", false);
		model.setTime("9:3o", false);
		assertEquals(8, model.toHour);
		assertEquals(30, model.toMin);
	}

	@Test
	public void parkingDaysWrapPastTheWeekend() {
		GregorianCalendar saturday = at(19, 10, 0);
		assertEquals(Arrays.asList("Sat", "Sun", "Mon"), ParkingModel.getParkingDays(saturday, 3));
		// getParkingDays moves the calendar it is given, which afterwards stands on the Monday,
		// two days on.
		assertEquals(21, saturday.get(Calendar.DAY_OF_MONTH));
	}
}
