/*
 * Holds one immutable conversation summary as TimeMsgLoader builds it: the partner's jid, a name
 * derived from that jid, the last message text and its stored DATE value.
 */
package com.tordalia.client.loader;

/** The newest message of one conversation. */
public class TimeMessage {
	private final String jid;
	private final String name;
	private final String message;
	private final long date;

	public TimeMessage(String jid, String name, String message, long date) {
		this.jid = jid;
		this.name = name;
		this.message = message;
		this.date = date;
	}

	public String getJid() {
		return jid;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	public long getDate() {
		return date;
	}
}
