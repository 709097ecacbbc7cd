// Stands in for the app server's money endpoints (bank card, recharge, withdraw, the record lists, red
// packets, invite) and for the bank and payment gateway behind them: binding a card and confirming a
// recharge need the SMS code sent to the card's phone (Backend.sendSms).
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratatec.dxh.utils.IdCard;
import com.dratatec.dxh.utils.Tools;

import backend.Backend.Req;
import backend.State.Bank;
import backend.State.Bid;
import backend.State.Loan;
import backend.State.Record;
import backend.State.RedPacket;
import backend.State.User;

public class MoneyApi {
	/** 卡号前 6 位（卡 BIN）→ 银行编码、银行名：绑卡请求不带银行，由卡号认出 */
	static final String[][] BINS = { { "622202", "1025", "工商银行" }, { "622848", "103", "农业银行" },
			{ "601382", "104", "中国银行" }, { "621700", "1051", "建设银行" }, { "622622", "305", "民生银行" },
			{ "622568", "3061", "广发银行" }, { "622155", "307", "平安银行" }, { "622588", "3080", "招商银行" },
			{ "622909", "309", "兴业银行" }, { "602969", "310", "北京银行" }, { "622630", "311", "华夏银行" },
			{ "622660", "312", "光大银行" }, { "622690", "313", "中信银行" }, { "622521", "314", "浦发银行" },
			{ "621799", "3230", "邮政储蓄" }, { "622260", "3407", "交通银行" } };
	static final String[] STATUS = { "", "", "", "投标中", "已满标", "", "还款中", "已结清" };

	static void routes(Backend b) {
		b.on("/pr/verifyApi/obtainBankInfo.action", MoneyApi::obtainBankInfo);
		b.on("/pr/mbindBankInit.action", MoneyApi::bindBankInit);
		b.on("/pr/msendCode.action", MoneyApi::sendCode);
		b.on("/pr/mbindBank.action", MoneyApi::bindBank);
		b.on("/pr/mrechargeInit.action", MoneyApi::rechargeInit);
		b.on("/pr/mbsendsms.action", MoneyApi::rechargeSms);
		b.on("/pr/masendsms.action", MoneyApi::rechargeSms);
		b.on("/pr/mconfirmPay.action", MoneyApi::confirmPay);
		b.on("/pr/verifyApi/isWithdrawCash.action", MoneyApi::isWithdrawCash);
		b.on("/pr/verifyApi/exeWithdrawCash.action", MoneyApi::withdraw);
		b.on("/pr/rechargeRecord.action", MoneyApi::rechargeRecord);
		b.on("/pr/verifyApi/obtainTXRecord.action", MoneyApi::withdrawRecord);
		b.on("/pr/verifyApi/queryLoanHisByType.action", MoneyApi::bidRecord);
		b.on("/pr/mqReceiveRecord.action", MoneyApi::receiptRecord);
		b.on("/pr/verifyApi/MyRedpacking.action", MoneyApi::redPackets);
		b.on("/pr/verifyApi/initInvite.action", MoneyApi::initInvite);
	}

	static Object obtainBankInfo(Req q) {
		User u = q.user();
		if (u == null) {
			return q.reply("00500", Backend.RELOGIN);
		}
		if (u.bank == null) {
			return q.reply("00400", "您还未绑定银行卡");
		}
		JSONObject card = new JSONObject(), data = new JSONObject(), o = q.reply("00000", "查询成功");
		card.put("accountBankName", u.bank.name);
		card.put("cardNo", u.bank.cardNo.substring(0, 4) + " **** **** " + last4(u.bank));
		card.put("version", "储蓄卡");
		data.put("BankCard", card);
		o.put("data", data);
		return o;
	}

	/** realAuth：0 未实名，1 已实名，2 已发验证码待绑定的卡（带姓名、身份证号、卡号、银行） */
	static Object bindBankInit(Req q) {
		User u = q.user();
		if (u == null || u.bank != null) {
			return q.reply("301", u == null ? Backend.RELOGIN : "您已绑定银行卡");
		}
		JSONObject o = q.reply("200", "查询成功");
		o.put("realAuth", u.binding != null ? "2" : u.realName != null ? "1" : "0");
		o.put("realName", u.binding != null ? u.binding.realName : u.realName);
		o.put("idCardNo", u.binding != null ? u.binding.idCardNo : u.idCardNo);
		if (u.binding != null) {
			o.put("cardNo", u.binding.cardNo);
			o.put("bankCode", u.binding.code);
		}
		return o;
	}

