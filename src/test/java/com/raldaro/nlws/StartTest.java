/*
 * Checks where the launcher activity sends the user once its startup wait is over. A fresh install
 * goes to the guide. With a login saved in the "yuyuan" preferences, the user goes to the main
 * screen or the scan screen, depending on whether the account has posted a venue code to
 * GETLOCATION. A failed saved login goes back to the guide with the login cleared. Each case takes
 * the start activity from the package's launch intent and runs the main looper for three seconds
 * before reading the next started activity.
 */
package com.raldaro.nlws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.raldaro.nlws.ui.GuideActivity;
import com.raldaro.nlws.ui.LoginActivity2;
import com.raldaro.nlws.ui.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppHarness {

	@Test
	public void freshInstallGoesToGuide() throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest's launch intent, so the test follows whichever
		// activity is declared as the launcher.
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(start, launch).setup().get();
		// Runs main-looper tasks due within the next three seconds, so a delayed navigation has
		// fired before the assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("com.raldaro.nlws.ui.GuideActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Starts the app from its launcher with this login saved, as a previous session leaves it, and returns the next screen. */
	private Intent startSaved(String phone, String pwd) {
		// commit writes synchronously, so the saved login is in place before the launcher reads
		// it.
		app.getSharedPreferences("yuyuan", 0).edit().putBoolean("tologin", true).putString("phone", phone).putString("pwd", pwd).commit();
		Activity start = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return next(start);
	}

	@Test
	public void savedLoginOpensMainWhenCheckedInElseScan() {
		int id = signUp("13900000001", "secret1", 1, "Tom");
		signUp("13900000002", "secret2", 0, "Amy");
		backend.addVenue("v1", "Bar", "Street 1");
		// Only the first account checks in at venue v1; the second stays out, and that difference
		// alone separates the two expected screens.
		post(AppConfig.GETLOCATION, "myId", "" + id, "code", "v1");
		assertEquals(MainActivity.class.getName(), startSaved("13900000001", "secret1").getComponent().getClassName());
		Intent scan = startSaved("13900000002", "secret2");
		assertEquals(LoginActivity2.class.getName(), scan.getComponent().getClassName());
		assertEquals("13900000002", scan.getStringExtra("phone"));
	}

	@Test
	public void failedSavedLoginShowsMessageAndGuide() {
		signUp("13900000003", "secret1", 1, "Tom");
		assertEquals(GuideActivity.class.getName(), startSaved("13900000003", "wrong12").getComponent().getClassName());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = app.getSharedPreferences("yuyuan", 0);
		// With true as the default, this passes only when tologin is stored as false, not when the
		// key is missing.
		assertFalse(prefs.getBoolean("tologin", true));
		// With null as the default, the password must be stored as an empty string, not removed.
		assertEquals("", prefs.getString("pwd", null));
	}
}
