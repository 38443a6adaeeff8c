/*
 * Checks the action bar's car switcher on the online booking screen. The test seeds two cars in
 * the default shared preferences and builds the screen, which shows the first car. Picking the
 * second car in the dialog must store index 1 under defaultPrivIndex and make that car the
 * application's default. The action bar title, the lpno field and the appoint4sname field must
 * then show the second car.
 */
package com.tordalia.client.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.OnlineBooking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The action bar's car switcher, as the online booking screen uses it. */
@RunWith(RobolectricTestRunner.class)
public class ChatActionBarTest {

	@Test
	public void pickingAnotherCarMakesItTheDefaultAndTellsTheScreen() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit() writes at once, so the list is stored before the activity is built; only the
		// second car has authId and authName.
		prefs.edit().putString("mycars", "[{\"objId\":\"501\",\"lpno\":\"粤A12345\"},"
				+ "{\"objId\":\"502\",\"lpno\":\"京B54321\",\"authId\":\"7\",\"authName\":\"广州丰田4S店\"}]").commit();
		OnlineBooking a = Robolectric.buildActivity(OnlineBooking.class).setup().get();
		TextView car = (TextView) a.findViewById(R.id.actionbar_car);
		// Before any pick, the title is the first car's plate followed by " ▼".
		assertEquals("粤A12345 ▼", car.getText().toString());
		car.performClick();
		// getLatestDialog is the dialog the tap on the title opened, and row 1 is the car with
		// objId 502.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		// The pick is stored as its position in the list, not as its objId.
		assertEquals(1, prefs.getInt("defaultPrivIndex", 0));
		assertEquals("502", MyApplication.getDefaultCar().objId);
		assertEquals("京B54321 ▼", car.getText().toString());
		assertEquals("京B54321", ((TextView) a.findViewById(R.id.lpno)).getText().toString());
		assertEquals("广州丰田4S店", ((TextView) a.findViewById(R.id.appoint4sname)).getText().toString());
	}
}
