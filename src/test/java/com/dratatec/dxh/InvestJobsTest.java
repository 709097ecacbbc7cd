/*
 * Drives the app's loan and investing screens under Robolectric against an in-process backend
 * whose state each test seeds or changes, and whose routes it can override or stop. Static helpers
 * locate pull-to-refresh lists, build their rows, open the project screen from a home-list row and
 * fill in and submit the invest sheet. Other tests in the package reuse them. Each test walks one
 * path through the screens, asserting on shown texts, started intents and toasts or dialogs. It
 * then usually replaces a route with a failing reply or stops the backend, to check how the
 * screens report the failure. Tests that need a login call loggedIn before the first screen is
 * opened.
 */
package com.dratatec.dxh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratatec.dxh.ui.activity.AdWebViewActivity;
import com.dratatec.dxh.ui.activity.DayEarnsActivity;
import com.dratatec.dxh.ui.activity.EarnFutureActivity;
import com.dratatec.dxh.ui.activity.InvestHistoryActivity;
import com.dratatec.dxh.ui.activity.ProjectDetailActivity;
import com.dratatec.dxh.ui.activity.RechargeActivity;
import com.dratatec.dxh.ui.activity.RedPacketChoiceActivity;
import com.dratatec.dxh.ui.activity.RedPacketShakeActivity;
import com.dratatec.dxh.ui.activity.RedPacketSuccessActivity;
import com.dratatec.dxh.ui.activity.TotalProjecActivity;
import com.dratatec.dxh.ui.fragment.RecommendFragment;
import com.dratatec.dxh.utils.PrefUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import backend.State;

/** The loan jobs from the app's start: home list, all projects, a project, expected earnings, investing, the shake lottery. */
@RunWith(RobolectricTestRunner.class)
public class InvestJobsTest extends AppRun {

