/*
 * Exercises the car management screens: deleting a car, binding and unbinding a device, granting
 * and revoking another user, saving purchase details and posting a sale offer. setUp stores a
 * login whose preferences hold one car, and the backend, fresh per test, lists two cars for that
 * user. Most tests go through open, which builds the car list, taps a car and builds the settings
 * screen the tap started. The list activity is kept in a field so later checks can read its
 * adapter. Dialog buttons are pressed through confirm and grant, and outcomes are checked in the
 * server's data, in toasts and in started intents.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.client.android.CaptureActivity;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.OFHttpWork;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.client.ui.widget.ChatActionBar;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.stub.backend.BackendServer;
import com.tordalia.testing.TestEnv;

import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My cars of the user chezhu (粤A70001 bound, 粤A70002 not) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyCarsTest {
	private BackendServer server;
	/**
	 * Set by open; cars() reads this activity's adapter, so it only works after open.
	 */
	private MyCarListActivity list;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startBackend(null);
		// Only car 701 is stored locally; the list's two cars come from the server.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "chezhu")
				.putString("password", "123456").putString("mobile", "13700007100").putString("mycars", "[{\"objId\":\"701\",\"lpno\":\"粤A70001\","
						+ "\"brandId\":\"2\",\"brandName\":\"丰田\",\"productId\":\"22\",\"productName\":\"凯美瑞\",\"currentDistance\":\"32000\"}]").commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void deleteACar() throws Exception {
		// 702 is the unbound car, so the tap opens the unbound screen, which offers delete.
		CarSetNoActivity set = open("粤A70002", CarSetNoActivity.class);
		set.findViewById(R.id.delEquip).performClick();
		confirm();
		TestEnv.idleUntil(() -> set.isFinishing());
		assertEquals(set.getString(R.string.delSuss), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		// The car is gone from the server, and the list already shows one car before any reload.
		assertNull(car("702"));
		assertEquals(1, cars().getCount());
		// 5 s later the screen's broadcast has the list load the cars again
		VehicleBean.Vehicle kept = cars().getItem(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Compared by identity: a reload builds new items, so the wait ends only once the list has
		// been refilled.
		TestEnv.idleUntil(() -> cars().getItem(0) != kept);
		assertEquals(1, cars().getCount());
		// The reload also rewrites the stored car list to the one car left.
		assertEquals("粤A70001", MyApplication.getPref().privateCars.get(0).lpno);
		assertEquals(1, MyApplication.getPref().privateCars.size());
	}

	@Test
	public void bindAScannedDeviceAfterItsAlert() throws Exception {
		CarSetNoActivity set = open("粤A70002", CarSetNoActivity.class);
		set.findViewById(R.id.bindButton).performClick();
		// Bind with no device id is refused before any request.
		assertEquals(set.getString(R.string.inputCarId), ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.quickMarkBtn).performClick();
		Intent scan = shadowOf(set).getNextStartedActivity();
		// Runs the scanner screen itself; its manual entry returns 860073, which is fed to the
		// settings screen as the scan's result.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		((EditText) capture.findViewById(android.R.id.edit)).setText("860073");
		capture.findViewById(android.R.id.button1).performClick();
		shadowOf(set).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		set.findViewById(R.id.bindButton).performClick();
		// the device was registered with another plate: the stand-in's alertMess asks first
		TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof OFAlertDialog && ShadowDialog.getLatestDialog().isShowing());
		// Confirming the alert sends the bind; the screen then finishes and opens the bound
		// screen.
		confirm();
		TestEnv.idleUntil(() -> set.isFinishing());
		assertEquals(set.getString(R.string.bindSuss), ShadowToast.getTextOfLatestToast());
		assertEquals(CarSetHasActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertEquals("860073", car("702").get("deviceId").getAsString());
		// Item 1 of the still-open car list is expected to show the car as bound.
		assertEquals("1", cars().getItem(1).isbind);
	}

	@Test
	public void takenDeviceGetsTheServersNote() throws Exception {
		CarSetNoActivity set = open("粤A70002", CarSetNoActivity.class);
		((EditText) set.findViewById(R.id.equipIdEdit)).setText("860001");
		// Device 860001 is bound elsewhere; the server's note comes as the toast and the car stays
		// unbound.
		set.findViewById(R.id.bindButton).performClick();
		TestEnv.idleUntil(() -> "该设备已绑定其他车辆".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, car("702").get("isBind").getAsInt());
	}

	@Test
	public void unbindOpensTheUnboundScreen() throws Exception {
		// 701 is bound, so the tap opens the bound screen.
		CarSetHasActivity set = open("粤A70001", CarSetHasActivity.class);
		set.findViewById(R.id.unBindSelect).performClick();
		confirm();
		TestEnv.idleUntil(() -> set.isFinishing());
		assertEquals(CarSetNoActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, car("701").get("isBind").getAsInt());
		// Unbinding clears both sides: the car's isBind and the device's objId.
		assertEquals("", server.data.find("devices", "deviceId", "860071").get("objId").getAsString());
	}

	@Test
	public void grantThenRevokeAUser() throws Exception {
		// a car granted to nobody comes without the list
		car("701").add("grantedTo", JsonNull.INSTANCE);
		CarSetHasActivity set = open("粤A70001", CarSetHasActivity.class);
		ListView names = (ListView) set.findViewById(R.id.addList);
		// An empty name is refused with inputId; an unknown name gets the server's message
		// instead.
		grant(set, "");
		assertEquals(set.getString(R.string.inputId), ShadowToast.getTextOfLatestToast());
		grant(set, "nobody");
		TestEnv.idleUntil(() -> "用户nobody不存在".equals(ShadowToast.getTextOfLatestToast()));
		grant(set, "lisi");
		TestEnv.idleUntil(() -> names.getAdapter().getCount() == 1);
		assertTrue(car("701").getAsJsonArray("grantedTo").contains(new JsonPrimitive("lisi")));
		// Granting the same name again is refused with idHasBind, checked with no wait.
		grant(set, "lisi");
		assertEquals(set.getString(R.string.idHasBind), ShadowToast.getTextOfLatestToast());
		// Tapping a granted name asks to revoke it; confirming removes it from the list and from
		// the car's grantedTo on the server.
		names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
		confirm();
		TestEnv.idleUntil(() -> set.getString(R.string.delBindSuss).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, names.getAdapter().getCount());
		assertEquals(0, car("701").getAsJsonArray("grantedTo").size());
	}

	@Test
	public void purchaseInformationIsSavedAndShownNextTime() throws Exception {
		MyVehicleSalesEdit edit = openSales();
		text(edit, R.id.edit_sales_salerVendor, "广州丰田4S店");
		// Saving without a contract number is refused.
		save(edit);
		assertEquals(edit.getString(R.string.saleContractNonotnull), ShadowToast.getTextOfLatestToast());
		text(edit, R.id.edit_sales_saleContractNo, "HT-2026-001");
		edit.findViewById(R.id.edit_sales_payByLoan).performClick();
		// Item 1 of the payment choice is the one later shown as 贷款.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		save(edit);
		TestEnv.idleUntil(() -> edit.isFinishing());
		assertEquals(edit.getString(R.string.savesucess), ShadowToast.getTextOfLatestToast());
		// openSales fetches the record from the server again, so the fields show what was saved.
		MyVehicleSalesEdit again = openSales();
		assertEquals("广州丰田4S店", text(again, R.id.edit_sales_salerVendor));
		assertEquals("HT-2026-001", text(again, R.id.edit_sales_saleContractNo));
		assertEquals("贷款", text(again, R.id.edit_sales_payByLoan));
	}

	@Test
	public void sellMyCarWithAPhotoFromTheCamera() throws Exception {
		SellCarActivity sell = Robolectric.buildActivity(SellCarActivity.class).setup().get();
		// Brand item 2, model item 0 and age item 4 are expected to become brand 3, product 31 and
		// age 5 in the offer.
		sell.findViewById(R.id.selling_brandview).performClick();
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview), 2);
		sell.findViewById(R.id.selling_modelsview).performClick();
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview), 0);
		sell.findViewById(R.id.selling_agelimitview).performClick();
		pick(selectorList(), 4);
		text(sell, R.id.selling_sale, "8.5");
		// a gallery pick that the provider can't resolve to a file
		sell.findViewById(R.id.selling_photograph).performClick();
		// Item 1 chooses the gallery; its result is fed straight back to the screen.
		pick(selectorList(), 1);
		shadowOf(sell).receiveResult(shadowOf(sell).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.docs/document/1")));
		assertEquals("获取图片失败，请切换拍照方式！", ShadowToast.getTextOfLatestToast());
		sell.findViewById(R.id.selling_photograph).performClick();
		// Item 0 chooses the camera, which is given MyApplication.mCurrentPhotoFile as its target.
		pick(selectorList(), 0);
		// the camera writes its picture to the file it was given
		Intent camera = shadowOf(sell).getNextStartedActivity();
		// Writes a 1600x1200 JPEG to that file; the null result intent leaves the screen to read
		// the file itself.
		FileOutputStream out = new FileOutputStream(MyApplication.mCurrentPhotoFile);
		Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(sell).receiveResult(camera, Activity.RESULT_OK, null);
		// 1600x1200 decodes at half size, 800 px wide: the decode itself is the photo shown
		assertFalse(((BitmapDrawable) ((ImageView) sell.findViewById(R.id.selling_picture)).getDrawable()).getBitmap().isRecycled());
		// A lone dot is not accepted as mileage.
		text(sell, R.id.selling_mileage, ".");
		sell.findViewById(R.id.selling_commitbtn).performClick();
		assertEquals("请填写行驶里程", ShadowToast.getTextOfLatestToast());
		text(sell, R.id.selling_mileage, "32000");
		sell.findViewById(R.id.selling_commitbtn).performClick();
		TestEnv.idleUntil(() -> sell.isFinishing());
		// The posted offer's fields are joined with | for one comparison; fileContent longer than
		// 100 characters shows the photo was sent.
		JsonObject offer = server.data.list("saleOffers").get(0).getAsJsonObject();
		assertEquals("3|31|5|8.5|32000|chezhu", offer.get("brandId").getAsString() + "|" + offer.get("productId").getAsString() + "|"
				+ offer.get("age").getAsString() + "|" + offer.get("price").getAsString() + "|" + offer.get("distanceRun").getAsString() + "|"
				+ offer.get("userName").getAsString());
		assertTrue(offer.get("fileContent").getAsString().length() > 100);
	}

	/**
	 * The car list's adapter, valid once open has set list.
	 */
	private CarListAdapter cars() {
		return (CarListAdapter) ((ListView) list.findViewById(R.id.listview)).getAdapter();
	}

	/** Opens my cars, taps the car and opens the settings screen that the tap starts. */
	private <T extends Activity> T open(String lpno, Class<T> screen) throws Exception {
		list = Robolectric.buildActivity(MyCarListActivity.class).setup().get();
		TestEnv.idleUntil(() -> cars().getCount() == 2);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// Index of the car with this plate, given the list holds exactly two.
		int i = lpno.equals(cars().getItem(0).lpno) ? 0 : 1;
		lv.performItemClick(cars().getView(i, null, lv), i, i);
		// The tap starts a screen chosen by the car's bind state; the check makes sure it is the
		// expected one before building it.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the purchase information with the record the settings tab fetches. */
	private MyVehicleSalesEdit openSales() throws Exception {
		// Posts the property query directly; element 1 of the result is the reply text, whose
		// detail.salesProperty becomes the edit screen's json extra.
		String reply = OFHttpWork.postResponse(MyApplication.APP_URL, PackagePostData.vehicleProperty("701"))[1];
		String json = new JSONObject(reply).getJSONObject("detail").getJSONObject("salesProperty").toString();
		return Robolectric.buildActivity(MyVehicleSalesEdit.class, new Intent().putExtra("json", json)).setup().get();
	}

	private JsonObject car(String objId) {
		return server.data.find("cars", "objId", objId);
	}

	private static void confirm() {
		// Presses the of_positive button of the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.of_positive).performClick();
	}

	/**
	 * Opens the add dialog, types the name and confirms; callers wait for the outcome themselves.
	 */
	private static void grant(CarSetHasActivity set, String name) {
		set.findViewById(R.id.addBtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editDialogView)).setText(name);
		d.findViewById(com.tordalia.oxygen.R.id.of_positive).performClick();
	}

	/**
	 * The save action is the action bar's right button.
	 */
	private static void save(MyVehicleSalesEdit edit) {
		((ChatActionBar) edit.findViewById(R.id.ofactionbar)).getRightBtn().performClick();
	}

	private static ListView selectorList() {
		// The selector dialog's list is the first child of its content view.
		return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void pick(ListView lv, int i) throws Exception {
		// Waits until the list holds item i, as choices may load asynchronously.
		TestEnv.idleUntil(() -> lv.getAdapter().getCount() > i);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/**
	 * Sets a field's text; the overload without a string reads it back.
	 */
	private static void text(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
