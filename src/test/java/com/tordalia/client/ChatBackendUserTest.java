/*
 * Robolectric tests of chat and settings flows that need the app user to exist both on the XMPP
 * server and in the stub backend. setUp starts the backend and XMPP, then writes a one-car list
 * and defaultPrivIndex 0 into the user preferences. Only after that does it create the app-side
 * XMPPService and a second, raw connection for the other chat party. tearDown destroys the
 * service, disconnects the other connection and stops the backend. Roster checks read the app's
 * ChatProvider content provider directly instead of the UI.
 */
package com.tordalia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.AboutActivity;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.CarIngrantedListActivity;
import com.tordalia.app.ui.activity.EShopActivity;
import com.tordalia.app.ui.activity.FaultHistoryListActivity;
import com.tordalia.app.ui.activity.HelpServiceActivity;
import com.tordalia.app.ui.activity.MessageListActivity;
import com.tordalia.app.ui.activity.MyCarListActivity;
import com.tordalia.app.ui.activity.MyVehicleSalesEdit;
import com.tordalia.app.ui.activity.PoiSearchMapActivity;
import com.tordalia.app.ui.activity.RoadRecodeMapActivity;
import com.tordalia.app.ui.activity.SellCarActivity;
import com.tordalia.app.ui.activity.ServiceFor4SActivity;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.ui.activity.ChatRosterSearchActivity;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.stub.backend.BackendServer;
import com.tordalia.testing.ChatEnv;
import com.tordalia.testing.TestEnv;

import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The chat and settings jobs that need the app user in the backend too (zhangsan, who has car 502). */
@RunWith(RobolectricTestRunner.class)
public class ChatBackendUserTest {
	private BackendServer backend;
	private XMPPService service;
	private XMPPTCPConnection other;

	@Before
	public void setUp() throws Exception {
		backend = TestEnv.startBackend(null);
		ChatEnv.startXmpp();
		// The one-car list holds car 502. It is written before the service and any activity exist,
		// and settingEntriesOpenTheirScreens expects that car's JSON in the sales edit intent.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("mycars", "[{\"objId\":\"502\",\"lpno\":\"京B67890\"}]").putInt("defaultPrivIndex", 0).commit();
		service = ChatEnv.appUser("zhangsan", "123456", "2");
		// The other party gets a fresh name from ChatEnv.newName.
		other = ChatEnv.otherUser(ChatEnv.newName("b"));
	}

	@After
	public void tearDown() {
		service.onDestroy();
		other.disconnect();
		backend.stop();
	}

