package com.tordalia.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.service.XMPPService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the chat tests share: the XMPP server, users outside the app, and the app's XMPPService. */
public final class ChatEnv {
	private ChatEnv() {
	}

	/** Starts the XMPP server stand-in with stubs/prosody/start.sh unless it is listening already. */
	public static void startXmpp() throws Exception {
		assertEquals(0, new ProcessBuilder("bash", "stubs/prosody/start.sh").inheritIO().start().waitFor());
	}

	/** A user name no earlier run has taken. */
	public static String newName(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36);
	}

	/** Another chat user outside the app: a plain Smack connection to a new account (password "pw"). */
	public static XMPPTCPConnection otherUser(String name) throws Exception {
		XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost")
				.setHost("127.0.0.1").setPort(5222).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
				.setUsernameAndPassword(name, "pw").build());
		c.connect();
		AccountManager am = AccountManager.getInstance(c);
		am.sensitiveOperationOverInsecureConnection(true);
		am.createAccount(Localpart.from(name), "pw");
		Roster.getInstanceFor(c).setSubscriptionMode(Roster.SubscriptionMode.manual);
		c.login();
		return c;
	}

	/**
	 * Leaves the app as a login of name leaves it (the user's prefs, ChatConfiguration) and runs
	 * XMPPService as Android would for the screens: created, bound, its start requests delivered.
	 */
	public static XMPPService appUser(String name, String password, String userId) {
		Application app = RuntimeEnvironment.getApplication();
		UserPrefenrence.getSharedPreferences(app).edit().putString("username", name).putString("password", password).putString("userId", userId)
				.commit();
		ChatConfiguration.saveUserPreferences(app, name);
		XMPPService s = Robolectric.buildService(XMPPService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XMPPService.class), s.onBind(null));
		deliverStarts(s);
		return s;
	}

	/** Hands the app's startService requests for XMPPService to it, as Android would. */
	public static void deliverStarts(XMPPService s) {
		Application app = RuntimeEnvironment.getApplication();
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (XMPPService.class.getName().equals(i.getComponent().getClassName())) {
				s.onStartCommand(i, 0, 0);
			}
		}
	}
}