	/** 银行验卡（四要素）并向预留手机号发验证码；未实名的用户同时核对姓名与身份证号 */
	static Object sendCode(Req q) {
		User u = q.user();
		String card = q.get("cardNo"), phone = q.get("phone");
		String name = u == null || u.realName == null ? q.get("realName") : u.realName;
		String id = u == null || u.realName == null ? q.get("idCardNo") : u.idCardNo;
		if (u == null || u.bank != null) {
			return q.reply("301", u == null ? Backend.RELOGIN : "您已绑定银行卡");
		}
		if (name == null || name.length() < 2 || !IdCard.IDCardValidate(id)) {
			return q.reply("301", "姓名或身份证号有误");
		}
		for (User x : q.b.state.users) {
			if (x != u && (id.equalsIgnoreCase(x.idCardNo) || x.bank != null && x.bank.cardNo.equals(card))) {
				return q.reply("301", "该身份证号或银行卡已被使用");
			}
		}
		String[] bin = null;
		for (String[] r : BINS) {
			if (Tools.isValidBankNum(card) && card.startsWith(r[0])) {
				bin = r;
			}
		}
		if (bin == null || !Tools.isValidMobileNum(phone)) {
			return q.reply("301", bin == null ? "暂不支持该银行卡" : "预留手机号有误");
		}
		Bank k = new Bank();
		k.code = bin[1];
		k.name = bin[2];
		k.cardNo = card;
		k.phone = phone;
		k.realName = name;
		k.idCardNo = id.toUpperCase();
		k.requestId = "B" + q.b.state.nextId++;
		u.binding = k;
		q.b.sendSms(phone);
		JSONObject o = q.reply("200", "验证码已发送");
		o.put("realAuth", "2");
		o.put("requestId", k.requestId);
		return o;
	}

	static Object bindBank(Req q) {
		User u = q.user();
		Bank k = u == null ? null : u.binding;
		if (k == null || !k.requestId.equals(q.get("requestId"))) {
			return q.reply("300", u == null ? Backend.RELOGIN : "请先获取验证码");
		}
		if (!String.valueOf(q.get("validatecode")).equals(q.b.sms.get(k.phone))) {
			return q.reply("301", "验证码错误");
		}
		q.b.sms.remove(k.phone);
		u.realName = k.realName;
		u.idCardNo = k.idCardNo;
		k.requestId = k.realName = k.idCardNo = null;
		u.bank = k;
		u.binding = null;
		return q.reply("200", "绑定成功");
	}

	static Object rechargeInit(Req q) {
		User u = q.user();
		if (u == null) {
			return q.reply("300", Backend.RELOGIN);
		}
		if (u.bank == null) {
			return q.reply("301", "您还未绑定银行卡");
		}
		JSONObject info = new JSONObject(), o = q.reply("200", "查询成功");
		info.put("realName", u.realName);
		info.put("idCardNo", u.idCardNo.substring(0, 4) + "**********" + u.idCardNo.substring(14));
		info.put("bankCode", u.bank.code);
		info.put("bankName", u.bank.name);
		info.put("cardLast", last4(u.bank));
		info.put("quotas", "单笔5万元，单日20万元");
		info.put("userBankId", u.bank.cardNo);
		o.put("userBankInfo", info);
		return o;
	}

