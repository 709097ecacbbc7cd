package com.dratatec.dxh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratatec.dxh.utils.AESUtils_ramdom;

import org.junit.Test;

import java.math.BigDecimal;

import backend.State;

/** The stand-in's money rules, asked as the app asks: an encrypted sign with the encrypted credential inside. */
public class MoneyRulesTest extends AppRun {
	static final String SEED = "13800000001", NEW = "13800000002";

	JSONObject call(String mobile, String path, String fields) throws Exception {
		String cred = AESUtils_ramdom.encrypt(mobile + ":abc123", "YOUR_MOBILE_KEY");
		return JSON.parseObject(post("/pr/" + path + ".action", "YOUR_SIGN_KEY", "mobileNo=" + cred + fields));
	}

	String code(String mobile, String path, String fields) throws Exception {
		return call(mobile, path, fields).getString("code");
	}

	/** A code that is not the one sent. */
	static String wrong(String sent) {
		return sent.equals("000000") ? "111111" : "000000";
	}

	@Test
	public void cardBindsWithTheSmsCodeSentToItsPhoneOnly() throws Exception {
		String card = "&realName=王五&idCardNo=11010519491231002X&phone=13900000002&realAuth=0&cardNo=";
		assertEquals("暂不支持该银行卡", call(NEW, "msendCode", card + "1234567890123456").getString("msg"));
		String req = "&requestId=" + call(NEW, "msendCode", card + "6225880198765432").getString("requestId");
		String sent = backend.lastSmsCode("13900000002");
		assertEquals("验证码错误", call(NEW, "mbindBank", "&validatecode=" + wrong(sent) + req).getString("msg"));
		assertEquals("00400", code(NEW, "verifyApi/obtainBankInfo", ""));
		assertEquals("200", code(NEW, "mbindBank", "&validatecode=" + sent + req));
		JSONObject bound = call(NEW, "verifyApi/obtainBankInfo", "").getJSONObject("data").getJSONObject("BankCard");
		assertEquals("招商银行 6225 **** **** 5432", bound.getString("accountBankName") + " " + bound.getString("cardNo"));
		assertEquals("王五", backend.state().user(NEW).realName);
	}

	@Test
	public void rechargeAddsOnceConfirmedWithItsCode() throws Exception {
		State.User u = backend.state().user(SEED);
		String order = "&orderid=" + call(SEED, "mbsendsms", "&userBankId=6225880112345678&tradeAmount=500.5").getString("orderid");
		String sent = backend.lastSmsCode(SEED);
		assertEquals("301", code(SEED, "mconfirmPay", order + "&validatecode=" + wrong(sent)));
		assertEquals(new BigDecimal("52000.00"), u.usable);
		assertEquals("200", code(SEED, "mconfirmPay", order + "&validatecode=" + sent));
		assertEquals("301", code(SEED, "mconfirmPay", order + "&validatecode=" + sent));
		assertEquals(new BigDecimal("52500.50"), u.usable);
		JSONObject newest = call(SEED, "rechargeRecord", "&pageNo=1&pageSize=10").getJSONArray("recharges").getJSONObject(0);
		assertEquals("500.50 成功", newest.getString("accAmount") + " " + newest.getString("tradeStatus"));
	}

	@Test
	public void withdrawalNeedsTradePasswordAndBalance() throws Exception {
		assertEquals("00400", code(NEW, "verifyApi/isWithdrawCash", ""));
		assertEquals("00100", code(SEED, "verifyApi/exeWithdrawCash", "&applyAmount=1000&payPassword=pay124"));
		assertEquals("00200", code(SEED, "verifyApi/exeWithdrawCash", "&applyAmount=52000.01&payPassword=pay123"));
		assertEquals("00000", code(SEED, "verifyApi/exeWithdrawCash", "&applyAmount=1000&payPassword=pay123"));
		State.User u = backend.state().user(SEED);
		assertEquals("51000.00 2000.00", u.usable + " " + u.frozen);
		JSONObject newest = call(SEED, "verifyApi/obtainTXRecord", "&pageNo=1&pageSize=10").getJSONObject("data")
				.getJSONArray("TXRecord").getJSONObject(0);
		assertEquals("1000.00 处理中", newest.getString("amount") + " " + newest.getString("status"));
	}

	@Test
	public void listsArePagedNewestFirst() throws Exception {
		String times = "";
		for (int page = 1; page <= 2; page++) {
			JSONArray one = call(SEED, "rechargeRecord", "&pageSize=1&pageNo=" + page).getJSONArray("recharges");
			times += one.size() + " " + one.getJSONObject(0).getString("tradeTime") + ",";
		}
		assertEquals("1 2025-05-20 14:05:00,1 2025-05-10 09:30:00,", times);
		assertNull(call(SEED, "rechargeRecord", "&pageSize=1&pageNo=3").get("recharges"));
		assertEquals(2, call(SEED, "verifyApi/MyRedpacking", "&type=0&pageNo=1&pageSize=10").getJSONArray("Record").size());
		assertEquals("00001", code(SEED, "verifyApi/MyRedpacking", "&type=0&pageNo=2&pageSize=10"));
	}
}
