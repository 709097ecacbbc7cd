/*
 * Prints what the app's first screen shows: the launcher is started, its text is polled until a
 * percent sign appears, and then the class name and text go to standard output.
 */
package com.dratatec.dxh;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under its host (Robolectric), against the backend stand-in: the README's start command
 * runs this and prints the screen that the start screen opens, once its list has come. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppRun {

	@Test
	public void start() throws Exception {
		final Activity first = Screens.startLauncher();
		await(() -> Screens.text(first).contains("%"));
		System.out.println("== " + first.getClass().getSimpleName() + " ==");
		System.out.print(Screens.text(first));
	}
}
