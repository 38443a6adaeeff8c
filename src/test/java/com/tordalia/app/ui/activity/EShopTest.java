/*
 * Robolectric tests of the e-shop screens against a BackendServer whose ware list setUp enlarges.
 * The guest's login and one car are preset in preferences, so the screens load without logging in.
 * They cover category browsing and paging by 10 wares, search across pages, the special-offer
 * list, a ware's detail table, dialing and booking. A last case is a ware whose store has no
 * phone, seen without a car. Lists are read through the wrapped adapter of their
 * HeaderViewListAdapter, so header and footer rows are not counted.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tordalia.app.adapter.EshopDetailAdapter;
import com.tordalia.app.bean.EShopBean;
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

/**
 * The guest with car 501 of store 101, whose shop holds the data file's 12 wares (7 in category 1,
 * 5 in category 2) and 19 more "长效机油" of category 1 added here: 31 wares, 22 named with 机油.
 */
@RunWith(RobolectricTestRunner.class)
public class EShopTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startBackend(null);
		JsonArray wares = server.data.list("wares");
		for (int i = 1; i <= 19; i++) {
			// Each copy starts from ware 0 with deepCopy, so the original record is left
			// untouched; it gets the id x1 to x19, a name containing 机油 and salesPromotion "0".
			JsonObject w = wares.get(0).getAsJsonObject().deepCopy();
			w.addProperty("shopWaresId", "x" + i);
			w.addProperty("waresName", "长效机油 " + i);
			w.addProperty("salesPromotion", "0");
			wares.add(w);
		}
		// Logs in as the guest with car 501, whose authId 101 is the store the booking test
		// expects.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "<guest-username>")
				.putString("password", "<guest-password>").putString("userId", "1").putString("operatorDeptId", "101")
				.putString("mycars", "[{\"objId\":\"501\",\"lpno\":\"粤A12345\",\"authId\":\"101\"}]").commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void browseCategoriesAndPages() throws Exception {
		EShopActivity a = Robolectric.buildActivity(EShopActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		GridView grid = (GridView) a.findViewById(R.id.slidinglist);
		// Three grid entries and a first page of 10 wares.
		TestEnv.idleUntil(() -> grid.getAdapter().getCount() == 3 && wares(list) == 10);
		assertEquals("全部", keyword(grid, 0).getText().toString());
		assertEquals("汽车饰品", keyword(grid, 2).getText().toString());
		// the header row is no ware: a tap on it is no item click
		assertFalse(list.getAdapter().isEnabled(0));
		// a page that failed to load comes at the next scroll
		TestEnv.scrollToEndOffline(list);
		assertEquals(10, wares(list));
		// 31 wares in pages of 10: each scroll to the end adds one page, giving 20, then 30, then
		// 31 for the last page of one ware.
		for (int n : new int[] { 20, 30, 31 }) {
			TestEnv.scrollToEnd(list);
			TestEnv.idleUntil(() -> wares(list) == n);
		}
		// Category 2 holds the data file's 5 wares and none of the added copies.
		keyword(grid, 2).performClick();
		TestEnv.idleUntil(() -> wares(list) == 5);
		for (int i = 0; i < 5; i++) {
			assertEquals("2", ((EShopBean.EShop) adapter(list).getItem(i)).shopTypeId);
		}
	}

	@Test
	public void searchByNameOverThreePagesAndSpecialOffers() throws Exception {
		EShopActivity shop = Robolectric.buildActivity(EShopActivity.class).setup().get();
		((EditText) shop.findViewById(R.id.searchquicktext)).setText("机油");
		// the search icon's onClick handler
		shop.openEShopSearch(null);
		// The search screen is built from the intent that the shop started.
		EShopSearchActivity a = Robolectric.buildActivity(EShopSearchActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.searchquickList);
		TestEnv.idleUntil(() -> wares(list) == 10);
		TestEnv.scrollToEndOffline(list);
		// 22 matches: 10 on the first page, then 20, then 22 for a last page of two.
		for (int n : new int[] { 20, 22 }) {
			TestEnv.scrollToEnd(list);
			TestEnv.idleUntil(() -> wares(list) == n);
		}
		for (int i = 0; i < 22; i++) {
			assertTrue(((EShopBean.EShop) adapter(list).getItem(i)).waresName.contains("机油"));
		}

		ListView shopList = (ListView) shop.findViewById(R.id.listview);
		// The header row's button opens the search screen listing the special offers.
		shopList.getAdapter().getView(0, null, shopList).findViewById(R.id.header_button).performClick();
		EShopSearchActivity offers = Robolectric.buildActivity(EShopSearchActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		ListView offerList = (ListView) offers.findViewById(R.id.searchquickList);
		TestEnv.idleUntil(() -> wares(offerList) == 3);
		assertEquals("特价商品", ((TextView) offers.findViewById(R.id.actionbar_title)).getText().toString());

		// A keyword with no match makes the footer show "没有信息" instead of rows.
		Intent none = new Intent(shop, EShopSearchActivity.class).putExtra("keyword", "不存在的商品");
		EShopSearchActivity empty = Robolectric.buildActivity(EShopSearchActivity.class, none).setup().get();
		ListView emptyList = (ListView) empty.findViewById(R.id.searchquickList);
		TestEnv.idleUntil(() -> "没有信息".equals(footerText(emptyList)));
	}

	@Test
	public void wareDetailDialAndBooking() throws Exception {
		EShopActivity shop = Robolectric.buildActivity(EShopActivity.class).setup().get();
		ListView shopList = (ListView) shop.findViewById(R.id.listview);
		TestEnv.idleUntil(() -> wares(shopList) == 10);
		// Position 1 because position 0 is the header; the started intent carries ware 9001.
		shopList.performItemClick(null, 1, 0);
		Intent open = shadowOf(shop).getNextStartedActivity();
		assertEquals("9001", open.getStringExtra("shopWaresId"));
		EShopDetailActivity a = Robolectric.buildActivity(EShopDetailActivity.class, open).setup().get();
		TestEnv.idleUntil(() -> "壳牌喜力机油 5W-40 4L".equals(((TextView) a.findViewById(R.id.waresname)).getText().toString()));
		EshopDetailAdapter table = (EshopDetailAdapter) adapter((ListView) a.findViewById(R.id.listview));
		assertEquals("BY-001", table.getItem(0).right);
		assertEquals("268 元", table.getItem(2).right);
		assertEquals("35", table.getItem(3).right);
		assertEquals("2680", table.getItem(4).right);
		assertEquals(2, ((ViewPager) a.findViewById(R.id.eshopdetailpager)).getAdapter().getCount());

		// The right action-bar button dials the store's booking phone.
		a.findViewById(R.id.actionbar_right).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:020-88880009", dial.getDataString());

		a.findViewById(R.id.btn_onlinebooking).performClick();
		TestEnv.idleUntil(() -> a.getString(R.string.bookingsucc).equals(ShadowToast.getTextOfLatestToast()));
		// The booking is stored with user 1 and store 101, both taken from the preset preferences.
		JsonObject booking = server.data.find("bookings", "shopWaresId", "9001");
		assertEquals("1", booking.get("userId").getAsString());
		assertEquals("101", booking.get("storeId").getAsString());

		// a ware of a store without a booking phone, seen by a user without a car
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("mycars").commit();
		// Built straight from an intent, since this ware need not be on the shop's first page.
		Intent other = new Intent(shop, EShopDetailActivity.class).putExtra("shopWaresId", "9015").putExtra("title", "本田原厂机油");
		EShopDetailActivity b = Robolectric.buildActivity(EShopDetailActivity.class, other).setup().get();
		// Without a car, the toast shows as the screen is created, while the detail still loads.
		assertEquals(b.getString(R.string.has_not_add_car), ShadowToast.getTextOfLatestToast());
		TestEnv.idleUntil(() -> "BY-101".equals(((EshopDetailAdapter) adapter((ListView) b.findViewById(R.id.listview))).getItem(0).right));
		b.findViewById(R.id.actionbar_right).performClick();
		// With no phone number, the dial button only shows a toast.
		assertEquals("号码为空!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Assumes the list has a header or footer; otherwise its adapter is not a
	 * HeaderViewListAdapter and the cast fails.
	 */
	private static ListAdapter adapter(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static int wares(ListView list) {
		return adapter(list).getCount();
	}

	private static TextView keyword(GridView grid, int i) {
		return (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.keyword);
	}

	private static String footerText(ListView list) {
		ListAdapter all = list.getAdapter();
		// The footer is the last row of the full adapter, and its text is the footer view's second
		// child.
		ViewGroup foot = (ViewGroup) all.getView(all.getCount() - 1, null, list);
		return ((TextView) foot.getChildAt(1)).getText().toString();
	}
}
