package com.tordalia.client.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.apai.xfinder4personal.zjt.R;

import org.jxmpp.util.XmppStringUtils;

/**
 * The chat account and server: the account is the app user's own (name and password as the user
 * logged in), the server comes from res/values (xmpp_host, xmpp_port, xmpp_domain).
 */
public class ChatConfiguration {
	private static final String USER = "xmpp_user";
	private static final String PASSWORD = "xmpp_password";

	public final String user;
	public final String password;
	public final String host;
	public final int port;
	public final String domain;

	public ChatConfiguration(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Resources res = context.getResources();
		user = prefs.getString(USER, "");
		password = prefs.getString(PASSWORD, "");
		host = res.getString(R.string.xmpp_host);
		port = res.getInteger(R.integer.xmpp_port);
		domain = res.getString(R.string.xmpp_domain);
	}

	/** Called at login, after the app password has been stored under "password". */
	public static void saveUserPreferences(Context context, String user) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString(USER, user).putString(PASSWORD, prefs.getString("password", "")).commit();
	}

	/** The bare jid of a user name (escaped as XEP-0106 says), or the jid itself when it has a domain already. */
	public String jidOf(String name) {
		return name.indexOf('@') < 0 ? XmppStringUtils.escapeLocalpart(name) + "@" + domain : name;
	}
}