	/** mbsendsms 下单（userBankId、tradeAmount）并发验证码；masendsms 为同一订单重发 */
	static Object rechargeSms(Req q) {
		User u = q.user();
		if (u == null || u.bank == null) {
			return q.reply("301", u == null ? Backend.RELOGIN : "您还未绑定银行卡");
		}
		if (q.path.endsWith("mbsendsms.action")) {
			BigDecimal amount = amount(q.get("tradeAmount"));
			if (!u.bank.cardNo.equals(q.get("userBankId")) || amount == null || amount.signum() <= 0) {
				return q.reply("301", "充值金额有误");
			}
			u.order = new Record();
			u.order.id = "R" + q.b.state.nextId++;
			u.order.amount = amount;
		} else if (u.order == null || !u.order.id.equals(q.get("orderid"))) {
			return q.reply("301", "订单不存在，请重新充值");
		}
		q.b.sendSms(u.bank.phone);
		JSONObject o = q.reply("200", "验证码已发送");
		o.put("orderid", u.order.id);
		return o;
	}

	static Object confirmPay(Req q) {
		User u = q.user();
		if (u == null || u.order == null || !u.order.id.equals(q.get("orderid"))) {
			return q.reply("301", u == null ? Backend.RELOGIN : "订单不存在，请先获取验证码");
		}
		if (!String.valueOf(q.get("validatecode")).equals(q.b.sms.get(u.bank.phone))) {
			return q.reply("301", "验证码错误");
		}
		q.b.sms.remove(u.bank.phone);
		Record r = u.order;
		r.name = "快捷支付";
		r.time = State.now();
		r.status = "成功";
		u.usable = u.usable.add(r.amount);
		u.recharges.add(r);
		u.order = null;
		return q.reply("200", "充值成功");
	}

	/** 提现前的检查：银行卡、交易密码；00000 带卡与可提现金额 */
	static Object isWithdrawCash(Req q) {
		User u = q.user();
		Object refused = withdrawRefused(q, u);
		if (refused != null) {
			return refused;
		}
		JSONObject cash = new JSONObject(), data = new JSONObject(), o = q.reply("00000", "查询成功");
		cash.put("cardNo", "尾号" + last4(u.bank));
		cash.put("accountBankName", u.bank.name);
		cash.put("cashAmount", State.money(u.usable));
		cash.put("cashAmountVal", State.money(u.usable));
		data.put("isRecharge", cash);
		o.put("data", data);
		return o;
	}

	static Object withdrawRefused(Req q, User u) {
		if (u == null) {
			return q.reply("00500", Backend.RELOGIN);
		}
		if (u.bank == null) {
			return q.reply("00400", "您还未绑定银行卡");
		}
		return u.payPwd == null ? q.reply("00600", "您还未设置交易密码") : null;
	}

	/** 提现：核对交易密码与余额，金额转入冻结（处理中），记入提现记录 */
	static Object withdraw(Req q) {
		User u = q.user();
		BigDecimal amount = amount(q.get("applyAmount"));
		Object refused = withdrawRefused(q, u);
		if (refused != null) {
			return refused;
		}
		if (!u.payPwd.equals(q.get("payPassword"))) {
			return q.reply("00100", "交易密码错误");
		}
		if (amount == null || amount.compareTo(new BigDecimal(2)) < 0) {
			return q.reply("00300", "最小提现金额不能小于2元");
		}
		if (amount.compareTo(u.usable) > 0) {
			return q.reply("00200", "可用余额不足");
		}
		u.usable = u.usable.subtract(amount);
		u.frozen = u.frozen.add(amount);
		Record r = new Record();
		r.id = "" + q.b.state.nextId++;
		r.name = u.bank.name;
		r.amount = amount;
		r.time = State.now();
		r.status = "处理中";
		u.withdraws.add(r);
		return q.reply("00000", "提现申请成功");
	}

	static Object rechargeRecord(Req q) {
		User u = q.user();
		if (u == null) {
			return q.reply("300", Backend.RELOGIN);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Record r : u.recharges) {
			rows.add(row("payName", r.name, "accAmount", State.money(r.amount), "tradeTime", r.time, "tradeStatus", r.status));
		}
		JSONObject o = q.reply("200", "查询成功");
		o.put("pageNo", q.get("pageNo"));
		o.put("recharges", page(q, rows, "tradeTime"));
		return o;
	}

	static Object withdrawRecord(Req q) {
		User u = q.user();
		if (u == null) {
			return q.reply("00500", Backend.RELOGIN);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Record r : u.withdraws) {
			rows.add(row("id", r.id, "accountBankName", r.name, "amount", State.money(r.amount), "myApplyDate", r.time,
					"status", r.status));
		}
		JSONObject data = new JSONObject(), o = q.reply("00000", "查询成功");
		data.put("TXRecord", page(q, rows, "myApplyDate"));
		o.put("data", data);
		return o;
	}

