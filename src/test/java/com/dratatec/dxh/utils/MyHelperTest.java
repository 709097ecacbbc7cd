/*
 * Counts the MSG_LOCK messages that MyHelper's lock timer delivers to Handlers on the main looper.
 * The test starts the timer through one handler and clears it through another. It then advances
 * the looper 1000 ms past LOCK_DELAY and expects no lock, so clearTime must cancel a delay that
 * was started for a different handler.
 */
package com.dratatec.dxh.utils;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyHelperTest {

	private int locks;

	private Handler screen() {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MyHelper.MSG_LOCK) {
					locks++;
				}
			}
		};
	}

	private void pass(long millis) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void nextScreenCancelsTheLastScreensTimer() {
		Handler first = screen();
		Handler second = screen();
		MyHelper.setTime(first); // first screen paused
		MyHelper.clearTime(second); // second screen resumed
		pass(MyHelper.LOCK_DELAY + 1000);
		assertEquals(0, locks);
	}
}
