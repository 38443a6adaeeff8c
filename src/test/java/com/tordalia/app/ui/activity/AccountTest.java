/*
 * Robolectric tests of the account screens, driving LoginActivity and the screens it starts
 * against a fresh BackendServer per test, started in setUp and stopped in tearDown. Each test
 * fills in and taps real views and waits with TestEnv.idleUntil for the replies. It then checks
 * the started intents, toasts, dialogs, preferences and server data. A screen the login starts is
 * built from the captured intent, and its result is passed back with receiveResult, so every
 * hand-off is visible in the test.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.google.zxing.client.android.CaptureActivity;
import com.google.gson.JsonObject;
import com.tordalia.app.MyApplication;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.ui.widget.ChatActionBar;
import com.tordalia.oxygen.widget.OFAlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, guest, register, forgotten password, first-login help and exit against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private BackendServer server;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startBackend(null);
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginOpensHomeWithTheUsersCars() throws Exception {
		// zhangsan has seen the help before; the user before him had picked his second car
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("1.1_zhangsan", 0).putInt("defaultPrivIndex", 1).commit();
		logIn("zhangsan", "123456");
		assertEquals(CarNetMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// defaultPrivIndex 1 picks the second car, 京B54321, as the default.
		assertEquals("京B54321", MyApplication.getDefaultCar().lpno);
		assertEquals("2", MyApplication.getPref().userId);
		assertTrue(login.isFinishing());
	}

	@Test
	public void emptyFieldsAreToldBeforeAnyRequest() {
		// With both fields empty the username prompt comes first; only once a name is filled in
		// does the password prompt show, and no request is sent either time.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.input_username), ShadowToast.getTextOfLatestToast());
		text(login, R.id.et_userName, "zhangsan");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsTheServersNote() throws Exception {
		text(login, R.id.et_userName, "zhangsan");
		text(login, R.id.et_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		// This text is the server's own note, shown as a toast.
		TestEnv.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void guestLogsIn() throws Exception {
		login.findViewById(R.id.btn_guest).performClick();
		TestEnv.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The guest button needs no typed credentials; the app fills in the guest account itself.
		assertEquals("<guest-username>", MyApplication.getPref().username);
		assertEquals("粤A12345", MyApplication.getDefaultCar().lpno);
	}

	@Test
	public void firstLoginShowsTheHelpThenHome() throws Exception {
		logIn("zhangsan", "123456");
		Intent start = shadowOf(login).getNextStartedActivity();
		// Without the "1.1_zhangsan" key, the first login goes to the help pager instead of home.
		assertEquals(MainHelpPagerActivity.class.getName(), start.getComponent().getClassName());
		MainHelpPagerActivity help = Robolectric.buildActivity(MainHelpPagerActivity.class, start).setup().get();
		help.findViewById(R.id.btn_help_enter).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
		// Entering from the help screen clears firstOpen to 0, so the help is not shown again.
		assertEquals(0, MyApplication.getPref().firstOpen);
		// The help's RESULT_OK is fed back to the login, which then opens the home screen.
		shadowOf(login).receiveResult(start, Activity.RESULT_OK, null);
		assertEquals(CarNetMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerAddCarBindThenLogIn() throws Exception {
		// Adds device 990001 to the server's data so that the scan and bind on page 2 find it.
		JsonObject device = new JsonObject();
		device.addProperty("deviceId", "990001");
		device.addProperty("objId", "");
		server.data.list("devices").add(device);
		((ChatActionBar) login.findViewById(R.id.ofactionbar)).getRightBtn().performClick();
		// The action bar's right button on the login screen opens registration.
		Intent start = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), start.getComponent().getClassName());
		ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, start);
		RegisterActivity reg = controller.get();
		// Set between get and setup, so it is in place before the activity is created.
		shadowOf(reg).setCallingActivity(new ComponentName(login, LoginActivity.class));
		controller.setup();
		ViewPager pager = (ViewPager) reg.findViewById(R.id.pager);
		// page 0: the account
		text(reg, R.id.et_account, "xinyonghu");
		text(reg, R.id.et_password, "888888");
		text(reg, R.id.et_phone, "13700001111");
		reg.findViewById(R.id.et_slect_city).performClick();
		// The city picker's list is the first child of the dialog's stickylistview.
		pick((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.stickylistview)).getChildAt(0), "北京");
		reg.findViewById(R.id.btn_register).performClick();
		// The register reply moves the pager to page 1.
		TestEnv.idleUntil(() -> pager.getCurrentItem() == 1);
		// page 1: the car
		text(reg, R.id.et_lpno, "沪C99999");
		reg.findViewById(R.id.et_brand).performClick();
		// Brand, product and style are chosen in that order, each pick loading the next list.
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview), "本田");
		reg.findViewById(R.id.et_product).performClick();
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview), "雅阁");
		reg.findViewById(R.id.et_style).performClick();
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview), "2014款 2.0L EX");
		// The displacement is filled from the chosen style: "2014款 2.0L EX" gives "2.0L".
		assertEquals("2.0L", ((TextView) reg.findViewById(R.id.et_displacement)).getText().toString());
		reg.findViewById(R.id.btn_addvehicle).performClick();
		TestEnv.idleUntil(() -> pager.getCurrentItem() == 2);
		// page 2: the device, its code scanned
		TestEnv.idleUntil(() -> "沪C99999".equals(((TextView) reg.findViewById(R.id.lpno)).getText().toString()));
		reg.findViewById(R.id.btn_barcode).performClick();
		Intent scan = shadowOf(reg).getNextStartedActivity();
		// This capture screen takes the code from a text field and its button1 instead of the
		// camera.
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		text(camera, android.R.id.edit, "990001");
		camera.findViewById(android.R.id.button1).performClick();
		// The scanned code is handed back to registration as if the camera had returned it.
		shadowOf(reg).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		reg.findViewById(R.id.btn_binding).performClick();
		// The bind reply finishes registration, whose result then goes to the login.
		TestEnv.idleUntil(() -> reg.isFinishing());
		Intent result = shadowOf(reg).getResultIntent();
		shadowOf(login).receiveResult(start, shadowOf(reg).getResultCode(), result);
		// The result carries the new account name into the login's username field.
		assertEquals("xinyonghu", ((TextView) login.findViewById(R.id.et_userName)).getText().toString());
		login.findViewById(R.id.btn_login).performClick();
		TestEnv.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("沪C99999", MyApplication.getDefaultCar().lpno);
		// After the bind the new car is the default and is marked bound (isBind 1).
		assertEquals(1, MyApplication.getDefaultCar().isBind);
	}

	@Test
	public void findPasswordResetsItThenTheNewOneLogsIn() throws Exception {
		// zhangsan had logged in on this device before
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "zhangsan")
				.putString("password", "123456").putInt("1.1_zhangsan", 0).commit();
		login.findViewById(R.id.tx_findPsw).performClick();
		Intent start = shadowOf(login).getNextStartedActivity();
		FindPassActivity find = Robolectric.buildActivity(FindPassActivity.class, start).setup().get();
		text(find, R.id.et_loginName, "weizhuce");
		text(find, R.id.et_phoneNum, "13912345678");
		find.findViewById(R.id.btn_sendPsw).performClick();
		// An unknown login name gets the server's "用户不存在" toast.
		TestEnv.idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		text(find, R.id.et_loginName, "zhangsan");
		find.findViewById(R.id.btn_sendPsw).performClick();
		TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof OFAlertDialog);
		String msg = ((TextView) ShadowDialog.getLatestDialog().findViewById(com.tordalia.oxygen.R.id.of_message)).getText().toString();
		String pass = server.data.find("users", "userName", "zhangsan").get("password").getAsString();
		assertTrue(msg, msg.contains(pass) && !"123456".equals(pass));
		logIn("zhangsan", pass);
		assertEquals(CarNetMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceExits() {
		// The first back only shows a toast; the second, with no wait between, finishes the
		// activity.
		login.onBackPressed();
		assertEquals(login.getString(R.string.double_back_exit), ShadowToast.getTextOfLatestToast());
		assertTrue(!login.isFinishing());
		login.onBackPressed();
		assertTrue(login.isFinishing());
	}

	/**
	 * Waits for any started activity, not a particular one; each caller checks which one it was.
	 */
	private void logIn(String user, String password) throws Exception {
		text(login, R.id.et_userName, user);
		text(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
		TestEnv.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
	}

	private static void text(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for the dialog's list to show the row, then taps it. */
	private static void pick(ListView list, String name) throws Exception {
		// A one-element array, so the lambda can hand back the row it found.
		int[] row = { -1 };
		TestEnv.idleUntil(() -> {
			// The adapter can still be null while the list loads; each idle pass checks again.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View v = list.getAdapter().getView(i, null, list).findViewById(R.id.txt_name);
				// the list's footer row has no name
				if (v != null && name.equals(((TextView) v).getText().toString())) {
					row[0] = i;
					return true;
				}
			}
			return false;
		});
		// Taps by position, with row[0] as both position and id; the view argument can be null.
		list.performItemClick(null, row[0], row[0]);
	}
}
