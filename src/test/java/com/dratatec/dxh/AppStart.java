package com.dratatec.dxh;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under its host (Robolectric): the README's start command runs this and prints the first screen.
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity first = Screens.startLauncher();
		System.out.println("== " + first.getClass().getSimpleName() + " ==");
		System.out.print(Screens.text(first));
	}
}
