package com.tordalia.client.aidl;

/** Told by XMPPService when its connection state changes (0 offline, 1 connecting, 2 online). */
interface IXMPPRosterCallback {
	void connectionStateChanged(int state);
}
