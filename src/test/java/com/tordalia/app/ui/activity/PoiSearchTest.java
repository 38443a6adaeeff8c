/*
 * Drives the point-of-interest screens under Robolectric against a backend started for each test,
 * with a guest logged in through the default shared preferences. The private search helper builds
 * the map screen, taps a category button and returns the intent it sent to the list screen; most
 * tests then build the list screen from that intent. The tests cover the intent's extras, the
 * location service's event on the EventBus, the refusal when there is no fix, paging of the list,
 * opening a rental store from its row, and the round trip between the list and the map's markers.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.info.PoiInfo;
import com.tordalia.app.service.AmapLocationService;
import com.tordalia.client.ui.widget.ChatActionBar;
import com.tordalia.stub.backend.BackendServer;
import com.tordalia.testing.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The guest at the fix of strings_map.xml; the data's twelve hotels lie 300, 600 … 3600 m north of
 * it, and its rental places are "101" (1300 m) and "p2012" (650 m).
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {
	/**
	 * A new backend is started before each test and stopped after it.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startBackend(null);
		// Stores guest credentials and user id 1 in the default shared preferences before any
		// screen is built; commit writes them synchronously, so the first activity already sees
		// them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "<guest-username>")
				.putString("password", "<guest-password>").putString("userId", "1").commit();
	}

	@After
	public void tearDown() {
		server.stop();
		// withoutAFixNoSearch changes this system property, and clearing it here keeps that change
		// out of later tests in the same JVM.
		System.clearProperty("stub.location");
	}

	/** Searches the category by its button on the map screen; the list screen's intent. */
	private Intent search(int button) throws Exception {
		PoiSearchMapActivity m = Robolectric.buildActivity(PoiSearchMapActivity.class).setup().get();
		// Before tapping, checks that the map screen shows the second child of its sliding panel.
		assertEquals(View.VISIBLE, ((ViewGroup) m.findViewById(R.id.slidingPanel)).getChildAt(1).getVisibility());
		m.findViewById(button).performClick();
		// peekNextStartedActivity leaves the intent queued and getNextStartedActivity then removes
		// it, so a later getNextStartedActivity in the caller sees only activities started after
		// this one.
		TestEnv.idleUntil(() -> shadowOf(m).peekNextStartedActivity() != null);
		return shadowOf(m).getNextStartedActivity();
	}

	private static String text(PoiSearchListActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void categoryButtonSearchesAroundMyFix() throws Exception {
		Intent list = search(R.id.btn_hotels);
		assertEquals(PoiSearchListActivity.class.getName(), list.getComponent().getClassName());
		// Hotels travel as type "23", next to the fix's longitude as a string and the search
		// results as a string that includes the nearest hotel's name.
		assertEquals("23", list.getStringExtra("type"));
		assertEquals("113.2644", list.getStringExtra("longitudeString"));
		assertTrue(list.getStringExtra("results").contains("测试酒店1号"));
	}

	/** What the app's location service publishes on the event bus. */
	public static class Fixes {
		/**
		 * Keeps every received event in arrival order; the test reads only the first.
		 */
		final List<MyLocUpdateEvent> got = new ArrayList<MyLocUpdateEvent>();

		/**
		 * greenrobot EventBus delivers MyLocUpdateEvent to this public onEventMainThread method on
		 * the main thread once the object is registered.
		 */
		public void onEventMainThread(MyLocUpdateEvent e) {
			got.add(e);
		}
	}

	@Test
	public void locationServicePublishesTheFix() throws Exception {
		// the application's own first fix is handed out before
		shadowOf(Looper.getMainLooper()).idle();
		// Registering only after the idle above means the first collected event comes from the
		// service started next.
		Fixes fixes = new Fixes();
		EventBus.getDefault().register(fixes);
		// the service that the application starts, as Android would run it
		Robolectric.buildService(AmapLocationService.class).create().startCommand(0, 1);
		TestEnv.idleUntil(() -> !fixes.got.isEmpty());
		// Unregistering straight after the wait keeps this subscriber from outliving the test on
		// the shared default bus.
		EventBus.getDefault().unregister(fixes);
		// The longitude is compared with a tolerance of 1e-6.
		assertEquals(113.2644, fixes.got.get(0).getLon(), 1e-6);
	}

	@Test
	public void withoutAFixNoSearch() throws Exception {
		System.setProperty("stub.location", "");
		PoiSearchMapActivity m = Robolectric.buildActivity(PoiSearchMapActivity.class).setup().get();
		m.findViewById(R.id.btn_gas).performClick();
		// Without a fix, tapping a category shows the nolocation toast instead of starting a
		// search.
		assertEquals(m.getString(R.string.nolocation), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listPagesNearestFirstAndRentalRowsOpenTheirStore() throws Exception {
		// The list screen is built straight from the intent that the map screen sent.
		PoiSearchListActivity a = Robolectric.buildActivity(PoiSearchListActivity.class, search(R.id.btn_hotels)).setup().get();
		ListView rows = (ListView) a.findViewById(R.id.poi_list);
		// With twelve hotels 300 m apart and ten rows per page, page 1 holds 300 m to 3000 m and
		// page 2 holds the last two, 3300 m and 3600 m, so item 1 on page 2 reads 3600米.
		assertEquals(10, rows.getAdapter().getCount());
		PoiInfo first = (PoiInfo) rows.getAdapter().getItem(0);
		assertEquals("测试酒店1号", first.name);
		assertEquals("300米", first.distance);
		assertEquals("020-81000300", first.phone);
		assertEquals("测试酒店10号", ((PoiInfo) rows.getAdapter().getItem(9)).name);
		assertEquals("第1页，共2页", text(a, R.id.pageinfo));
		// On the first page the previous button is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.beforebtn).getVisibility());
		a.findViewById(R.id.afterbtn).performClick();
		TestEnv.idleUntil(() -> "第2页，共2页".equals(text(a, R.id.pageinfo)));
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("3600米", ((PoiInfo) rows.getAdapter().getItem(1)).distance);
		a.findViewById(R.id.beforebtn).performClick();
		TestEnv.idleUntil(() -> "第1页，共2页".equals(text(a, R.id.pageinfo)));

		// A second search, this time for rental places, starts from a new map screen.
		PoiSearchListActivity rent = Robolectric.buildActivity(PoiSearchListActivity.class, search(R.id.btn_rent)).setup().get();
		ListView rentRows = (ListView) rent.findViewById(R.id.poi_list);
		// Rental rows are nearest first: p2012 at 650 m comes before 101 at 1300 m, so the tap on
		// position 1 opens store 101's rental screen.
		assertEquals("p2012", ((PoiInfo) rentRows.getAdapter().getItem(0)).poiId);
		rentRows.performItemClick(null, 1, 1);
		Intent store = shadowOf(rent).getNextStartedActivity();
		assertEquals(RentCarActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("101", store.getStringExtra("poiId"));
	}

	@Test
	public void placesOnTheMapAndBackToTheList() throws Exception {
		PoiSearchListActivity a = Robolectric.buildActivity(PoiSearchListActivity.class, search(R.id.btn_bank)).setup().get();
		((ChatActionBar) a.findViewById(R.id.ofactionbar)).getRightBtn().performClick();
		// The right button of the list's action bar sends the results to the map screen.
		Intent mapIntent = shadowOf(a).getNextStartedActivity();
		PoiSearchMapActivity m = Robolectric.buildActivity(PoiSearchMapActivity.class, mapIntent).setup().get();
		AMap map = ((MapView) m.findViewById(R.id.mapview)).getMap();
		// The wait ends once both banks have markers on screen, which needs the camera to be
		// fitted around them.
		TestEnv.idleUntil(() -> map.getMapScreenMarkers().size() == 2); // the camera fitted to both banks
		List<Marker> marks = map.getMapScreenMarkers();
		assertEquals("建设银行中山路支行", marks.get(0).getTitle());
		// The snippet is the phone number and the address joined by a newline.
		assertEquals("95533\n广州市越秀区中山五路3号", marks.get(0).getSnippet());
		assertEquals("工商银行北京路支行", marks.get(1).getTitle());
		// A zoom above 12 shows that the camera closed in on the two banks.
		assertTrue(map.getCameraPosition().zoom > 12);

		((ChatActionBar) m.findViewById(R.id.ofactionbar)).getRightBtn().performClick();
		Intent back = shadowOf(m).getNextStartedActivity();
		assertEquals(PoiSearchListActivity.class.getName(), back.getComponent().getClassName());
		// Going back from the map carries the same results string, so the list is rebuilt without
		// a new search.
		assertEquals(mapIntent.getStringExtra("results"), back.getStringExtra("results"));
	}
}
