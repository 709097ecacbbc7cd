// Stands in for the app server's endpoints of the loans and of day-earn: the project list, a project
// and its investors, investing (with a red packet), the shake lottery, turning money into and out of
// day-earn.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.Backend.Req;
import backend.State.Bid;
import backend.State.DayEarn;
import backend.State.Loan;
import backend.State.RedPacket;
import backend.State.User;

public class InvestApi {
	/** 抽奖机会的规则：每笔不少于 1000 元的投资得一次摇一摇机会（投资回复 code 2） */
	static final BigDecimal LOTTERY_MIN = new BigDecimal(1000);
	/** 摇一摇奖品：红包类型 8-12 的金额（元），起投金额为其 100 倍，有效 30 天 */
	static final int[] PRIZES = { 5, 10, 20, 50, 100 };
	/** 全部项目的筛选 0 全部、1 天天赚、2 汇利宝、3 精选理财 对应的项目类型 */
	static final int[] FILTER = { 0, 3, 2, 4 };
	/** 新手标每人累计限额 */
	static final BigDecimal NEWBIE_QUOTA = new BigDecimal(10000);
	static final BigDecimal HUNDRED = new BigDecimal(100);

	static void routes(Backend b) {
		b.on("/pu/mqAllLoan.action", InvestApi::allLoan);
		b.on("/pu/mqLoanInit.action", InvestApi::loanInit);
		b.on("/pu/mqInvestList.action", InvestApi::investList);
		b.on("/pr/mqInvestInit.action", InvestApi::investInit);
		b.on("/pr/investLoan.action", InvestApi::investLoan);
		b.on("/pr/mqInvestRedPacket.action", InvestApi::investRedPacket);
		b.on("/pr/mlotteryInit.action", InvestApi::lotteryInit);
		b.on("/pr/mlottery.action", InvestApi::lottery);
		b.on("/pt/mdaliyInit.action", InvestApi::dayEarnInit);
		b.on("/pr/mpinDailyInit.action", InvestApi::turnInInit);
		b.on("/pr/mpinDaily.action", InvestApi::turnIn);
		b.on("/pr/mpoutDailyInit.action", InvestApi::turnOutInit);
		b.on("/pr/mpoutDaily.action", InvestApi::turnOut);
	}

	/** 非负金额的文本，否则 0 */
	static BigDecimal num(String v) {
		return v != null && v.matches("\\d+(\\.\\d+)?") ? new BigDecimal(v) : BigDecimal.ZERO;
	}

	static int page(Req q, String name, int dflt) {
		String v = q.get(name);
		return v != null && v.matches("\\d+") ? Math.max(1, Integer.parseInt(v)) : dflt;
	}

	/** 请求里的 loanId 所指的项目 */
	static Loan loan(Req q) {
		String v = q.get("loanId");
		return v != null && v.matches("\\d+") ? q.b.state.loan(Integer.parseInt(v)) : null;
	}

