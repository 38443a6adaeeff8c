/*
 * Most connection work runs on one single-thread worker, so connecting, disconnecting, roster
 * saves and the binder's roster and chat operations execute one at a time in the order they were
 * queued. mState goes from OFFLINE to CONNECTING to ONLINE through setState, which also pushes
 * each change to the registered callbacks. A failed attempt or a connection closed on error drops
 * it back to OFFLINE. mConnection and mState are read by the worker, Smack's listener threads and
 * binder threads, hence volatile. Incoming messages and roster changes are written to
 * ChatProvider, and the screens observe those tables.
 */
package com.tordalia.client.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.client.aidl.IXMPPRosterCallback;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.util.XMPPHelper;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.PresenceTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat connection (Smack over TCP to the server that ChatConfiguration names). Binding hands out
 * the IXMPPRosterService binder; starting with the extra "create_account" connects, creating the
 * account first when it is true. While it is online it keeps the roster and the messages in
 * ChatProvider, and a subscription request opens CarNetMainActivity to be answered.
 */
public class XMPPService extends Service {
	/**
	 * Connection states kept in mState, returned as plain ints by getConnectionState and passed to
	 * each connectionStateChanged callback.
	 */
	public static final int OFFLINE = 0;
	public static final int CONNECTING = 1;
	public static final int ONLINE = 2;
	private static final String TAG = "XMPPService";
	/** The element that carries a shared trip in a chat message. */
	private static final String TRACK = "track";
	/**
	 * Name and namespace together identify the trip element, both when it is built for sending and
	 * when incoming messages look it up.
	 */
	private static final String TRACK_NS = "urn:tordalia:track";

	/**
	 * Serialises connect, disconnect, roster saves and every whenOnline operation; after onDestroy
	 * shuts it down, saveRosterLater stops queuing.
	 */
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	/**
	 * Remote listeners registered through the binder; RemoteCallbackList drops those whose process
	 * has died.
	 */
	private final RemoteCallbackList<IXMPPRosterCallback> mCallbacks = new RemoteCallbackList<IXMPPRosterCallback>();
	private volatile int mState = OFFLINE;
	private volatile XMPPTCPConnection mConnection;
	/**
	 * Rebuilt on every connect call, so doConnect and jid, which read it on the worker, use the
	 * values current at the last start command.
	 */
	private ChatConfiguration mConfig;

