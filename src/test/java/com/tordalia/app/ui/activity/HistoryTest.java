/*
 * Drives the trip history, fault history and fuel statistics screens under Robolectric, against a
 * backend started for each test and stopped after it. setUp empties the data's trips and adds
 * three trips for car 501, dated relative to the current day. It also stores a logged-in user with
 * that one car in the default preferences. Each test builds its activity only after this and waits
 * with TestEnv.idleUntil for the asynchronous replies to reach the views. It then reads the
 * results from TextViews, the list adapter, toasts, dialogs and started intents.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.zjt.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.stub.backend.BackendServer;
import com.tordalia.testing.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** The guest's car 501 with two trips today and one yesterday (its data file's trips replaced). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * Started in setUp and stopped in tearDown, so each test gets its own backend.
	 */
	private BackendServer server;
	/**
	 * Clock that pickedDateAndTimeRange moves back a day and the statistics test moves forward a
	 * month; JUnit makes a new instance per test, so neither shift carries over.
	 */
	private final Calendar cal = Calendar.getInstance();
	/**
	 * yyyy-MM-dd strings, used both to date the trips and to compare with the screen's date label.
	 */
	private final String today = day(0), yesterday = day(-1);

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startBackend(null);
		// Replaces the loaded trips with an empty array, so only the trips added below exist.
		server.data.root.add("trips", new JsonArray());
		// Today's two trips are 10 and 30 km, 1 and 2 L, and 7.5 and 15 in cost, with tracks of 3
		// and 2 points.
		trip("a1", today + " 08:00:00", today + " 08:30:00", 10, 1, 7.5, "[[113.30,23.10],[113.31,23.11],[113.32,23.12]]");
		trip("a2", today + " 18:00:00", today + " 18:40:00", 30, 2, 15, "[[113.32,23.12],[113.35,23.15]]");
		// Yesterday's single 20 km trip is the one the previous-day and picked-date steps expect.
		trip("b1", yesterday + " 09:00:00", yesterday + " 09:20:00", 20, 1.6, 12, "[[113.30,23.10],[113.40,23.20]]");
		// Stored login plus the one car; userId 1 is also the owner given to the extra car in
		// carPickedInTheBarListsItsTrips.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "<guest-username>")
				.putString("password", "<guest-password>").putString("userId", "1").putString("mycars", "[{\"objId\":\"501\",\"lpno\":\"粤A12345\"}]").commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void dayOfTripsWithTotalsAndOtherDays() throws Exception {
		// setup() runs create through resume; the trips arrive asynchronously, hence the wait on
		// the adapter count.
		CarHistoryListActivity a = Robolectric.buildActivity(CarHistoryListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 2);
		// Average fuel is per 100 km: 3 L / 40 km * 100 = 7.5; the reference figure is the summed
		// cost, 7.5 + 15 = 22.5.
		assertEquals("7.5", text(a, R.id.txt_avgoil));
		assertEquals("22.5", text(a, R.id.txt_referenceoil));
		assertEquals("3.0", text(a, R.id.txt_oilcount));
		assertEquals("40.0", text(a, R.id.txt_roadmile));
		// Steps one day back here, as the date and 20.0 km checks show.
		a.findViewById(R.id.preMonth).performClick();
		TestEnv.idleUntil(() -> "20.0".equals(text(a, R.id.txt_roadmile)));
		assertEquals(yesterday, text(a, R.id.date));
		assertEquals(1, list.getAdapter().getCount());
		a.findViewById(R.id.nextMonth).performClick();
		TestEnv.idleUntil(() -> "40.0".equals(text(a, R.id.txt_roadmile)));
		// A further step forward would pass today, so it is refused with the date_out toast and
		// today stays shown.
		a.findViewById(R.id.nextMonth).performClick();
		assertEquals(a.getString(R.string.date_out), ShadowToast.getTextOfLatestToast());
		assertEquals(today, text(a, R.id.date));
	}

	@Test
	public void carPickedInTheBarListsItsTrips() throws Exception {
		// Adds a second car for user 1 and a trip for it, then lists both cars in the preferences
		// so the car picker offers two items.
		server.data.list("cars").add(JsonParser.parseString("{\"objId\":\"503\",\"lpno\":\"粤A54321\",\"userId\":\"1\"}"));
		// trip() returns the object it already added, so changing objId afterwards still changes
		// the server's record.
		trip("c1", today + " 10:00:00", today + " 10:30:00", 5, 0.5, 4, "[[113.30,23.10],[113.31,23.11]]").addProperty("objId", "503");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("mycars", "[{\"objId\":\"501\",\"lpno\":\"粤A12345\"},{\"objId\":\"503\",\"lpno\":\"粤A54321\"}]").commit();
		CarHistoryListActivity a = Robolectric.buildActivity(CarHistoryListActivity.class).setup().get();
		TestEnv.idleUntil(() -> "40.0".equals(text(a, R.id.txt_roadmile)));
		// The action-bar car opens a list dialog; item 1 is car 503, whose single 5 km trip
		// replaces the totals.
		a.findViewById(R.id.actionbar_car).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		TestEnv.idleUntil(() -> "5.0".equals(text(a, R.id.txt_roadmile)));
		assertEquals("粤A54321", text(a, R.id.car_lpno));
		assertEquals(1, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void pickedDateAndTimeRange() throws Exception {
		CarHistoryListActivity a = Robolectric.buildActivity(CarHistoryListActivity.class).setup().get();
		TestEnv.idleUntil(() -> "40.0".equals(text(a, R.id.txt_roadmile)));
		// curMonth opens a date picker; a day a year ahead is refused with date_out.
		a.findViewById(R.id.curMonth).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(cal.get(Calendar.YEAR) + 1, 0, 1);
		ok(date);
		assertEquals(a.getString(R.string.date_out), ShadowToast.getTextOfLatestToast());
		// A start time of 12:00 drops the 08:00 trip, leaving only the 18:00 trip of 30 km.
		a.findViewById(R.id.txt_timestart).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(12, 0);
		ok(time);
		TestEnv.idleUntil(() -> "30.0".equals(text(a, R.id.txt_roadmile)));
		// An end time of 11:00 falls before the 12:00 start, so time_out is shown.
		a.findViewById(R.id.txt_timeend).performClick();
		time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(11, 0);
		ok(time);
		assertEquals(a.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
		// Reset brings back the whole day, 40 km.
		a.findViewById(R.id.btn_reset).performClick();
		TestEnv.idleUntil(() -> "40.0".equals(text(a, R.id.txt_roadmile)));
		a.findViewById(R.id.curMonth).performClick();
		date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Moves the clock back a day to pick yesterday, whose 20 km trip then shows.
		cal.add(Calendar.DATE, -1);
		date.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		ok(date);
		TestEnv.idleUntil(() -> "20.0".equals(text(a, R.id.txt_roadmile)));
	}

	@Test
	public void tappedTripAndWholeDayOpenTheirTrackOnTheMap() throws Exception {
		CarHistoryListActivity a = Robolectric.buildActivity(CarHistoryListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 2);
		// Position 1 is the 18:00 trip with a 2-point track; the tap starts the map screen with
		// the track as JSON.
		list.performItemClick(null, 1, 1);
		Intent map = waitForStart(a);
		assertEquals(2, track(map).size());
		assertEquals("粤A12345", map.getStringExtra("title"));
		// The whole-day entry sends both of today's tracks joined: 3 + 2 = 5 points.
		a.findViewById(R.id.ll_alldaytrack).performClick();
		Intent day = waitForStart(a);
		assertEquals(5, track(day).size());

		// Builds the map screen from that intent; the two markers expected sit at the first point
		// of the first trip (113.30) and the last point of the second (113.35).
		Activity m = Robolectric.buildActivity(RoadRecodeMapActivity.class, day).setup().get();
		List<Marker> marks = ((MapView) m.findViewById(R.id.mapview)).getMap().getMapScreenMarkers();
		assertEquals(2, marks.size());
		assertEquals(113.30, marks.get(0).getPosition().longitude, 1e-9);
		assertEquals(113.35, marks.get(1).getPosition().longitude, 1e-9);

		// a day without trips: the list is refused and the whole-day track is not offered
		a.findViewById(R.id.preMonth).performClick();
		// Two steps back land two days ago, which has no trips and shows --.
		a.findViewById(R.id.preMonth).performClick();
		TestEnv.idleUntil(() -> "--".equals(text(a, R.id.txt_roadmile)));
		a.findViewById(R.id.ll_alldaytrack).performClick();
		assertEquals(a.getString(R.string.novehicletrack), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chatGetsTheTappedTripBack() throws Exception {
		// With the ChatActivity extra, a tap returns the trip instead of opening the map.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CarHistoryListActivity.class).putExtra("ChatActivity", "ChatActivity");
		CarHistoryListActivity a = Robolectric.buildActivity(CarHistoryListActivity.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 2);
		// Position 0 is the 08:00 trip a1; the screen finishes with it wrapped in the result
		// intent.
		list.performItemClick(null, 0, 0);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		MessageWrapper w = shadowOf(a).getResultIntent().getParcelableExtra("messageWrapper");
		assertEquals("a1", w.getRecUid());
		assertEquals("501", w.getVechileObjId());
		assertEquals(today + " 08:00:00", w.getStartTime());
	}

	@Test
	public void faultHistoryPagesWithTimeline() throws Exception {
		FaultHistoryListActivity a = Robolectric.buildActivity(FaultHistoryListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		// mAdapter is read directly; the first page holds 10 faults.
		TestEnv.idleUntil(() -> a.mAdapter.getCount() == 10);
		// newest first: two faults on 2026-12-14, the first row opens the year
		View first = a.mAdapter.getView(0, null, list), second = a.mAdapter.getView(1, null, list);
		assertEquals("P0300", ((TextView) first.findViewById(R.id.tc_code)).getText().toString());
		assertEquals("2026年", ((TextView) first.findViewById(R.id.year)).getText().toString());
		assertEquals("12月14日", ((TextView) first.findViewById(R.id.date_mark)).getText().toString());
		// The year and date show only on a row that begins a new year or day; the second row
		// shares both with the first.
		assertEquals(View.GONE, second.findViewById(R.id.year).getVisibility());
		assertEquals("", ((TextView) second.findViewById(R.id.date_mark)).getText().toString());
		// Selecting the last row fetches the next page, which adds 2 faults, the last of them in
		// the year before.
		list.setSelection(9);
		TestEnv.idleUntil(() -> a.mAdapter.getCount() == 12);
		assertEquals("2025年", ((TextView) a.mAdapter.getView(11, null, list).findViewById(R.id.year)).getText().toString());
	}

	@Test
	public void failedLaterPageKeepsTheListAndComesAtTheNextScroll() throws Exception {
		FaultHistoryListActivity a = Robolectric.buildActivity(FaultHistoryListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		TestEnv.idleUntil(() -> a.mAdapter.getCount() == 10);
		// The offline scroll's page request fails; the 10 rows stay, and the next normal scroll
		// loads that page.
		TestEnv.scrollToEndOffline(list);
		assertEquals(10, a.mAdapter.getCount());
		TestEnv.scrollToEnd(list);
		TestEnv.idleUntil(() -> a.mAdapter.getCount() == 12);
	}

	@Test
	public void fuelStatisticsOfAMonthAndOfAMonthWithoutTrips() throws Exception {
		StatisticsChartActivity a = Robolectric.buildActivity(StatisticsChartActivity.class).setup().get();
		// Waits until the month's cost is no longer the unknow text.
		TestEnv.idleUntil(() -> a.findViewById(R.id.month_total_cost) != null && !a.getString(R.string.unknow).equals(text(a, R.id.month_total_cost)));
		// this month: today's 40 km, 3 L, 22.5 元, and yesterday's 20 km, 1.6 L, 12 元 when it is in it
		boolean sameMonth = yesterday.substring(0, 7).equals(today.substring(0, 7));
		// If yesterday is in this month, cost is 22.5 + 12 = 34.5 and fuel is 4.6 L over 60 km =
		// 7.67, shown as 7.7; otherwise only today counts: 3 L over 40 km = 7.5.
		assertEquals(sameMonth ? "34.5 元" : "22.5 元", text(a, R.id.month_total_cost));
		assertEquals(sameMonth ? "7.7 L/100KM" : "7.5 L/100KM", text(a, R.id.agv_fuelconsumption));
		// Each container holds exactly one chart view.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.hkmFuelChartContainer)).getChildCount());
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.fuelCostChartContainer)).getChildCount());
		// The next month has no trips; the wait compares the bean's month with the shifted clock
		// as yyyy-MM.
		cal.add(Calendar.MONTH, 1);
		a.findViewById(R.id.nextMonth).performClick();
		TestEnv.idleUntil(() -> a.getStatisticsChartBean().detail.time.equals(new SimpleDateFormat("yyyy-MM").format(cal.getTime())));
		assertEquals(a.getString(R.string.unknow), text(a, R.id.month_total_cost));
		assertEquals(a.getString(R.string.unknow), text(a, R.id.agv_fuelconsumption));
		assertEquals("暂无该月份统计数据", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds one trip for car 501, appends it to the server's trips and returns it so a caller can
	 * change fields afterwards; track is JSON text holding an array of [longitude, latitude]
	 * pairs.
	 */
	private JsonObject trip(String recUid, String start, String end, double mile, double fuel, double cost, String track) {
		JsonObject t = new JsonObject();
		t.addProperty("recUid", recUid);
		t.addProperty("objId", "501");
		t.addProperty("startTime", start);
		t.addProperty("endTime", end);
		t.addProperty("mileAge", mile);
		t.addProperty("fuelAge", fuel);
		t.addProperty("cost", cost);
		t.add("track", JsonParser.parseString(track));
		server.data.list("trips").add(t);
		return t;
	}

	/**
	 * Presses the positive button, then idles the main looper so the picker's callback and any
	 * toast run before the next check.
	 */
	private static void ok(AlertDialog picker) {
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The day offset days from now, in the yyyy-MM-dd form that the date label shows.
	 */
	private String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the activity has started something, checks that it is the map screen and returns
	 * that intent; the array lets the lambda store the result.
	 */
	private static Intent waitForStart(Activity a) throws Exception {
		Intent[] started = new Intent[1];
		TestEnv.idleUntil(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(RoadRecodeMapActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/**
	 * The JSON extra's detail.trackList array, the points handed to the map.
	 */
	private static JsonArray track(Intent map) {
		return JsonParser.parseString(map.getStringExtra("json")).getAsJsonObject().getAsJsonObject("detail").getAsJsonArray("trackList");
	}
}
