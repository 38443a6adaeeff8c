/*
 * Robolectric tests that drive the car map tab, the nearby and public-car lists, vehicle search,
 * the granted-car lists and the single-car map against a stub backend. Each test starts its own
 * backend in setUp and stores a guest login in the default shared preferences before any activity
 * is built. tearDown stops that backend and clears the stub.location property, which one test sets
 * to empty. Helpers open the map tab, read marker titles, search a view tree for a text and send
 * synthetic touches. Results load asynchronously, so each test polls with TestEnv.idleUntil rather
 * than asserting straight after an action.
 */
package com.tordalia.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.zjt.R;
import com.google.gson.JsonObject;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.ui.activity.CarForPublicListActivity;
import com.tordalia.app.ui.activity.CarIngrantedListActivity;
import com.tordalia.app.ui.activity.SingleCarMapActivity;
import com.tordalia.app.ui.activity.VehicleSearchActivity;
import com.tordalia.client.ui.fragment.MainNearByFragment;
import com.tordalia.client.ui.tab.CarNetMainActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The guest at the fix of strings_map.xml (23.1291, 113.2644); the data's public cars lie 200, 800
 * and 1500 m north of it and one in Shenzhen, and three cars are granted to the guest (800, 3000
 * and 5000 m).
 */
@RunWith(RobolectricTestRunner.class)
public class PublicCarTest {
	/**
	 * Assigned in setUp for each test; grantedCarsOfAFailedPageComeAtTheNextScroll edits its data
	 * before building any activity.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startBackend(null);
		// commit() writes at once rather than in the background, so the guest credentials and
		// userId "1" are stored before the first activity in the test reads them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "<guest-username>")
				.putString("password", "<guest-password>").putString("userId", "1").commit();
	}

	@After
	public void tearDown() {
		server.stop();
		// withoutAFixNoListAndAToast sets this property to an empty string; clearing it here keeps
		// the next test in the same JVM from inheriting that value.
		System.clearProperty("stub.location");
	}

	/**
	 * setup() runs the activity through create, start and resume. Idling the main looper after
	 * choosing tab 0 runs the queued fragment work before the caller looks for the map view.
	 */
	private CarNetMainActivity mapTab() {
		CarNetMainActivity a = Robolectric.buildActivity(CarNetMainActivity.class).setup().get();
		a.setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Returns the titles of the markers AMap reports as on screen. Markers only appear after the
	 * asynchronous car load, so the tests poll on this list.
	 */
	private static List<String> titles(AMap map) {
		List<String> out = new ArrayList<String>();
		for (Marker m : map.getMapScreenMarkers()) {
			out.add(m.getTitle());
		}
		return out;
	}

	/**
	 * Depth-first search for a TextView whose text equals the given text exactly; a substring does
	 * not match. For a view that is not a ViewGroup, the loop condition fails at once and the
	 * method returns false.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both "now" and metaState is 0. That is enough for a single
		// event dispatched straight to the view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void publicCarsInsideTheVisibleBoundsAndTheirInfoBar() throws Exception {
		CarNetMainActivity a = mapTab();
		MapView mv = (MapView) a.findViewById(R.id.mapview);
		AMap map = mv.getMap();
		// Plate 粤A1P001 is the car 200 m away, so it should be the first to appear at the starting
		// zoom.
		TestEnv.idleUntil(() -> titles(map).contains("粤A1P001"));
		LatLngBounds b = map.getProjection().getVisibleRegion().latLngBounds;
		// Only the first on-screen marker is checked against the visible bounds.
		assertTrue(b.contains(map.getMapScreenMarkers().get(0).getPosition()));
		// At the starting camera neither the 1500 m car nor the far-away car is inside the bounds.
		assertTrue(!titles(map).contains("粤A1P003") && !titles(map).contains("粤B1P004"));

		// drag the map down: the camera goes north and the car 1500 m north comes into the bounds
		touch(mv, MotionEvent.ACTION_DOWN, 100, 20);
		touch(mv, MotionEvent.ACTION_MOVE, 100, 200);
		// The drag starts at y = 20 and ends 5 px above the bottom edge, so it covers almost the
		// full height while the last events stay inside the view.
		touch(mv, MotionEvent.ACTION_MOVE, 100, mv.getHeight() - 5);
		touch(mv, MotionEvent.ACTION_UP, 100, mv.getHeight() - 5);
		TestEnv.idleUntil(() -> titles(map).contains("粤A1P003"));
		// Even after the move north, the car in the other city stays out of the bounds.
		assertTrue(!titles(map).contains("粤B1P004"));

		// The loop keeps the last marker titled 粤A1P003. The wait above ensures such a marker
		// exists, so car is not null here.
		Marker car = null;
		for (Marker m : map.getMapScreenMarkers()) {
			car = "粤A1P003".equals(m.getTitle()) ? m : car;
		}
		Point p = map.getProjection().toScreenLocation(car.getPosition());
		// A DOWN and an UP at the same point with no MOVE in between counts as a tap, not a drag.
		// The tap lands 5 px above the marker's projected position.
		touch(mv, MotionEvent.ACTION_DOWN, p.x, p.y - 5);
		touch(mv, MotionEvent.ACTION_UP, p.x, p.y - 5);
		assertEquals(View.VISIBLE, a.findViewById(R.id.infoBarView).getVisibility());
		assertEquals("粤A1P003", ((TextView) a.findViewById(R.id.txt_carlpno)).getText().toString());
		assertEquals("货运", ((TextView) a.findViewById(R.id.txt_time)).getText().toString());
		// The selected marker's icon is 40 px wide; after deselection it returns to 32 px, as
		// checked further down.
		assertEquals(40, car.getIcon().getWidth()); // the highlighted icon

		a.findViewById(R.id.btn_navigation).performClick();
		Intent navi = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navi.getAction());
		// The expected coordinates are built by concatenating two doubles, so the navigation URI
		// must contain "lat,lng" in Java's default double format.
		assertTrue(navi.getDataString().contains(car.getPosition().latitude + "," + car.getPosition().longitude));

		// A tap at (5, 5), away from every marker, closes the info bar and restores the normal
		// icon.
		touch(mv, MotionEvent.ACTION_DOWN, 5, 5);
		touch(mv, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(View.GONE, a.findViewById(R.id.infoBarView).getVisibility());
		assertEquals(32, car.getIcon().getWidth());

		// the next move of the map loads the cars again (its markers are made afresh)
		touch(mv, MotionEvent.ACTION_DOWN, 100, 20);
		touch(mv, MotionEvent.ACTION_MOVE, 100, 120);
		touch(mv, MotionEvent.ACTION_UP, 100, 120);
		// car is reassigned inside the loop, so it is not effectively final; the lambda needs this
		// final copy.
		Marker old = car;
		// Passes only once the old marker object is removed, which shows that the reload builds
		// new markers rather than reusing the old ones.
		TestEnv.idleUntil(() -> old.isRemoved());
	}

	@Test
	public void nearbyListPublicListAndSearch() throws Exception {
		CarNetMainActivity a = mapTab();
		// The nearby list is a fragment that CarNetMainActivity adds under LIST_TAG; idling runs
		// that transaction before the lookup.
		a.findViewById(R.id.btn_nearby_list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MainNearByFragment nearby = (MainNearByFragment) a.getSupportFragmentManager().findFragmentByTag(CarNetMainActivity.LIST_TAG);
		ListView people = (ListView) nearby.getView().findViewById(R.id.listview);
		TestEnv.idleUntil(() -> people.getAdapter().getCount() == 3);
		assertEquals("李四  400米", people.getAdapter().getItem(0));
		assertEquals("王五  2500米", people.getAdapter().getItem(1));
		// The fragment is hidden rather than removed, so it stays in the manager for the isHidden
		// check.
		a.getChatActionBar().getRightBtn().performClick(); // back to the map
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(nearby.isHidden());

		// Back on the map, the same right button now starts the public list. The started intent
		// carries the guest's location as extras.
		a.getChatActionBar().getRightBtn().performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(23.1291, list.getDoubleExtra("latitude", 0), 1e-6);
		// The list activity is built from the captured intent, so it receives exactly the extras
		// the map sent.
		CarForPublicListActivity l = Robolectric.buildActivity(CarForPublicListActivity.class, list).setup().get();
		ListView cars = (ListView) l.findViewById(R.id.listview);
		// Items 0 and 3 hold the 200 m car and the car in the other city, the nearest and the
		// farthest in the data.
		TestEnv.idleUntil(() -> cars.getAdapter().getCount() == 5); // four cars and the footer
		assertEquals("粤A1P001", ((VehicleListBean.Vehicle) cars.getAdapter().getItem(0)).licensePlateNo);
		assertEquals("粤B1P004", ((VehicleListBean.Vehicle) cars.getAdapter().getItem(3)).licensePlateNo);

		a.findViewById(R.id.btn_search_vehicle).performClick();
		VehicleSearchActivity s = Robolectric.buildActivity(VehicleSearchActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText) s.findViewById(R.id.edit_plate)).setText("a1p00");
		// The lower-case query "a1p00" returns three cars, 粤A1P001 to 粤A1P003, so matching ignores
		// case and looks for a substring; 粤B1P004 does not contain it.
		s.findViewById(R.id.btn_search).performClick();
		ListView found = (ListView) s.findViewById(R.id.listview);
		TestEnv.idleUntil(() -> found.getAdapter().getCount() == 3);
		((EditText) s.findViewById(R.id.edit_plate)).setText("1P003");
		s.findViewById(R.id.btn_search).performClick();
		// The same ListView is reused for the second search, whose results replace the first
		// three.
		TestEnv.idleUntil(() -> found.getAdapter().getCount() == 1);
		assertEquals("粤A1P003", ((VehicleListBean.Vehicle) found.getAdapter().getItem(0)).licensePlateNo);
	}

	@Test
	public void grantedCarOnItsOwnMap() throws Exception {
		// The location extras are given directly here, in the same form the map tab sends them.
		CarForPublicListActivity l = Robolectric.buildActivity(CarForPublicListActivity.class,
				new Intent().putExtra("latitude", 23.1291).putExtra("longitude", 113.2644)).setup().get();
		((ChatActionBar) l.findViewById(R.id.ofactionbar)).getRightBtn().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView granted = (ListView) l.findViewById(R.id.granted_container).findViewById(R.id.listview);
		// Four rows: the three cars granted to the guest plus the footer.
		TestEnv.idleUntil(() -> granted.getAdapter().getCount() == 4);
		// Position 1 is the second granted car, 粤A2G001 at 3000 m, given the nearest-first order
		// checked in carsGrantedToMeNearestFirst.
		granted.performItemClick(null, 1, 1);
		Intent show = shadowOf(l).getNextStartedActivity();
		// The default of -1 makes the check fail if the vehicleflag extra is missing.
		assertEquals(SingleCarMapActivity.AUTHORIZATION_VEHICLE, show.getIntExtra("vehicleflag", -1));
		SingleCarMapActivity m = Robolectric.buildActivity(SingleCarMapActivity.class, show).setup().get();
		assertEquals("粤A2G001", ((TextView) m.findViewById(R.id.txt_carlpno)).getText().toString());
		assertEquals("车主：王五", ((TextView) m.findViewById(R.id.txt_owner)).getText().toString());
		AMap map = ((MapView) m.findViewById(R.id.mapview)).getMap();
		assertEquals(1, map.getMapScreenMarkers().size());
		// The map holds only the chosen car, and the camera is centred on its marker.
		assertEquals(map.getCameraPosition().target, map.getMapScreenMarkers().get(0).getPosition());
	}

	@Test
	public void carsGrantedToMeNearestFirst() throws Exception {
		CarIngrantedListActivity a = Robolectric.buildActivity(CarIngrantedListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 4);
		String[] plates = { "粤A1P002", "粤A2G001", "粤A2G002" };
		int[] metres = { 800, 3000, 5000 };
		for (int i = 0; i < 3; i++) {
			GrantedVehicleListBean.GrantedVehicle g = (GrantedVehicleListBean.GrantedVehicle) list.getAdapter().getItem(i);
			assertEquals(plates[i], g.lpno);
			// Distances are whole metres in ascending order: 800, 3000, 5000.
			assertEquals(metres[i], g.distance);
		}
		// Position 2 is 粤A2G002, the farthest of the three.
		list.performItemClick(null, 2, 2);
		assertEquals(SingleCarMapActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The activity is built without the started intent yet still shows 粤A2G002. The chosen car
		// therefore reaches it through something other than that intent's extras.
		SingleCarMapActivity m = Robolectric.buildActivity(SingleCarMapActivity.class).setup().get();
		assertEquals("粤A2G002", ((TextView) m.findViewById(R.id.txt_carlpno)).getText().toString());
	}

	@Test
	public void grantedCarsOfAFailedPageComeAtTheNextScroll() throws Exception {
		// 20 more cars granted to the guest: two pages of 20
		JsonObject granted = server.data.find("cars", "objId", "602");
		// objIds "90" to "919" and plates 粤A9G010 to 粤A9G029 are all distinct. With the three
		// existing cars the guest has 23 granted cars: the first page of 20 plus the footer gives
		// 21 rows, and the second page of 3 brings the total to 24.
		for (int i = 0; i < 20; i++) {
			JsonObject car = granted.deepCopy();
			car.addProperty("objId", "9" + i);
			car.addProperty("lpno", "粤A9G0" + (10 + i));
			car.addProperty("ispublic", 0);
			server.data.list("cars").add(car);
		}
		CarIngrantedListActivity a = Robolectric.buildActivity(CarIngrantedListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 21);
		TestEnv.scrollToEndOffline(list);
		// After scrollToEndOffline, a plain scroll to the end must still load the second page,
		// taking the count from 21 to 24.
		TestEnv.scrollToEnd(list);
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 24);

		// The same paging check, this time on the granted tab of the public-car list.
		CarForPublicListActivity l = Robolectric.buildActivity(CarForPublicListActivity.class,
				new Intent().putExtra("latitude", 23.1291).putExtra("longitude", 113.2644)).setup().get();
		((ChatActionBar) l.findViewById(R.id.ofactionbar)).getRightBtn().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView tab = (ListView) l.findViewById(R.id.granted_container).findViewById(R.id.listview);
		TestEnv.idleUntil(() -> tab.getAdapter().getCount() == 21);
		TestEnv.scrollToEndOffline(tab);
		TestEnv.scrollToEnd(tab);
		TestEnv.idleUntil(() -> tab.getAdapter().getCount() == 24);
	}

	@Test
	public void mapTabShowsAgainAfterARecreation() throws Exception {
		// The controller is kept so the same activity can be recreated.
		ActivityController<CarNetMainActivity> c = Robolectric.buildActivity(CarNetMainActivity.class).setup();
		c.get().setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		// a rotation: the tab fragments outlive the screen
		c.recreate();
		// After recreate(), get() returns the new activity instance.
		CarNetMainActivity a = c.get();
		a.setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Tab fragments are tagged with the entries of R.array.maintabtag; index 0 is the map tab.
		String tag = a.getResources().getStringArray(R.array.maintabtag)[0];
		assertFalse(a.getSupportFragmentManager().findFragmentByTag(tag).isDetached());
		assertNotNull(a.findViewById(R.id.mapview));
	}

	@Test
	public void withoutAFixNoListAndAToast() throws Exception {
		// An empty stub.location is the condition under which the map tab's right button must show
		// the nolocation toast.
		System.setProperty("stub.location", "");
		CarNetMainActivity a = mapTab();
		a.getChatActionBar().getRightBtn().performClick();
		assertEquals(a.getString(R.string.nolocation), ShadowToast.getTextOfLatestToast());

		// Built with no location extras, so the granted tab has nothing to load.
		CarForPublicListActivity l = Robolectric.buildActivity(CarForPublicListActivity.class).setup().get();
		((ChatActionBar) l.findViewById(R.id.ofactionbar)).getRightBtn().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) l.findViewById(R.id.granted_container).findViewById(R.id.listview);
		// Only the footer is present, and somewhere in the list's view tree it shows the no_data
		// text.
		assertEquals(1, list.getAdapter().getCount()); // the footer only
		assertTrue(shows(list, l.getString(R.string.no_data)));
	}
}
