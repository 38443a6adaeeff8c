/*
 * Robolectric tests of the app's network path against a local BackendServer that runs for the
 * whole class. One test checks that the start-up reply is kept in InitPrefenrence. The other
 * checks that a request to an unreachable server ends in the failure toast with its progress
 * dialog closed. The backend starts in @BeforeClass, ahead of the application, so the
 * application's start-up request can reach it.
 */
package com.tordalia.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.stub.backend.BackendServer;
import com.tordalia.testing.TestEnv;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start-up report (gjinit) and a server that doesn't answer. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
	private static BackendServer server;

	// started before the application, so its gjinit reaches the stand-in
	@BeforeClass
	public static void startBackend() throws Exception {
		server = TestEnv.startBackend(null);
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void startStoresTheInitReply() throws Exception {
		// Waits until the reply has reached the in-memory preferences, then builds a fresh
		// InitPrefenrence from the application to check that the values were also saved.
		TestEnv.idleUntil(() -> "101".equals(MyApplication.getInitPref().gjAuthId));
		InitPrefenrence saved = new InitPrefenrence(RuntimeEnvironment.getApplication());
		assertEquals("10", saved.gjVspId);
		assertEquals("http://127.0.0.1:18080/pic/", saved.vehicle_picUrl);
	}

	@Test
	public void deadServerReachesUiFailureAndClosesTheProgress() throws Exception {
		// Nothing listens on port 1 of the loopback address, so the connection is refused.
		MyApplication.APP_URL = "http://127.0.0.1:1/app";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.onClickGuest(null);
		// The progress dialog is already open before any reply can arrive.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TestEnv.idleUntil(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the failure no screen is started, so the user stays on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
