/*
 * Covers message polling and notifications, the message list, the about and help pages, and the
 * horizontal list demo, against a backend started per test. setUp gives the device a fixed
 * ANDROID_ID and marks another user as already holding it as push id, before any login.
 * logInAndPoll logs the guest in through the real login screen and runs the MessageService that
 * login starts. The message tests then read notifications from the shadow NotificationManager and
 * unread counts from MyApplication's static messageCounts.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.MsgListPageBean;
import com.tordalia.app.service.MessageService;
import com.tordalia.oxygen.widget.HorizontalListView;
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

import java.util.List;

/** The guest's messages in the data file: 12 of type "0" and 3 of type "1". */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startBackend(null);
		app = RuntimeEnvironment.getApplication();
		// the device id that becomes the push id at login
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		// another user had logged in on this device before
		server.data.find("users", "userName", "chezhu").addProperty("pushId", "a1b2c3d4");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void newMessagesBecomeNotificationsOnceAndCountsByType() throws Exception {
		// The first poll posts one notification per message: 12 + 3 = 15.
		logInAndPoll();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestEnv.idleUntil(() -> shadowOf(nm).size() == 15);
		assertEquals(Integer.valueOf(12), MyApplication.messageCounts.get("0"));
		assertEquals(Integer.valueOf(3), MyApplication.messageCounts.get("1"));
		assertEquals(15, MyApplication.getMessageAllCount());

		// polled again: nothing new, the same unread counts
		MyApplication.messageCounts.clear();
		// messageCounts is static and was emptied above; a second start command, id 2, has to
		// rebuild the counts from the server without posting the same messages again, so the
		// notification count stays at 15.
		Robolectric.buildService(MessageService.class).create().startCommand(0, 2);
		TestEnv.idleUntil(() -> MyApplication.getMessageAllCount() == 15);
		assertEquals(15, shadowOf(nm).size());
	}

	@Test
	public void notificationTapOpensTheListOfItsTypeAndAnotherTypeReplacesIt() throws Exception {
		logInAndPoll();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestEnv.idleUntil(() -> shadowOf(nm).size() == 15);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// The loop keeps the last notification of each type; the test needs one of each.
		Notification first = null, alarm = null;
		for (Notification n : all) {
			String type = shadowOf(n.contentIntent).getSavedIntent().getStringExtra("msgType");
			if ("0".equals(type)) first = n;
			if ("1".equals(type)) alarm = n;
		}
		// Sending the PendingIntent starts the list from the application context, so the started
		// intent is read from the app's shadow.
		first.contentIntent.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
		// The controller is kept so the alarm notification can later reach this same activity as a
		// new intent.
		ActivityController<MessageListActivity> c = Robolectric.buildActivity(MessageListActivity.class, open).setup();
		MessageListActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.listView1);
		assertEquals("系统消息", title(a));
		// Opening type 0 sets its unread count to 0, leaving the 3 of type 1.
		assertEquals(Integer.valueOf(0), MyApplication.messageCounts.get("0"));
		assertEquals(3, MyApplication.getMessageAllCount());
		TestEnv.idleUntil(() -> messages(list).getCount() == 10);
		assertEquals("2026-12-12 09:11:00", item(list, 0).time);
		// a page that failed to load comes at the next scroll
		TestEnv.scrollToEndOffline(list);
		// The page lost to the offline scroll is loaded by the next scroll: 10 + 2 = 12.
		TestEnv.scrollToEnd(list);
		TestEnv.idleUntil(() -> messages(list).getCount() == 12);
		assertEquals("系统升级通知：本周六凌晨系统维护两小时", item(list, 11).msg);

		alarm.contentIntent.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The alarm intent reaches the running list as a new intent; it switches the title, loads
		// the 3 type 1 messages and clears the last unread count.
		c.newIntent(shadowOf(app).getNextStartedActivity());
		assertEquals("车辆报警", title(a));
		TestEnv.idleUntil(() -> messages(list).getCount() == 3);
		assertEquals("粤A12345 夜间车辆异常震动", item(list, 0).msg);
		assertEquals(0, MyApplication.getMessageAllCount());
	}

	@Test
	public void aboutAndHelpPages() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("关于中进通", title(about));
		assertEquals("版本：1.1", ((TextView) about.findViewById(R.id.shelp_version)).getText().toString());
		HelpServiceActivity help = Robolectric.buildActivity(HelpServiceActivity.class).setup().get();
		assertEquals("服务帮助", title(help));
		WebView web = (WebView) help.findViewById(com.tordalia.oxygen.R.id.weblayout);
		assertEquals(app.getString(R.string.help_service_url), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void horizontalListsHighlightTheTappedItemAndTheButtonHidesThePanel() throws Exception {
		HorizontalListViewDemo a = Robolectric.buildActivity(HorizontalListViewDemo.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View panel = a.findViewById(R.id.ll_view);
		HorizontalListView years = (HorizontalListView) a.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Eight items are laid out after the looper idles.
		assertEquals(8, years.getChildCount());
		View third = years.getChildAt(2);
		// Taps the horizontal centre of the third child at mid-height.
		tap(years, (third.getLeft() + third.getRight()) / 2f, years.getHeight() / 2f);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(a.getResources().getColor(android.R.color.holo_blue_light), background(years, 2));
		// The title of an item that was not tapped has a ColorDrawable of color 0.
		assertEquals(0, background(years, 1));
		a.findViewById(R.id.button).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	/** Logs the guest in (which starts MessageService) and runs the started service once. */
	private void logInAndPoll() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userName)).setText("<guest-username>");
		((EditText) login.findViewById(R.id.et_password)).setText("<guest-password>");
		login.findViewById(R.id.btn_login).performClick();
		// Waits for the login reply to start the next screen.
		TestEnv.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent started;
		// Skips other started services until MessageService; assertNotNull fails the test if the
		// queue runs out first.
		do {
			started = shadowOf(app).getNextStartedService();
			assertNotNull(started);
		} while (!MessageService.class.getName().equals(started.getComponent().getClassName()));
		// Creates the service with the intent login used and runs one start command, id 1.
		Robolectric.buildService(MessageService.class, started).create().startCommand(0, 1);
	}

	private static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.actionbar_title)).getText().toString();
	}

	/**
	 * The list wraps its message adapter in a HeaderViewListAdapter when it has header or footer
	 * views; the inner adapter is returned so counts and items leave those rows out.
	 */
	private static ListAdapter messages(ListView list) {
		ListAdapter ad = list.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	private static MsgListPageBean.MsgItem item(ListView list, int i) {
		return (MsgListPageBean.MsgItem) messages(list).getItem(i);
	}

	/**
	 * A down and an up event 50 ms apart at the same point, read by the view as a tap.
	 */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Colour of child i's title background; the cast requires a ColorDrawable.
	 */
	private static int background(HorizontalListView list, int i) {
		View title = list.getChildAt(i).findViewById(R.id.title);
		return ((ColorDrawable) title.getBackground()).getColor();
	}
}
