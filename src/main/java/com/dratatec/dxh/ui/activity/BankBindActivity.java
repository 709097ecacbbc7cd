/*
 * Lets a user bind a bank card in two server steps: a code-send request checks the identity and
 * card details and returns a request id, then a bind request submits the SMS code with that id.
 * The realAuth extra picks one of three layouts, and the server's reply to the first request can
 * change it. A bank picked in BankListActivity comes back through the "return_bank" broadcast,
 * which this activity registers in onCreate and unregisters in onDestroy. Both requests carry an
 * AES-encrypted "mobile:password" string read from preferences. A countdown timer locks the
 * send-code button between requests.
 */
package com.dratatec.dxh.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.dratatec.dxh.utils.IdCard;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.utils.StringUtil;
import com.dratatec.dxh.utils.Tools;

public class BankBindActivity extends AbstractActivity implements
		View.OnClickListener {
	private View mLayout_user_bind;
	private View mLayout_choice_Bank;
	private EditText mEdt_user_name, mEdt_user_card_id, mEdt_bank_card,
			mEdt_bank_phone, mEdt_phone_code;

	private TextView mTv_user_card_id, mTv_bank_name, mTv_user_name;
	private Button mBt_bind_bank;
	private String realName;
	private String idCardNo;
	private String cardNo;
	private String phone;
	private String bankCode;
	/**
	 * Set from the intent, then replaced by the code-send reply; "1" and "2" show the bound
	 * layout, "2" also locks the card number and bank, and any other value, including null when
	 * the extra is absent, shows the input layout.
	 */
	private String realAuth;// 验证结果
	/**
	 * Null until a code-send reply with code 200 sets it; the bind button refuses to send while it
	 * is empty.
	 */
	private String requestId;//验证后返回的交易请求号；
	private TextView mTv_get_code;
	private ImageView mImgv_bank_icon;
	/**
	 * Created in initView, so onDestroy relies on onCreate having run; calling cancel then
	 * onFinish is used as the reset that re-enables the send-code button.
	 */
	TimeCount time;
	private String pwd;
	private String mobile;
	/**
	 * Encrypted "mobile:password" pair built in initView and sent unchanged with both requests.
	 */
	private String mobileNo;
	private View mLayout_user_notbind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_bind);
		// 动态注册广播，用于获取银行列表银行名称和编码
		IntentFilter filter = new IntentFilter("return_bank");
		// Must stay paired with unregisterReceiver in onDestroy, otherwise the receiver outlives
		// the activity.
		registerReceiver(reciver, filter);
		// 获取实名认证返回值结果
		Intent intent = getIntent();
		realAuth = intent.getStringExtra("realAuth");
		// With "1" only the identity arrives; with "2" the already-known card number and bank code
		// arrive too; other values leave all four fields null until the user types them.
		if ("1".equals(realAuth)) {
			realName = intent.getStringExtra("realName");
			idCardNo = intent.getStringExtra("idCardNo");
		} else if ("2".equals(realAuth)) {
			realName = intent.getStringExtra("realName");
			idCardNo = intent.getStringExtra("idCardNo");
			cardNo = intent.getStringExtra("cardNo");
			bankCode = intent.getStringExtra("bankCode");
		}
		// setListener must run after initView, because it attaches listeners to the views that
		// initView looks up.
		initHeadView();
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(reciver);
		// Cancelling stops ticks that would otherwise keep updating the send-code view after the
		// screen is gone.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		// 用户手机号，密码，用于绑卡时用户信息的加密
		mobile = PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ");
		pwd = PrefUtil.getStringPref(getApplicationContext(), "pwd");
		// Joined as mobile:password, so "m" and "p" give "m:p", then encrypted; the encrypted
		// result replaces the plain string in the same field.
		mobileNo = mobile + ":" + pwd;
		mobileNo = AESUtils_ramdom.encrypt(mobileNo, "YOUR_USER_KEY_16");
		// 获取验证码时间倒计时
		time = new TimeCount(60000, 1000);

		mTv_user_name = (TextView) findViewById(R.id.tv_user_name);
		mTv_user_card_id = (TextView) findViewById(R.id.tv_user_card_id);
		// 已经绑定
		mLayout_user_bind = findViewById(R.id.layout_user_bind);
		// 未绑定实名
		mLayout_user_notbind = findViewById(R.id.layout_user_notbind);
		// 选择发卡银行
		mLayout_choice_Bank = findViewById(R.id.layout_choice_bank);

		// 用于展示已绑定的银行(logo,name)
		mImgv_bank_icon = (ImageView) findViewById(R.id.imgV_bank_icon);
		mTv_bank_name = (TextView) findViewById(R.id.tv_bank_name);

		// 输入部分，用户未绑定过，下面是用户的输入信息
		mEdt_user_name = (EditText) findViewById(R.id.edt_user_name);
		mEdt_user_card_id = (EditText) findViewById(R.id.edt_user_card_id);
		mEdt_bank_card = (EditText) findViewById(R.id.edt_card_id);
		mEdt_bank_phone = (EditText) findViewById(R.id.edt_bank_phone);
		mEdt_phone_code = (EditText) findViewById(R.id.edt_phone_code);

		mTv_get_code = (TextView) findViewById(R.id.tv_get_code);// 发送验证码的按钮；
		mBt_bind_bank = (Button) findViewById(R.id.bt_bind_bank);
		// 根据不同的列举显示不同的页面
		if ("1".equals(realAuth)) {
			mLayout_user_bind.setVisibility(View.VISIBLE);
			mTv_user_name.setText(realName);
			mTv_user_card_id.setText(idCardNo);
		} else if ("2".equals(realAuth)) {
			mLayout_user_bind.setVisibility(View.VISIBLE);
			mTv_user_name.setText(realName);
			mTv_user_card_id.setText(idCardNo);
			mEdt_bank_card.setText(cardNo);
			// The card number and bank come from the intent here, so both inputs are disabled;
			// onClick therefore skips the card check when realAuth is "2".
			mEdt_bank_card.setEnabled(false);
			choiceBankLogo(mImgv_bank_icon, bankCode);
			mLayout_choice_Bank.setEnabled(false);
		} else {
			mLayout_user_notbind.setVisibility(View.VISIBLE);
		}
	}

	private void setListener() {
		mLayout_choice_Bank.setOnClickListener(this);
		mTv_get_code.setOnClickListener(this);
		mBt_bind_bank.setOnClickListener(this);
	}

	private void initHeadView() {
		setTopbarTitle("绑定银行卡");
		setTopbarLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_choice_bank:
			// The chosen bank does not come back as an activity result; BankListActivity
			// broadcasts it and the receiver below fills in the name and logo.
			switchActivity(this, BankListActivity.class);
			break;
		case R.id.tv_get_code:
			cardNo = mEdt_bank_card.getText().toString();
			phone = mEdt_bank_phone.getText().toString();
			// -----------根据状态从不同的控件中获取数值
			if ("0".equals(realAuth)) {
				realName = mEdt_user_name.getText().toString();
				idCardNo = mEdt_user_card_id.getText().toString();
				if (StringUtil.isEmpty(realName)) {
					showShortToast("请输入您的姓名");
					break;
				}
				if (StringUtil.isEmpty(idCardNo)) {
					showShortToast("请输入您的身份证号");
					break;
				} else {
					if (!IdCard.IDCardValidate(idCardNo)) {
						showShortToast("您输入的身份证号有误");
						break;
					}
				}
			}
			// The card check is skipped for state "2" because the card number was prefilled and
			// locked; the timer starts before the request so the button locks at once, and the
			// failure paths reset it.
			if (!Tools.isValidBankNum(cardNo) && !"2".equals(realAuth)) {
				showShortToast("您输入的银行卡号有误");
				break;
			} else if (!Tools.isValidMobileNum(phone)) {
				showShortToast("您输入的手机号有误");
				break;
			} else {
				time.start();
				getPhoneCode(realName, idCardNo, phone, cardNo, realAuth,
						mobileNo);
			}
			break;
		case R.id.bt_bind_bank:
			String validatecode = mEdt_phone_code.getText().toString();
			cardNo = mEdt_bank_card.getText().toString();
			// A request id exists only after a successful code-send, so this blocks binding until
			// the first step has succeeded.
			if (StringUtil.isEmpty(validatecode)) {
				showShortToast("请输入手机验证码");
				break;
			} else if (StringUtil.isEmpty(requestId)) {
				showShortToast("获取验证码失败");
				break;
			}
			getBindBank(validatecode, requestId, mobileNo);
			break;
		}
	}

	// 广播：从列表中获取银行名称和代码
	private BroadcastReceiver reciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// choiceBankLogo runs after the name is set, so for any of its sixteen codes its own
			// label replaces the name from the broadcast; the broadcast name stays only for codes
			// the switch lacks.
			String bankCode = intent.getStringExtra("bankCode");
			String bankName = intent.getStringExtra("bankName");
			mTv_bank_name.setText(bankName);
			choiceBankLogo(mImgv_bank_icon, bankCode);
		}
	};

	/******************************* 验证码倒计时 *******************************/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Also called directly after cancel() in the failure paths, to restore the button
			// before the minute is up.
			mTv_get_code.setText("重新获取");
			mTv_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mTv_get_code.setClickable(false);
			// Integer division truncates, so 45 999 ms left shows "(45s)".
			mTv_get_code.setText("(" + millisUntilFinished / 1000 + "s" + ")");

		}
	}

	/******************************* 请求网络 *******************************/
	/*
	 * 验证信息并获取手机验证码
	 */
	private void getPhoneCode(final String realName, final String idCardNo,
			final String phone, final String cardNo, String auth,
			String mobileNo) {
		RequestParams params = new RequestParams();

		// All fields go as one query-style string that is encrypted into the single sign
		// parameter; the plain values are not sent as separate fields.
		String sign = AESUtils_ramdom.encrypt("realName=" + realName
				+ "&idCardNo=" + idCardNo + "&phone=" + phone + "&cardNo="
				+ cardNo + "&realAuth=" + auth + "&mobileNo=" + mobileNo,
				"YOUR_SIGN_KEY_16");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://interface.bindapi.example:8080/service/pr/msendCode.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showProgress();
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						String s = responseInfo.result;
						// The reply is decrypted with the same key used for the request before
						// being parsed as JSON.
						s = AESUtils_ramdom.CBCDecode(s, "YOUR_SIGN_KEY_16");
						Loger.i("mobile_code___", s);
						JSONObject obj = JSONObject.parseObject(s);
						// A reply that yields no JSON object is handled as a network failure,
						// which also resets the countdown.
						if (obj == null) {
							onFailure(null, null);
							return;
						}
						String code = obj.getString("code");
						String msg = obj.getString("msg");
						if ("200".equals(code)) {
							showShortToast("验证码发送成功");
							// The server's realAuth and requestId replace the local ones, so a
							// later bind uses this requestId and the layout switches to match the
							// server's state.
							realAuth = obj.getString("realAuth");
							requestId = obj.getString("requestId");
							if ("1".equals(realAuth)) {
								mLayout_user_bind.setVisibility(View.VISIBLE);
								mLayout_user_notbind.setVisibility(View.GONE);
								mTv_user_name.setText(realName);
								mTv_user_card_id.setText(idCardNo);
							} else if ("2".equals(realAuth)) {
								mLayout_user_bind.setVisibility(View.VISIBLE);
								mLayout_user_notbind.setVisibility(View.GONE);
								mTv_user_name.setText(realName);
								mTv_user_card_id.setText(idCardNo);
								mEdt_bank_card.setText(cardNo);
								mEdt_bank_card.setEnabled(false);
								mLayout_choice_Bank.setEnabled(false);
							} else {
								mLayout_user_notbind.setVisibility(View.VISIBLE);
							}
						}
						// Each code is checked on its own, and codes other than these four only
						// close the progress dialog; only 300 unlocks the send-code button early,
						// while 301 and 500 leave the countdown running.
						if ("300".equals(code)) {
							time.cancel();
							time.onFinish();
							showShortToast(msg);
						}
						if ("301".equals(code)) {
							showShortToast(msg);
						}
						if ("500".equals(code)) {
							showShortToast(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						time.cancel();
						time.onFinish();
						showShortToast("网络连接异常");
					}
				});
	}

	/*
	 * 绑定银行卡
	 */
	private void getBindBank(String validatecode, String requestId,
			String mobileNo) {
		RequestParams params = new RequestParams();
		// Uses the same sign scheme as getPhoneCode: a query string of the code, the request id
		// and the encrypted mobileNo, encrypted as a whole.
		String sign = "validatecode=" + validatecode + "&requestId="
				+ requestId + "&mobileNo=" + mobileNo;
		sign = AESUtils_ramdom.encrypt(sign, "YOUR_SIGN_KEY_16");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://interface.bindapi.example:8080/service/pr/mbindBank.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showProgress();
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						String s = responseInfo.result;
						s = AESUtils_ramdom.CBCDecode(s, "YOUR_SIGN_KEY_16");
						Loger.i("Bind_Bank_________", s);
						JSONObject obj = JSONObject.parseObject(s);
						if (obj == null) {
							onFailure(null, null);
							return;
						}
						String code = obj.getString("code");
						String msg = obj.getString("msg");
						// Only a 200 reply closes the screen; other codes show the server message
						// and leave the entered code in place for a retry.
						if ("200".equals(code)) {
							showShortToast(msg);
							finish();
						}
						if ("300".equals(code)) {
							showShortToast(msg);
						}
						if ("301".equals(code)) {
							showShortToast(msg);
						}
						if ("500".equals(code)) {
							showShortToast(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						Loger.e(error + "", msg);
						showShortToast("网络连接异常");
					}
				});
	}

	/******************************* 根据BankCode加载各银行logo和名称 *******************************/
	private void choiceBankLogo(ImageView view, String code) {
		// Maps each of the sixteen codes offered by BankListActivity to its logo drawable and
		// label; an unknown code leaves both unchanged.
		switch (code) {
		case "1025":
			view.setImageResource(R.drawable.bank_1025);
			mTv_bank_name.setText("工商银行");
			break;
		case "103":
			view.setImageResource(R.drawable.bank_103);
			mTv_bank_name.setText("农业银行");
			break;
		case "104":
			view.setImageResource(R.drawable.bank_104);
			mTv_bank_name.setText("中国银行");
			break;
		case "1051":
			view.setImageResource(R.drawable.bank_1051);
			mTv_bank_name.setText("建设银行");
			break;
		case "305":
			view.setImageResource(R.drawable.bank_305);
			mTv_bank_name.setText("民生银行");
			break;
		case "3061":
			view.setImageResource(R.drawable.bank_3061);
			mTv_bank_name.setText("广发银行");
			break;
		case "307":
			view.setImageResource(R.drawable.bank_307);
			mTv_bank_name.setText("平安银行");
			break;
		case "3080":
			view.setImageResource(R.drawable.bank_3080);
			mTv_bank_name.setText("招商银行");
			break;
		case "309":
			view.setImageResource(R.drawable.bank_309);
			mTv_bank_name.setText("兴业银行");
			break;
		case "310":
			view.setImageResource(R.drawable.bank_310);
			mTv_bank_name.setText("北京银行");
			break;
		case "311":
			view.setImageResource(R.drawable.bank_311);
			mTv_bank_name.setText("华夏银行");
			break;
		case "312":
			view.setImageResource(R.drawable.bank_312);
			mTv_bank_name.setText("光大银行");
			break;
		case "313":
			view.setImageResource(R.drawable.bank_313);
			mTv_bank_name.setText("中信银行");
			break;
		case "314":
			view.setImageResource(R.drawable.bank_314);
			mTv_bank_name.setText("浦发银行");
			break;
		case "3230":
			view.setImageResource(R.drawable.bank_3230);
			mTv_bank_name.setText("邮政银行");
			break;
		case "3407":
			view.setImageResource(R.drawable.bank_3407);
			mTv_bank_name.setText("交通银行");
			break;
		}

	}

}
