// Stands in for the app server's database: all data in memory, seeded from seed.json (class path root).
// Money is BigDecimal; the fixed-term figures of a user are computed from the bids.
package backend;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class State {
	public List<User> users = new ArrayList<User>();
	public List<Loan> loans = new ArrayList<Loan>();
	public List<Bid> bids = new ArrayList<Bid>();
	public DayEarn dayEarn;
	/** 新记录、红包、邀请码等用的下一个编号 */
	public int nextId = 1000;

	public static class User {
		public String mobile, pwd, payPwd, realName, idCardNo, inviteCode, invitedBy;
		public Bank bank;
		/** 已发验证码、待确认的绑卡（MoneyApi）与充值订单（id 为 orderid） */
		public Bank binding;
		public Record order;
		/** 可用余额、冻结（提现中）、天天赚持有、累计收益、天天赚昨日收益、天天赚累计收益 */
		public BigDecimal usable = BigDecimal.ZERO, frozen = BigDecimal.ZERO, current = BigDecimal.ZERO,
				earned = BigDecimal.ZERO, dayInterest = BigDecimal.ZERO, dayAccInterest = BigDecimal.ZERO;
		public int lotteryCount;
		public List<RedPacket> redPackets = new ArrayList<RedPacket>();
		public List<Record> recharges = new ArrayList<Record>();
		public List<Record> withdraws = new ArrayList<Record>();
		public List<Record> receipts = new ArrayList<Record>();
	}

	public static class Bank {
		/** 银行编码（BankListActivity 的 1025、3080 等）、银行名、卡号、预留手机号 */
		public String code, name, cardNo, phone;
		/** 绑卡中：请求号与持卡人的姓名、身份证号 */
		public String requestId, realName, idCardNo;
	}

	public static class Loan {
		public int id;
		/** 1 新手标，3 天天赚，其他为普通项目 */
		public int type;
		/** 3 可投，4 已满标，6 还款中，7 已完成 */
		public int status;
		/** unit 为期限，如 "90天"；term 为到期日 */
		public String title, unit, term, repayType;
		public BigDecimal rate, floatingRate, amount, surplus;

		/** 列表项的共同字段（首页、全部项目） */
		public JSONObject brief() {
			JSONObject o = new JSONObject();
			o.put("loanId", "" + id);
			o.put("loanTitle", title);
			o.put("loanType", "" + type);
			o.put("aunualInterestRate", rate.toPlainString());
			o.put("floatingRate", floatingRate.toPlainString());
			o.put("amount", money(amount));
			o.put("surplusAmount", money(surplus));
			o.put("unit", unit);
			return o;
		}

		public int days() {
			return Integer.parseInt(unit.replaceAll("\\D", ""));
		}
	}

	public static class Bid {
		public int id, loanId;
		public String mobile, time;
		public BigDecimal amount;
	}

	public static class RedPacket {
		/** status: "0" 可用，"1" 已使用，"2" 已过期 */
		public String id, status, createTime, endTime;
		public BigDecimal amount, limitAmount;
	}

	/** 充值（name=支付方式）、提现（name=银行名）、回款（name=项目名，type=1/2）记录 */
	public static class Record {
		public String id, name, time, status;
		public BigDecimal amount;
		public int type;
	}

	/** 天天赚：最近 7 天的日期与年化利率，剩余可转入额度 */
	public static class DayEarn {
		public List<String> days = new ArrayList<String>();
		public List<BigDecimal> rates = new ArrayList<BigDecimal>();
		public BigDecimal quota;
	}

	/**
	 * Nothing is ever written back to seed.json or anywhere else, so every user, bid and change
	 * made through the endpoints is lost when the process ends, unlike a database, which keeps its
	 * rows.
	 */
	static State load() {
		InputStream in = State.class.getResourceAsStream("/seed.json");
		Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return JSON.parseObject(sc.next(), State.class);
	}

	public User user(String mobile) {
		for (User u : users) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	public Loan loan(int id) {
		for (Loan l : loans) {
			if (l.id == id) {
				return l;
			}
		}
		return null;
	}

	/** 定期在投本金：未完成的非天天赚项目的投资 */
	public BigDecimal financing(User u) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Bid b : bids) {
			Loan l = loan(b.loanId);
			if (b.mobile.equals(u.mobile) && l.type != 3 && l.status != 7) {
				sum = sum.add(b.amount);
			}
		}
		return sum;
	}

	/** 定期待收利息：本金 × (年化 + 浮动) × 天数 / 365 */
	public BigDecimal pending(User u) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Bid b : bids) {
			Loan l = loan(b.loanId);
			if (b.mobile.equals(u.mobile) && l.type != 3 && l.status != 7) {
				sum = sum.add(b.amount.multiply(l.rate.add(l.floatingRate)).multiply(new BigDecimal(l.days()))
						.divide(new BigDecimal(36500), 2, RoundingMode.HALF_UP));
			}
		}
		return sum;
	}

	public static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 138****0001 */
	public static String mask(String mobile) {
		return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
