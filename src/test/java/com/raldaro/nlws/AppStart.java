/*
 * Launches whichever activity the package manager reports as the launcher and prints its class and
 * the backend port. It then advances the main looper three seconds of virtual time, follows the
 * activity that screen starts, and prints that class too.
 */
package com.raldaro.nlws;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

/** The README's start command: the app from its launcher activity against the backend stand-in. */
public class AppStart extends AppHarness {

	@Test
	public void start() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = launch(launch);
		System.out.println("Started " + screen.getClass().getName() + " (backend stand-in on 127.0.0.1:" + backend.getPort() + ")");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		screen = follow(screen);
		System.out.println("Screen reached: " + screen.getClass().getName());
	}
}
