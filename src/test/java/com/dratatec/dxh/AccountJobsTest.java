/*
 * Drives account flows end to end through the app's screens against the local backend:
 * registration, login with gesture setup, real-name verification, password changes, logout,
 * settings and the update check. Each step moves on with AppRun's next, which takes the intent a
 * screen started and builds that activity, so the steps must follow the order in which the app
 * opens screens. Results are read from toasts, from view text, and from the backend's user records
 * or the app's string preferences. Failure paths give backend paths unreadable bodies or stop the
 * backend, and they clear the toast record so that a repeated message is not matched from an
 * earlier step.
 */
package com.dratatec.dxh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratatec.dxh.ui.activity.AboutDxhActivity;
import com.dratatec.dxh.ui.activity.AdWebViewCanEnterActivity;
import com.dratatec.dxh.ui.activity.BidRecordActivity;
import com.dratatec.dxh.ui.activity.DayEarnsActivity;
import com.dratatec.dxh.ui.activity.FeedbackActivity;
import com.dratatec.dxh.ui.activity.LoginActivity;
import com.dratatec.dxh.ui.activity.MainActivity;
import com.dratatec.dxh.ui.activity.ModifyLoginPwdActivity;
import com.dratatec.dxh.ui.activity.Modify_tradepwd_Activity;
import com.dratatec.dxh.ui.activity.PasswordManangeActivity;
import com.dratatec.dxh.ui.activity.ProjectDetailActivity;
import com.dratatec.dxh.ui.activity.RealNameAuthenticationActivity;
import com.dratatec.dxh.ui.activity.RegisterActivity;
import com.dratatec.dxh.ui.activity.RegisterMobileCodeActivity;
import com.dratatec.dxh.ui.activity.SafeSetActivity;
import com.dratatec.dxh.ui.activity.SetGesturePwdActivity;
import com.dratatec.dxh.ui.activity.SetGesturePwdCanNotBackActivity;
import com.dratatec.dxh.ui.activity.SystemSetActivity;
import com.dratatec.dxh.ui.startactivity.GuideActivity;
import com.dratatec.dxh.utils.MyHelper;
import com.dratatec.dxh.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import backend.State;

