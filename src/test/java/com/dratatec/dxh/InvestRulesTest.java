package com.dratatec.dxh;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.dratatec.dxh.utils.AESUtils_ramdom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import backend.State;

/** The stand-in's money rules for investing and day-earn, asked as the app asks them. */
@RunWith(RobolectricTestRunner.class)
public class InvestRulesTest extends AppRun {
	static final String KEY = "YOUR_SIGN_KEY_16";

	/** Posts the fields (with user 13800000001's credential) to the path, returns the opened reply. */
	JSONObject call(String path, String fields) throws Exception {
		return JSONObject.parseObject(post(path, KEY, fields + "&mobileNo=" + AESUtils_ramdom.encrypt("13800000001:abc123", KEY)));
	}

	@Test
	public void investmentTakesBalanceRemainderAndRedPacketAndRefusesTooMuch() throws Exception {
		State s = backend.state();
		State.User u = s.user("13800000001");
		assertEquals("2", call("/pr/investLoan.action", "investAmount=5000&loanId=5&redId=2").getString("code"));
		assertEquals(new BigDecimal("47050.00"), u.usable);
		assertEquals(new BigDecimal("315000.00"), s.loan(5).surplus);
		assertEquals("1", u.redPackets.get(1).status);
		assertEquals(3, u.lotteryCount);
		JSONObject top = call("/pu/mqInvestList.action", "loanId=5&pageNo=1&pageSize=20").getJSONArray("investHisList").getJSONObject(0);
		assertEquals("138****0001 5000.00", top.getString("userName") + " " + top.getString("investAmount"));

		// under 1000: no lottery chance
		assertEquals("1", call("/pr/investLoan.action", "investAmount=500&loanId=5&redId=-1").getString("code"));
		assertEquals(3, u.lotteryCount);

		s.loan(6).surplus = new BigDecimal(1000);
		assertEquals("-2", call("/pr/investLoan.action", "investAmount=2000&loanId=6&redId=-1").getString("code"));
		assertEquals("-1", call("/pr/investLoan.action", "investAmount=50000&loanId=5&redId=-1").getString("code"));
		assertEquals("-3", call("/pr/investLoan.action", "investAmount=500&loanId=5&redId=1").getString("code"));
		assertEquals(new BigDecimal("46550.00"), u.usable);
		assertEquals(new BigDecimal(1000), s.loan(6).surplus);
		assertEquals("0", u.redPackets.get(0).status);
		assertEquals(6, s.bids.size());
	}

	@Test
	public void turnInAndOutMoveMoneyBetweenBalanceAndHolding() throws Exception {
		State s = backend.state();
		State.User u = s.user("13800000001");
		assertEquals("200", call("/pr/mpinDaily.action", "inamount=2000").getString("code"));
		assertEquals("302", call("/pr/mpinDaily.action", "inamount=60000").getString("code"));
		assertEquals(new BigDecimal("50000.00"), u.usable);
		assertEquals(new BigDecimal("12000.00"), u.current);
		assertEquals(new BigDecimal("498000.00"), s.dayEarn.quota);

		String pay = AESUtils_ramdom.encrypt("pay123", KEY);
		assertEquals("301", call("/pr/mpoutDaily.action", "deduamount=500&paypwd=" + AESUtils_ramdom.encrypt("pay12", KEY)).getString("code"));
		assertEquals("302", call("/pr/mpoutDaily.action", "deduamount=12001&paypwd=" + pay).getString("code"));
		assertEquals("200", call("/pr/mpoutDaily.action", "deduamount=5000&paypwd=" + pay).getString("code"));
		assertEquals(new BigDecimal("55000.00"), u.usable);
		assertEquals(new BigDecimal("7000.00"), u.current);
		assertEquals(new BigDecimal("503000.00"), s.dayEarn.quota);
	}
}