	/** The list behind a pull-to-refresh list (without its header). */
	static ListAdapter items(Activity a, int id) {
		// The pull-to-refresh view wraps a ListView, and a list with header views hands back a
		// HeaderViewListAdapter. Unwrapping it gives positions and counts that ignore the header.
		ListAdapter la = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter();
		return la instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) la).getWrappedAdapter() : la;
	}

	static int count(Activity a, int id) {
		return items(a, id).getCount();
	}

	static View row(Activity a, int id, int position) {
		// The row is built fresh with no recycled view, so it reflects the adapter's current data
		// rather than whatever the ListView last laid out.
		return items(a, id).getView(position, null, ((PullToRefreshListView) a.findViewById(id)).getRefreshableView());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static Activity home() throws Exception {
		final Activity main = Screens.startLauncher();
		// The launcher's home list fills asynchronously, so callers wait until at least one row is
		// present before reading rows.
		await(() -> count(main, R.id.recommend_list) > 0);
		return main;
	}

	/** The project of that row of the home list (0 newbie, 2 汇利宝-005期), opened by its invest button. */
	static ProjectDetailActivity project(int position) throws Exception {
		Activity main = home();
		row(main, R.id.recommend_list, position).findViewById(R.id.recomend_btn_invest).performClick();
		// The click only queues an intent. next follows that intent, and the wait below holds
		// until the earnings line has been filled by the project's load.
		final ProjectDetailActivity p = next(main);
		await(() -> text(p, R.id.detail_tv_earning).length() > 0);
		return p;
	}

	/** The invest sheet of the project screen. */
	static View sheet(final Activity project) throws Exception {
		click(project, R.id.detail_btn_goinvate);
		// The invest button opens a PopupWindow rather than an Activity, so the sheet is found as
		// the application's latest popup once one appears.
		return await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView();
	}

	static void invest(View sheet, String amount, String toast) throws Exception {
		((TextView) sheet.findViewById(R.id.detailpop_et_invest)).setText(amount);
		sheet.findViewById(R.id.detailpop_btn_invest).performClick();
		// Each submit is checked by its toast. Callers that submit the same message twice must
		// reset ShadowToast between submits, or the earlier toast satisfies the wait.
		awaitToast(toast);
	}

	static void shake() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// 25 on x with gravity on z is a strong sideways jolt. The accelerometer must already be
		// registered with the shadow SensorManager, as shakeAfterAnInvestmentDrawsARedPacket does,
		// or getDefaultSensor returns nothing to build the event from.
		Shadows.shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder
				.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 25, 0, 9.8f }).build());
	}

	/** The class name of the screen this one started last. */
	static String started(final Activity a) throws Exception {
		// Waits for the next started intent and returns the class name of its target. Each call
		// consumes one intent from the shadow's queue.
		return await(() -> Shadows.shadowOf(a).getNextStartedActivity()).getComponent().getClassName();
	}

	@Test
	public void homeListWithBannerRefreshesAndItsInvestButtonsOpenTheirScreens() throws Exception {
		Activity main = home();
		// Four rows before the change: the seeded loans the home list shows, with the banner pager
		// inside the first row.
		assertEquals(4, count(main, R.id.recommend_list));
		View first = row(main, R.id.recommend_list, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.rela_vps).getVisibility());
		assertEquals(3, ((ViewPager) first.findViewById(R.id.vp)).getAdapter().getCount());
		assertEquals("新手专享标-001期", text(first, R.id.recomend_name));
		assertEquals("12.0", text(first, R.id.recomend_buons));

		// Loan 7 becomes status 3, which the pull-down refresh must pick up, so the count grows
		// from 4 to 5.
		backend.state().loan(7).status = 3;
		pull(main.findViewById(R.id.recommend_list), Mode.PULL_FROM_START);
		await(() -> count(main, R.id.recommend_list) == 5);

		// The expected outcome per row. Rows 0 and 2 open the project screen, and the string is
		// its newbie flag ("true" or "false"). Row 1 opens the day-earnings screen, and the string
		// is that class name.
		String[] screens = { "true", DayEarnsActivity.class.getName(), "false" };
		for (int i = 0; i < 3; i++) {
			row(main, R.id.recommend_list, i).findViewById(R.id.recomend_btn_invest).performClick();
			// Each click queues one intent, and getNextStartedActivity removes it, so every
			// iteration reads the intent its own click produced.
			Intent it = Shadows.shadowOf(main).getNextStartedActivity();
			String shown = it.getComponent().getClassName().equals(ProjectDetailActivity.class.getName())
					? "" + it.getBooleanExtra("dayearnisnewser", false) : it.getComponent().getClassName();
			assertEquals(screens[i], shown);
		}
	}

	@Test
	public void recommendListShowsTheProjectsOpensTheOneTappedAndEndsItsRefresh() throws Exception {
		// The route is replaced so the fragment's list holds only loans of status 3, built from
		// each loan's brief form. The reply carries the size as a string beside the array.
		backend.on("/pu/loanIndex.action", q -> {
			q.key = "CHANGE_ME_KEY_02"; // the key this list opens the home list's reply with
			JSONArray loans = new JSONArray();
			backend.state().loans.stream().filter(l -> l.status == 3).forEach(l -> loans.add(l.brief()));
			return new JSONObject().fluentPut("loanSize", "" + loans.size()).fluentPut("indexloans", loans);
		});
		FragmentActivity host = start(FragmentActivity.class);
		// The fragment is hosted in a bare FragmentActivity. Executing the pending transaction at
		// once creates its view before the list is counted.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecommendFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		await(() -> count(host, R.id.recommend_list) == 4);
		PullToRefreshListView lv = (PullToRefreshListView) host.findViewById(R.id.recommend_list);
		// Position 3 counts the list's header view, so it is the third item. That is loan 5, as
		// the intent's loan id shows.
		lv.getRefreshableView().performItemClick(null, 3, 3);
		assertEquals(5, Shadows.shadowOf(host).getNextStartedActivity().getIntExtra("dettailsloanId", 0));
		lv.setRefreshing();
		pull(lv, Mode.PULL_FROM_START);
		await(() -> !lv.isRefreshing());
		// The second refresh runs with the backend stopped. The wait still ends, so a failed load
		// also ends the refreshing state.
		backend.stop();
		lv.setRefreshing();
		pull(lv, Mode.PULL_FROM_START);
		await(() -> !lv.isRefreshing());
	}

	@Test
	public void allProjectsFilterByTypeAndPageOnPullUp() throws Exception {
		// 25 copies of loan 5, given ids 100 to 124 and titles that keep its title's start, push
		// the filtered list past one page of 20. The copy goes through a JSON round trip so each
		// copy is a separate object.
		for (int i = 0; i < 25; i++) {
			State.Loan c = JSON.parseObject(JSON.toJSONString(backend.state().loan(5)), State.Loan.class);
			c.id = 100 + i;
			c.title = "汇利宝-1" + i + "期";
			backend.state().loans.add(c);
		}
		// Loan 100 gets another status, so the list also holds a row drawn in a different state
		// from its neighbours.
		backend.state().loan(100).status = 5;
		Activity main = home();
		click(main, R.id.layout_top_right);
		final TotalProjecActivity all = next(main);
		await(() -> count(all, R.id.allpj_listview) == 20);

		click(all, R.id.top_center);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.toptb_3).performClick();
		assertEquals("汇利宝", text(all, R.id.tv_top_centertitle));
		// Switching the type filter reloads from page 1. The wait also checks row 1's title, so it
		// does not pass on the 20 rows of the unfiltered list.
		await(() -> count(all, R.id.allpj_listview) == 20 && text(row(all, R.id.allpj_listview, 1), R.id.list_item_name_tv).equals("汇利宝-004期"));
		pull(all.findViewById(R.id.allpj_listview), Mode.PULL_FROM_END);
		// 27 rows after the second page: the 25 copies plus the two other loans of that type, all
		// of which pass the title check below.
		await(() -> count(all, R.id.allpj_listview) == 27);
		for (int i = 0; i < 27; i++) {
			assertTrue(text(row(all, R.id.allpj_listview, i), R.id.list_item_name_tv).startsWith("汇利宝"));
		}
		assertEquals("100%", text(row(all, R.id.allpj_listview, 1), R.id.tv_remainder_invest_money));
		// a project of another status drawn into the recycled row of a full one: the layout's red button and label
		View other = items(all, R.id.allpj_listview).getView(2, row(all, R.id.allpj_listview, 1), null);
		assertEquals("剩余可投 " + R.drawable.red_bt_2, text(other, R.id.tv_invest_type) + " "
				+ Shadows.shadowOf(other.findViewById(R.id.layout_invest_bt).getBackground()).getCreatedFromResId());

		// failed loads: said so, the failed page asked for again, a filter's emptied list told to its view
		StringBuffer pages = new StringBuffer();
		// From here every page request fails, and the route records which pageNo each request
		// asked for.
		backend.on("/pu/mqAllLoan.action", q -> {
			pages.append(q.get("pageNo"));
			throw new IllegalStateException("down");
		});
		PullToRefreshListView lv = all.findViewById(R.id.allpj_listview);
		for (int i = 0; i < 3; i++) {
			ShadowToast.reset();
			if (i < 2) {
				pull(lv, Mode.PULL_FROM_END);
			} else {
				click(all, R.id.top_center);
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
						.findViewById(R.id.toptb_2).performClick();
			}
			awaitToast("500 Internal Server Error");
		}
		// "331": both failed pull-ups ask for page 3, because a failed page does not advance the
		// page counter, and the filter change then restarts at page 1.
		assertEquals("331", pages.toString());
		// A ListView whose count differs from its adapter's throws on its next layout, so equal
		// counts show the emptied list was reported to the view.
		assertEquals(lv.getRefreshableView().getAdapter().getCount(), lv.getRefreshableView().getCount());
	}

	@Test
	public void projectShowsItsTermsInvestorsAndWebPage() throws Exception {
		ProjectDetailActivity p = project(2);
		assertEquals("汇利宝-005期", text(p, R.id.detail_tvname));
		// 8.5% for 90 days: 10000 × 8.5% / 365 = 2.33 a day
		assertEquals("每投1万元获利息209.70元", text(p, R.id.detail_tv_earning));
		// The project's progress, as the project screen shows it.
		assertEquals("36%", text(p, R.id.detail_tv_protv));

		click(p, R.id.detail_rela_invatehistory);
		final InvestHistoryActivity h = next(p);
		// Two investors are seeded for this loan, and row 0 shows the masked mobile number and the
		// amount.
		await(() -> count(h, R.id.investhistory_lv) == 2);
		View top = row(h, R.id.investhistory_lv, 0);
		assertEquals("138****0003 2000.00", text(top, R.id.history_name) + " " + text(top, R.id.history_money));
		// failed loads: a failed page is asked for again, the pulled-down list is emptied
		StringBuffer pages = new StringBuffer();
		backend.on("/pu/mqInvestList.action", q -> {
			pages.append(q.get("pageNo"));
			throw new IllegalStateException("down");
		});
		PullToRefreshListView lv = h.findViewById(R.id.investhistory_lv);
		for (Mode m : new Mode[] { Mode.PULL_FROM_END, Mode.PULL_FROM_END, Mode.PULL_FROM_START }) {
			lv.setMode(m); // pulled at that end alone: no mode change redraws the list
			pull(lv, m);
			await(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		// told of the emptied list: a ListView whose count is not its adapter's throws on its next layout
		assertEquals(lv.getRefreshableView().getAdapter().getCount(), lv.getRefreshableView().getCount());
		// "221": the first page was loaded, the two failed pull-ups both ask for page 2 again, and
		// the pull-down restarts at page 1.
		assertEquals("221", pages.toString());

		click(p, R.id.detail_rela_modetail);
		AdWebViewActivity web = next(p);
		assertEquals("https://interface.app.example:8080/service/pu/mjxlcDetails.action",
				Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.more_webview)).getLastLoadedUrl());
	}

	@Test
	public void expectedEarningsComputesFromTheAmount() throws Exception {
		ProjectDetailActivity p = project(2);
		click(p, R.id.detail_rela_earning);
		EarnFutureActivity e = next(p);
		// Screens.text joins the screen's visible texts one per line, so this checks the terms
		// block in its shown order.
		assertTrue(Screens.text(e).contains("汇利宝-005期\n项目金额：\n320000.00元\n年化收益率：\n8.5%\n投资期限：\n90天\n还款方式：\n到期还本付息"));
		click(e, R.id.calculate_bt);
		awaitToast("请输入投资金额");
		type(e, R.id.wantinvest_edt, "20000");
		click(e, R.id.calculate_bt);
		// 20000 × 8.5% / 365 = 4.657, shown as 4.66 a day. 4.66 × 90 = 419.40 interest, and adding
		// the 20000 principal gives 20419.40.
		assertEquals("20419.40元 419.40元 4.66元 90天", text(e, R.id.all_canget_tv) + " " + text(e, R.id.interest_tv)
				+ " " + text(e, R.id.day_interest_tv) + " " + text(e, R.id.invest_time_tv));
	}

	@Test
	public void investSheetChecksAmountsChoosesRedPacketAndTopsUp() throws Exception {
		loggedIn("13800000001", "abc123");
		// The remaining amount is set below the user's balance, so the over-balance and
		// over-remainder checks can be told apart: 60000 exceeds the balance and 40000 only the
		// remainder.
		backend.state().loan(5).surplus = new BigDecimal(30000);
		final ProjectDetailActivity p = project(2);
		View sheet = sheet(p);
		assertEquals("本项目剩余 30,000.00元可投", text(sheet, R.id.detailpop_tv_lessmoney));
		// The amount checks in the order they are tried: empty, under 100, over balance, over the
		// project's remainder, not a multiple of 100.
		String[][] wrong = { { "", "请输入金额" }, { "50", "投资金额不能少于100元" }, { "60000", "投资金额不能大于您的账户余额" },
				{ "40000", "投资金额已超出当前项目剩余可投金额" }, { "150", "投资金额为100的倍数" } };
		for (String[] w : wrong) {
			invest(sheet, w[0], w[1]);
		}
		sheet.findViewById(R.id.detailpop_tv_allinvest).performClick();
		// "Invest all" takes the smaller of balance and remainder, which here is the remainder of
		// 30000.
		assertEquals("30000", text(sheet, R.id.detailpop_et_invest));

		sheet.findViewById(R.id.detailpop_recharge).performClick();
		assertEquals(RechargeActivity.class.getName(), started(p));
		// the password changed elsewhere: the top-up is refused with the server's message
		PrefUtil.savePref(RuntimeEnvironment.getApplication(), "pwd", "abc124");
		sheet.findViewById(R.id.detailpop_recharge).performClick();
		awaitToast("用户名或密码错误，请重新登录");
		// The right password is restored so the red packet and invest requests below succeed.
		PrefUtil.savePref(RuntimeEnvironment.getApplication(), "pwd", "abc123");

		// a new amount drops the chosen packet: choose again
		String[] choice = { "当前使用 50元 红包", "不使用红包", "当前使用 50元 红包" };
		for (String c : choice) {
			((TextView) sheet.findViewById(R.id.detailpop_et_invest)).setText("5000");
			assertEquals("选择红包", text(sheet, R.id.tv_redpacket_use));
			sheet.findViewById(R.id.layout_redpacket_use).performClick();
			// Advances the main looper 30 ms so that delayed posts from the click run before the
			// started screen is followed.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			RedPacketChoiceActivity r = next(p);
			ListView lv = (ListView) r.findViewById(R.id.redpacket_list);
			await(() -> lv.getAdapter().getCount() == 2);
			View packet = lv.getAdapter().getView(1, null, lv);
			assertEquals("50", text(packet, R.id.tv_redAmount));
			(c.startsWith("不") ? r.findViewById(R.id.bt_no_redpacket) : packet.findViewById(R.id.layout_redpacket)).performClick();
			await(() -> text(sheet, R.id.tv_redpacket_use).equals(c));
		}
		sheet.findViewById(R.id.detailpop_btn_invest).performClick();
		awaitToast("投资成功，获得一次摇一摇机会");
		assertEquals(RedPacketShakeActivity.class.getName(), started(p));
		// Packet 1 is the one chosen on the last pass, and status "1" marks it as used by this
		// investment.
		assertEquals("1", backend.state().user("13800000001").redPackets.get(1).status);
		// The user's seeded 52000.00 (the recharge test's 52500.00 after 500 implies it) less the
		// 5000 invested plus the 50 packet gives 47050.00.
		assertEquals(new BigDecimal("47050.00"), backend.state().user("13800000001").usable);

		backend.stop();
		RedPacketChoiceActivity down = start(RedPacketChoiceActivity.class);
		// With the backend stopped, the packet choice screen shows its empty view and the
		// connection error as a toast.
		await(() -> down.findViewById(R.id.redpacket_none).isShown() && ShadowToast.getTextOfLatestToast().contains("Connection refused"));
	}

	@Test
	public void unreadableRepliesAndFailuresOfTheInvestSheetTellTheUser() throws Exception {
		loggedIn("13800000001", "abc123");
		// Both routes answer with bytes that are not JSON, so the sheet must fail to read the
		// reply rather than show a result.
		backend.on("/pr/investLoan.action", q -> "error".getBytes("UTF-8"));
		backend.on("/pr/mrechargeInit.action", q -> "error".getBytes("UTF-8"));
		View sheet = sheet(project(2));
		sheet.findViewById(R.id.detailpop_recharge).performClick();
		awaitToast("请确认网络畅通");
		// Reset so the invest failure below waits for its own toast, not the recharge one with the
		// same text.
		ShadowToast.reset();
		invest(sheet, "1000", "请确认网络畅通");
		backend.stop();
		for (int id : new int[] { R.id.detailpop_recharge, R.id.detailpop_btn_invest }) {
			ShadowToast.reset();
			sheet.findViewById(id).performClick();
			awaitToast("请确认网络畅通");
		}
	}

	@Test
	public void shakeAfterAnInvestmentDrawsARedPacket() throws Exception {
		loggedIn("13800000001", "abc123");
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Robolectric's SensorManager has no accelerometer by default, and the shake screen needs
		// one to register its listener.
		Shadows.shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		backend.state().user("13800000001").usable = new BigDecimal("52050.50");
		ProjectDetailActivity p = project(0);
		View sheet = sheet(p);
		sheet.findViewById(R.id.detailpop_tv_allinvest).performClick();
		// The newbie project caps an investment at 10000, so "invest all" shows the limits toast
		// and fills at most the cap, which is then invested.
		awaitToast("100起，100的倍数，限额10000");
		invest(sheet, text(sheet, R.id.detailpop_et_invest), "投资成功，获得一次摇一摇机会");
		final RedPacketShakeActivity s = next(p);
		// Three draws after the investment, the count the shake screen loads from the backend.
		await(() -> text(s, R.id.tv_shake_times).equals("3次"));

		shake();
		RedPacketSuccessActivity won = next(s);
		assertEquals("2次", text(won, R.id.tv_shake_times));
		// Index 4 is the packet the draw added, and status "0" marks it as not yet used.
		State.RedPacket prize = backend.state().user("13800000001").redPackets.get(4);
		assertEquals("0", prize.status);
		int type = Integer.parseInt(won.getIntent().getStringExtra("lotteryType"));
		// lotteryType runs from 8 to 12 and maps in order to amounts 5, 10, 20, 50 and 100. For
		// example, type 11 gives index 3 and a 50 packet.
		assertEquals(new int[] { 5, 10, 20, 50, 100 }[type - 8], prize.amount.intValue());

		backend.state().user("13800000001").lotteryCount = 0;
		// The screen's last shake time is cleared so the next sensor event is handled as a new
		// shake instead of being dropped for coming too soon after the first.
		s.lastUpdateTime = 0;
		shake();
		awaitDialog("您已没有抽奖机会，可继续投资获得抽奖机会");

		// A freshly started shake screen shown logged out displays its login prompt, and a shake
		// there only raises the login dialog.
		PrefUtil.savePref(RuntimeEnvironment.getApplication(), "is_logined", false);
		RedPacketShakeActivity out = start(RedPacketShakeActivity.class);
		assertEquals(View.VISIBLE, out.findViewById(R.id.layout_isnotlogin).getVisibility());
		shake();
		awaitDialog("未登录情况下无法参与摇一摇活动");

		loggedIn("13800000001", "abc123");
		backend.on("/pr/mlotteryInit.action", q -> "error".getBytes("UTF-8"));
		start(RedPacketShakeActivity.class);
		awaitToast("服务器繁忙，请稍后重试");
	}
}