	@Override
	public void onCreate() {
		super.onCreate();
		// "connstartup" is the state the user last chose with the connection switch (on at first).
		// Starting itself keeps the service, and so the connection, alive when the screens unbind;
		// the first connection of a user creates their account.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("connstartup", true)) {
			startService(new Intent(this, XMPPService.class).putExtra("create_account", true));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a sticky restart by the system, connects without creating an
		// account; START_STICKY asks the system to recreate the service after it is killed.
		connect(intent != null && intent.getBooleanExtra("create_account", false));
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disconnecting is queued behind the worker's pending tasks instead of running here, so a
		// connect in progress finishes first; shutdown still lets already queued tasks run.
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				doDisconnect();
			}
		});
		mWorker.shutdown();
	}

	private void connect(final boolean createAccount) {
		mConfig = new ChatConfiguration(this);
		// Only an OFFLINE service with a non-empty user starts an attempt; a start command while
		// CONNECTING or ONLINE does nothing further, though mConfig has already been replaced.
		if (mState != OFFLINE || mConfig.user.length() == 0) {
			return;
		}
		// Set on the calling thread before queuing, so another start command arriving meanwhile
		// already sees CONNECTING and returns.
		setState(CONNECTING);
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					doConnect(createAccount);
					setState(ONLINE);
				} catch (Exception e) {
					Log.e(TAG, "connect failed", e);
					// Any failure, a refused account creation or login included, tears down the
					// half-made connection and reports OFFLINE, so a later start command can try
					// again.
					doDisconnect();
				}
			}
		});
	}

	private void doConnect(boolean createAccount) throws Exception {
		// The login name is the local part of the jid that jid() builds from the configured user;
		// getLocalpartOrThrow throws if that jid has none, failing the attempt.
		XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(mConfig.domain).setHost(mConfig.host).setPort(mConfig.port)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
				.setUsernameAndPassword(jid(mConfig.user).getLocalpartOrThrow(), mConfig.password).build());
		// Published before connect(), so doDisconnect after a failure part-way still finds and
		// disconnects this connection.
		mConnection = c;
		c.connect();
		if (createAccount) {
			AccountManager am = AccountManager.getInstance(c);
			// Smack's account manager refuses to send the password over a connection without TLS
			// unless this is allowed, and security is disabled above.
			am.sensitiveOperationOverInsecureConnection(true);
			try {
				am.createAccount(jid(mConfig.user).getLocalpartOrThrow(), mConfig.password);
			} catch (XMPPException.XMPPErrorException e) {
				// an account that exists already is fine: the login below checks its password
				if (e.getStanzaError().getCondition() != StanzaError.Condition.conflict) {
					throw e;
				}
			}
		}
		final Roster roster = Roster.getInstanceFor(c);
		// In manual mode Smack answers no subscription request itself; the stanza listener below
		// decides each one.
		roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
		roster.addRosterListener(new RosterListener() {
			@Override
			public void entriesAdded(Collection<Jid> addresses) {
				saveRosterLater(roster);
			}

			@Override
			public void entriesUpdated(Collection<Jid> addresses) {
				saveRosterLater(roster);
			}

			@Override
			public void entriesDeleted(Collection<Jid> addresses) {
				saveRosterLater(roster);
			}

			@Override
			public void presenceChanged(Presence presence) {
				saveRosterLater(roster);
			}
		});
		// Runs on Smack's listener threads, not the worker; any error from onSubscribe is logged
		// and dropped.
		c.addAsyncStanzaListener(stanza -> {
			try {
				onSubscribe(roster, (Presence) stanza);
			} catch (Exception e) {
				Log.e(TAG, "subscribe failed", e);
			}
		}, PresenceTypeFilter.SUBSCRIBE);
		// from is the sender's bare jid, the same form that sendMessage stores with
		// jid(user).toString(), so both directions of a conversation share one JID value; the
		// track is null when the element is absent or not a StandardExtensionElement.
		ChatManager.getInstanceFor(c).addIncomingListener((from, message, chat) -> {
			ExtensionElement ext = message.getExtensionElement(TRACK, TRACK_NS);
			saveMessage(from.toString(), false, message.getBody(), ext instanceof StandardExtensionElement ? trackOf((StandardExtensionElement) ext) : null);
		});
		c.addConnectionListener(new ConnectionListener() {
			@Override
			public void connectionClosedOnError(Exception e) {
				// Only unexpected closes are reported here; an explicit disconnect reports OFFLINE
				// through doDisconnect.
				setState(OFFLINE);
			}
		});
		// Listeners are attached before login, so stanzas arriving right after it reach them;
		// reloadAndWait blocks until the roster is fetched, and the table is then written directly
		// since this already runs on the worker.
		c.login();
		roster.reloadAndWait();
		saveRoster(roster);
	}

	/** Once it has returned, no roster listener of the connection writes the chat store (the saves they queue find it gone). */
	private void doDisconnect() {
		// Read into a local once because other threads also write the field.
		XMPPTCPConnection c = mConnection;
		if (c != null) {
			c.disconnect();
		}
		mConnection = null;
		setState(OFFLINE);
	}

	/** A request from someone we asked first is granted at once; any other goes to the user. */
	private void onSubscribe(Roster roster, Presence p) throws Exception {
		// The bare jid is used for the roster lookup and the activity extra alike, so the sender's
		// resource plays no part.
		BareJid from = p.getFrom().asBareJid();
		RosterEntry e = roster.getEntry(from);
		if (e != null && (e.canSeeHisPresence() || e.isSubscriptionPending())) {
			sendPresence(Presence.Type.subscribed, from, null);
			return;
		}
		Intent i = new Intent(this, CarNetMainActivity.class);
		// NEW_TASK is required to start an activity from a Service; SINGLE_TOP delivers the
		// request to a CarNetMainActivity already on top instead of stacking another.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra(CarNetMainActivity.INTENT_EXTRA_USERNAME, from.toString());
		i.putExtra(CarNetMainActivity.INTENT_EXTRA_MESSAGE, p.getStatus());
		startActivity(i);
	}

	private void sendPresence(Presence.Type type, BareJid to, String status) throws Exception {
		// Reads mConnection at call time, so it only works while a connection is set.
		mConnection.sendStanza(mConnection.getStanzaFactory().buildPresenceStanza().ofType(type).to(to).setStatus(status).build());
	}

	/** Roster listeners run under Smack's roster lock: they leave the saving to the worker, where saveRoster runs alone. */
	private void saveRosterLater(final Roster roster) {
		// Saves requested after onDestroy has shut the worker down are dropped.
		if (!mWorker.isShutdown()) {
			mWorker.execute(() -> saveRoster(roster));
		}
	}

	/** The roster table holds what the server's roster holds now. */
	private void saveRoster(Roster roster) {
		// Skips a roster belonging to a connection that has since been replaced or dropped, so a
		// save queued by an old connection can't overwrite the table with its entries.
		if (mConnection == null || Roster.getInstanceFor(mConnection) != roster) {
			return;
		}
		// The table is rebuilt from scratch, so entries the server no longer has disappear here
		// too.
		getContentResolver().delete(ChatProvider.ROSTER_URI, null, null);
		for (RosterEntry e : roster.getEntries()) {
			ContentValues v = new ContentValues();
			v.put(ChatProvider.JID, e.getJid().toString());
			// Without a server-side name, the alias falls back to the user part that XMPPHelper
			// takes from the jid.
			v.put(ChatProvider.ALIAS, e.getName() != null ? e.getName() : XMPPHelper.getUserFromJid(e.getJid().toString()));
			// A pending subscription wins over presence, so a contact who hasn't answered shows as
			// pending even while online.
			int status = e.isSubscriptionPending() ? R.string.roster_pending
					: roster.getPresence(e.getJid()).isAvailable() ? R.string.roster_online : R.string.roster_offline;
			v.put(ChatProvider.STATUS, getString(status));
			getContentResolver().insert(ChatProvider.ROSTER_URI, v);
		}
	}

	private void saveMessage(String jid, boolean fromMe, String message, String track) {
		ContentValues v = new ContentValues();
		v.put(ChatProvider.JID, jid);
		// Local send or receive time; the chat screens order rows by _id, not by this column.
		v.put(ChatProvider.DATE, System.currentTimeMillis());
		v.put(ChatProvider.FROM_ME, fromMe ? 1 : 0);
		v.put(ChatProvider.MESSAGE, message);
		v.put(ChatProvider.TRACK, track);
		getContentResolver().insert(ChatProvider.CONTENT_URI, v);
	}

	/** A shared trip as the track column keeps it: userId|objId|recUid|startTime|endTime (userId: the sharer's). */
	private static String trackOf(StandardExtensionElement e) {
		// A missing attribute becomes the text null in the string, so the five fields stay in
		// order for the split in ChatActivity.
		return e.getAttributeValue("userId") + "|" + e.getAttributeValue("objId") + "|" + e.getAttributeValue("recUid") + "|"
				+ e.getAttributeValue("startTime") + "|" + e.getAttributeValue("endTime");
	}

	private void setState(int state) {
		mState = state;
		// Synchronised because RemoteCallbackList allows one broadcast at a time, and setState is
		// called from the main thread, the worker and Smack's threads.
		synchronized (mCallbacks) {
			int n = mCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					// A callback whose process died throws RemoteException; it is logged and the
					// loop goes on with the next.
					mCallbacks.getBroadcastItem(i).connectionStateChanged(state);
				} catch (RemoteException e) {
					Log.e(TAG, "callback gone", e);
				}
			}
			mCallbacks.finishBroadcast();
		}
	}

	/** Runs a roster or chat operation on the connection's thread, when the connection is up. */
	private void whenOnline(final String what, final Op op) {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				// Checked when the task runs, not when it is queued: an operation queued during
				// CONNECTING runs after the connect task before it, and is dropped if that connect
				// failed.
				if (mState != ONLINE) {
					return;
				}
				try {
					op.run(mConnection, Roster.getInstanceFor(mConnection));
				} catch (Exception e) {
					Log.e(TAG, what + " failed", e);
				}
			}
		});
	}

	private interface Op {
		void run(XMPPTCPConnection c, Roster roster) throws Exception;
	}

	private BareJid jid(String user) throws XmppStringprepException {
		// bareFrom throws XmppStringprepException when the string isn't a valid jid, which fails
		// the operation that called it.
		return JidCreate.bareFrom(mConfig.jidOf(user));
	}

	private final IXMPPRosterService.Stub mBinder = new IXMPPRosterService.Stub() {
		@Override
		public int getConnectionState() {
			return mState;
		}

		@Override
		public boolean isAuthenticated() {
			XMPPTCPConnection c = mConnection;
			// mState alone can still read ONLINE after the connection itself has dropped, so the
			// live connection is checked too.
			return mState == ONLINE && c != null && c.isAuthenticated();
		}

		/** Waits for a connection attempt under way, so that it can't come up after this. */
		@Override
		public void disconnect() {
			try {
				// get() blocks the binder caller until the worker has run every earlier task, an
				// unfinished connect included, and then doDisconnect.
				mWorker.submit(XMPPService.this::doDisconnect).get();
			} catch (Exception e) {
				Log.e(TAG, "disconnect failed", e);
			}
		}

		@Override
		public void addRosterItem(final String user, final String alias, final String reason) {
			whenOnline("addRosterItem", (c, roster) -> {
				BareJid to = jid(user);
				// An empty alias falls back to the jid's user part, and the subscribe presence
				// carries the user's note as its status.
				roster.createItem(to, alias.length() > 0 ? alias : XMPPHelper.getUserFromJid(to.toString()), null);
				sendPresence(Presence.Type.subscribe, to, reason);
			});
		}

		@Override
		public void removeRosterItem(final String user) {
			whenOnline("removeRosterItem", (c, roster) -> roster.removeEntry(roster.getEntry(jid(user))));
		}

		@Override
		public void requestSubcribedRosterItem(final String user) {
			whenOnline("subscribed", (c, roster) -> {
				sendPresence(Presence.Type.subscribed, jid(user), null);
				// accepting makes us friends both ways: we ask for their presence too
				roster.createItemAndRequestSubscription(jid(user), XMPPHelper.getUserFromJid(user), null);
			});
		}

		@Override
		public void requestUnSubcribedRosterItem(final String user) {
			// Refusing only answers the request; no roster entry is created or removed.
			whenOnline("unsubscribed", (c, roster) -> sendPresence(Presence.Type.unsubscribed, jid(user), null));
		}

		@Override
		public void sendMessage(final String user, final String message, final MessageWrapper track) {
			whenOnline("sendMessage", (c, roster) -> {
				Message m;
				String saved = null;
				if (track == null) {
					m = c.getStanzaFactory().buildMessageStanza().ofType(Message.Type.chat).to(jid(user)).setBody(message).build();
				} else {
					// The sharer id is the app's userId setting, read at send time, or empty when
					// it isn't set.
					String userId = PreferenceManager.getDefaultSharedPreferences(XMPPService.this).getString("userId", "");
					StandardExtensionElement ext = StandardExtensionElement.builder(TRACK, TRACK_NS).addAttribute("userId", userId)
							.addAttribute("objId", track.getVechileObjId())
							.addAttribute("recUid", track.getRecUid()).addAttribute("startTime", track.getStartTime())
							.addAttribute("endTime", track.getEndTime()).build();
					m = c.getStanzaFactory().buildMessageStanza().ofType(Message.Type.chat).to(jid(user)).setBody(message).addExtension(ext).build();
					// The local copy uses the same trackOf string the receiver builds, so
					// ChatActivity parses both sides alike.
					saved = trackOf(ext);
				}
				c.sendStanza(m);
				// Stored only after sendStanza returns; if sending throws, whenOnline logs it and
				// nothing is saved.
				saveMessage(jid(user).toString(), true, message, saved);
			});
		}

		@Override
		public void registerRosterCallback(IXMPPRosterCallback callback) {
			mCallbacks.register(callback);
		}

		@Override
		public void unregisterRosterCallback(IXMPPRosterCallback callback) {
			mCallbacks.unregister(callback);
		}
	};
}
