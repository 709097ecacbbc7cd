/*
 * Shows PopWindowProject below a bare view in a plain Activity, then checks the list it fills, a
 * tap on one row and dismissal by an outside touch. The popup is found through Robolectric's
 * latest-popup shadow and is touched by dispatching MotionEvents to its root view.
 */
package com.dratatec.dxh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dratatec.dxh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PopWindowProjectTest {

	/** A touch of that kind at that point of the popup's window, and up again. */
	static void touch(View window, int action, int x, int y) {
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// Idling one second runs the work that the touches posted, such as the click performed
		// after the up event, before the caller asserts.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void dropdownListsTheProjectTypesTakesATapOnOneAndClosesOnATapOutside() {
		Activity a = Robolectric.setupActivity(Activity.class);
		View anchor = new View(a);
		a.setContentView(anchor);
		final PopWindowProject p = new PopWindowProject(a);
		// Stays -1 unless the item-click callback runs; the callback copies the position that the
		// popup stored.
		final int[] picked = { -1 };
		p.setItenClick(() -> picked[0] = p.getListPostion());
		p.showpops(anchor);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		PopupWindow shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) shown.getContentView().findViewById(R.id.listView);
		// The first item and the count are joined into one string, so a single assertion checks
		// both the first label and that there are four entries.
		assertEquals("全部项目 4", types.getAdapter().getItem(0) + " " + types.getAdapter().getCount());

		View window = shown.getContentView().getRootView();
		int[] at = new int[2];
		// getLocationInWindow gives the row's offset in the popup's own window, the same
		// coordinates that events dispatched to its root view use; the +5 puts the touch inside
		// row 1.
		types.getChildAt(1).getLocationInWindow(at);
		touch(window, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
		assertEquals(1, picked[0]);
		touch(window, MotionEvent.ACTION_OUTSIDE, 0, 0);
		assertFalse(shown.isShowing());
	}
}
