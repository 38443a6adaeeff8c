/*
 * Exercises the remaining screens of the 4S menu under Robolectric for the guest that
 * StoreTest.logIn stores, with city 4401, behalf-driving set to 1 and one car. Each test builds a
 * screen, waits through TestEnv.idleUntil for its list or text to load from a backend started per
 * test, and follows taps into the next screens. Where the screen sends something (a test-drive
 * booking or a complaint), the test reads the record the backend kept from server.data. The
 * helpers text and actionBar are shared with StoreTest.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.ui.activity.StoreTest.actionBar;
import static com.tordalia.app.ui.activity.StoreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.google.gson.JsonObject;
import com.tordalia.app.adapter.VehilceStyleDetailAdapter;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.stub.backend.BackendServer;
import com.tordalia.testing.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The 4S menu's other screens for the guest (store 101, car of model 21). */
@RunWith(RobolectricTestRunner.class)
public class StoreMoreTest {
	/**
	 * A backend is started before each test and stopped after it.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startBackend(null);
		// City 4401 and behalf-driving set to 1 are the same values StoreTest.setUp uses; the car
		// is of model 21 at store 101.
		StoreTest.logIn("4401", "1", "粤A12345");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void modelStyleDetailThenTestDriveIsKept() throws Exception {
		VehicleTypeListActivity a = Robolectric.buildActivity(VehicleTypeListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The model list loads first with two rows; the first is tapped.
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("卡罗拉", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		// Tapping a model fills the same list with its styles, so the wait also checks that row 1
		// now names a style with 1.8L CVT.
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 2 && ((String) list.getAdapter().getItem(1)).contains("1.8L CVT"));
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		// The detail intent carries a StoreInfo whose test-drive phone is dialled at the end of
		// this test.
		assertEquals("020-88880003", ((StoreInfo) detail.getParcelableExtra("info")).testDrivePhone);

		VehicleStyleDetailActivity d = Robolectric.buildActivity(VehicleStyleDetailActivity.class, detail).setup().get();
		// The style detail screen's spec list is the first child of the stylelist view, and it has
		// five rows; row 4 holds the gearbox.
		ListView spec = (ListView) ((ViewGroup) d.findViewById(R.id.stylelist)).getChildAt(0);
		TestEnv.idleUntil(() -> spec.getAdapter().getCount() == 5);
		assertEquals("CVT无级变速", text(spec.getAdapter().getView(4, null, spec), R.id.cell_value_text));
		// the color and size rows' views, reused for changed data, show the new data
		ListAdapter rows = spec.getAdapter();
		View colors = rows.getView(0, null, spec), sizes = rows.getView(1, null, spec);
		VehilceStyleDetailAdapter.StyleDetailInfo c = (VehilceStyleDetailAdapter.StyleDetailInfo) rows.getItem(0);
		// subList(1, 3) is end-exclusive, so only the second and third colours remain, and the
		// colour grid must then show 2.
		c.carcolors = new ArrayList<VehilceStyleDetailAdapter.Colorinfo>(c.carcolors.subList(1, 3));
		((VehilceStyleDetailAdapter.StyleDetailInfo) rows.getItem(1)).carSizesinfo.OutSet_Length = "4700";
		// Passing the earlier views back as convertView checks that a reused row rebinds to the
		// changed item instead of keeping its old grid or length.
		assertEquals(2, ((GridView) rows.getView(0, colors, spec).findViewById(R.id.colorgridview)).getAdapter().getCount());
		assertEquals("4700", text(rows.getView(1, sizes, spec), R.id.OutSet_Length_txt));
		actionBar(d).getRightBtn().performClick();

		OrderCarDriveActivity o = Robolectric.buildActivity(OrderCarDriveActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertEquals("广州丰田4S店", text(o, R.id.txtstorename));
		((TextView) o.findViewById(R.id.ordertime_txt)).setText(TimeUtil.afterFormatDate(1) + " 10:00");
		o.findViewById(R.id.buttonorder).performClick();
		// The booking is sent only after the confirm dialog's positive button is tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.of_positive).performClick();
		TestEnv.idleUntil(() -> o.getString(R.string.appointsucc).equals(ShadowToast.getTextOfLatestToast()));
		JsonObject kept = server.data.list("testDrives").get(0).getAsJsonObject();
		// The kept booking carries productId 21 and storeId 101, both from the car that logIn
		// stored.
		assertEquals("21", kept.get("productId").getAsString());
		assertEquals("101", kept.get("storeId").getAsString());
		actionBar(o).getRightBtn().performClick();
		// On the booking screen the action bar's right button dials the test-drive phone from the
		// detail intent, as a tel: URI.
		assertEquals("tel:020-88880003", shadowOf(o).getNextStartedActivity().getDataString());
	}

	@Test
	public void rentalCarsOfThePoisStore() throws Exception {
		// The rental screen takes its store from the poiId extra, here 102, and lists only that
		// store's cars.
		RentCarActivity a = Robolectric.buildActivity(RentCarActivity.class, new Intent().putExtra("poiId", "102")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 1);
		assertTrue(((String) list.getAdapter().getItem(0)).startsWith("大众速腾  京A8R001"));
	}

	@Test
	public void secondHandCarWithItsDealer() throws Exception {
		SecondHandCarActivity a = Robolectric.buildActivity(SecondHandCarActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 1);
		// Tapping a used car shows its dealer on this same screen: the title changes to the
		// dealer's name and the car's text and the phone are filled in.
		TestEnv.idleUntil(() -> "广州丰田4S店".equals(text(a, R.id.title)));
		assertTrue(text(a, R.id.secondhand_info).startsWith("丰田凯美瑞 2010款 2.4L\n售价：11.5万元"));
		assertEquals("020-88880002", text(a, R.id.phone));
	}

	@Test
	public void violationsPageFromItsSetting() {
		PeccQueryActivity a = Robolectric.buildActivity(PeccQueryActivity.class).setup().get();
		// The WebView's id comes from a different R class than the app's own layouts.
		WebView web = (WebView) a.findViewById(com.tordalia.oxygen.R.id.weblayout);
		// The page loaded is exactly the pecc_query_url string resource.
		assertEquals(a.getString(R.string.pecc_query_url), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void maintenanceGuideOfTheCarsModel() throws Exception {
		MaintainActivity a = Robolectric.buildActivity(MaintainActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 3);
		// Guide rows of the car's model are plain strings.
		assertEquals("5000公里或6个月：更换机油、机油滤清器", list.getAdapter().getItem(0));
	}

	@Test
	public void complaintNeedsTextAndIsKept() throws Exception {
		ComplaintActivity a = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
		a.findViewById(R.id.complaint_send).performClick();
		// Sending with an empty text only shows complaint_empty; the backend keeps nothing, since
		// the record read below is entry 0.
		assertEquals(a.getString(R.string.complaint_empty), ShadowToast.getTextOfLatestToast());
		// This tap picks the kind of complaint that the server later stores as complainType "2".
		a.findViewById(R.id.complaint_suggest).performClick();
		((EditText) a.findViewById(R.id.complaint_content)).setText("希望延长周末营业时间");
		a.findViewById(R.id.complaint_send).performClick();
		TestEnv.idleUntil(() -> a.getString(R.string.complaint_sent).equals(ShadowToast.getTextOfLatestToast()));
		JsonObject kept = server.data.list("complaints").get(0).getAsJsonObject();
		assertEquals("2", kept.get("complainType").getAsString());
		// The target is store 101, the dealer that logIn stored.
		assertEquals("101", kept.get("complainTarget").getAsString());
		assertEquals("希望延长周末营业时间", kept.get("content").getAsString());
		// After a successful send the input box is emptied.
		assertEquals("", text(a, R.id.complaint_content));
	}
}