	/** 第 pageNo 页（pageSize 条） */
	static <T> List<T> page(Req q, List<T> all) {
		int size = page(q, "pageSize", 20), from = Math.min(all.size(), (page(q, "pageNo", 1) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	/** 投资进度（百分数，取整） */
	static int schedule(Loan l) {
		return l.amount.subtract(l.surplus).multiply(HUNDRED).divide(l.amount, 0, RoundingMode.DOWN).intValue();
	}

	/** 该用户在新手标上还可投的金额 */
	static BigDecimal newbieQuota(State s, User u) {
		BigDecimal left = NEWBIE_QUOTA;
		for (Bid b : s.bids) {
			if (b.mobile.equals(u.mobile) && s.loan(b.loanId).type == 1) {
				left = left.subtract(b.amount);
			}
		}
		return left.max(BigDecimal.ZERO);
	}

	static Object allLoan(Req q) {
		String t = q.get("loanType");
		int type = t != null && t.matches("[0-3]") ? FILTER[Integer.parseInt(t)] : 0;
		List<Loan> all = new ArrayList<Loan>();
		for (Loan l : q.b.state.loans) {
			if (type == 0 || l.type == type) {
				all.add(l);
			}
		}
		JSONArray loans = new JSONArray();
		for (Loan l : page(q, all)) {
			JSONObject o = l.brief();
			o.put("status", l.status);
			o.put("statusStr", MoneyApi.STATUS[l.status]);
			o.put("schedule", "" + schedule(l));
			loans.add(o);
		}
		JSONObject o = q.reply("200", "查询成功");
		o.put("loans", loans);
		return o;
	}

	static Object loanInit(Req q) {
		Loan l = loan(q);
		if (l == null) {
			return q.reply("300", "项目不存在");
		}
		int n = 0;
		for (Bid b : q.b.state.bids) {
			n += b.loanId == l.id ? 1 : 0;
		}
		JSONObject o = l.brief();
		o.put("repaytype", l.repayType);
		o.put("schedule", "" + schedule(l));
		o.put("investNum", "" + n);
		return o;
	}

	/** 项目的投资人列表，新的在前 */
	static Object investList(Req q) {
		List<Bid> all = new ArrayList<Bid>();
		for (Bid b : q.b.state.bids) {
			if (("" + b.loanId).equals(q.get("loanId"))) {
				all.add(0, b);
			}
		}
		JSONArray list = new JSONArray();
		for (Bid b : page(q, all)) {
			JSONObject o = new JSONObject();
			o.put("userName", State.mask(b.mobile));
			o.put("investTime", b.time);
			o.put("investAmount", State.money(b.amount));
			list.add(o);
		}
		JSONObject o = new JSONObject();
		o.put("investHisSize", "" + list.size());
		o.put("investHisList", list);
		return o;
	}

	static Object investInit(Req q) {
		User u = q.user();
		Loan l = loan(q);
		if (u == null) {
			return q.reply("500", Backend.RELOGIN);
		}
		if (l == null || l.status != 3) {
			return q.reply("305", "该项目当前不可投");
		}
		JSONObject o = q.reply("200", "查询成功");
		o.put("surplusAmountVal", State.money(l.surplus));
		o.put("cashAmountVal", State.money(u.usable));
		o.put("quotaAmount", State.money(newbieQuota(q.b.state, u)));
		return o;
	}

	static JSONObject invested(Req q, String code, String message) {
		JSONObject o = q.reply(code, null);
		o.put("message", message);
		o.put("redId", q.get("redId"));
		return o;
	}

	/** 投资：红包抵扣部分金额，其余从可用余额扣除；项目剩余可投扣全额 */
	static Object investLoan(Req q) {
		State s = q.b.state;
		User u = q.user();
		Loan l = loan(q);
		BigDecimal amount = num(q.get("investAmount"));
		RedPacket red = null;
		if (u == null) {
			return invested(q, "-1000", "登录已失效，请重新登录");
		}
		if (l == null || l.status != 3) {
			return invested(q, "-4", "该项目当前不可投");
		}
		if (amount.compareTo(HUNDRED) < 0 || amount.remainder(HUNDRED).signum() != 0) {
			return invested(q, "-6", "投资金额须为100的倍数，100元起投");
		}
		for (RedPacket r : u.redPackets) {
			red = r.id.equals(q.get("redId")) ? r : red;
		}
		if (!"-1".equals(q.get("redId")) && (red == null || !"0".equals(red.status) || l.type == 1
				|| red.limitAmount.compareTo(amount) > 0)) {
			return invested(q, "-3", "该红包不可用，请重新选择");
		}
		BigDecimal pay = red == null ? amount : amount.subtract(red.amount);
		if (pay.compareTo(u.usable) > 0) {
			return invested(q, "-1", "账户余额不足，请先充值");
		}
		if (amount.compareTo(l.surplus) > 0) {
			return invested(q, "-2", "投资金额超出项目剩余可投金额");
		}
		if (l.type == 1 && amount.compareTo(newbieQuota(s, u)) > 0) {
			return invested(q, "-5", "新手标限额10000元");
		}
		u.usable = u.usable.subtract(pay);
		l.surplus = l.surplus.subtract(amount);
		l.status = l.surplus.signum() == 0 ? 4 : 3;
		if (red != null) {
			red.status = "1";
		}
		Bid b = new Bid();
		b.id = s.nextId++;
		b.loanId = l.id;
		b.mobile = u.mobile;
		b.amount = amount;
		b.time = State.now();
		s.bids.add(b);
		if (amount.compareTo(LOTTERY_MIN) >= 0) {
			u.lotteryCount++;
			return invested(q, "2", "投资成功，获得一次摇一摇机会");
		}
		return invested(q, "1", "投资成功");
	}

	/** 可用（未使用）的红包；起投金额高于本次投资的不可选（redStatus 1） */
	static Object investRedPacket(Req q) {
		User u = q.user();
		if (u == null) {
			return q.reply("500", Backend.RELOGIN);
		}
		BigDecimal amount = num(q.get("investAmount"));
		JSONArray list = new JSONArray();
		for (RedPacket r : u.redPackets) {
			if ("0".equals(r.status)) {
				JSONObject o = new JSONObject();
				o.put("redId", r.id);
				o.put("redAmount", State.money(r.amount));
				o.put("redLimitAmount", State.money(r.limitAmount));
				o.put("redStatus", r.limitAmount.compareTo(amount) > 0 ? "1" : "0");
				o.put("redCreateTime", r.createTime);
				o.put("redEndTime", r.endTime);
				list.add(o);
			}
		}
		JSONObject o = list.isEmpty() ? q.reply("300", "暂无可用红包") : q.reply("200", "查询成功");
		o.put("redSize", "" + list.size());
		o.put("userRedList", list);
		return o;
	}

	static Object lotteryInit(Req q) {
		User u = q.user();
		if (u == null) {
			return q.reply("500", Backend.RELOGIN);
		}
		JSONObject o = q.reply(u.lotteryCount > 0 ? "200" : "201", "查询成功");
		o.put("lotteryCount", "" + u.lotteryCount);
		return o;
	}

	/** 摇一次：用掉一次机会，得一个类型 8-12 的红包 */
	static Object lottery(Req q) {
		User u = q.user();
		if (u == null) {
			return q.reply("500", Backend.RELOGIN);
		}
		if (u.lotteryCount == 0) {
			JSONObject o = q.reply("201", "您已没有抽奖机会");
			o.put("lotteryCount", "0");
			return o;
		}
		int type = 8 + q.b.random.nextInt(PRIZES.length);
		RedPacket r = new RedPacket();
		r.id = "" + q.b.state.nextId++;
		r.status = "0";
		r.amount = new BigDecimal(PRIZES[type - 8]);
		r.limitAmount = r.amount.multiply(HUNDRED);
		r.createTime = LocalDate.now().toString();
		r.endTime = LocalDate.now().plusDays(30).toString();
		u.redPackets.add(r);
		u.lotteryCount--;
		JSONObject o = q.reply("200", "恭喜您获得" + PRIZES[type - 8] + "元红包");
		o.put("lotteryType", "" + type);
		o.put("lotteryCount", "" + u.lotteryCount);
		return o;
	}

	/** 天天赚：七日年化、万份收益、走势图的 7 个点；登录时加上我的持有 */
	static Object dayEarnInit(Req q) {
		DayEarn d = q.b.state.dayEarn;
		User u = q.user();
		BigDecimal sum = BigDecimal.ZERO;
		JSONObject days = new JSONObject(true), rates = new JSONObject(true);
		for (int i = 0; i < d.days.size(); i++) {
			days.put("data" + (i + 1), d.days.get(i));
			rates.put("rate" + (i + 1), d.rates.get(i));
			sum = sum.add(d.rates.get(i));
		}
		BigDecimal aver = sum.divide(new BigDecimal(d.rates.size()), 2, RoundingMode.HALF_UP);
		JSONObject o = q.reply("200", "查询成功");
		o.put("averRate", aver.toPlainString());
		o.put("averMoney", aver.multiply(HUNDRED).divide(new BigDecimal(365), 4, RoundingMode.HALF_UP).toPlainString());
		o.put("loginStatus", u == null ? "0" : "1");
		if (u != null) {
			o.put("dayInterestAmount", State.money(u.dayInterest));
			// 持有金额按千分位给出：DayEarnsActivity 以 DecimalFormat 解析，TurnOutActivity 按此长度限制输入位数
			o.put("totalAmount", new DecimalFormat("#,##0.00").format(u.current));
			o.put("accInterestAmount", State.money(u.dayAccInterest));
		}
		o.put("dataMap", days);
		o.put("rateMap", rates);
		return o;
	}

	static Object turnInInit(Req q) {
		User u = q.user();
		if (u == null) {
			return q.reply("500", Backend.RELOGIN);
		}
		JSONObject o = q.reply("200", "查询成功");
		o.put("surplusAmountVal", State.money(q.b.state.dayEarn.quota));
		o.put("cashAmountVal", State.money(u.usable));
		o.put("investDay", LocalDate.now().plusDays(1).toString());
		return o;
	}

	/** 转入：余额到天天赚持有，占用剩余额度 */
	static Object turnIn(Req q) {
		User u = q.user();
		DayEarn d = q.b.state.dayEarn;
		BigDecimal a = num(q.get("inamount"));
		if (u == null) {
			return q.reply("500", Backend.RELOGIN);
		}
		if (a.compareTo(BigDecimal.ONE) < 0) {
			return q.reply("301", "转入金额不能少于1元");
		}
		if (a.compareTo(u.usable) > 0) {
			return q.reply("302", "账户余额不足");
		}
		if (a.compareTo(d.quota) > 0) {
			return q.reply("303", "转入金额超出剩余可投金额");
		}
		u.usable = u.usable.subtract(a);
		u.current = u.current.add(a);
		d.quota = d.quota.subtract(a);
		LocalDate today = LocalDate.now();
		JSONObject o = q.reply("200", "转入成功");
		o.put("sucmsg1", "成功转入" + State.money(a) + "元");
		o.put("sucdate1", today.toString());
		o.put("sucmsg2", "开始计算收益");
		o.put("sucdate2", today.plusDays(1).toString());
		o.put("sucmsg3", "收益到账");
		o.put("sucdate3", today.plusDays(2).toString());
		return o;
	}

	static Object turnOutInit(Req q) {
		User u = q.user();
		if (u == null) {
			return q.reply("500", Backend.RELOGIN);
		}
		return u.payPwd == null ? q.reply("301", "请先设置交易密码") : q.reply("200", "查询成功");
	}

	/** 转出：天天赚持有回到余额，交易密码（单独加密）须相符 */
	static Object turnOut(Req q) {
		User u = q.user();
		BigDecimal a = num(q.get("deduamount"));
		String pwd = null;
		for (String k : q.b.keys) {
			pwd = pwd == null && q.get("paypwd") != null ? Backend.open(q.get("paypwd"), k) : pwd;
		}
		if (u == null) {
			return q.reply("500", Backend.RELOGIN);
		}
		if (u.payPwd == null || !u.payPwd.equals(pwd)) {
			return q.reply("301", "交易密码错误");
		}
		if (a.signum() == 0 || a.compareTo(u.current) > 0) {
			return q.reply("302", "转出金额超出天天赚持有金额");
		}
		u.current = u.current.subtract(a);
		u.usable = u.usable.add(a);
		q.b.state.dayEarn.quota = q.b.state.dayEarn.quota.add(a);
		return q.reply("200", "转出成功");
	}
}
