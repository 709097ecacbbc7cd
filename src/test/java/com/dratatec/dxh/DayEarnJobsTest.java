/*
 * Exercises the day-earn screens against the backend: the product figures, the rate chart, and
 * turning money in and out with their checks and failures. The chart is read back by drawing its
 * view into a recording canvas and collecting the drawn text. The turn-out dialog is driven
 * through the latest alert dialog. Tests change the backend's state directly, trimming chart data
 * or the usable balance, before the screens load.
 */
package com.dratatec.dxh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.dratatec.dxh.ui.activity.DayEarnsActivity;
import com.dratatec.dxh.ui.activity.TurnInActivity;
import com.dratatec.dxh.ui.activity.TurnInSuccessActivity;
import com.dratatec.dxh.ui.activity.TurnOutActivity;
import com.dratatec.dxh.ui.activity.TurnOutSussessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.math.BigDecimal;
import java.time.LocalDate;

/** Day-earn (天天赚) from the home list: the product and its chart, my holding, turning money in and out. */
@RunWith(RobolectricTestRunner.class)
public class DayEarnJobsTest extends AppRun {

	/** Types the trade password into the turn-out dialog and confirms. */
	static void tradePassword(String pwd) {
		// The turn-out screen must have just shown its password dialog, whose custom view is the
		// field the password is typed into.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) Shadows.shadowOf(d).getView()).setText(pwd);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The labels the day-earn chart draws. */
	static String chart(Activity d) {
		// A fixed 480 by 300 bitmap gives the chart view a surface to draw on.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888));
		d.findViewById(R.id.chatview).draw(canvas);
		// The shadow canvas records every drawText call in drawing order.
		ShadowLegacyCanvas chart = Shadow.extract(canvas);
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < chart.getTextHistoryCount(); i++) {
			// Each label is followed by a space, which is why the expected strings end with one.
			labels.append(chart.getDrawnTextEvent(i).text).append(' ');
		}
		return labels.toString();
	}

	@Test
	public void chartOfFewerThanSevenDays() throws Exception {
		// Days and rates are paired by index, so both lists lose the same entries, 3 to 6, leaving
		// the first three days.
		backend.state().dayEarn.days.subList(3, 7).clear();
		backend.state().dayEarn.rates.subList(3, 7).clear();
		final DayEarnsActivity d = start(DayEarnsActivity.class);
		// Non-empty yield text shows the product reply has been applied before the chart is drawn.
		await(() -> text(d, R.id.dayearn_tv_yearbuon).length() > 0);
		// With fewer days the y-axis labels change as well: the rate scale now runs from 5.6 to 8
		// in steps of 0.6.
		assertEquals("06-01 06-02 06-03 5.6 6.2 6.8 7.4 8 ", chart(d));
	}

	@Test
	public void productChartHoldingTurnInAndTurnOut() throws Exception {
		loggedIn("13800000001", "abc123");
		Activity main = InvestJobsTest.home();
		// The invest button on the second row of the home recommendation list opens the day-earn
		// screen.
		InvestJobsTest.row(main, R.id.recommend_list, 1).findViewById(R.id.recomend_btn_invest).performClick();
		final DayEarnsActivity d = next(main);
		// The holding figure is awaited before all five figures are read together.
		await(() -> text(d, R.id.dayearn_tv_myraen).length() > 0);
		assertEquals("6.70 1.8356 1.78 10,000.00 56.30", text(d, R.id.dayearn_tv_yearbuon) + " " + text(d, R.id.dayearn_tv_superearn)
				+ " " + text(d, R.id.dayearn_tv_income) + " " + text(d, R.id.dayearn_tv_myraen) + " " + text(d, R.id.dayearn_tv_sumearn));
		// the chart: the 7 days under its x axis, the rate scale on its y axis
		assertEquals("06-01 06-02 06-03 06-04 06-05 06-06 06-07 5.8 6.6 7.4 8.2 9 ", chart(d));

		click(d, R.id.earn_toin);
		TurnInActivity in = next(d);
		assertEquals("52000.00元", text(in, R.id.turnin_lessmoney));
		click(in, R.id.turnin_btn);
		awaitToast("金额不能为空！");
		// 60000 is above the 52000.00 shown as available, so the app refuses it before sending.
		type(in, R.id.turnoin_et_outmoney, "60000");
		click(in, R.id.turnin_btn);
		awaitToast("投资金额不能大于您的账户余额");
		type(in, R.id.turnoin_et_outmoney, "2000");
		click(in, R.id.turnin_btn);
		TurnInSuccessActivity inDone = next(in);
		// The success screen shows the amount to two decimals, with today's date on the next line.
		assertTrue(Screens.text(inDone).contains("成功转入2000.00元\n" + LocalDate.now()));

		click(d, R.id.earn_toout);
		TurnOutActivity out = next(d);
		type(out, R.id.turnout_et_outmoney, "3000");
		click(out, R.id.turnout_btn_outmoney);
		// A wrong trade password is refused and leaves the turn-out screen open, so the button can
		// be pressed again for a fresh dialog.
		tradePassword("wrong1");
		awaitToast("交易密码错误");
		click(out, R.id.turnout_btn_outmoney);
		tradePassword("pay123");
		TurnOutSussessActivity outDone = next(out);
		// The turn-out success screen shows the amount as typed, without decimals.
		assertEquals("成功转出3000元", text(outDone, R.id.turnoutsu_tv_outmoney));
	}

	/** The turn-in screen for a balance with cents. */
	static TurnInActivity turnIn() {
		// The balance extras carry a thousands separator and cents, the formats the screen must
		// parse.
		return Robolectric.buildActivity(TurnInActivity.class, new Intent(RuntimeEnvironment.getApplication(), TurnInActivity.class)
				.putExtra("surplusAmountVal", "10,000.00").putExtra("cashAmountVal", "2000.10")).setup().get();
	}

	/** Waits for the request to end: its progress dialog closed. */
	static void settled() throws Exception {
		// The latest dialog is the request's progress dialog; its closing shows the request has
		// ended, whether or not it failed.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void turnInWholeBalanceWithCentsAndFailedRequestsLeaveNoDialog() throws Exception {
		loggedIn("13800000001", "oldpwd");
		TurnInActivity in = turnIn();
		// With a stale password stored, the recharge link's request comes back with the re-login
		// toast.
		click(in, R.id.turnin_tv_recharge);
		awaitToast("用户名或密码错误，请重新登录");

		loggedIn("13800000001", "abc123");
		// The backend balance is set to exactly 2000.10, so turning in 2000.1 uses the whole
		// balance and succeeds only if the trailing zero makes no difference.
		backend.state().user("13800000001").usable = new BigDecimal("2000.10");
		type(in, R.id.turnoin_et_outmoney, "2000.1");
		click(in, R.id.turnin_btn);
		assertEquals(TurnInSuccessActivity.class, next(in).getClass());

		// With the backend stopped, both the turn-in and turn-out requests fail, and each must
		// still close its progress dialog.
		backend.stop();
		TurnInActivity down = turnIn();
		type(down, R.id.turnoin_et_outmoney, "100");
		click(down, R.id.turnin_btn);
		settled();
		TurnOutActivity out = Robolectric.buildActivity(TurnOutActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TurnOutActivity.class).putExtra("myddearn", "56.30")).setup().get();
		type(out, R.id.turnout_et_outmoney, "30");
		click(out, R.id.turnout_btn_outmoney);
		tradePassword("pay123");
		settled();
	}
}
