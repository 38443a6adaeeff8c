/*
 * Covers the 4S service screens for a guest whose car belongs to store 101: the menu, the dealer
 * card and its advisers, online bookings, repair progress, the membership card, offers and brand
 * news, behalf drivers and the renewal premium calculator. A system property fixes the device
 * location for the whole class, each test gets a fresh backend and a logged-in guest, and the main
 * looper is idled so the first fix is delivered before any screen is built. Tests drive screens by
 * clicks and dialog picks, wait on TestEnv.idleUntil for loaded data, and where a screen sends
 * data they read what the backend kept from server.data. logIn, text, actionBar and pick are
 * package-visible and also used by StoreMoreTest.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tordalia.client.ui.widget.ChatActionBar;
import com.tordalia.stub.backend.BackendServer;
import com.tordalia.testing.TestEnv;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * The 4S screens of the guest (car 粤A12345 of 广州丰田4S店, store 101) against the stand-in's
 * stores, advisers, news, card, bookings and repairs.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * A backend is started before each test and stopped after it.
	 */
	private BackendServer server;

	@BeforeClass
	public static void position() {
		// Set once for the class in the form latitude,longitude,city; the dealer distance of 1.6
		// km checked below is measured from this point.
		System.setProperty("stub.location", "23.1064,113.3245,广州");
	}

	@AfterClass
	public static void noPosition() {
		// Cleared after the class so the fixed location does not reach other test classes in the
		// same JVM.
		System.clearProperty("stub.location");
	}

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startBackend(null);
		// logIn can be called again inside a test to switch city, behalf-driving setting or plate;
		// the screens built afterwards read the new values.
		logIn("4401", "1", "粤A12345");
		// the first fix reaches LocManager
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The guest's prefs as LoginActivity.parseLogin and the car list leave them. */
	static void logIn(String cityId, String openBehalfDriveSet, String lpno) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "<guest-username>")
				.putString("password", "<guest-password>").putString("userId", "1").putString("realName", "游客").putString("mobile", "13800000000")
				.putString("operatorDeptId", "101").putString("operatorCorpId", "10").putString("cityId", cityId)
				.putString("openBehalfDriveSet", openBehalfDriveSet).putString("mycars", "[{\"objId\":\"501\",\"lpno\":\"" + lpno
						+ "\",\"authId\":\"101\",\"authName\":\"广州丰田4S店\",\"vspId\":\"10\",\"brandId\":\"2\",\"productId\":\"21\"}]")
				.commit();
	}

	@Test
	public void menuStartsFourteenScreens() {
		ServiceFor4SActivity a = Robolectric.buildActivity(ServiceFor4SActivity.class).setup().get();
		Set<String> started = new HashSet<String>();
		// The rows are the children of the first view under the content frame; child 0 is skipped
		// and every button in the other rows is tapped.
		ViewGroup rows = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 1; i < rows.getChildCount(); i++) {
			clickAll(rows.getChildAt(i));
		}
		// Each getNextStartedActivity removes one queued intent, so the loop drains every start,
		// and the set counts a screen opened by two buttons only once.
		for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null;) {
			started.add(next.getComponent().getClassName());
		}
		// Exactly fourteen distinct activities must be reachable from the menu.
		assertEquals(14, started.size());
		assertTrue(started.contains("com.tordalia.app.ui.activity.BrandsNewsAcitvity"));
	}

	/**
	 * Walks the tree depth-first and taps only Buttons; other leaf views are skipped.
	 */
	private static void clickAll(View v) {
		if (v instanceof Button) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickAll(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	@Test
	public void dealerCardAdvisersAnotherStoreAndMap() throws Exception {
		Introduce4sListActivity a = Robolectric.buildActivity(Introduce4sListActivity.class).setup().get();
		// The adviser list is the first child of intro4s_otherlist, which also holds another view.
		ListView advisers = (ListView) ((ViewGroup) a.findViewById(R.id.intro4s_otherlist)).getChildAt(0);
		// The wait needs both the dealer card made visible and the four advisers of store 101
		// loaded.
		TestEnv.idleUntil(() -> a.findViewById(R.id.intro4s).getVisibility() == View.VISIBLE && advisers.getAdapter().getCount() == 4);
		assertEquals("广州丰田4S店", text(a, R.id.intro4s_name));
		assertEquals("1.6公里", text(a, R.id.intro4s_distance));
		assertEquals("020-88880000", text(a, R.id.intro4s_contactphone));
		a.search_rigth_btn.performClick();
		// search_rigth_btn opens a store picker whose list sits inside stickylistview; row 1 is a
		// different store with three advisers.
		pick((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.stickylistview)).getChildAt(0), 1);
		TestEnv.idleUntil(() -> "北京大众4S店".equals(text(a, R.id.intro4s_name)) && advisers.getAdapter().getCount() == 3);
		actionBar(a).getRightBtn().performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(PoiSearchResultMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("北京大众4S店", map.getStringExtra("poi_name"));
		// The map is opened for the store now shown, with its own name and longitude as string
		// extras.
		assertEquals("116.4500", map.getStringExtra("longitudeString"));
	}

	@Test
	public void bookingWithAnAdviserThenItsHistory() throws Exception {
		OnlineBooking a = Robolectric.buildActivity(OnlineBooking.class).setup().get();
		assertEquals("广州丰田4S店", text(a, R.id.appoint4sname));
		a.findViewById(R.id.appoint_service_adviser_view).performClick();
		// Row 1 of the adviser dialog is the adviser whose name the screen then shows.
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview), 1);
		assertEquals("赵工", text(a, R.id.appoint_service_adviser_name));
		a.findViewById(R.id.appointtype_maintain).performClick();
		a.findViewById(R.id.bookingbtn).performClick();
		// With the adviser and the maintenance type chosen, the date the screen starts with is
		// accepted and the booking succeeds.
		TestEnv.idleUntil(() -> a.getString(R.string.bookingsucc).equals(ShadowToast.getTextOfLatestToast()));
		// today is refused before any request
		((TextView) a.findViewById(R.id.appointdate)).setText(com.tordalia.app.utils.TimeUtil.getToday());
		a.findViewById(R.id.bookingbtn).performClick();
		// Today's date is refused with the abovetoday toast before any request is sent.
		assertEquals(a.getString(R.string.abovetoday), ShadowToast.getTextOfLatestToast());

		a.onclickHistory(null);
		OnlineBookingHisListActivity his = Robolectric.buildActivity(OnlineBookingHisListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) his.findViewById(R.id.listview);
		// The history holds three bookings, the one just made among them; the newest is row 0, a
		// maintenance booking at store 101.
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("保养预约", text(row, R.id.booktype));
		assertEquals("广州丰田4S店", text(row, R.id.tv_authname));
	}

	@Test
	public void anotherStoreAsksForItsOwnAdviser() throws Exception {
		// a car without a store: the user's dealer stands in, and the store can be picked
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("mycars", "[{\"objId\":\"501\",\"lpno\":\"粤A12345\"}]").commit();
		OnlineBooking a = Robolectric.buildActivity(OnlineBooking.class).setup().get();
		a.findViewById(R.id.appoint_service_adviser_view).performClick();
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview), 1);
		assertEquals("赵工", text(a, R.id.appoint_service_adviser_name));
		a.findViewById(R.id.appoint4sname_view).performClick();
		pick((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.stickylistview)).getChildAt(0), 1);
		assertEquals("北京大众4S店", text(a, R.id.appoint4sname));
		// Choosing another store clears the adviser label back to the serviceadviser placeholder.
		assertEquals(a.getString(R.string.serviceadviser), text(a, R.id.appoint_service_adviser_name));
		a.findViewById(R.id.bookingbtn).performClick();
		// Booking is then refused until an adviser of the new store is chosen.
		assertEquals(a.getString(R.string.selectService), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void advisersOfNoStoreAreRefused() throws Exception {
		// a car without a store, a user without a dealer
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("operatorDeptId", "")
				.putString("mycars", "[{\"objId\":\"501\",\"lpno\":\"粤A12345\"}]").commit();
		OnlineBooking a = Robolectric.buildActivity(OnlineBooking.class).setup().get();
		a.findViewById(R.id.appoint_service_adviser_view).performClick();
		TestEnv.idleUntil(() -> "没有找到该4S店".equals(ShadowToast.getTextOfLatestToast()));
		// Only the toast appears; the adviser dialog is not left showing.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void repairProgressStepAndACarNotInTheWorkshop() throws Exception {
		MaintainQueryActivity a = Robolectric.buildActivity(MaintainQueryActivity.class).setup().get();
		// The wait ends when the adviser's name appears, which shows the repair order has loaded.
		TestEnv.idleUntil(() -> "王工".equals(text(a, R.id.mq_adviser)));
		assertEquals(a.getString(R.string.mq_maintain3), text(a, R.id.mq_maintaining));
		// The current step, step 3, is marked by its button turning blue.
		assertEquals(a.getResources().getColor(R.color.blue), ((Button) a.findViewById(R.id.mq_maintaining_3)).getCurrentTextColor());
		assertEquals("2026-12-16 17:30", text(a, R.id.mq_finishtime));

		logIn("4401", "1", "粤A99999");
		// With a plate the workshop does not hold, the screen shows a toast instead of a repair
		// order.
		Robolectric.buildActivity(MaintainQueryActivity.class).setup();
		TestEnv.idleUntil(() -> "您的车辆目前不在该4S店维修".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cardAndItsCreditTimeline() throws Exception {
		MembershipcardActivity a = Robolectric.buildActivity(MembershipcardActivity.class).setup().get();
		TestEnv.idleUntil(() -> a.findViewById(R.id.allcardcontent).getVisibility() == View.VISIBLE);
		assertEquals("8800101", text(a, R.id.card_num));
		assertEquals("1188", text(a, R.id.card_points));
		// an old record whose points the server has as a placeholder
		JsonObject old = server.data.list("cardIntegrals").get(0).getAsJsonObject().deepCopy();
		old.addProperty("integral", "--");
		old.addProperty("expendTime", "2024-01-01");
		server.data.list("cardIntegrals").add(old);
		actionBar(a).getRightBtn().performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("8800101", next.getStringExtra("cardNum"));
		CardCreditDetails d = Robolectric.buildActivity(CardCreditDetails.class, next).setup().get();
		ListView list = (ListView) d.findViewById(R.id.listview);
		// The eight rows include the added record, which lands at position 6, not at the end, so
		// the rows are not simply in the server's order.
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 8);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("项目：二万公里保养", text(newest, R.id.cost));
		assertEquals("积分：300", text(newest, com.tordalia.oxygen.R.id.content));
		// Row 3 shows that spent points keep their minus sign.
		assertEquals("积分：-200", text(list.getAdapter().getView(3, null, list), com.tordalia.oxygen.R.id.content));
		// A placeholder value is shown as it is, not taken as a number.
		assertEquals("积分：--", text(list.getAdapter().getView(6, null, list), com.tordalia.oxygen.R.id.content));
	}

	@Test
	public void offerJoinedStaysJoinedAndBrandNewsOfAnotherStore() throws Exception {
		MarketingActivity m = Robolectric.buildActivity(MarketingActivity.class).setup().get();
		ListView offers = (ListView) m.findViewById(R.id.listview);
		TestEnv.idleUntil(() -> offers.getAdapter().getCount() == 3);
		offers.performItemClick(null, 0, 0);
		Intent open = shadowOf(m).getNextStartedActivity();
		// The offer row's intent carries the offer's newsId for the detail screen.
		assertEquals("n1", open.getStringExtra("newsId"));
		ActivityInfoDetailsActivity d = Robolectric.buildActivity(ActivityInfoDetailsActivity.class, open).setup().get();
		TestEnv.idleUntil(() -> "冬季保养优惠，机油八折".equals(text(d, R.id.marketing_detail_title)));
		assertEquals("广州丰田4S店", text(d, R.id.marketing_detail_author));
		Button join = (Button) actionBar(d).getRightBtn();
		assertEquals("参加活动", join.getText().toString());
		join.performClick();
		TestEnv.idleUntil(() -> "已经参加".equals(join.getText().toString()));
		// A second detail screen for the same offer opens with the button already reading as
		// joined, so the state comes from the backend and not from the first screen.
		ActivityInfoDetailsActivity again = Robolectric.buildActivity(ActivityInfoDetailsActivity.class, open).setup().get();
		TestEnv.idleUntil(() -> "已经参加".equals(((Button) actionBar(again).getRightBtn()).getText().toString()));

		BrandsNewsAcitvity b = Robolectric.buildActivity(BrandsNewsAcitvity.class).setup().get();
		ListView news = (ListView) b.findViewById(R.id.listview);
		TestEnv.idleUntil(() -> news.getAdapter().getCount() == 2);
		assertEquals("全新卡罗拉到店", text(news.getAdapter().getView(0, null, news), R.id.news_title));
		b.search_rigth_btn.performClick();
		// Picking store 1 in the store dialog swaps the list for the other store's two news items.
		pick((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.stickylistview)).getChildAt(0), 1);
		TestEnv.idleUntil(() -> news.getAdapter().getCount() == 2 && "速腾获评年度口碑车型".equals(text(news.getAdapter().getView(0, null, news), R.id.news_title)));
	}

	@Test
	public void offersOfAFailedPageComeAtTheNextScroll() throws Exception {
		JsonArray news = server.data.list("news");
		// Ten copies of the first news item, each with its own id m0 to m9 and its own publish
		// time built from the index.
		for (int i = 0; i < 10; i++) {
			JsonObject n = news.get(0).getAsJsonObject().deepCopy();
			n.addProperty("newsId", "m" + i);
			n.addProperty("publishTime", "2026-10-1" + i + " 10:00");
			news.add(n);
		}
		MarketingActivity m = Robolectric.buildActivity(MarketingActivity.class).setup().get();
		ListView offers = (ListView) m.findViewById(R.id.listview);
		TestEnv.idleUntil(() -> offers.getAdapter().getCount() == 11);
		// The first scroll to the end runs offline, so its page fails; the next scroll while
		// online brings that page's rows, taking the list from 11 to 13.
		TestEnv.scrollToEndOffline(offers);
		TestEnv.scrollToEnd(offers);
		TestEnv.idleUntil(() -> offers.getAdapter().getCount() == 13);
	}

	@Test
	public void storeDriverOrNearbyDriversPageByPage() throws Exception {
		ActivityController<CardriverActivity> c = Robolectric.buildActivity(CardriverActivity.class).setup();
		CardriverActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.cardriver_list);
		// Behalf-driving set to 1 lists only the store's own driver.
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("99元/10公里", text(list.getAdapter().getView(0, null, list), R.id.cardriver_price));
		// a screen that is left hears no more of the location
		c.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(a));

		// City 1101 with behalf-driving 0 lists nearby drivers instead, in pages of ten.
		logIn("1101", "0", "粤A12345");
		CardriverActivity b = Robolectric.buildActivity(CardriverActivity.class).setup().get();
		ListView near = (ListView) b.findViewById(R.id.cardriver_list);
		TestEnv.idleUntil(() -> near.getAdapter().getCount() == 10);
		assertEquals(String.format(b.getString(R.string.poifootpageinfo), 1, 2), text(b, R.id.pageinfo));
		assertEquals("京城代驾1号店", text(near.getAdapter().getView(0, null, near), R.id.cardriver_name));
		b.findViewById(R.id.afterbtn).performClick();
		// Twelve drivers in pages of ten leave two on page 2.
		TestEnv.idleUntil(() -> near.getAdapter().getCount() == 2);
		assertEquals(String.format(b.getString(R.string.poifootpageinfo), 2, 2), text(b, R.id.pageinfo));
	}

	@Test
	public void renewalPremiumsFollowPriceAndSeats() throws Exception {
		RenewalCalculationActivity a = Robolectric.buildActivity(RenewalCalculationActivity.class).setup().get();
		// Seat option 0 and price 100000 give a vehicle loss premium of 1547.
		quote(a, "2030-01-01", 0, "100000");
		TestEnv.idleUntil(() -> "1547".equals(text(a, R.id.tv_vehicleLoss)));
		((CheckBox) a.findViewById(R.id.check_vehicleLoss)).setChecked(true);
		((CheckBox) a.findViewById(R.id.check_thirdpartyliability)).setChecked(true);
		// Ticking third-party liability picks its default cover of 20万.
		assertEquals("20万", text(a, R.id.tv_thirdpartyliability_key));
		assertEquals("2751", text(a, R.id.sum_commercial_insurance));
		// The total shown is 950 above the commercial sum.
		assertEquals("3701", text(a, R.id.tv_all_insurance));
		quote(a, "2030-01-01", 1, "200000");
		// Doubling the price and choosing seat option 1 raises vehicle loss to 2681 and sets the
		// mandatory premium to 1100.
		TestEnv.idleUntil(() -> "2681".equals(text(a, R.id.tv_vehicleLoss)));
		assertEquals("1100", text(a, R.id.tv_mandatory_insurance));
	}

	@Test
	public void scratchRowsBeforeAndAfterAQuote() throws Exception {
		RenewalCalculationActivity a = Robolectric.buildActivity(RenewalCalculationActivity.class).setup().get();
		// seats picked, nothing quoted yet: the scratch row is blank and counts as nothing
		a.findViewById(R.id.btn_seats).performClick();
		pick(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 0);
		((CheckBox) a.findViewById(R.id.check_additionInsuranceNonComp)).setChecked(true);
		// Before any quote the ticked scratch row has no figure and adds nothing, so the
		// commercial sum stays "0".
		assertEquals("0", text(a, R.id.sum_commercial_insurance));
		quote(a, "2030-01-01", 0, "100000");
		TestEnv.idleUntil(() -> !"".equals(text(a, R.id.tv_scratchNonComp)));
		String first = text(a, R.id.tv_scratchNonComp);
		// the unticked scratch row's level picked again keeps its figure
		a.findViewById(R.id.btn_bodyscratch).performClick();
		pick(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 0);
		// Choosing the body-scratch level again must not reset a figure that has already been
		// quoted.
		assertEquals(first, text(a, R.id.tv_scratchNonComp));
	}

	@Test
	public void renewalStartsTodayOrLater() throws Exception {
		RenewalCalculationActivity a = Robolectric.buildActivity(RenewalCalculationActivity.class).setup().get();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, 1);
		// A start a month from today is accepted and written to the field as yyyy-MM-dd.
		String nextMonth = pickStartDate(a, day);
		assertEquals(nextMonth, text(a, R.id.et_startdate));
		// One year earlier, i.e. eleven months ago, the date is refused with a toast and the field
		// keeps next month's date.
		day.add(Calendar.YEAR, -1);
		pickStartDate(a, day);
		assertEquals(a.getString(R.string.renewal_prompt_time_illegal), ShadowToast.getTextOfLatestToast());
		assertEquals(nextMonth, text(a, R.id.et_startdate));
	}

	/** Picks the day in the start date's picker and says it as yyyy-MM-dd. */
	private static String pickStartDate(RenewalCalculationActivity a, Calendar day) {
		// The helper returns the formatted day whether or not the screen accepts it; the caller
		// decides by comparing the field.
		a.findViewById(R.id.ll_startdate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets work posted by the dialog's positive button run before the
		// field is read.
		shadowOf(Looper.getMainLooper()).idle();
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	/**
	 * Sets the start date, picks the seat row by index from the dialog, enters the price, then
	 * taps calculate.
	 */
	private static void quote(RenewalCalculationActivity a, String date, int seats, String price) throws Exception {
		((EditText) a.findViewById(R.id.et_startdate)).setText(date);
		a.findViewById(R.id.btn_seats).performClick();
		pick(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), seats);
		((EditText) a.findViewById(R.id.et_price)).setText(price);
		a.findViewById(R.id.btn_calculate).performClick();
	}

	/**
	 * Depth-first search for the first ListView under the given view; returns null when there is
	 * none, for example in a dialog whose list is not built yet.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	static ChatActionBar actionBar(Activity a) {
		return (ChatActionBar) a.findViewById(R.id.ofactionbar);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits for the list to load, then taps its row. */
	static void pick(ListView list, int position) throws Exception {
		// Waits until the list has an adapter and more than position rows; position 1 needs at
		// least two, then the row is tapped with its position as the id.
		TestEnv.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(null, position, position);
	}
}
