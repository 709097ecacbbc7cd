/*
 * Gives every test a fresh backend and routes the app's https traffic to it through the JVM proxy
 * properties. On teardown it drains the main looper before stopping the backend. The static
 * helpers work together: type and click act on a screen, await polls the main looper until a reply
 * has been applied, and next turns the intent a screen started into the next running screen.
 * Preferences written by loggedIn stay set for the rest of the test.
 */
package com.dratatec.dxh;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dratatec.dxh.utils.PrefUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import backend.Backend;

/**
 * Test helper: a run of the app against the backend stand-in. The app's hosts reach the stand-in
 * through the JVM's https proxy setting, trusting its certificate; screens are driven as a user would and followed as the app
 * starts them.
 */
public abstract class AppRun {

	/**
	 * The backend of the current test, replaced before each test.
	 */
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		System.setProperty("https.proxyHost", "127.0.0.1");
		// The proxy port is whatever port the backend reports after it starts, so no test depends
		// on a fixed port.
		System.setProperty("https.proxyPort", String.valueOf(backend.port()));
		// Https connections opened with the default factory accept the backend's certificate.
		HttpsURLConnection.setDefaultSSLSocketFactory(Backend.trust().getSocketFactory());
	}

	@After
	public void stopBackend() throws Exception {
		// the main looper run dry first: a reply still in flight lands in this test's screens, not in the next test's
		ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
		// The loop ends after three passes in a row that find the looper already idle, with a 50
		// ms sleep between passes. Replies that background threads post during the wait are
		// therefore still run.
		for (int quiet = 0; quiet < 3; Thread.sleep(50)) {
			quiet = main.isIdle() ? quiet + 1 : 0;
			main.idle();
		}
		// The backend is stopped and the proxy settings cleared only after the looper has been
		// drained.
		backend.stop();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	/** Runs the main thread until the condition holds (replies arrive from the stand-in meanwhile). */
	public static <T> T await(Callable<T> condition) throws Exception {
		// Polls every 20 ms for at most 10 seconds, running all due main-thread tasks before each
		// check.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			T t = condition.call();
			// Any value counts except null and Boolean.FALSE. A Callable<Boolean> waits for true,
			// while one returning an Intent or a dialog waits until it is non-null and then hands
			// it back.
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
		}
		throw new AssertionError("timed out");
	}

	/** Waits for a toast with this text. */
	public static void awaitToast(final String text) throws Exception {
		// Only the latest toast is compared, so an earlier toast with the same text also matches
		// unless the record has been reset.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for a showing dialog with this message or title. */
	public static AlertDialog awaitDialog(final String text) throws Exception {
		return await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			boolean shown = d != null && d.isShowing();
			// Concatenating with the empty string turns the CharSequence message or title into a
			// String, so equals compares text; a missing message or title becomes "null".
			return shown && (text.equals("" + Shadows.shadowOf(d).getMessage())
					|| text.equals("" + Shadows.shadowOf(d).getTitle())) ? d : null;
		});
	}

	/** Waits for the screen to start another one, and starts it. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A next(final Activity from) throws Exception {
		// getNextStartedActivity consumes the recorded intent, so each started screen is taken
		// only once.
		Intent intent = await(() -> Shadows.shadowOf(from).getNextStartedActivity());
		// The class comes from the intent's component, so the intent must name an explicit
		// activity class.
		Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
		// The new screen is built with the original intent, keeping its extras, and runs through
		// create, start and resume. The screen it came from is left in its current state.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static <A extends Activity> A start(Class<A> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		// Asserting that the view exists gives a clear failure when an id is not on this screen.
		v.performClick();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A pull from that end of a pull-to-refresh list, as its listener gets it (setRefreshing calls no listener). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void pull(View list, PullToRefreshBase.Mode end) throws Exception {
		PullToRefreshBase p = (PullToRefreshBase) list;
		PullToRefreshBase.Mode mode = p.getMode();
		// The mode is set to the end being pulled, because the listener can tell the direction
		// only from the mode; it is restored afterwards.
		p.setMode(end);
		// The listener is read from the library's private field by reflection. A list with no
		// listener yields null, and the call then fails.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) f.get(p)).onRefresh(p);
		p.setMode(mode);
	}

	/** Logged in as LoginActivity leaves it. */
	public static void loggedIn(String mobile, String pwd) {
		// Writes the three preferences the app reads as its login state; the keys must match the
		// app's exactly.
		PrefUtil.savePref(RuntimeEnvironment.getApplication(), "is_logined", true);
		PrefUtil.savePref(RuntimeEnvironment.getApplication(), "mobileNo  ", mobile);
		PrefUtil.savePref(RuntimeEnvironment.getApplication(), "pwd", pwd);
	}
}