/** The account jobs through the app's screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppRun {

	/** The failure text a request shows when the stand-in is stopped. */
	static final String REFUSED = "java.net.ConnectException: Connection refused";

	/**
	 * The Robolectric application, the context through which the app's preferences are read and
	 * written.
	 */
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads a string preference the app stores, such as the login password under "pwd" or the
	 * real-name state under "realAuth".
	 */
	static String pref(String key) {
		return PrefUtil.getStringPref(app(), key);
	}

	/** The main screen on its account tab, as the gesture screens open it. */
	static ActivityController<MainActivity> accountTab() {
		// The "flag" extra set to "myaccount" makes the main screen open on its account tab. setup
		// runs create, start and resume, so the tab's requests go out at once.
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(app(), MainActivity.class).putExtra("flag", "myaccount")).setup();
	}

	static View tab(MainActivity main) {
		// The account tab is the fragment added under tag "1", and its view holds both the account
		// figures and the login panel.
		return main.getSupportFragmentManager().findFragmentByTag("1").getView();
	}

	static String tabText(MainActivity main, int id) {
		return ((TextView) tab(main).findViewById(id)).getText().toString();
	}

	/** Logged in, the account tab loaded (its balance shown), then its gear: the safety settings. */
	static SafeSetActivity safeSet(String mobile, final String balance) throws Exception {
		loggedIn(mobile, "abc123");
		final MainActivity main = accountTab().get();
		// Waiting for the expected balance proves the account reply has been applied, so the gear
		// is pressed on a tab showing the logged-in user rather than the login panel.
		await(() -> balance.equals(tabText(main, R.id.tv_available_balance)));
		// The logout test shows the gear opens the safety settings only when logged in; when
		// logged out it opens the system settings.
		tab(main).findViewById(R.id.layout_top_right).performClick();
		return next(main);
	}

	@Test
	public void registerWithSmsCodeAndInviteThenVerifyName() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class);
		type(reg, R.id.edt_phone, "1390000000");
		click(reg, R.id.bt_register_next);
		// Ten digits fail the app's phone check before any request is made; eleven digits move on
		// to the code screen.
		awaitToast("请输入正确的手机号");
		type(reg, R.id.edt_phone, "13900000009");
		click(reg, R.id.bt_register_next);
		RegisterMobileCodeActivity code = next(reg);
		click(code, R.id.tv_get_code);
		awaitToast("验证码已发送");
		// The code is the one the backend recorded for this number when it was sent, so the test
		// never depends on how codes are made.
		type(code, R.id.edt_phone_code, backend.lastSmsCode("13900000009"));
		type(code, R.id.edt_login_password, "pass123");
		type(code, R.id.edt_login_password_again, "pass123");
		// The invite code links the new user to the existing account, which is checked as
		// invitedBy below.
		type(code, R.id.edt_invitation_code, "DXH001");
		click(code, R.id.bt_register_two_next);
		RealNameAuthenticationActivity real = next(code);
		// Before verification the app stores the string false under realAuth and the screen offers
		// to skip. After verification the stored value is the real name itself.
		assertEquals("false", pref("realAuth"));
		assertTrue(Screens.text(real).contains("跳过"));
		type(real, R.id.edt_user_realname, "王五");
		type(real, R.id.edt_user_card_id, "11010519491231002X");
		click(real, R.id.bt_realname_next);
		// Finishing verification hands over to gesture setup.
		assertEquals(SetGesturePwdActivity.class, next(real).getClass());
		State.User u = backend.state().user("13900000009");
		assertEquals("pass123", u.pwd);
		assertEquals("13800000001", u.invitedBy);
		assertEquals("王五", u.realName);
		assertEquals("王五", pref("realAuth"));
	}

	@Test
	public void logInFromTheAccountTabDrawGestureAndSeeTheFigures() throws Exception {
		MainActivity out = accountTab().get();
		assertTrue(tab(out).findViewById(R.id.frame_not_login).isShown());
		tab(out).findViewById(R.id.login).performClick();
		LoginActivity login = next(out);
		type(login, R.id.edt_account_number, "13800000001");
		// Three characters fail the app's own 6 to 20 character check before any request is sent.
		// The six-character wrong password on the next try reaches the backend and is refused
		// there.
		type(login, R.id.edt_login_password, "abc");
		click(login, R.id.bt_login);
		awaitToast("您输入的密码格式有误,请重新输入6-20位密码");
		type(login, R.id.edt_login_password, "abc999");
		click(login, R.id.bt_login);
		awaitToast("用户名或密码错误");
		type(login, R.id.edt_login_password, "abc123");
		click(login, R.id.bt_login);
		// Logging in without a stored pattern opens the gesture setup that cannot be backed out
		// of.
		SetGesturePwdCanNotBackActivity set = next(login);
		// The pattern is drawn on the first pad and then repeated on the confirmation pad. Cells
		// 0, 1, 2 and 5 are the top row plus the middle of the right column: four cells, the
		// fewest the pad accepts.
		GestureJobsTest.draw(set, R.id.mLocusPassWordView, 0, 1, 2, 5);
		GestureJobsTest.draw(set, R.id.mLocusPassWordView1, 0, 1, 2, 5);
		awaitToast("手势密码设置成功");
		assertTrue(MyHelper.isSetGesturePsw(app()));
		final MainActivity main = next(set);
		assertTrue(((RadioButton) main.findViewById(R.id.tab_myaccount)).isChecked());
		// Only the total is awaited; the other figures are read straight after, so they must
		// already be in place once the total is.
		await(() -> "93000.00".equals(tabText(main, R.id.tv_total_amount)));
		assertFalse(tab(main).findViewById(R.id.frame_not_login).isShown());
		assertEquals("52000.00", tabText(main, R.id.tv_available_balance));
		assertEquals("10000.00", tabText(main, R.id.tv_everyday_earn));
		assertEquals("30000.00", tabText(main, R.id.tv_received_amount));
		assertEquals("张三", tabText(main, R.id.tv_top_centertitle));
	}

	@Test
	public void verifyRealNameFromSettingsThenViewIt() throws Exception {
		final SafeSetActivity safe = safeSet("13800000002", "0.00");
		// The mobile number is shown masked, with only its first three and last four digits kept.
		assertEquals("138****0002", text(safe, R.id.tv_user_name));
		assertEquals("未认证", text(safe, R.id.tv_real_name));
		click(safe, R.id.layout_real_name);
		RealNameAuthenticationActivity real = next(safe);
		type(real, R.id.edt_user_realname, "赵六");
		// This card number differs from the accepted one below only in its last character, and the
		// app refuses it with a toast.
		type(real, R.id.edt_user_card_id, "110105194912310020");
		click(real, R.id.bt_realname_next);
		awaitToast("身份证号码有误！请重新输入");
		type(real, R.id.edt_user_card_id, "11010519491231002X");
		click(real, R.id.bt_realname_next);
		awaitToast("实名认证成功");
		// The settings screen, still open underneath, updates its real-name row after verification
		// succeeds.
		await(() -> "赵六".equals(text(safe, R.id.tv_real_name)));
		assertEquals("赵六", backend.state().user("13800000002").realName);
		click(safe, R.id.layout_real_name);
		// Opened again, the real-name screen shows the stored name and card number and hides its
		// submit button.
		RealNameAuthenticationActivity view = next(safe);
		assertEquals("赵六", text(view, R.id.tv_user_realname));
		assertEquals("11010519491231002X", text(view, R.id.tv_user_card_id));
		assertFalse(view.findViewById(R.id.bt_realname_next).isShown());
	}

	@Test
	public void changeLoginPasswordThenSetAndChangeTradePassword() throws Exception {
		SafeSetActivity safe = safeSet("13800000003", "3000.00");
		click(safe, R.id.layout_password_manage);
		PasswordManangeActivity pm = next(safe);
		// Without a trade password, the row offers to set one; once one is set, the same row opens
		// a screen titled for changing it.
		assertEquals("设置交易密码", text(pm, R.id.tv_set_or_alter_rechargepwd));
		click(pm, R.id.layout_alter_loginpwd);
		ModifyLoginPwdActivity login = next(pm);
		type(login, R.id.edt_account_old_number, "abc123");
		type(login, R.id.edt_login_new_password, "new456");
		// The confirmation differs from the new password, and the app rejects it before sending.
		type(login, R.id.edt_login_new_password_again, "new457");
		click(login, R.id.bt_commit);
		awaitToast("请确认登录密码");
		type(login, R.id.edt_login_new_password_again, "new456");
		click(login, R.id.bt_commit);
		awaitToast("登录密码修改成功");
		// The new login password is written both to the app's preferences and to the backend's
		// record.
		assertEquals("new456", pref("pwd"));
		assertEquals("new456", backend.state().user("13800000003").pwd);

		click(pm, R.id.layout_alter_rechargepwd);
		Modify_tradepwd_Activity trade = next(pm);
		// The first trade password equals the new login password, which the app refuses.
		type(trade, R.id.edt_trade_new_password, "new456");
		type(trade, R.id.edt_trade_new_password_again, "new456");
		click(trade, R.id.bt_commit);
		awaitToast("不可与登录密码相同！");
		type(trade, R.id.edt_trade_new_password, "pay789");
		type(trade, R.id.edt_trade_new_password_again, "pay789");
		click(trade, R.id.bt_commit);
		awaitToast("交易密码设置成功");
		// Setting the trade password turns hasPaypwd into the string true. That makes the next
		// opening of the screen a change form with an old-password field.
		assertEquals("true", pref("hasPaypwd"));

		click(pm, R.id.layout_alter_rechargepwd);
		trade = next(pm);
		assertEquals("修改交易密码", text(trade, R.id.tv_top_centertitle));
		type(trade, R.id.edt_trade_old_number, "pay789");
		type(trade, R.id.edt_trade_new_password, "pay790");
		type(trade, R.id.edt_trade_new_password_again, "pay790");
		click(trade, R.id.bt_commit);
		awaitToast("交易密码修改成功");
		assertEquals("pay790", backend.state().user("13800000003").payPwd);
	}

	@Test
	public void undecodableRepliesAndNetworkFailuresAreShown() throws Exception {
		loggedIn("13800000003", "abc123");
		// With realAuth false and hasPaypwd true, the real-name screen opens as an entry form and
		// the trade password screen opens as its change form, each with a submit button to press.
		PrefUtil.savePref(app(), "realAuth", "false");
		PrefUtil.savePref(app(), "hasPaypwd", "true");
		for (String p : new String[] { "verify", "alterLoginPwd", "alterPayPwd" }) {
			// Each of the three endpoints answers with bytes that are not JSON.
			backend.on("/pr/verifyApi/" + p + ".action", q -> "error".getBytes("UTF-8"));
		}
		RealNameAuthenticationActivity real = start(RealNameAuthenticationActivity.class);
		type(real, R.id.edt_user_realname, "赵六");
		type(real, R.id.edt_user_card_id, "11010519491231002X");
		ModifyLoginPwdActivity login = start(ModifyLoginPwdActivity.class);
		type(login, R.id.edt_account_old_number, "abc123");
		type(login, R.id.edt_login_new_password, "new456");
		type(login, R.id.edt_login_new_password_again, "new456");
		Modify_tradepwd_Activity trade = start(Modify_tradepwd_Activity.class);
		type(trade, R.id.edt_trade_old_number, "pay789");
		type(trade, R.id.edt_trade_new_password, "pay790");
		type(trade, R.id.edt_trade_new_password_again, "pay790");
		// Pairs of a screen and the id of its submit button, pressed in turn in each round.
		Object[][] sends = { { real, R.id.bt_realname_next }, { login, R.id.bt_commit }, { trade, R.id.bt_commit } };
		// The first round meets unreadable replies and expects the busy message. After the backend
		// is stopped, the second round expects the connection failure text itself.
		for (String shown : new String[] { "服务器繁忙，请稍后重试", REFUSED }) {
			for (Object[] send : sends) {
				// Every press in a round shows the same text, so the toast record is cleared
				// first; otherwise the previous screen's toast would satisfy the wait.
				ShadowToast.reset();
				click((Activity) send[0], (Integer) send[1]);
				awaitToast(shown);
				// A failed submit leaves its screen open for another try.
				assertFalse(((Activity) send[0]).isFinishing());
			}
			backend.stop();
		}
		// No login password change succeeded, so the stored password is still the original one.
		assertEquals("abc123", pref("pwd"));
	}

	@Test
	public void unreadableRepliesOnLoginRecordsDayEarnAndProjectSayTheServerIsBusy() throws Exception {
		for (String p : new String[] { "/pu/api/login.action", "/pr/verifyApi/account.action",
				"/pr/verifyApi/queryLoanHisByType.action", "/pt/mdaliyInit.action", "/pu/mqLoanInit.action" }) {
			// Login, account, bid records, day-earn init and loan init all reply with unreadable
			// bodies.
			backend.on(p, q -> "error".getBytes("UTF-8"));
		}
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edt_account_number, "13800000001");
		type(login, R.id.edt_login_password, "abc123");
		click(login, R.id.bt_login);
		awaitToast("服务器繁忙，请稍后重试");
		assertFalse(login.isFinishing());
		// The login above never succeeds, so the logged-in state the account tab needs is written
		// directly.
		loggedIn("13800000001", "abc123");
		ShadowToast.reset();
		accountTab();
		awaitToast("服务器繁忙，请稍后重试");
		ShadowToast.reset();
		// Tab 0 of the bid records pager, whose first load meets the unreadable reply.
		Fragment bids = RecordJobsTest.tab(start(BidRecordActivity.class), R.id.vp_bid_Record, 0);
		awaitToast("服务器繁忙，请稍后重试");
		// The wait ends only when the tab's load has finished and its list has stopped refreshing,
		// so no request outlives this step.
		await(() -> !RecordJobsTest.busy(bids) && !RecordJobsTest.list(bids).isRefreshing());
		// Both screens load on start, and each must show the busy message without closing.
		for (Class<? extends Activity> screen : new Class[] { DayEarnsActivity.class, ProjectDetailActivity.class }) {
			ShadowToast.reset();
			Activity a = start(screen);
			awaitToast("服务器繁忙，请稍后重试");
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void theCodeCountdownStopsWhenTheScreenIsLeftOrTheRequestFails() throws Exception {
		// The controller is kept so the screen can be torn down right after the code is requested.
		ActivityController<RegisterMobileCodeActivity> c = Robolectric.buildActivity(RegisterMobileCodeActivity.class).setup();
		click(c.get(), R.id.tv_get_code);
		// The screen is destroyed while the countdown runs; its label is read once here and must
		// stay frozen.
		c.pause().stop().destroy();
		String shown = text(c.get(), R.id.tv_get_code);
		// Three seconds pass on the main looper's clock; a countdown still ticking would have
		// changed the label.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(shown, text(c.get(), R.id.tv_get_code));
		// With the backend stopped, the code request fails and the button goes back to its retry
		// label instead of counting down.
		backend.stop();
		RegisterMobileCodeActivity again = start(RegisterMobileCodeActivity.class);
		click(again, R.id.tv_get_code);
		awaitToast("网络请求失败");
		assertEquals("重新获取", text(again, R.id.tv_get_code));
	}

	@Test
	public void repliesThatComeAfterTheAccountTabIsLeft() throws Exception {
		loggedIn("13800000001", "abc123");
		// The handlers block on this latch until the screen is destroyed, so every reply lands
		// after the user has left.
		CountDownLatch left = new CountDownLatch(1);
		// Counts handler calls, which run on the backend's threads once the latch opens.
		AtomicInteger answered = new AtomicInteger();
		for (String path : new String[] { "/pr/verifyApi/account.action", "/pr/verifyApi/isWithdrawCash.action" }) {
			backend.on(path, q -> {
				left.await();
				answered.incrementAndGet();
				// A minimal success body: an empty Asset and realAuth false.
				return JSON.parseObject("{code:'00000',data:{Asset:{},identityDate:{realAuth:'false'}}}");
			});
		}
		// This handler throws instead of answering, which covers a failed request that ends after
		// the screen is gone.
		backend.on("/pr/mrechargeInit.action", q -> {
			left.await();
			answered.incrementAndGet();
			throw new IllegalStateException("a failure, after the user has left");
		});
		ActivityController<MainActivity> c = accountTab();
		// The two action buttons each start a further request, alongside the tab's own account
		// request, for three in all.
		tab(c.get()).findViewById(R.id.my_account_action3).performClick();
		tab(c.get()).findViewById(R.id.my_account_action2).performClick();
		c.pause().stop().destroy();
		// Releasing the latch lets all three handlers run, and their late replies must land on the
		// destroyed screen without a crash.
		left.countDown();
		// they land when AppRun runs the main looper dry
		await(() -> answered.get() == 3);
	}

	@Test
	public void logOutFromSafetySettingsBringsBackTheLoginPanel() throws Exception {
		loggedIn("13800000001", "abc123");
		ActivityController<MainActivity> c = accountTab();
		final MainActivity main = c.get();
		// The figures are awaited so that the gear opens the safety settings of a loaded,
		// logged-in tab.
		await(() -> "93000.00".equals(tabText(main, R.id.tv_total_amount)));
		tab(main).findViewById(R.id.layout_top_right).performClick();
		SafeSetActivity safe = next(main);
		// Logging out closes the safety settings.
		click(safe, R.id.bt_quit_next);
		assertTrue(safe.isFinishing());
		// Pausing and resuming the main screen makes the account tab show the logged-out state.
		c.pause().resume();
		assertTrue(tab(main).findViewById(R.id.frame_not_login).isShown());
		// Logged out, the total reads a bare 0 rather than a formatted amount.
		assertEquals("0", tabText(main, R.id.tv_total_amount));
		tab(main).findViewById(R.id.layout_top_right).performClick();
		assertEquals(SystemSetActivity.class, next(main).getClass());
	}

	@Test
	public void settingsAndAbout() throws Exception {
		SystemSetActivity sys = start(SystemSetActivity.class);
		click(sys, R.id.layout_use_help);
		AdWebViewCanEnterActivity help = next(sys);
		assertEquals("使用帮助", text(help, R.id.tv_top_centertitle));
		// Only the ending of the loaded URL is checked, so the host the page comes from does not
		// matter.
		assertTrue(Shadows.shadowOf((android.webkit.WebView) help.findViewById(R.id.more_webview)).getLastLoadedUrl()
				.endsWith("/service/pu/msysHelp.action"));
		// A back key, pressed down and then up, closes the help page.
		help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(help.isFinishing());
		click(sys, R.id.layout_feedback);
		FeedbackActivity feedback = next(sys);
		click(feedback, R.id.bt_feedback_sure);
		awaitToast("感谢您对星河理财的关注");
		click(sys, R.id.layout_service_phone);
		// The service phone row starts a dial intent, not a call, with the number already filled
		// in.
		Intent dial = Shadows.shadowOf(sys).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		click(sys, R.id.layout_system_about);
		AboutDxhActivity about = next(sys);
		assertEquals("当前版本号：1.0", text(about, R.id.tv_app_version));
		click(about, R.id.layout_shareto_friend);
		Intent share = Shadows.shadowOf(about).getNextStartedActivity();
		// Sharing wraps a text intent in a chooser, so the text is read from the wrapped intent.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.contains("新手坐享15.2%年化收益"));
		click(about, R.id.layout_welcome_first);
		assertEquals(GuideActivity.class, next(about).getClass());
		// Both contact rows copy to the clipboard; only the first also confirms with a toast.
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		click(about, R.id.layout_service_QQ);
		awaitToast("客服QQ12345678已复制");
		assertEquals("12345678", clip.getText().toString());
		click(about, R.id.layout_wxgzh);
		assertEquals("示例理财", clip.getText().toString());
	}

	@Test
	public void updateCheckAtStartOffersAndDownloadsTheNewVersion() throws Exception {
		// Starting from the launcher runs the update check.
		Activity first = Screens.startLauncher();
		awaitDialog("检测到新版本，立即更新？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install intent is awaited because it starts only after the download has finished.
		Intent install = await(() -> Shadows.shadowOf(first).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file behind the intent's URI must hold exactly the body the backend served for the
		// download.
		assertEquals("placeholder apk, version 2",
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}
}
