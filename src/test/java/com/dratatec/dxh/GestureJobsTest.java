/*
 * Drives the gesture-lock screens with synthetic touch events and checks the stored pattern
 * through MyHelper. Patterns are stored directly with resetPassWord when a test starts from an
 * existing lock, or drawn on the setup screens, which need the pattern on a first pad and again on
 * a confirmation pad. Locks are reached three ways: the launcher at a cold start, a screen-off
 * broadcast, and idle time measured on the main looper's clock.
 */
package com.dratatec.dxh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.dratatec.dxh.ui.activity.GestureUnlockActivity;
import com.dratatec.dxh.ui.activity.GestureUnlockCanNotBackActivity;
import com.dratatec.dxh.ui.activity.MainActivity;
import com.dratatec.dxh.ui.activity.PasswordManangeActivity;
import com.dratatec.dxh.ui.activity.SafeSetActivity;
import com.dratatec.dxh.ui.activity.SetGesturePwdActivity;
import com.dratatec.dxh.utils.MyHelper;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.view.LocusPassWordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/** The gesture lock: set, change and switch off from the settings; the lock screen and its sign-out. */
@RunWith(RobolectricTestRunner.class)
public class GestureJobsTest extends AppRun {

	/** Draws through the given cells (0-8, row by row) of a pad of the screen, with real touch events. */
	static void draw(Activity a, int padId, int... cells) {
		// Running pending main-thread work first lets layout finish, so the pad has a size.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		View pad = a.findViewById(padId);
		// The grid is a square as wide as the pad's shorter side, centred in the pad and split
		// into three by three cells.
		float side = Math.min(pad.getWidth(), pad.getHeight()), cell = side / 3;
		// A pad with no size was never laid out, and every touch would miss.
		assertTrue(side > 0);
		long t = SystemClock.uptimeMillis();
		// There is one more event than cells: DOWN on the first cell, MOVE on each following cell,
		// then UP repeating the last cell through the clamped index.
		for (int i = 0; i <= cells.length; i++) {
			int c = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < cells.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			// Cell c lies in column c % 3 and row c / 3 and is touched at its centre. For example,
			// on a 300 by 300 pad cell 5 is column 2, row 1, touched at (250, 150).
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (pad.getWidth() - side) / 2 + cell * (c % 3 + 0.5f),
					(pad.getHeight() - side) / 2 + cell * (c / 3 + 0.5f), 0));
		}
	}

	static void touchUp(View v) {
		long t = SystemClock.uptimeMillis();
		// A lone ACTION_UP at (1, 1) inside the view, with no DOWN before it.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void setChangeAndSwitchOffFromPasswordManagement() throws Exception {
		SafeSetActivity safe = AccountJobsTest.safeSet("13800000001", "52000.00");
		click(safe, R.id.layout_password_manage);
		PasswordManangeActivity pm = next(safe);
		// The switch is unchecked at the start because no pattern is set for this user.
		assertFalse(((CheckBox) pm.findViewById(R.id.cb_open_or_close_gesture)).isChecked());
		touchUp(pm.findViewById(R.id.cb_open_or_close_gesture));
		SetGesturePwdActivity set = next(pm);
		// Three cells are too few: only the tip changes, and the pattern is not kept.
		draw(set, R.id.mLocusPassWordView, 0, 1, 2);
		assertEquals("解锁图案最少连接四个点", text(set, R.id.reset_guestrue_tip));
		draw(set, R.id.mLocusPassWordView, 0, 1, 2, 5);
		draw(set, R.id.mLocusPassWordView1, 0, 1, 2, 5);
		awaitToast("手势密码设置成功");
		// Setting the pattern returns to password management, which now shows the switch on.
		pm = next(set);
		assertTrue(((CheckBox) pm.findViewById(R.id.cb_open_or_close_gesture)).isChecked());

		click(pm, R.id.layout_altergesture_pwd);
		SetGesturePwdActivity change = next(pm);
		assertEquals("请输入原解锁图案", text(change, R.id.reset_guestrue_tip));
		draw(change, R.id.mLocusPassWordView, 6, 7, 8, 5);
		// A wrong current pattern uses up one of five tries.
		assertEquals("密码错误，还可以再输错4次", text(change, R.id.reset_guestrue_tip));
		draw(change, R.id.mLocusPassWordView, 0, 1, 2, 5);
		// Once the old pattern is accepted, the new one is drawn on both pads.
		draw(change, R.id.mLocusPassWordView, 6, 3, 0, 4);
		draw(change, R.id.mLocusPassWordView1, 6, 3, 0, 4);
		awaitToast("手势密码设置成功");
		pm = next(change);

		touchUp(pm.findViewById(R.id.cb_open_or_close_gesture));
		GestureUnlockActivity off = next(pm);
		// Switching off asks for the current pattern; drawing it closes the lock screen and clears
		// the stored pattern.
		draw(off, R.id.mLocusPassWordView, 6, 3, 0, 4);
		assertTrue(off.isFinishing());
		assertFalse(MyHelper.isSetGesturePsw(safe));
	}

	@Test
	public void coldStartAsksForThePatternThenOpensTheMainScreen() throws Exception {
		loggedIn("13800000001", "abc123");
		// The view is created only to store a pattern the way the app would, before the launcher
		// runs.
		new LocusPassWordView(AccountJobsTest.app(), null).resetPassWord("0,1,2,5");
		Activity lock = Screens.startLauncher();
		// With a login and a pattern stored, the launcher opens the lock that cannot be backed out
		// of.
		assertEquals(GestureUnlockCanNotBackActivity.class, lock.getClass());
		draw(lock, R.id.mLocusPassWordView, 0, 1, 2, 5);
		assertEquals(MainActivity.class, next(lock).getClass());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void reLoginFromEitherLockScreenClearsTheUsersPattern() throws Exception {
		// Both lock screens must behave the same, so each one gets a fresh login and pattern.
		for (Class<? extends Activity> cls : Arrays.asList(GestureUnlockActivity.class, GestureUnlockCanNotBackActivity.class)) {
			loggedIn("13800000001", "abc123");
			new LocusPassWordView(AccountJobsTest.app(), null).resetPassWord("0,1,2,5");
			Activity lock = Robolectric.buildActivity(cls, new Intent().putExtra("flag", "abs")).setup().get();
			click(lock, R.id.goto_relogin_btn);
			assertTrue(lock.isFinishing());
			// The login is restored before the check, so the result reflects only the cleared
			// pattern.
			loggedIn("13800000001", "abc123");
			assertFalse(MyHelper.isSetGesturePsw(lock));
		}
	}

	@Test
	public void lockOnScreenOffAndAfterIdleUnlockByPatternFiveWrongSignOut() throws Exception {
		loggedIn("13800000001", "abc123");
		new LocusPassWordView(AccountJobsTest.app(), null).resetPassWord("0,1,2,5");
		ActivityController<SafeSetActivity> c = Robolectric.buildActivity(SafeSetActivity.class).setup();
		// A screen-off broadcast sent from an open screen brings up the lock.
		c.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		GestureUnlockCanNotBackActivity lock = next(c.get());
		assertEquals("13800000001", text(lock, R.id.unlock_phone_number_tv));
		draw(lock, R.id.mLocusPassWordView, 0, 1, 2, 5);
		assertTrue(lock.isFinishing());

		// Paused, and then idle for the full lock delay on the looper's clock, the screen opens
		// the lock again.
		c.pause();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MyHelper.LOCK_DELAY));
		lock = next(c.get());
		// Five wrong patterns are drawn, and the tip counts the remaining tries down from 4 to 0.
		for (int i = 4; i >= 0; i--) {
			draw(lock, R.id.mLocusPassWordView, 0, 1, 2, 4);
			assertEquals("密码错误，还可以再输错" + i + "次", text(lock, R.id.unlock_tip));
		}
		// The fifth failure logs the user out and opens the main screen on its account tab.
		assertFalse(PrefUtil.getBooleanPref(lock, "is_logined", false));
		Intent main = Shadows.shadowOf(lock).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("myaccount", main.getStringExtra("flag"));
	}
}
