package com.dratatec.dxh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dratatec.dxh.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocusPassWordViewTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private String drawn;

	/** Draws through the given cells of a 300x300 pad (cell centres at 50, 150, 250). */
	private String draw(LocusPassWordView pad, int... cells) {
		drawn = null;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			pad.onTouchEvent(MotionEvent.obtain(t, t, action, 50 + 100 * (cells[i] % 3), 50 + 100 * (cells[i] / 3), 0));
		}
		int last = cells[cells.length - 1];
		pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50 + 100 * (last % 3), 50 + 100 * (last / 3), 0));
		return drawn;
	}

	@Test
	public void drawnPatternIsStoredPerAccountAndVerified() {
		PrefUtil.savePref(context, "mobileNo  ", "13800000001");
		LocusPassWordView pad = new LocusPassWordView(context, null);
		pad.layout(0, 0, 300, 300);
		pad.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String password) {
				drawn = password;
			}
		});
		assertTrue(pad.isPasswordEmpty());
		assertEquals("0,1,2,5", draw(pad, 0, 1, 2, 5));
		assertEquals("", draw(pad, 0, 4, 8));
		pad.resetPassWord("0,1,2,5");
		assertTrue(pad.verifyPassword("0,1,2,5"));
		assertFalse(pad.verifyPassword("0,1,2,4"));

		PrefUtil.savePref(context, "mobileNo  ", "13800000002");
		assertTrue(pad.isPasswordEmpty());
		assertFalse(pad.verifyPassword("0,1,2,5"));
	}
}
