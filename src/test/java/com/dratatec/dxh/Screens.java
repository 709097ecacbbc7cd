/*
 * Starts the app under Robolectric from the launch intent that the package manager returns, and
 * turns a screen into plain text for assertions. startLauncher builds the launcher activity,
 * requires that it finished itself during setup, and passes it on to AppRun.next. text walks the
 * decor view tree depth-first through collect.
 */
package com.dratatec.dxh;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: starts the app as its launcher does and reads what a screen shows. */
public class Screens {

	/** The launcher activity named by the manifest, built by Robolectric (the application first), followed to the screen it opens. */
	public static Activity startLauncher() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity start = Robolectric.buildActivity(cls, launch).setup().get();
		assertTrue(start.isFinishing());
		return AppRun.next(start);
	}

	/** The texts of the visible views, in layout order, one per line. */
	public static String text(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not VISIBLE stops the walk for its whole subtree, so text inside a hidden
		// container is left out even when the child itself is visible.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
