package com.tordalia.testing;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.stub.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host: starts the backend stand-in, then the launcher activity the way
 * Android starts an app (the Application from the manifest, then MAIN/LAUNCHER), and prints what
 * the first screen shows. Not part of the test suite (run with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private static BackendServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = TestEnv.startBackend(null);
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		System.out.println("== " + a.getClass().getSimpleName() + " ==");
		print(a.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof EditText) {
			System.out.println("[" + ((EditText) v).getHint() + ": " + ((EditText) v).getText() + "]");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println((v.isClickable() ? "(" + ((TextView) v).getText() + ")" : ((TextView) v).getText()));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
