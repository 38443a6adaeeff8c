package com.tordalia.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetWorkThread;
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

	/** What the list does when its last row comes into view. */
	public static void scrollToEnd(ListView list) {
		int total = list.getAdapter().getCount();
		shadowOf(list).getOnScrollListener().onScroll(list, 0, total, total);
	}

	/** Scrolls the list to its end while the server can't be reached, and waits until the failure is handled. */
	public static void scrollToEndOffline(ListView list) throws Exception {
		String url = MyApplication.APP_URL;
		MyApplication.APP_URL = "http://127.0.0.1:1/app";
		try {
			scrollToEnd(list);
			idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof OFNetWorkThread));
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			MyApplication.APP_URL = url;
		}
	}
}
