package com.tordalia.client.aidl;

import com.tordalia.client.aidl.IXMPPRosterCallback;
import com.tordalia.client.aidl.MessageWrapper;

/** What XMPPService's binder offers: the connection, the roster, subscriptions and chat messages. */
interface IXMPPRosterService {
	int getConnectionState();
	boolean isAuthenticated();
	void disconnect();
	void addRosterItem(String user, String alias, String reason);
	void removeRosterItem(String user);
	void requestSubcribedRosterItem(String user);
	void requestUnSubcribedRosterItem(String user);
	void sendMessage(String user, String message, in MessageWrapper track);
	void registerRosterCallback(IXMPPRosterCallback callback);
	void unregisterRosterCallback(IXMPPRosterCallback callback);
}
