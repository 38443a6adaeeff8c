/*
 * Robolectric tests of the home screen's chat flows. App user A runs through XMPPService; user B
 * is a raw Smack connection to the same XMPP server. setUp makes fresh names for both and
 * registers B's listener before A logs in, so every presence and message A sends reaches the
 * toOther queue. The main activity is built only after that, and each test starts once it reports
 * a connection. Tests act through the UI or serviceAdapter, then read what B received through
 * otherGets or poll A's lists and content provider.
 */
package com.tordalia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.activity.ChatRosterSearchActivity;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.stub.backend.BackendServer;
import com.tordalia.testing.ChatEnv;
import com.tordalia.testing.TestEnv;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The home screen's chat jobs, the app user A against another user B, through the real XMPP server. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	private BackendServer backend;
	private String a;
	private String b;
	private XMPPTCPConnection other;
	/**
	 * Filled on Smack's listener thread and drained on the test thread by otherGets; the blocking
	 * queue carries the stanzas between the two threads.
	 */
	private final BlockingQueue<Stanza> toOther = new LinkedBlockingQueue<Stanza>();
	private XMPPService service;
	private ActivityController<CarNetMainActivity> controller;
	private CarNetMainActivity main;

	@Before
	public void setUp() throws Exception {
		backend = TestEnv.startBackend(null);
		ChatEnv.startXmpp();
		a = ChatEnv.newName("a");
		b = ChatEnv.newName("b");
		other = ChatEnv.otherUser(b);
		// Only presences and messages are queued. The listener is in place before appUser, so
		// stanzas A sends while logging in are queued too.
		other.addAsyncStanzaListener(toOther::add, new OrFilter(StanzaTypeFilter.PRESENCE, StanzaTypeFilter.MESSAGE));
		service = ChatEnv.appUser(a, "pw", "");
		controller = Robolectric.buildActivity(CarNetMainActivity.class).setup();
		main = controller.get();
		// The tests click the UI only once A is connected.
		TestEnv.idleUntil(() -> main.isConnected());
	}

	@After
	public void tearDown() {
		service.onDestroy();
		other.disconnect();
		backend.stop();
	}

	/**
	 * Bare JIDs on the server's localhost domain.
	 */
	private String jid(String user) {
		return user + "@localhost";
	}

	private void tab(int index) {
		((RadioGroup) main.findViewById(R.id.tabradiogroup)).getChildAt(index).performClick();
	}

	/**
	 * The tags used are "message" and "roster", for the conversation and friends tabs.
	 */
	private ListView list(String tag) {
		return ((ListFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
	}

	/** What B got next of the given type from A. */
	private <T extends Stanza> T otherGets(Class<T> type) throws Exception {
		while (true) {
			// Waits up to 10 seconds for each stanza; a timeout returns null and fails the
			// assertNotNull.
			Stanza s = toOther.poll(10, TimeUnit.SECONDS);
			assertNotNull(s);
			// Stanzas of another type or from another sender are dropped from the queue and cannot
			// be read later.
			if (type.isInstance(s) && s.getFrom().asBareJid().toString().equals(jid(a))) {
				return type.cast(s);
			}
		}
	}

	/** Picks a long-press menu item for the list row at position, as the menu would. */
	private void longPressMenu(ListView list, int position, int itemId) {
		// The child view at position may be null if that row is not laid out; the row id is always
		// 0.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list.getChildAt(position), position, 0);
		// Activity.onMenuItemSelected sends FEATURE_CONTEXT_MENU items on to
		// onContextItemSelected. The overridden getMenuInfo gives the handler the row position a
		// real long press would have set.
		main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	private void messageFromOther(String text) throws Exception {
		ChatManager.getInstanceFor(other).chatWith(JidCreate.entityBareFrom(jid(a))).send(text);
		// Passes once the conversation list has one row, so callers expect it to start empty.
		TestEnv.idleUntil(() -> list("message").getAdapter().getCount() == 1);
	}

	private ChatActivity openChat() throws Exception {
		Intent i = new Intent(main, ChatActivity.class).setData(Uri.parse(jid(b)));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
		TestEnv.idleUntil(() -> true);
		return chat;
	}

	@Test
	public void switchTabs() {
		TextView title = (TextView) main.findViewById(R.id.actionbar_title);
		// The message tab is the starting tab.
		assertEquals("消息", title.getText().toString());
		tab(2);
		assertEquals("好友", title.getText().toString());
		View add = main.findViewById(R.id.actionbar_img_right);
		// The add button is shown on the friends tab and opens the roster search.
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		assertEquals(ChatRosterSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tab(3);
		assertEquals("设置", title.getText().toString());
		// On the settings tab the same button is hidden.
		assertEquals(View.GONE, add.getVisibility());
	}

	@Test
	public void newMessageShowsAndOpens() throws Exception {
		messageFromOther("你好");
		ListView list = list("message");
		// The row is built through the adapter to read the message text the list would display.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("你好", ((TextView) row.findViewById(R.id.timemsg_message)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		// The opened chat is addressed by B's bare JID.
		assertEquals(jid(b), chat.getData().toString());
		ChatActivity c = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		// The chat screen shows the one message received from B.
		assertEquals(1, ((ListView) c.findViewById(R.id.chat_list)).getAdapter().getCount());
	}

	@Test
	public void deleteConversation() throws Exception {
		messageFromOther("删除我");
		// Deleting the conversation from the long-press menu empties the list asynchronously.
		longPressMenu(list("message"), 0, R.id.timechat_delete);
		TestEnv.idleUntil(() -> list("message").getAdapter().getCount() == 0);
	}

	@Test
	public void sendMessage() throws Exception {
		ChatActivity chat = openChat();
		((EditText) chat.findViewById(R.id.chat_input)).setText("晚上见");
		chat.findViewById(R.id.chat_send).performClick();
		// B receives the typed text as the message body, and A's chat list then shows it as one
		// row.
		assertEquals("晚上见", otherGets(Message.class).getBody());
		TestEnv.idleUntil(() -> ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount() == 1);
	}

	@Test
	public void shareTrip() throws Exception {
		ChatActivity chat = openChat();
		chat.findViewById(R.id.chat_share).performClick();
		// The trip picker is started for a result, with the extra "ChatActivity" marking who
		// asked.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(CarHistoryListActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("ChatActivity", pick.getStringExtra("ChatActivity"));
		MessageWrapper trip = new MessageWrapper();
		trip.setStartTime("2026-12-01 08:00:00");
		trip.setEndTime("2026-12-01 09:00:00");
		trip.setRecUid("r1");
		trip.setVechileObjId("car1");
		// Returning the picked trip as a MessageWrapper makes the chat send it to B.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("messageWrapper", trip));
		Message m = otherGets(Message.class);
		// The trip travels as a "track" extension whose attributes copy the wrapper's fields.
		StandardExtensionElement track = (StandardExtensionElement) m.getExtensionElement("track", "urn:tordalia:track");
		assertEquals("r1", track.getAttributeValue("recUid"));
		assertEquals("car1", track.getAttributeValue("objId"));
	}

	@Test
	public void addRoster() throws Exception {
		tab(2);
		main.findViewById(R.id.roster_add).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.addroster_user)).setText(b);
		((EditText) d.findViewById(R.id.addroster_reason)).setText("我是车友");
		// The dialog buttons come from the com.tordalia.oxygen resources, not the app's R.
		d.findViewById(com.tordalia.oxygen.R.id.of_positive).performClick();
		Presence p = otherGets(Presence.class);
		// A may send other presences first; only the subscribe request carries the reason as its
		// status.
		while (p.getType() != Presence.Type.subscribe) {
			p = otherGets(Presence.class);
		}
		assertEquals("我是车友", p.getStatus());
		// After the add, the roster list shows two rows.
		TestEnv.idleUntil(() -> list("roster").getAdapter().getCount() == 2);
	}

	/**
	 * B asks A for a subscription. The app reacts by starting an activity from the application
	 * context, and that intent is handed to the main activity as a new intent to bring up the
	 * dialog. The dialog's text starts with B's name. After a click, the method waits until B
	 * receives the expected answer type from A.
	 */
	private void subscriptionDialog(boolean accept, Presence.Type answer) throws Exception {
		other.sendStanza(other.getStanzaFactory().buildPresenceStanza().ofType(Presence.Type.subscribe).to(JidCreate.bareFrom(jid(a)))
				.setStatus("加个好友").build());
		TestEnv.idleUntil(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent ask = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller.newIntent(ask);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(com.tordalia.oxygen.R.id.of_message)).getText().toString().startsWith(b));
		d.findViewById(accept ? com.tordalia.oxygen.R.id.of_positive : com.tordalia.oxygen.R.id.of_negative).performClick();
		Presence p = otherGets(Presence.class);
		while (p.getType() != answer) {
			p = otherGets(Presence.class);
		}
	}

	@Test
	public void subscriptionAccepted() throws Exception {
		subscriptionDialog(true, Presence.Type.subscribed);
		TestEnv.idleUntil(() -> list("roster").getAdapter().getCount() == 2);
		// Clicking roster row 1 opens a chat with B.
		list("roster").performItemClick(null, 1, 0);
		assertEquals(jid(b), shadowOf(main).getNextStartedActivity().getData().toString());
	}

	@Test
	public void subscriptionRejected() throws Exception {
		subscriptionDialog(false, Presence.Type.unsubscribed);
	}

	@Test
	public void removeRoster() throws Exception {
		tab(2);
		// B is added through the service directly, bypassing the dialog, so the list reaches two
		// rows.
		main.serviceAdapter.addRosterItem(b, "", "");
		TestEnv.idleUntil(() -> list("roster").getAdapter().getCount() == 2);
		// Menu item id 1 on roster row 1 removes B, leaving one row.
		longPressMenu(list("roster"), 1, 1);
		TestEnv.idleUntil(() -> list("roster").getAdapter().getCount() == 1);
	}

	/** B is A's friend and its presence keeps changing, so presences meet each connection's saving of the roster. */
	@Test
	public void switchConnection() throws Exception {
		main.serviceAdapter.addRosterItem(b, "", "");
		// Once A's subscribe reaches B, B replies subscribed, making the two friends so that B's
		// presences reach A.
		while (otherGets(Presence.class).getType() != Presence.Type.subscribe) {
		}
		other.sendStanza(other.getStanzaFactory().buildPresenceStanza().ofType(Presence.Type.subscribed).to(JidCreate.bareFrom(jid(a))).build());
		Thread presences = new Thread(() -> {
			try {
				// Sends a new status roughly every millisecond. Interrupting the thread during
				// Thread.sleep throws InterruptedException, which ends the loop through the catch.
				for (int i = 0; !Thread.interrupted(); i++) {
					other.sendStanza(other.getStanzaFactory().buildPresenceStanza().setStatus("在线" + i).build());
					Thread.sleep(1);
				}
			} catch (Exception e) {
				// interrupted: the test is over
			}
		});
		presences.start();
		tab(3);
		View sw = main.findViewById(R.id.setting_connection);
		try {
			// Ten off/on cycles. Off must reach a state that is neither connected nor connecting
			// before the switch is clicked again.
			for (int i = 0; i < 10; i++) {
				sw.performClick();
				TestEnv.idleUntil(() -> !main.isConnected() && !main.isConnecting());
				sw.performClick();
				ChatEnv.deliverStarts(service);
				TestEnv.idleUntil(() -> main.isConnected());
			}
		} finally {
			// In finally, so the presence thread stops even when an assertion fails.
			presences.interrupt();
		}
	}

	/**
	 * Counts every row at the given provider URI.
	 */
	private int rows(Uri uri) {
		return main.getContentResolver().query(uri, null, null, null, null).getCount();
	}

	@Test
	public void logout() throws Exception {
		messageFromOther("再见");
		// the roster is still being written when the log-out starts
		for (int i = 0; i < 20; i++) {
			main.serviceAdapter.addRosterItem(b, "车友" + i, "");
		}
		tab(3);
		main.findViewById(R.id.setting_logout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// The stored username is cleared at logout.
		assertEquals("", UserPrefenrence.getSharedPreferences(main).getString("username", ""));
		TestEnv.idleUntil(() -> main.serviceAdapter.getConnectionState() == XMPPService.OFFLINE);
		// Both the message and roster tables must become empty once A is offline.
		TestEnv.idleUntil(() -> rows(ChatProvider.CONTENT_URI) == 0 && rows(ChatProvider.ROSTER_URI) == 0);
		// After half a second the tables are checked again, so roster writes still in flight at
		// logout must not add rows back.
		Thread.sleep(500);
		assertEquals(0, rows(ChatProvider.CONTENT_URI) + rows(ChatProvider.ROSTER_URI));
	}
}
