package com.tordalia.client.util;

import org.jxmpp.util.XmppStringUtils;

/** Jid helpers. */
public class XMPPHelper {

	/** The user name in a jid: "tom@localhost/phone" gives "tom" (XEP-0106 escapes undone). */
	public static String getUserFromJid(String jid) {
		return XmppStringUtils.unescapeLocalpart(XmppStringUtils.parseLocalpart(jid));
	}
}