	@Test
	public void sharedTripOpensOnMap() throws Exception {
		// The other party's bare JID becomes the chat intent's data URI, which selects the
		// conversation to open.
		String from = other.getUser().asBareJid().toString();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).setData(Uri.parse(from));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
		// The service is reached through its AIDL stub. Waiting for authentication means the
		// stanza below is only sent once the app user has logged in.
		TestEnv.idleUntil(() -> IXMPPRosterService.Stub.asInterface(service.onBind(null)).isAuthenticated());
		// B shares the guest's trip t1 (car 501, user 1)
		other.sendStanza(other.getStanzaFactory().buildMessageStanza().to(JidCreate.entityBareFrom("zhangsan@localhost"))
				.ofType(org.jivesoftware.smack.packet.Message.Type.chat).setBody("分享轨迹")
				.addExtension(StandardExtensionElement.builder("track", "urn:tordalia:track").addAttribute("userId", "1").addAttribute("objId", "501")
						.addAttribute("recUid", "t1").addAttribute("startTime", "2026-11-20 08:00:00").addAttribute("endTime", "2026-11-20 09:00:00")
						.build())
				.build());
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		// The shared trip arrives as a single chat row.
		TestEnv.idleUntil(() -> list.getAdapter().getCount() == 1);
		// A real row view from the adapter is passed to the click, not null.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The map is started asynchronously after the click, so the test polls for the started
		// activity.
		TestEnv.idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
		Intent map = shadowOf(chat).getNextStartedActivity();
		assertEquals(RoadRecodeMapActivity.class.getName(), map.getComponent().getClassName());
		// The map receives the trip as JSON that includes a trackList.
		assertTrue(map.getStringExtra("json").contains("trackList"));
	}

	@Test
	public void searchAndAddUser() throws Exception {
		CarNetMainActivity main = Robolectric.buildActivity(CarNetMainActivity.class).setup().get();
		TestEnv.idleUntil(() -> main.isConnected());
		// zhangsan's roster outlives the run on the server: start without lisi
		main.removeRoster("lisi@localhost");
		// The roster is confirmed empty of that user in the provider before searching, so the
		// later wait proves the add.
		TestEnv.idleUntil(() -> !rosterHas("lisi@localhost"));
		ChatRosterSearchActivity search = Robolectric.buildActivity(ChatRosterSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_name)).setText("lis");
		// The three-letter prefix "lis" finds exactly one user, listed by display name.
		search.findViewById(R.id.search_btn).performClick();
		ListView found = (ListView) search.findViewById(R.id.search_list);
		TestEnv.idleUntil(() -> found.getAdapter().getCount() == 1);
		assertEquals("李四", found.getAdapter().getItem(0));
		found.performItemClick(null, 0, 0);
		// Picking a result closes the search screen; the roster row then appears asynchronously.
		assertTrue(search.isFinishing());
		TestEnv.idleUntil(() -> rosterHas("lisi@localhost"));
	}

	/**
	 * Queries the roster table for an exact JID and returns true only for exactly one row, so
	 * duplicate rows also give false. The cursor is closed before returning.
	 */
	private boolean rosterHas(String jid) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ChatProvider.ROSTER_URI, null, "jid = ?", new String[] { jid }, null);
		boolean has = c.getCount() == 1;
		c.close();
		return has;
	}

	@Test
	public void faultHistoryNeedsACar() throws Exception {
		// An empty car list makes the fault-history entry refuse to open.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("mycars", "[]").commit();
		CarNetMainActivity main = Robolectric.buildActivity(CarNetMainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.tabradiogroup)).getChildAt(3).performClick();
		((ListView) main.findViewById(R.id.setting_list)).performItemClick(null, 2, 2);
		// Settings position 2 shows the setting_nocar toast, and no activity is started.
		assertEquals(main.getString(R.string.setting_nocar), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void settingEntriesOpenTheirScreens() throws Exception {
		CarNetMainActivity main = Robolectric.buildActivity(CarNetMainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.tabradiogroup)).getChildAt(3).performClick();
		ListView list = (ListView) main.findViewById(R.id.setting_list);
		// The array order follows the settings list positions 0 to 12, so index p is the screen
		// expected for a click at position p.
		Class<?>[] screens = { MyCarListActivity.class, CarHistoryListActivity.class, FaultHistoryListActivity.class, StatisticsChartActivity.class,
				CarIngrantedListActivity.class, ServiceFor4SActivity.class, EShopActivity.class, MessageListActivity.class, PoiSearchMapActivity.class,
				SellCarActivity.class, MyVehicleSalesEdit.class, HelpServiceActivity.class, AboutActivity.class };
		for (int p = 0; p < screens.length; p++) {
			list.performItemClick(null, p, p);
			// Some entries start their screen asynchronously, so each click waits for a started
			// activity before reading it.
			TestEnv.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[p].getName(), started.getComponent().getClassName());
			// The message list is opened with msgType "0"; the sales edit screen gets the JSON of
			// car 502 from setUp.
			if (screens[p] == MessageListActivity.class) {
				assertEquals("0", started.getStringExtra("msgType"));
			} else if (screens[p] == MyVehicleSalesEdit.class) {
				assertTrue(started.getStringExtra("json").contains("\"objId\":\"502\""));
			}
		}
	}
}
