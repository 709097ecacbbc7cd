// Stands in for the app server's account endpoints (register, login, identity, passwords, account
// overview), the update check, the home list, the web-view pages and the APK.
package backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratatec.dxh.utils.IdCard;
import com.dratatec.dxh.utils.Tools;

import backend.Backend.Req;
import backend.State.Loan;
import backend.State.User;

public class UserApi {
	static final String[][] PAGES = {
			{ "mregisterArgee", "注册协议", "用户注册即表示同意本平台的服务条款与隐私政策。" },
			{ "msysHelp", "使用帮助", "注册、实名认证、绑卡、充值、投资与提现的操作说明。" },
			{ "mproduct", "产品介绍", "新手标、天天赚与定期理财项目的收益与期限说明。" },
			{ "mjxlcDetails", "项目详情", "精选理财项目的借款用途、还款来源与风险控制措施。" },
			{ "mttzDetails", "天天赚详情", "天天赚按日计息，随时转入转出。" },
			{ "mttzInInfo", "转入说明", "转入天天赚的资金次日开始计息。" },
			{ "mttzOutInfo", "转出说明", "转出资金实时到账户余额，当日不计息。" },
			{ "myqmRules", "邀请码规则", "好友注册时填写您的邀请码，即成为您邀请的好友。" },
			{ "mtxArgee", "充值提现规则", "提现金额不低于2元，需验证交易密码，到账时间以银行为准。" },
			{ "mdkArgee", "充值规则", "充值使用已绑定的银行卡，单笔与单日限额以银行为准。" },
			{ "mlotteryArgee", "规则说明", "投资成功可获得抽奖机会，摇一摇即可抽取红包。" } };

