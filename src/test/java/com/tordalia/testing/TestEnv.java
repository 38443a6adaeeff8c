package com.tordalia.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tordalia.stub.backend.BackendServer;

import java.util.concurrent.Callable;

/** What the tests share: the backend stand-in and waiting for the replies of worker threads. */
public final class TestEnv {
	private TestEnv() {
	}

	/** Starts the backend stand-in on its port with the given data file (stubs/backend-data.json by default). */
	public static BackendServer startBackend(String dataFile) throws Exception {
		return BackendServer.start(BackendServer.DEFAULT_PORT, dataFile == null ? BackendServer.DEFAULT_DATA : dataFile);
	}

	/** Runs the main looper until the condition holds, for ten seconds at the most. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			Thread.sleep(20);
		}
	}
}
