/*
 * Runs the recharge screen: it loads the user's bank card details, asks the server to send an SMS
 * code for the amount typed, and then submits that code to confirm the payment. onResume loads the
 * card and stores userBankId. The get-code click sends the first SMS request with the card and
 * amount, which yields an orderid. Later clicks resend for that orderid, and the submit click
 * sends the orderid with the code. Every request and response goes through the same two-key sign
 * envelope. The sendNo counter and the TimeCount timer, which shows the countdown and locks the
 * amount, limit how often a code can be requested.
 */
package com.dratatec.dxh.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratatec.dxh.R;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * ** 功能 : 充值**/
public class RechargeActivity extends AbstractActivity implements View.OnClickListener {
    private TextView mTv_recharge_number, mTv_user_name, mTv_user_id, mTv_bank_name, mTv_bank_card_id, mTv_bank_les,
			mTv_user_name_info, mTv_get_code, mTv_recharge_clause;
	private ImageView mImgv_bank_logo_icon;
	private EditText mEdt_recharge_number;
	private EditText mEdt_code;
	private Button mBt_commit_recharge;
	/**
	 * Card id taken from the init response; the first SMS request needs it, so it stays null until
	 * getRechargeInit succeeds.
	 */
	private String userBankId;
	/**
	 * Created in initView, so onDestroy depends on initView having run before it cancels the
	 * timer.
	 */
	private TimeCount time;
	/**
	 * Order id returned by the first send; a successful resend replaces it. Resends and the final
	 * confirm both use it.
	 */
	private String orderid;
	/**
	 * Counts code requests for the current order. It starts at 0, so the first click takes the
	 * first-send path, and it is capped at 5. A failed first send decrements it again.
	 */
	private int sendNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initHeadView();
		initView();
		setListener();
		// Writes a count of 0 under the same key that onClick updates after each send.
		PrefUtil.savePref(getApplicationContext(), "send_recharge_code", 0);
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so the card details and userBankId are fetched again
		// each time the page becomes visible.
		getRechargeInit();// 从接口获取充值需要的数据
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer touch this screen's views after it
		// closes.
		time.cancel();// 页面关闭时停止倒计时
		super.onDestroy();
	}

	private void initView() {
		// Runs 60 s in total with a tick each second, so the label counts down from about 59 s
		// before onFinish re-enables the control.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		mTv_recharge_number = (TextView) findViewById(R.id.tv_recharge_number);
		mTv_user_name = (TextView) findViewById(R.id.tv_user_name);
		mTv_user_id = (TextView) findViewById(R.id.tv_user_id);
		mTv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		mTv_bank_card_id = (TextView) findViewById(R.id.tv_bank_card_id);
		mTv_bank_les = (TextView) findViewById(R.id.tv_bank_les);
		mTv_user_name_info = (TextView) findViewById(R.id.tv_info_user_name);
		mImgv_bank_logo_icon = (ImageView) findViewById(R.id.imgv_bank_logo_icon);
		mEdt_recharge_number = (EditText) findViewById(R.id.edt_recharge_number);
		// Limits the amount to a single decimal point with at most two digits after it.
		mEdt_recharge_number.addTextChangedListener(new InputTextWatcher());// 设置输入小数的监听
		mEdt_code = (EditText) findViewById(R.id.edt_code);
		mBt_commit_recharge = (Button) findViewById(R.id.bt_commit_recharge);
		mTv_recharge_clause = (TextView) findViewById(R.id.tv_recharge_clause);
		mTv_get_code = (TextView) findViewById(R.id.tv_get_code);
	}

	private void setListener() {
		mBt_commit_recharge.setOnClickListener(this);
		mTv_recharge_clause.setOnClickListener(this);
		mTv_get_code.setOnClickListener(this);
	}

	/**获取头部**/
	private void initHeadView() {
		setTopbarLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTopbarTitle("充值");
		this.setTopbarRightTv("查看记录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the record list and passes "title" as the only extra.
				switchActivityWithFlag(getApplicationContext(),RechargeRecordActivity.class, "title", "充值记录");
			}
		});
	}
	

	/**
	 * 设置输入小数显示
	 *
	 */
	class InputTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Once the text holds a dot, the accepted keys drop '.', so a second dot cannot be
			// typed; when no dot remains, '.' is accepted again.
			if (countDot(s.toString()) > 0) {
				String digits = "0123456789";
				mEdt_recharge_number.setKeyListener(DigitsKeyListener.getInstance(digits));
				int index = s.toString().indexOf(".");
				// Trims to two decimals. For "12.345" the length is 6 and the dot index is 2, so
				// 6-1-2=3>2 and chars 5..6 are deleted, leaving "12.34".
				if ((s.toString().length() - 1 - index) > 2) {
					s.delete(index + 3, s.toString().length());// 此时控制输入框中字符串的长度
				}

			} else {
				String digits = "0123456789.";
				mEdt_recharge_number.setKeyListener(DigitsKeyListener.getInstance(digits));
			}

			// Clearing the text fires this watcher again with an empty string, which takes the
			// no-dot branch and allows '.' again.
			if (s.toString().startsWith(".")) {
				mEdt_recharge_number.setText("");// 小数点不能开头
			}
		}
	}

	/**
	 * 计算字符串中小数点的个数
	 */
	private int countDot(String s) {
		// Counts every '.' in the string; afterTextChanged only checks whether the count is above
		// zero.
		char c = '.';
		int num = 0;
		char[] charray = s.toCharArray();
		for (int i = 0; i < charray.length; i++) {
			if (c == charray[i]) {
				num++;
			}
		}
		return num;
	}

	@Override
	public void onClick(View v) {
		// Handles the get-code, submit and rules views; setListener registers these three.
		switch (v.getId()) {
		case R.id.tv_get_code:
			String number = mEdt_recharge_number.getText().toString();
			// An amount is required because the first SMS request sends it as tradeAmount.
			if (StringUtil.isEmpty(number)) {
				this.showShortToast("请输入充值金额");
				return;
			}
			// After five requests the order is abandoned: the editable amount field returns empty
			// and the fixed amount label is hidden, so the user starts over.
			if (5 <= sendNo) {
				this.showShortToast("该支付订单号获取验证码的次数超过5次");
				mEdt_recharge_number.setVisibility(View.VISIBLE);// 充值金额输入框可见
				mEdt_recharge_number.setText("");
				mTv_recharge_number.setVisibility(View.GONE);
				return;
			}
			// The first request needs userBankId and the amount. sendNo is incremented right away,
			// before the async reply; the reply's failure path undoes it so the next click is
			// again a first send.
			if (sendNo == 0) {
				getSendCodeFirst(userBankId, number);// 首次获取短信请求
				time.start();
				sendNo++;
				PrefUtil.savePref(getApplicationContext(),"send_recharge_code",sendNo);
				this.showShortToast("获取验证码");
			} else if (sendNo < 5 && sendNo >= 1) {
				// Clicks 2 to 5 (sendNo 1 to 4) resend for the stored orderid. A failed resend is
				// not decremented, so it still counts toward the limit of five.
				getSendCodeAgain(orderid);// 再次获取短信请求
				time.start();
				sendNo++;
				PrefUtil.savePref(getApplicationContext(),"send_recharge_code",sendNo);
				this.showShortToast("获取验证码");
			}
			
			break;
		case R.id.bt_commit_recharge:
			String code = mEdt_code.getText().toString();
			// The code must be non-empty and exactly six characters before the confirm request is
			// sent.
			if (StringUtil.isEmpty(code)) {
				this.showShortToast("请输入手机验证码");
				return;
			}
			if (code.length() != 6) {
				this.showShortToast("请输入正确的手机验证码");
				return;
			}
			// 确认提交请求
			getSubimit(orderid,code);
			break;
		case R.id.tv_recharge_clause:
			// Passes the page address and title to the web view screen as string extras.
			Map<String, String> map = new HashMap<String, String>();
			map.put("url", "https://api.service.example:8080/service/pu/mdkArgee.action");
			map.put("title", "充值规则");
			switchActivityWithParams(getApplicationContext(), AdWebViewActivity.class, map);
			break;
		default:
			break;
		}
	}
	/** 获取充值数据*/	
	private void getRechargeInit() {
		// Reads the saved mobile number and password from preferences and joins them as
		// "mobile:pwd"; all four requests build their credentials the same way.
		String mobileNo = PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ");
		String pwd = PrefUtil.getStringPref(getApplicationContext(), "pwd");
		mobileNo = mobileNo + ":" + pwd;
		String mobileNoKey = "YOUR_MOBILE_KEY";
		mobileNo = AESUtils_ramdom.encrypt(mobileNo, mobileNoKey);
		// The encrypted credentials sit inside a query-style string, which is encrypted again with
		// the sign key and sent as the only body field, "sign".
		String cryptogram = "mobileNo=" + mobileNo;
		// 密文
		String sign = AESUtils_ramdom.encrypt(cryptogram, "YOUR_SIGN_KEY");
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		// The callbacks run on the UI thread, so they can update the views and the fields
		// directly.
		http.send(HttpRequest.HttpMethod.POST,"https://api.service.example:8080/service/pr/mrechargeInit.action",params,new RequestCallBack<String>(){
			@Override
			public void onStart() {
				showProgress();
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				// The response body is decrypted with the same sign key and parsed as JSON. A null
				// parse result is turned into a direct onFailure call with the busy message.
				String s = AESUtils_ramdom.CBCDecode(responseInfo.result, "YOUR_SIGN_KEY");
				JSONObject jb = JSONObject.parseObject(s);
				if (jb == null) {
					onFailure(null, "服务器繁忙，请稍后重试");
					return;
				}
				Loger.i("RechargeActivity__init__data", s);
				String code = jb.getString("code");
				String timestamp = jb.getString("timesTemp");
				// Code 200 carries userBankInfo, which fills the name, id and card labels and
				// stores userBankId. Codes 300 and 301 only show the server's msg.
				if ("200".equals(code)) {
					JSONObject user = jb.getJSONObject("userBankInfo");
					String realName = user.getString("realName");
					String idCardNo = user.getString("idCardNo");
					String bankCode = user.getString("bankCode");
					String quotas = user.getString("quotas");
					// Stored in the field so getSendCodeFirst can send it later.
					userBankId = user.getString("userBankId");
					String cardLast = user.getString("cardLast");
					String bankName = user.getString("bankName");
					mTv_user_name.setText(realName);
					mTv_user_id.setText(idCardNo);
					mTv_bank_name.setText(bankName);
					choiceBankLogo(bankCode);//选择银行logo
					mTv_bank_card_id.setText(cardLast);
					mTv_user_name_info.setText(realName);
					mTv_bank_les.setText(quotas);
				}
				if ("300".equals(code)) {
					String msg = jb.getString("msg");
					showShortToast(msg);
				}
				if ("301".equals(code)) {
					String msg = jb.getString("msg");
					showShortToast(msg);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				showShortToast(msg);
			}

		});
	}
	/** 首次获取短信*/
	private void getSendCodeFirst(String userBankId, String tradeAmount) {
		// Builds its sign the same way as getRechargeInit, adding userBankId and tradeAmount to
		// the plain string before the second encryption.
		String mobileNo = PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ");
		String pwd = PrefUtil.getStringPref(getApplicationContext(), "pwd");
		mobileNo = mobileNo + ":" + pwd;
		String mobileNoKey = "YOUR_MOBILE_KEY";
		mobileNo = AESUtils_ramdom.encrypt(mobileNo, mobileNoKey);
		String cryptogram = "mobileNo=" + mobileNo + "&userBankId="+ userBankId + "&tradeAmount=" + tradeAmount;
		// 密文
		String sign = AESUtils_ramdom.encrypt(cryptogram, "YOUR_SIGN_KEY");
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		// This reply decides whether the click that already incremented sendNo counts as a first
		// send.
		http.send(HttpRequest.HttpMethod.POST,"https://api.service.example:8080/service/pr/mbsendsms.action",params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showProgress();
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				String s = AESUtils_ramdom.CBCDecode(responseInfo.result, "YOUR_SIGN_KEY");
				JSONObject jb = JSONObject.parseObject(s);
				if (jb == null) {
					onFailure(null, "服务器繁忙，请稍后重试");
					return;
				}
				Loger.i("RechargeActivity__getSMS_First__data", s);
				String code = jb.getString("code");
				String timestamp = jb.getString("timesTemp");
				String msg;
				// Only code 200 stores an orderid. Any other code, including 300, 301 and 500,
				// also shows its msg and decrements sendNo.
				if ("200".equals(code)) {
					orderid = jb.getString("orderid");
					showShortToast("发送短信成功");
				} else {
					sendNo--;// 首次获取失败，下次仍是首次获取
				}
				if ("300".equals(code)) {
					msg = jb.getString("msg");
					showShortToast(msg);
				}
				if ("301".equals(code)) {
					msg = jb.getString("msg");
					showShortToast(msg);
				}
				if ("500".equals(code)) {
					msg = jb.getString("msg");
					showShortToast(msg);
				}
			}

			// This path also handles an undecodable response from onSuccess, where error is null;
			// sendNo is decremented in both cases.
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				sendNo--;
				showShortToast(msg);
				Loger.e(error + "", msg);
			}

		});
	}
	/** 再次获取短信*/
	private void getSendCodeAgain(String orderid) {
		String mobileNo = PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ");
		String pwd = PrefUtil.getStringPref(getApplicationContext(), "pwd");
		mobileNo = mobileNo + ":" + pwd;
		String mobileNoKey = "YOUR_MOBILE_KEY";
		mobileNo = AESUtils_ramdom.encrypt(mobileNo, mobileNoKey);
		// The resend sign carries the current orderid in place of the card id and amount.
		String cryptogram = "mobileNo=" + mobileNo + "&orderid=" + orderid;
		// 密文
		String sign = AESUtils_ramdom.encrypt(cryptogram, "YOUR_SIGN_KEY");
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,"https://api.service.example:8080/service/pr/masendsms.action",params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showProgress();
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				String s = AESUtils_ramdom.CBCDecode(responseInfo.result, "YOUR_SIGN_KEY");
				JSONObject jb = JSONObject.parseObject(s);
				if (jb == null) {
					onFailure(null, "服务器繁忙，请稍后重试");
					return;
				}
				Loger.i("RechargeActivity__getSMSAgain__data", s);
				String code = jb.getString("code");
				String timestamp = jb.getString("timesTemp");
				if ("200".equals(code)) {
					// Qualified with RechargeActivity.this because the parameter orderid shadows
					// the field; the server's new id replaces the old one.
					RechargeActivity.this.orderid = jb.getString("orderid");
					showShortToast("发送短信成功");
				}
				// Codes 300, 301 and 500 only show msg, and the resend still counts toward sendNo.
				if ("300".equals(code)) {
					String msg = jb.getString("msg");
					showShortToast(msg);
				}

				if ("301".equals(code)) {
					String msg = jb.getString("msg");
					showShortToast(msg);
				}
				if ("500".equals(code)) {
					String msg = jb.getString("msg");
					showShortToast(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				showShortToast(msg);
				Loger.e(error + "", msg);
			}

		});
	}
	/** 提交确认充值*/
	private void getSubimit(String orderid, String vCode) {
		String mobileNo = PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ");
		String pwd = PrefUtil.getStringPref(getApplicationContext(), "pwd");
		mobileNo = mobileNo + ":" + pwd;
		String mobileNoKey = "YOUR_MOBILE_KEY";
		mobileNo = AESUtils_ramdom.encrypt(mobileNo, mobileNoKey);
		// The confirm sign carries the orderid and the six-character code the user entered.
		String cryptogram = "mobileNo=" + mobileNo + "&orderid=" + orderid + "&validatecode=" + vCode;
		// 密文
		String sign = AESUtils_ramdom.encrypt(cryptogram, "YOUR_SIGN_KEY");
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,"https://api.service.example:8080/service/pr/mconfirmPay.action",params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showProgress();
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				String s = AESUtils_ramdom.CBCDecode(responseInfo.result, "YOUR_SIGN_KEY");
				JSONObject jb = JSONObject.parseObject(s);
				if (jb == null) {
					onFailure(null, "服务器繁忙，请稍后重试");
					return;
				}
				Loger.i("RechargeActivity__getSMSAgain__data", s);
				String code = jb.getString("code");
				String timestamp = jb.getString("timesTemp");
				String msg;
				// Only code 200 closes the screen after showing msg. The other codes leave it
				// open, so the user can enter the code again or request a new one.
				if ("200".equals(code)) {
					msg = jb.getString("msg");
					showShortToast(msg);
					finish();//关闭当前页面
				}
				if ("300".equals(code)) {
					msg = jb.getString("msg");
					showShortToast(msg);
				}

				if ("301".equals(code)) {
					msg = jb.getString("msg");
					showShortToast(msg);
				}
				if ("500".equals(code)) {
					msg = jb.getString("msg");
					showShortToast(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				showShortToast(msg);
			}

		});
	}
	/**
	 * 选择相应的银行logo显示
	 *
	 */
	private void choiceBankLogo(String bankCode) {
		// Picks the drawable whose name matches the bank code; a code not listed leaves the image
		// as it was.
		switch (bankCode) {
		case "310":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_310);
			break;
		case "314":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_314);
			break;
		case "1025":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_1025);
			break;
		case "103":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_103);
			break;
		case "305":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_305);
			break;
		case "307":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_307);
			break;
		case "313":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_313);
			break;
		case "311":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_311);
			break;
		case "309":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_309);
			break;
		case "312":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_312);
			break;
		case "104":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_104);
			break;
		case "1051":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_1051);
			break;
		case "3080":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_3080);
			break;
		case "3230":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_3230);
			break;
		case "3407":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_3407);
			break;
		case "3061":
			mImgv_bank_logo_icon.setImageResource(R.drawable.bank_3061);
			break;
		}
	}
	
	/**CountDownTimer类，实现验证码倒计时**/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * When the 60 s are up, the get-code control becomes clickable again with the re-fetch
		 * label. The amount field stays hidden, so the amount remains locked to the value shown.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			mTv_get_code.setText("重新获取");
			mTv_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the control disabled and copies the typed amount into the fixed
			// label. This freezes the amount that the SMS was requested for while the code is
			// pending.
			mTv_get_code.setClickable(false);
			mTv_get_code.setText("(" + millisUntilFinished / 1000 + "s)");
			mEdt_recharge_number.setVisibility(View.GONE);// 充值金额输入框不可见
			mTv_recharge_number.setVisibility(View.VISIBLE);
			mTv_recharge_number.setText(mEdt_recharge_number.getText().toString());
		}
	}
}