	static void routes(Backend b) {
		b.on("/pu/api/checkUP.action", UserApi::checkUP);
		b.on("/pu/api/sendPhoneCode.action", UserApi::sendPhoneCode);
		b.on("/pu/api/register.action", UserApi::register);
		b.on("/pu/api/login.action", UserApi::login);
		b.on("/pr/verifyApi/account.action", UserApi::account);
		b.on("/pr/verifyApi/verify.action", UserApi::verify);
		b.on("/pr/verifyApi/alterLoginPwd.action", UserApi::alterLoginPwd);
		b.on("/pr/verifyApi/installPayPwd.action", UserApi::installPayPwd);
		b.on("/pr/verifyApi/alterPayPwd.action", UserApi::alterPayPwd);
		b.on("/pu/qAndroid.action", UserApi::qAndroid);
		b.on("/pu/loanIndex.action", UserApi::loanIndex);
		for (final String[] page : PAGES) {
			// Each page is a fixed one-paragraph HTML document built from its PAGES row, with a
			// title, a heading and a single short text.
			b.on("/pu/" + page[0] + ".action", q -> ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[1]
					+ "</title></head><body><h1>" + page[1] + "</h1><p>" + page[2] + "</p></body></html>")
					.getBytes(StandardCharsets.UTF_8));
		}
		// The body is a short text carrying the configured version under the APK content type, not
		// an Android package, so a download cannot be installed.
		b.on("/apk/dxh.apk", q -> {
			q.type = "application/vnd.android.package-archive";
			return ("placeholder apk, version " + Backend.CONF.getProperty("appVer")).getBytes(StandardCharsets.UTF_8);
		});
	}

	static Object checkUP(Req q) {
		String m = q.get("mobileNo");
		if (!Tools.isValidMobileNum(m)) {
			return q.reply("00008", "手机号码格式不正确");
		}
		return q.b.state.user(m) != null ? q.reply("00026", "该手机号已注册") : q.reply("00070", "该手机号可以注册");
	}

	static Object sendPhoneCode(Req q) {
		String m = q.get("mobileNo");
		if (!Tools.isValidMobileNum(m)) {
			return q.reply("00008", "手机号码格式不正确");
		}
		if (q.b.state.user(m) != null) {
			return q.reply("00079", "该手机号已注册");
		}
		q.b.sendSms(m);
		return q.reply("00000", "验证码已发送");
	}

	static Object register(Req q) {
		State s = q.b.state;
		String m = q.get("mobileNo"), pwd = q.get("password"), invite = q.get("redBeInviteCode");
		User by = null;
		for (User u : s.users) {
			if (invite != null && invite.equals(u.inviteCode)) {
				by = u;
			}
		}
		if (m == null || s.user(m) != null) {
			return q.reply("00079", "该手机号已注册");
		}
		if (!Tools.isValidPwd(pwd)) {
			return q.reply("00051", "密码格式有误(请输入6-20位字母数字或字符组合)");
		}
		if (invite != null && by == null) {
			return q.reply("00050", "邀请码不存在");
		}
		if (q.get("identifyCode") == null || !q.get("identifyCode").equals(q.b.sms.get(m))) {
			return q.reply("00080", "验证码错误");
		}
		q.b.sms.remove(m);
		User u = new User();
		u.mobile = m;
		u.pwd = pwd;
		u.inviteCode = "DXH" + s.nextId++;
		u.invitedBy = by == null ? null : by.mobile;
		s.users.add(u);
		return q.reply("00020", "注册成功");
	}

	static Object login(Req q) {
		User u = q.b.state.user(q.get("mobileNo"));
		if (u == null || !u.pwd.equals(q.get("password"))) {
			return q.reply("00500", "用户名或密码错误");
		}
		return q.reply("00000", "登录成功");
	}

	static Object account(Req q) {
		User u = q.user();
		if (u == null) {
			return q.reply("00500", Backend.RELOGIN);
		}
		State s = q.b.state;
		BigDecimal fixed = s.financing(u);
		JSONObject asset = new JSONObject(), identity = new JSONObject(), data = new JSONObject();
		asset.put("allAsset", State.money(u.usable.add(u.frozen).add(u.current).add(fixed)));
		asset.put("DSInterest", State.money(s.pending(u)));
		asset.put("Earned", State.money(u.earned));
		asset.put("usableMoney", State.money(u.usable));
		asset.put("freeMoney", State.money(u.frozen));
		asset.put("current", State.money(u.current));
		asset.put("financingDS", State.money(fixed));
		identity.put("hasBank", "" + (u.bank != null));
		identity.put("realAuth", u.realName == null ? "false" : u.realName);
		identity.put("hasPaypwd", "" + (u.payPwd != null));
		identity.put("fmobile", State.mask(u.mobile));
		identity.put("idCardNo", u.idCardNo == null ? "" : u.idCardNo);
		data.put("Asset", asset);
		data.put("identityDate", identity);
		JSONObject o = q.reply("00000", "查询成功");
		o.put("data", data);
		return o;
	}

	static Object verify(Req q) {
		User u = q.user();
		String name = q.get("realName"), id = q.get("idCardNo");
		if (u == null) {
			return q.reply("00500", Backend.RELOGIN);
		}
		if (u.realName != null) {
			return q.reply("00148", "您已完成实名认证");
		}
		if (name == null || name.length() < 2 || name.length() >= 20) {
			return q.reply("00145", "名字格式有误");
		}
		if (!IdCard.IDCardValidate(id)) {
			return q.reply("00146", "身份证号码有误");
		}
		for (User x : q.b.state.users) {
			if (id.equalsIgnoreCase(x.idCardNo)) {
				return q.reply("00149", "该身份证号已被认证");
			}
		}
		u.realName = name;
		u.idCardNo = id.toUpperCase();
		return q.reply("00147", "实名认证成功");
	}

	static Object alterLoginPwd(Req q) {
		User u = q.user();
		String n = q.get("newpwd");
		if (u == null) {
			return q.reply("00500", Backend.RELOGIN);
		}
		if (!u.pwd.equals(q.get("oldpwd"))) {
			return q.reply("00001", "原登录密码错误");
		}
		if (!Tools.isValidPwd(n) || n.equals(u.pwd)) {
			return q.reply("00002", "新密码须为6-20位且不能与原密码相同");
		}
		u.pwd = n;
		return q.reply("00000", "登录密码修改成功");
	}

	static Object installPayPwd(Req q) {
		User u = q.user();
		String n = q.get("payPwd");
		if (u == null) {
			return q.reply("00500", Backend.RELOGIN);
		}
		if (u.payPwd != null) {
			return q.reply("00011", "您已设置过交易密码");
		}
		if (!Tools.isValidPwd(n) || n.equals(u.pwd)) {
			return q.reply("00012", "交易密码须为6-20位且不能与登录密码相同");
		}
		u.payPwd = n;
		return q.reply("00000", "交易密码设置成功");
	}

	static Object alterPayPwd(Req q) {
		User u = q.user();
		String old = q.get("oldPayPwd"), n = q.get("newPayPwd");
		if (u == null) {
			return q.reply("00500", Backend.RELOGIN);
		}
		if (u.payPwd == null || !u.payPwd.equals(old)) {
			return q.reply("00011", "原交易密码错误");
		}
		if (!Tools.isValidPwd(n) || n.equals(u.pwd)) {
			return q.reply("00012", "交易密码须为6-20位且不能与登录密码相同");
		}
		if (n.equals(old)) {
			return q.reply("00013", "新交易密码不能与原交易密码相同");
		}
		u.payPwd = n;
		return q.reply("00000", "交易密码修改成功");
	}

	static Object qAndroid(Req q) {
		String ver = Backend.CONF.getProperty("appVer");
		JSONObject o = q.reply("200", "最新版本 " + ver);
		o.put("appUpdate", Backend.CONF.getProperty("appUpdate"));
		o.put("appVer", ver);
		o.put("appUrl", "https://interface.baichuan-app.example:8080/service/apk/dxh.apk");
		return o;
	}

	/** 首页列表：所有可投（status 3）的项目 */
	static Object loanIndex(Req q) {
		JSONArray list = new JSONArray();
		for (Loan l : q.b.state.loans) {
			if (l.status == 3) {
				list.add(l.brief());
			}
		}
		JSONObject o = new JSONObject();
		o.put("loanSize", "" + list.size());
		o.put("indexloans", list);
		return o;
	}
}
