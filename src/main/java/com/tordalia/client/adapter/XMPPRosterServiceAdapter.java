package com.tordalia.client.adapter;

import android.os.RemoteException;
import android.util.Log;

import com.tordalia.client.aidl.IXMPPRosterCallback;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.service.XMPPService;

/** The screens' side of XMPPService's binder: the same calls, with a lost service only logged. */
public class XMPPRosterServiceAdapter {
	private static final String TAG = "XMPPRosterServiceAdapter";
	private final IXMPPRosterService rosterService;

	public XMPPRosterServiceAdapter(IXMPPRosterService rosterService) {
		this.rosterService = rosterService;
	}

	/** A null callback (a screen that wants no news) registers nothing. */
	public void registerUICallback(IXMPPRosterCallback uiCallback) {
		try {
			if (uiCallback != null) {
				rosterService.registerRosterCallback(uiCallback);
			}
		} catch (RemoteException e) {
			Log.e(TAG, "registerUICallback", e);
		}
	}

	public void unregisterUICallback(IXMPPRosterCallback uiCallback) {
		try {
			if (uiCallback != null) {
				rosterService.unregisterRosterCallback(uiCallback);
			}
		} catch (RemoteException e) {
			Log.e(TAG, "unregisterUICallback", e);
		}
	}

	public boolean isAuthenticated() {
		try {
			return rosterService.isAuthenticated();
		} catch (RemoteException e) {
			Log.e(TAG, "isAuthenticated", e);
			return false;
		}
	}

	/** 0 offline, 1 connecting, 2 online. */
	public int getConnectionState() {
		try {
			return rosterService.getConnectionState();
		} catch (RemoteException e) {
			Log.e(TAG, "getConnectionState", e);
			return XMPPService.OFFLINE;
		}
	}

	public void disconnect() {
		try {
			rosterService.disconnect();
		} catch (RemoteException e) {
			Log.e(TAG, "disconnect", e);
		}
	}

	/** Adds user (a name or a jid) under alias and asks for their presence, reason going with the request. */
	public void addRosterItem(String user, String alias, String reason) {
		try {
			rosterService.addRosterItem(user, alias, reason);
		} catch (RemoteException e) {
			Log.e(TAG, "addRosterItem", e);
		}
	}

	public void removeRosterItem(String user) {
		try {
			rosterService.removeRosterItem(user);
		} catch (RemoteException e) {
			Log.e(TAG, "removeRosterItem", e);
		}
	}

	/** Accepts user's subscription request. */
	public void requestSubcribedRosterItem(String user) {
		try {
			rosterService.requestSubcribedRosterItem(user);
		} catch (RemoteException e) {
			Log.e(TAG, "requestSubcribedRosterItem", e);
		}
	}

	/** Rejects user's subscription request. */
	public void requestUnSubcribedRosterItem(String user) {
		try {
			rosterService.requestUnSubcribedRosterItem(user);
		} catch (RemoteException e) {
			Log.e(TAG, "requestUnSubcribedRosterItem", e);
		}
	}

	/** Sends message to user; track, when not null, is a shared trip that goes with it. */
	public void sendMessage(String user, String message, MessageWrapper track) {
		try {
			rosterService.sendMessage(user, message, track);
		} catch (RemoteException e) {
			Log.e(TAG, "sendMessage", e);
		}
	}
}