	/** 投标记录：loanType 1 为未结清项目的投资，2 为已结清的 */
	static Object bidRecord(Req q) {
		User u = q.user();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Bid b : q.b.state.bids) {
			Loan l = q.b.state.loan(b.loanId);
			if (u != null && b.mobile.equals(u.mobile) && (l.status == 7) == "2".equals(q.get("loanType"))) {
				rows.add(row("loanTitle", l.title, "amount", State.money(b.amount), "investTime", b.time, "statusStr",
						STATUS[l.status], "term", l.term));
			}
		}
		return listReply(q, u, rows, "loans", "investTime");
	}

	/** 回款记录：loanType 1 为全部，2 为投资回款（type 2） */
	static Object receiptRecord(Req q) {
		User u = q.user();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Record r : u == null ? new ArrayList<Record>() : u.receipts) {
			if ("1".equals(q.get("loanType")) || ("" + r.type).equals(q.get("loanType"))) {
				rows.add(row("amount", State.money(r.amount), "loantile", r.name, "indate", r.time));
			}
		}
		return listReply(q, u, rows, "qReceiveRecords", "indate");
	}

	static JSONObject listReply(Req q, User u, List<JSONObject> rows, String key, String timeKey) {
		boolean v = q.path.contains("/verifyApi/");
		JSONObject o = u == null ? q.reply(v ? "00500" : "300", Backend.RELOGIN) : q.reply(v ? "00000" : "200", "查询成功");
		o.put("pageNo", q.get("pageNo"));
		o.put("pageSize", q.get("pageSize"));
		o.put("loanSize", "" + rows.size());
		o.put(key, page(q, rows, timeKey));
		return o;
	}

	/** 我的红包：type 为红包状态（0 可用，1 已使用，2 已过期）；该页没有时 00001 */
	static Object redPackets(Req q) {
		User u = q.user();
		if (u == null) {
			return q.reply("00500", Backend.RELOGIN);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (RedPacket p : u.redPackets) {
			if (p.status.equals(q.get("type"))) {
				rows.add(row("redAmount", State.money(p.amount), "redLimitAmount", State.money(p.limitAmount),
						"redCreateTime", p.createTime, "redEndTime", p.endTime, "redStatus", p.status));
			}
		}
		JSONArray list = page(q, rows, "redCreateTime");
		JSONObject o = list == null ? q.reply("00001", "暂无红包") : q.reply("00000", "查询成功");
		o.put("pageNo", q.get("pageNo"));
		o.put("pageSize", q.get("pageSize"));
		o.put("Record", list);
		return o;
	}

	static Object initInvite(Req q) {
		User u = q.user();
		if (u == null) {
			return q.reply("00500", Backend.RELOGIN);
		}
		JSONObject o = q.reply("00000", "查询成功");
		o.put("inviteCode", u.inviteCode);
		o.put("inviteUrl", "https://interface.baichuan-app.example:8080/service/apk/dxh.apk?inviteCode=" + u.inviteCode);
		o.put("inviteTitle", "东西汇邀您一起理财");
		o.put("inviteDesc", "注册时填写我的邀请码 " + u.inviteCode + "，新手专享高收益项目等你来投。");
		return o;
	}

	static JSONObject row(String... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1]);
		}
		return o;
	}

	/** 按时间从新到旧，第 pageNo 页（每页 pageSize 条）；该页没有记录时为 null（回复里就没有这个列表） */
	static JSONArray page(Req q, List<JSONObject> rows, final String timeKey) {
		rows.sort((a, b) -> b.getString(timeKey).compareTo(a.getString(timeKey)));
		List<JSONObject> page = InvestApi.page(q, rows);
		return page.isEmpty() ? null : new JSONArray(new ArrayList<Object>(page));
	}

	static BigDecimal amount(String s) {
		try {
			return new BigDecimal(s);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String last4(Bank k) {
		return k.cardNo.substring(k.cardNo.length() - 4);
	}
}
