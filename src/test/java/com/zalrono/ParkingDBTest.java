/*
 * Exercises the database layer and the KML import that feeds it. Helpers build KML placemarks
 * whose fields are fixed except for weekday, sweep id, zip and coordinates, and they also build
 * ParkingModel values set directly. These go through CleaningDataSaxHandler.parseData or
 * ParkingDB.saveData and are read back by sweep id. The cases cover field parsing, bad input,
 * table upkeep, and which nearby sweeps each day setting keeps.
 */
package com.zalrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ParkingDBTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Wraps the placemarks in a KML 2.2 document and parses it from UTF-8 bytes.
	 */
	private static ParkingData kml(String placemarks) {
		String doc = "<?xml version=\"1.0\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>" + placemarks + "</Document></kml>";
		return CleaningDataSaxHandler.parseData(new ByteArrayInputStream(doc.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Every placemark is on Oak St, NorthEast side, from 7:30 to 9:00 in district 5, with Holidays
	 * and Week2OfMonth set.
	 */
	private static String placemark(String weekDay, String id, String zip, String coordinates) {
		return "<Placemark><ExtendedData><SchemaData>"
				+ "<SimpleData name=\"WeekDay\">" + weekDay + "</SimpleData>"
				+ "<SimpleData name=\"BlockSide\">NorthEast</SimpleData>"
				+ "<SimpleData name=\"BlockSweepID\">" + id + "</SimpleData>"
				+ "<SimpleData name=\"FromHour\">7:30</SimpleData><SimpleData name=\"ToHour\">9:00</SimpleData>"
				+ "<SimpleData name=\"Holidays\">true</SimpleData><SimpleData name=\"Week2OfMonth\">true</SimpleData>"
				+ "<SimpleData name=\"STREETNAME\">Oak St</SimpleData><SimpleData name=\"ZIP_CODE\">" + zip + "</SimpleData>"
				+ "<SimpleData name=\"DISTRICT\">5</SimpleData>"
				+ "</SchemaData></ExtendedData><LineString><coordinates>" + coordinates + "</coordinates></LineString></Placemark>";
	}

	/**
	 * Times are given as "h:mm" text, and the point as latitude and longitude strings with
	 * longitude fixed at -122.
	 */
	private static ParkingModel model(int id, String weekDay, String from, String to, double lat) {
		ParkingModel model = new ParkingModel();
		model.blockSweepID = id;
		model.weekDay = weekDay;
		model.setTime(from, true);
		model.setTime(to, false);
		model.setPointHelper(Double.toString(lat), "-122.0");
		return model;
	}

	private static ParkingData data(ParkingModel... models) {
		ParkingData data = new ParkingData();
		for (ParkingModel model : models) {
			data.addPoint(model);
		}
		return data;
	}

	@Test
	public void kmlImportKeepsEveryFieldAndStoresARowPerCoordinate() {
		// KML gives each tuple as longitude,latitude,altitude; the model stores them as
		// latitude,longitude points and drops the altitude.
		ParkingData data = kml(placemark("Friday", "42", "94117", "-122.41,37.77,0 -122.42,37.78,0"));

		assertEquals(1, data.getPoints().size());
		ParkingModel model = data.getPoints(42).get(0);
		// The weekday is cut to its first three letters, so "Friday" becomes "Fri".
		assertEquals("Fri", model.weekDay);
		assertEquals("NorthEast", model.blockSide);
		assertEquals(7, model.fromHour);
		assertEquals(30, model.fromMin);
		assertEquals(9, model.toHour);
		// Only the week flags named in the placemark are set, so Week1 stays false.
		assertTrue(model.holidays && model.week2 && !model.week1);
		assertEquals("Oak St", model.streetName);
		assertEquals(94117, model.zipCode);
		assertEquals(5, model.district);
		assertEquals("[(37.77,-122.41), (37.78,-122.42)]", model.coordinates.toString());

		ParkingDB.saveData(data, context);
		// Each coordinate gets its own row, so two tuples give two rows.
		assertEquals(2, ParkingDB.getRowCount(context));
	}

	@Test
	public void kmlHandlerCopesWithBadInput() {
		// Bad numbers keep their defaults; the rest of the placemark is still read.
		ParkingModel model = kml(placemark("Mon", "x1", "941o2", "-122.41,37.77,0")).getPoints().get(0);
		assertEquals(0, model.blockSweepID);
		assertEquals(0, model.zipCode);
		assertEquals("Mon", model.weekDay);

		// A line break between tuples is trimmed away ("0-"); a one-character value is skipped.
		model = kml(placemark("Mon", "1", "94102", "-122.41,37.77,0&#10;-122.42,37.78,0 x,1")).getPoints().get(0);
		assertEquals("[(37.77,-122.41), (37.78,-122.42)]", model.coordinates.toString());

		// A weekday shorter than three letters is kept whole and stored as an unknown day, and the
		// points after it are still saved.
		ParkingData data = kml(placemark("Tu", "1", "94102", "-122.41,37.77,0") + placemark("Mon", "2", "94102", "-122.41,37.77,0"));
		assertEquals("Tu", data.getPoints(1).get(0).weekDay);
		ParkingDB.saveData(data, RuntimeEnvironment.getApplication());
		// Both placemarks give one row each, the odd weekday included.
		assertEquals(2, ParkingDB.getRowCount(RuntimeEnvironment.getApplication()));

		// A stream that breaks off gives nothing.
		String cut = "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>" + placemark("Mon", "1", "94102", "-122.41,37.77,0");
		// Cutting the last 40 characters ends the text inside the placemark's coordinates, and the
		// parse then yields no points at all.
		assertTrue(CleaningDataSaxHandler.parseData(new ByteArrayInputStream(cut.substring(0, cut.length() - 40).getBytes())).getPoints().isEmpty());
	}

	@Test
	public void databaseCalls() throws Exception {
		// checkDB is false while the table holds no rows and true once one is saved.
		assertFalse(ParkingDB.checkDB(context));
		ParkingDB.saveData(data(model(7, "Sat", "0:07", "2:00", 37.5)), context);
		assertTrue(ParkingDB.checkDB(context));
		assertEquals(1, ParkingDB.getRowCount(context));

		ParkingModel read = ParkingDB.readAllData(context, new GregorianCalendar(), "1").getPoints(7).get(0);
		assertEquals("Sat", read.weekDay);
		// The stored 0:07 start reads back as hour 0 and minute 7.
		assertEquals(0, read.fromHour);
		assertEquals(7, read.fromMin);
		assertEquals(2, read.toHour);
		assertEquals(37.5, read.coordinates.get(0).latitude, 0);

		ParkingDB.clearEntries(context);
		assertFalse(ParkingDB.checkDB(context));
		// reCreateTable leaves an empty, usable table.
		ParkingDB.reCreateTable(context);
		assertEquals(0, ParkingDB.getRowCount(context));

		new ParkingDB(context).dropTable(context);
		// Once the table is dropped, counting rows throws SQLiteException.
		assertThrows(SQLiteException.class, () -> ParkingDB.getRowCount(context));
		// No database ships with the app, so the first start imports the KML instead.
		assertThrows(IOException.class, () -> ParkingDB.copyDataBase(context));
	}

	@Test
	public void nearbyPointsFollowTheDaySelectionAndTodaysEndedSweeps() {
		ParkingDB.saveData(data(
				model(1, "Tue", "12:00", "14:00", 37.0),
				model(2, "Tue", "15:00", "16:00", 37.0),
				model(3, "Wed", "8:00", "10:00", 37.0),
				model(4, "Mon", "8:00", "10:00", 37.0),
				model(5, "Wed", "8:00", "10:00", 37.01)), context);
		// Tuesday 14:05
		GregorianCalendar today = new GregorianCalendar(2026, Calendar.DECEMBER, 15, 14, 5);
		LatLng here = new LatLng(37.0, -122.0);

		// Day text "0" keeps every sweep within 0.005 degrees; sweep 5, 0.01 degree north, lies
		// outside the box.
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4)), ParkingDB.readNearbyPoints(context, here, 0.005, 0.005, today, "0").getParkingData().keySet());
		// "1" also leaves out today's sweep 2, which has not ended by 14:05, while sweep 1, which
		// ended at 14:00, stays.
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 3, 4)), ParkingDB.readNearbyPoints(context, here, 0.005, 0.005, today, "1").getParkingData().keySet());
		// "2" leaves out Wednesday as well.
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 4)), ParkingDB.readNearbyPoints(context, here, 0.005, 0.005, today, "2").getParkingData().keySet());
		// "7" leaves out a full week through Monday, so only today's ended sweep is left.
		assertEquals(new HashSet<Integer>(Arrays.asList(1)), ParkingDB.readNearbyPoints(context, here, 0.005, 0.005, today, "7").getParkingData().keySet());
	}
}
