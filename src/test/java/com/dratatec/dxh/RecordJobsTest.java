/*
 * Checks the record screens, namely bids, repayments, recharges and withdrawals, and red packets,
 * each a ViewPager of tabs holding a pull-to-refresh list. Helpers find a tab's fragment by the
 * tag FragmentPagerAdapter gives it, count the rows under the list's header, and walk the paging:
 * 10 rows, pulled up for the rest, pulled down back to 10. Tests grow the seeded lists on the
 * backend, then open the screens through MoneyJobsTest's account helpers or start them directly.
 * They check rows, empty views, recycled rows and the page asked for after a failed load-more. A
 * fragment's progress dialog is read to tell when its loading is done.
 */
package com.dratatec.dxh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dratatec.dxh.ui.activity.BidRecordActivity;
import com.dratatec.dxh.ui.activity.PaymentRecordsActivity;
import com.dratatec.dxh.ui.activity.RechargeRecordActivity;
import com.dratatec.dxh.ui.activity.RedenvelopeActivity;
import com.dratatec.dxh.ui.fragment.AbstractFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.State;

/** The record lists (bids, repayments, recharges and withdrawals, red packets) through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest extends AppRun {

	/** The fragment of a tab, as the screen's pager adapter tags it. */
	static Fragment tab(Activity a, int pager, int i) throws Exception {
		// FragmentPagerAdapter tags each page's fragment "android:switcher:" + pager view id + ":"
		// + position. The wait lasts until the pager has created that page.
		return await(() -> ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i));
	}

	/** Taps the i-th tab title; the pager turns to it. */
	static Fragment turn(Activity a, int pager, int i) throws Exception {
		((ViewGroup) a.findViewById(R.id.container_layout_textview)).getChildAt(i).performClick();
		// The title tap must move the pager to the same index before that page's fragment is
		// looked up.
		assertEquals(i, ((ViewPager) a.findViewById(pager)).getCurrentItem());
		return tab(a, pager, i);
	}

	static PullToRefreshListView list(Fragment f) {
		return (PullToRefreshListView) f.getView().findViewById(R.id.all_record_list);
	}

	static ListAdapter items(Fragment f) {
		// The cast assumes the list has a header, so the wrapper is always a HeaderViewListAdapter
		// here.
		return ((HeaderViewListAdapter) list(f).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	static int count(Fragment f) {
		return items(f).getCount();
	}

	/** Waits for the tab to list n rows. */
	static void rows(Fragment f, int n) throws Exception {
		// On timeout, the plain assertEquals reports the expected and actual counts.
		try {
			await(() -> count(f) == n);
		} catch (AssertionError e) {
			assertEquals(n, count(f));
		}
	}

	/** The first page of 10, pulled up for the rest, pulled down to start again. */
	static void pages(Fragment f, int all) throws Exception {
		// The first page holds 10 rows. A pull-up loads the rest up to the given total, and a
		// pull-down reloads only the first page, so the count returns to 10.
		rows(f, 10);
		pull(list(f), PullToRefreshBase.Mode.PULL_FROM_END);
		rows(f, all);
		pull(list(f), PullToRefreshBase.Mode.PULL_FROM_START);
		rows(f, 10);
	}

	static boolean empty(Fragment f) {
		// Empty means the no-records view is shown and the list is hidden, both at once.
		return f.getView().findViewById(R.id.bid_record_none).isShown() && !list(f).isShown();
	}

	static boolean busy(Fragment f) {
		// AbstractFragment's progress dialog shows while a load runs, so its closing marks the
		// load as done.
		return ((AbstractFragment) f).mProgressDialog.isShowing();
	}

	/** A load-more with the stand-in down, then one with a fresh stand-in at that path: the page that one asks for. */
	String pageAfterAFailedLoadMore(Fragment f, String path) throws Exception {
		// The first page must finish loading, or the failed pull could overlap it.
		await(() -> !busy(f));
		backend.stop();
		pull(list(f), PullToRefreshBase.Mode.PULL_FROM_END);
		await(() -> !busy(f));
		// A new backend is started and the route is replaced on it to record pageNo. The reply is
		// a no-records answer, so the list does not change.
		startBackend();
		List<String> asked = new ArrayList<String>();
		backend.on(path, q -> {
			asked.add(q.get("pageNo"));
			return q.reply("00001", "暂无记录");
		});
		pull(list(f), PullToRefreshBase.Mode.PULL_FROM_END);
		// Returns the first page number requested after the failure. Callers expect "2" because
		// the failed page 2 is asked for again.
		return await(() -> asked.isEmpty() ? null : asked.get(0));
	}

	State.User seedUser() {
		return backend.state().user("13800000001");
	}

	@Test
	public void bidRecordsByTab() throws Exception {
		State s = backend.state();
		// Eleven copies of the first bid are added to the two the first tab lists, making 13, so
		// the tab needs a second page.
		s.bids.addAll(Collections.nCopies(11, s.bids.get(0)));
		// Loan 8 is given an empty term, so its bid draws no term text.
		s.loan(8).term = "";
		Activity a = MoneyJobsTest.open(MoneyJobsTest.account("13800000001"), R.id.my_account_action5);
		Fragment bids = tab(a, R.id.vp_bid_Record, 0);
		pages(bids, 13);
		MoneyJobsTest.shows(a, "已结清\n汇利宝-005期\n10000.00\n2025-06-02 10:15:00\n2025-09-30  \n投标中");
		// the oldest bid, of a loan without a term, drawn into a recycled row that showed a term: no term
		pull(list(bids), PullToRefreshBase.Mode.PULL_FROM_END);
		rows(bids, 13);
		ListAdapter la = items(bids);
		// Row 12 is drawn into the view first built for row 0, which showed a term. The term must
		// be emptied rather than kept.
		assertEquals("", InvestJobsTest.text(la.getView(12, la.getView(0, null, null), null), R.id.tv_term));
		rows(turn(a, R.id.vp_bid_Record, 1), 1);
		MoneyJobsTest.shows(a, "精选理财-004期\n5000.00\n2025-03-31 15:00:00\n2025-05-30  \n已结清");
	}

	@Test
	public void paymentRecordsByTab() throws Exception {
		State.User u = seedUser();
		// Ten copies of one receipt added to the two seeded make 12 on the first tab.
		u.receipts.addAll(Collections.nCopies(10, u.receipts.get(1)));
		Activity a = MoneyJobsTest.open(MoneyJobsTest.account("13800000001"), R.id.my_account_action8);
		pages(tab(a, R.id.vp_payment_Record, 0), 12);
		rows(turn(a, R.id.vp_payment_Record, 1), 1);
		MoneyJobsTest.shows(a, "精选理财-004期\n5073.97\n2025-05-30");
	}

	@Test
	public void rechargeAndWithdrawRecordsFromTheRechargeScreen() throws Exception {
		State.User u = seedUser();
		// Nine copies of one recharge added to the two seeded make 11. With the withdrawals
		// cleared, the second tab must show its empty view.
		u.recharges.addAll(Collections.nCopies(9, u.recharges.get(0)));
		u.withdraws.clear();
		Activity r = MoneyJobsTest.open(MoneyJobsTest.account("13800000001"), R.id.my_account_action2);
		// The recharge screen is waited on until its card has loaded, before its top-right button
		// opens the records.
		MoneyJobsTest.shows(r, "招商银行");
		r.findViewById(R.id.layout_top_right).performClick();
		Activity a = next(r);
		pages(tab(a, R.id.vp_Record, 0), 11);
		MoneyJobsTest.shows(a, "充值记录\n充值记录\n提现记录\n快捷支付\n30000.00\n2025-05-20 14:05:00\n成功");
		Fragment withdraws = turn(a, R.id.vp_Record, 1);
		await(() -> empty(withdraws));
	}

	@Test
	public void redPacketsByState() throws Exception {
		State.User u = seedUser();
		// Ten copies of one packet added to the two on the first tab make 12. The other two tabs
		// each show one seeded packet.
		u.redPackets.addAll(Collections.nCopies(10, u.redPackets.get(0)));
		Activity a = MoneyJobsTest.open(MoneyJobsTest.account("13800000001"), R.id.my_account_action6);
		pages(tab(a, R.id.viewPager_red_Record, 0), 12);
		rows(turn(a, R.id.viewPager_red_Record, 1), 1);
		rows(turn(a, R.id.viewPager_red_Record, 2), 1);
		MoneyJobsTest.shows(a, "5\n元\n起投金额:500.00\n有效期2025-01-01到2025-03-31");
	}

	@Test
	public void aLoadMoreThatFailedAsksForTheSamePageAgain() throws Exception {
		loggedIn("13800000001", "abc123");
		Object[][] lists = { { BidRecordActivity.class, R.id.vp_bid_Record, 0, "/pr/verifyApi/queryLoanHisByType.action" },
				{ PaymentRecordsActivity.class, R.id.vp_payment_Record, 0, "/pr/mqReceiveRecord.action" },
				{ RechargeRecordActivity.class, R.id.vp_Record, 0, "/pr/rechargeRecord.action" },
				{ RechargeRecordActivity.class, R.id.vp_Record, 1, "/pr/verifyApi/obtainTXRecord.action" },
				{ RedenvelopeActivity.class, R.id.viewPager_red_Record, 0, "/pr/verifyApi/MyRedpacking.action" } };
		for (Object[] l : lists) {
			// Each entry gives the screen class, its pager id, a tab index and the route that tab
			// loads from.
			Fragment f = tab(start(((Class<?>) l[0]).asSubclass(Activity.class)), (int) l[1], (int) l[2]);
			// The route is passed as the assertion's message, so a failure names the list that
			// asked for the wrong page.
			assertEquals((String) l[3], "2", pageAfterAFailedLoadMore(f, (String) l[3]));
		}
	}

	@Test
	public void recordTabsKeepTheirKindWhenTheScreenIsRecreated() throws Exception {
		loggedIn("13800000001", "abc123");
		Object[][] screens = { { BidRecordActivity.class, R.id.vp_bid_Record }, { PaymentRecordsActivity.class, R.id.vp_payment_Record },
				{ RedenvelopeActivity.class, R.id.viewPager_red_Record } };
		for (Object[] s : screens) {
			// After recreate the fragment manager restores the tab fragments. Each must still load
			// its own kind: two rows on tab 0 and one on tab 1.
			Activity a = Robolectric.buildActivity(((Class<?>) s[0]).asSubclass(Activity.class)).setup().recreate().get();
			rows(tab(a, (int) s[1], 0), 2);
			rows(tab(a, (int) s[1], 1), 1);
		}
	}

	@Test
	public void emptyViewsOfANewUser() throws Exception {
		// This user has no seeded records, so every record screen's first tab must show its empty
		// view and the no-records text.
		Activity main = MoneyJobsTest.account("13800000002");
		int[][] screens = { { R.id.my_account_action5, R.id.vp_bid_Record }, { R.id.my_account_action8, R.id.vp_payment_Record },
				{ R.id.my_account_action6, R.id.viewPager_red_Record } };
		for (int[] s : screens) {
			Activity a = MoneyJobsTest.open(main, s[0]);
			Fragment f = tab(a, s[1], 0);
			await(() -> empty(f));
			MoneyJobsTest.shows(a, "暂无记录");
		}
	}
}
