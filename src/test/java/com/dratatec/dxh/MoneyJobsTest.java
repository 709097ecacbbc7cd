/*
 * Drives the account screens that move money, namely binding a bank card, recharging, withdrawing
 * and the invite code, under Robolectric against an in-process backend. The static helpers log in,
 * open the account tab and follow the screen a tile starts, and RecordJobsTest reuses them. The
 * tests type into fields, tap buttons and check toasts, dialogs and shown texts. They then read
 * the backend's state to confirm what changed, such as balances, bound cards and SMS codes. Most
 * tests also change the saved password or stop the backend part way to check the messages shown
 * for refused and failed requests.
 */
package com.dratatec.dxh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dratatec.dxh.adapter.BankListAdapter;
import com.dratatec.dxh.data.BankListBean;
import com.dratatec.dxh.ui.activity.AdWebViewActivity;
import com.dratatec.dxh.ui.activity.BankActivity;
import com.dratatec.dxh.ui.activity.InvitcodeActivity;
import com.dratatec.dxh.ui.activity.Modify_tradepwd_Activity;
import com.dratatec.dxh.ui.activity.RechargeActivity;
import com.dratatec.dxh.ui.activity.RechargeRecordActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backend.State;

/** The money jobs (bank card, recharge, withdraw, invite) through the app's screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends AppRun {

	/** The app started as the launcher does, logged in, on its account tab. */
	static Activity account(String mobile) throws Exception {
		// The credentials are saved before the launcher starts, so the account tab's requests go
		// out already logged in.
		loggedIn(mobile, "abc123");
		Activity main = Screens.startLauncher();
		click(main, R.id.tab_myaccount);
		// The wait holds until the account tab's views exist, before any tile on it is tapped.
		await(() -> main.findViewById(R.id.my_account_action2));
		return main;
	}

	/** Taps an account tab tile and follows the screen it opens. */
	static <A extends Activity> A open(Activity main, int tile) throws Exception {
		click(main, tile);
		return next(main);
	}

	/** Waits for the screen to show this text (its visible texts, one a line). */
	static void shows(Activity a, String text) throws Exception {
		// The wait is retried first. If it times out, comparing with the whole screen text fails
		// with both strings in the message, which shows what was on screen instead.
		try {
			await(() -> Screens.text(a).contains(text));
		} catch (AssertionError e) {
			assertEquals(text, Screens.text(a));
		}
	}

	@Test
	public void bindCardWithBankFromListAndSmsCode() throws Exception {
		BankActivity bank = open(account("13800000002"), R.id.my_account_action4);
		await(() -> bank.findViewById(R.id.layout_bank_notbind).isShown());
		click(bank, R.id.layout_bank_notbind);
		Activity bind = next(bank);
		assertTrue(bind.findViewById(R.id.layout_user_notbind).isShown());
		click(bind, R.id.layout_choice_bank);
		ListView banks = (ListView) next(bind).findViewById(R.id.lv_bank_list);
		// Position 7 of the bank list, whose pick the wait below checks by the name filled into
		// the bind screen.
		banks.performItemClick(null, 7, 7);
		await(() -> "招商银行".equals(text(bind, R.id.tv_bank_name)));
		type(bind, R.id.edt_user_name, "王五");
		type(bind, R.id.edt_user_card_id, "11010519491231002X");
		type(bind, R.id.edt_card_id, "62258801");
		type(bind, R.id.edt_bank_phone, "13900000002");
		click(bind, R.id.tv_get_code);
		// The short card number is refused by the app before any SMS request goes out, and the
		// code field stays hidden until a send succeeds.
		awaitToast("您输入的银行卡号有误");
		type(bind, R.id.edt_card_id, "6225880198765432");
		click(bind, R.id.tv_get_code);
		awaitToast("验证码发送成功");
		assertTrue(bind.findViewById(R.id.layout_user_bind).isShown());
		// The backend keeps the last code it sent to each phone number, so the test types the real
		// code.
		type(bind, R.id.edt_phone_code, backend.lastSmsCode("13900000002"));
		click(bind, R.id.bt_bind_bank);
		awaitToast("绑定成功");
		assertTrue(bind.isFinishing());
		Activity shown = start(BankActivity.class);
		// A fresh BankActivity reloads the card, shown masked to its first and last four digits.
		shows(shown, "招商银行\n储蓄卡\n6225 **** **** 5432");
	}

	@Test
	public void bankCardAndInviteFailuresAreShown() throws Exception {
		loggedIn("13800000002", "abc123");
		BankActivity bank = start(BankActivity.class);
		await(() -> bank.findViewById(R.id.layout_bank_notbind).isShown());
		click(bank, R.id.layout_bank_notbind);
		Activity bind = next(bank);
		type(bind, R.id.edt_user_name, "王五");
		type(bind, R.id.edt_user_card_id, "11010519491231002X");
		type(bind, R.id.edt_card_id, "6225880198765432");
		type(bind, R.id.edt_bank_phone, "13900000002");
		// The SMS route answers with a non-success code and message, and the button then offers to
		// send again.
		backend.on("/pr/msendCode.action", q -> q.reply("300", "银行验卡失败"));
		click(bind, R.id.tv_get_code);
		awaitToast("银行验卡失败");
		assertEquals("重新获取", text(bind, R.id.tv_get_code));
		// The wrong saved password makes the invite screen's request fail authentication before
		// the backend is stopped.
		loggedIn("13800000002", "wrong1");
		start(InvitcodeActivity.class);
		awaitToast("用户名或密码错误，请重新登录");

		backend.stop();
		click(bind, R.id.tv_get_code);
		awaitToast("网络连接异常");
		assertEquals("重新获取", text(bind, R.id.tv_get_code));
		click(bank, R.id.layout_bank_notbind);
		// REFUSED is the connection error text AccountJobsTest defines, which is shown when the
		// backend is down.
		awaitToast(AccountJobsTest.REFUSED);
		ShadowToast.reset();
		start(InvitcodeActivity.class);
		awaitToast(AccountJobsTest.REFUSED);
	}

	@Test
	public void bankWithoutItsOwnLogoInARecycledRowShowsNoOtherLogo() {
		BankListAdapter banks = new BankListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<BankListBean>(
				Arrays.asList(new BankListBean("3080", "招商银行"), new BankListBean("403", "新开银行"))));
		// Row 1 is drawn into the view first built for row 0. The "403" bank has no logo of its
		// own, so the image must be cleared rather than keep the previous bank's logo.
		View row = banks.getView(1, banks.getView(0, null, null), null);
		assertNull(((ImageView) row.findViewById(R.id.imgv_bank_logo_icon)).getDrawable());
	}

	@Test
	public void rechargeFromBoundCardWithSmsCode() throws Exception {
		Activity dayEarn = open(account("13800000003"), R.id.my_account_action1);
		click(dayEarn, R.id.earn_toin);
		Activity turnIn = next(dayEarn);
		click(turnIn, R.id.turnin_tv_recharge);
		// A user without a card is sent to the bank screen by the dialog's negative button.
		awaitDialog("您还未绑定银行卡,请先绑定银行卡").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(BankActivity.class, next(turnIn).getClass());

		Activity r = open(account("13800000001"), R.id.my_account_action2);
		shows(r, "张三\n身份证号\n1101**********1237\n招商银行\n尾号\n5678");
		click(r, R.id.tv_get_code);
		awaitToast("请输入充值金额");
		type(r, R.id.edt_recharge_number, "500");
		State.Bank card = backend.state().user("13800000001").bank;
		// The card is removed on the backend only, so the screen still shows it while the server
		// refuses the SMS. It is put back before the next try.
		backend.state().user("13800000001").bank = null;
		click(r, R.id.tv_get_code);
		awaitToast("您还未绑定银行卡");
		backend.state().user("13800000001").bank = card;
		click(r, R.id.tv_get_code);
		awaitToast("发送短信成功");
		// Reset so the second send is confirmed by its own toast. The code typed next is the
		// latest one sent.
		ShadowToast.reset();
		click(r, R.id.tv_get_code);
		awaitToast("发送短信成功");
		type(r, R.id.edt_code, backend.lastSmsCode("13800000001"));
		click(r, R.id.bt_commit_recharge);
		awaitToast("充值成功");
		assertTrue(r.isFinishing());
		// The seeded 52000.00 plus the 500 recharged.
		assertEquals(new BigDecimal("52500.00"), backend.state().user("13800000001").usable);
	}

	@Test
	public void rechargeTileSaysWhyItDoesNotOpen() throws Exception {
		Activity main = account("13800000001");
		// The saved password is changed after the account tab loaded, so only the tile's own
		// request fails authentication.
		loggedIn("13800000001", "abc999");
		click(main, R.id.my_account_action2);
		awaitToast("用户名或密码错误，请重新登录");
		backend.stop();
		click(main, R.id.my_account_action2);
		await(() -> ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
	}

	@Test
	public void rechargeShowsWhyItCannotStartAndStopsItsCountdownWhenClosed() throws Exception {
		loggedIn("13800000003", "abc123");
		// setup runs create, start and resume. The user has no card, so the screen says so at
		// once.
		ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
		awaitToast("您还未绑定银行卡");
		type(c.get(), R.id.edt_recharge_number, "500");
		click(c.get(), R.id.tv_get_code);
		String shown = text(c.get(), R.id.tv_get_code);
		// The countdown started by the tap must stop when the screen is destroyed. After 61 s of
		// looper time the button text is unchanged from when it was read.
		c.pause().stop().destroy();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(shown, text(c.get(), R.id.tv_get_code));
	}

	@Test
	public void withdrawAfterTheAccountChecks() throws Exception {
		Activity main = account("13800000003");
		click(main, R.id.my_account_action3);
		awaitDialog("您还未绑定银行卡,请先绑定银行卡");
		State s = backend.state();
		// Another user's card is borrowed so the bank check passes and the next check, a missing
		// trade password, is reached.
		s.user("13800000003").bank = s.user("13800000001").bank;
		click(main, R.id.my_account_action3);
		awaitDialog("您还未设置交易密码,请先设置交易密码").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(Modify_tradepwd_Activity.class, next(main).getClass());

		main = account("13800000001");
		Activity w = open(main, R.id.my_account_action3);
		shows(w, "招商银行\n尾号5678\n可提现金额\n52000.00");
		type(w, R.id.edt_withdraw_number, "1");
		click(w, R.id.bt_commit_withdraw);
		// Amounts below 2 are refused before the password dialog opens.
		awaitToast("最小提现金额不能小于2元");
		type(w, R.id.edt_withdraw_number, "1000");
		click(w, R.id.bt_commit_withdraw);
		AlertDialog pwd = awaitDialog("为了保证您的资金安全，请输入交易密码");
		((EditText) Shadows.shadowOf(pwd).getView()).setText("pay123");
		pwd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("提现申请成功");
		assertTrue(w.isFinishing());

		Activity again = open(main, R.id.my_account_action3);
		// 52000.00 less the 1000 withdrawn.
		shows(again, "51000.00");
		click(again, R.id.layout_top_right);
		RechargeRecordActivity records = next(again);
		// The records screen opened from the withdraw screen starts on its second tab, index 1.
		assertEquals(1, ((ViewPager) records.findViewById(R.id.vp_Record)).getCurrentItem());
		shows(records, "提现记录\n充值记录\n提现记录");

		type(again, R.id.edt_withdraw_number, "1000");
		click(again, R.id.bt_commit_withdraw);
		pwd = awaitDialog("为了保证您的资金安全，请输入交易密码");
		((EditText) Shadows.shadowOf(pwd).getView()).setText("pay123");
		// The backend is stopped after the dialog is open, so only the withdraw request itself
		// fails.
		backend.stop();
		pwd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> ShadowToast.getTextOfLatestToast().contains("Connection refused"));
	}

	@Test
	public void inviteCodeWithQrCopyShareAndRules() throws Exception {
		Activity inv = open(account("13800000001"), R.id.my_account_action7);
		await(() -> "DXH001".equals(text(inv, R.id.tv_invite_code)));
		String link = "https://interface.baichuan-app.example:8080/service/apk/dxh.apk?inviteCode=DXH001";
		// The QR image is decoded with ZXing from its pixels, proving it encodes the download link
		// with the invite code as a query parameter.
		Bitmap qr = ((BitmapDrawable) ((ImageView) inv.findViewById(R.id.invite_qr_code)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());

		click(inv, R.id.img_invite_feedback);
		awaitToast("邀请码：DXH001已复制");
		assertEquals("DXH001", ((ClipboardManager) inv.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		click(inv, R.id.invite_friend);
		// The share button starts a chooser, and the share intent itself is carried inside it as
		// EXTRA_INTENT.
		Intent share = Shadows.shadowOf(inv).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("DXH001，新手专享高收益项目等你来投。\n" + link));
		click(inv, R.id.tv_rule);
		AdWebViewActivity rules = next(inv);
		assertEquals("邀请码规则", rules.getIntent().getStringExtra("title"));
	}
}
