/*
 * Withdrawal screen. Each time it resumes, getIsWithdrawCash posts an encrypted sign to the
 * server, decrypts the reply and fills in the bank name, card number and shown balance. It also
 * stores the raw balance in can_use_money. InputTextWatcher limits the amount field to one decimal
 * point and at most two decimals. Submitting checks the amount against can_use_money and a minimum
 * of 2, then asks for a trade password in a dialog. goCommit then posts the amount and the
 * password, and a success code closes the screen. Until the first server reply arrives,
 * can_use_money is null, so a submit at that point reports no balance.
 */
package com.dratatec.dxh.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.dratatec.dxh.utils.Tools;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现页面
 * 
 */
public class WithdrawActivity extends AbstractActivity implements View.OnClickListener {

	private TextView mTv_use_money, mTv_bank_name, mTv_info, mTv_bank_card_id;
	private EditText mEdt_withdraw_money;
	private Button mBt_withdraw_money;
	/**
	 * Raw balance string taken from the server's isRecharge object; it is copied into
	 * can_use_money.
	 */
	private String cashAmount;
	private String msg_one;
	/**
	 * can_use_money is the value the submit checks compare against. It is null before any reply,
	 * cashAmount after a "00000" reply, and "0" after any other code. cashAmountVal is only shown
	 * in mTv_use_money.
	 */
	private String can_use,can_use_money,cashAmountVal; //可用余额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		initHeadView();
		initView();
		setListener();

	}

	private void initView() {
		getIntent();
		mTv_use_money = (TextView) findViewById(R.id.tv_canwithdraw_money);
		mTv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		mTv_bank_card_id = (TextView) findViewById(R.id.tv_bank_card_id);
		mTv_info = (TextView) findViewById(R.id.tv_info);
		mEdt_withdraw_money = (EditText) findViewById(R.id.edt_withdraw_number);
		mBt_withdraw_money = (Button) findViewById(R.id.bt_commit_withdraw);
		// 监听输入框，限制最多两位小数，且不能以小数点开头
		mEdt_withdraw_money.addTextChangedListener(new InputTextWatcher());
		
		// 设置可用余额
		mTv_use_money.setText("0.0");
		
	}
	
	/**
	 * Keeps the amount field to at most two decimals and stops it from starting with a dot.
	 */
	class InputTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 只能输入2位小数
				if (countDot(s.toString()) > 0) {
					String digits = "0123456789";
					mEdt_withdraw_money.setKeyListener(DigitsKeyListener
							.getInstance(digits));
					int index = s.toString().indexOf(".");

					// For example, with "12.345": the length is 6 and the dot index is 2, so
					// 6-1-2=3>2. The loop reaches i=5, which is index+3, deletes from 5 to the end
					// and leaves "12.34".
					if (s.toString().length() - 1 - index > 2) {
					for (int i = 0; i < s.toString().length(); i++) {
						if (i > index + 2) { // 删除小数点后第二位之后的内容
								// s.delete fires afterTextChanged again. By then only two decimals
								// remain, so the text is not cut a second time.
								s.delete(index + 3, s.toString().length());
								break;
							}
						}
					}
				} else {
					String digits = "0123456789.";
					mEdt_withdraw_money.setKeyListener(DigitsKeyListener
							.getInstance(digits));
				}
			
			// Clearing the field runs the watcher again with empty text. That path has no dot, so
			// it brings back the listener that accepts ".".
			if (s.toString().startsWith(".")) // 如果第一个数字为.,点前面要有数
				mEdt_withdraw_money.setText("");

		};
	}

	private void setListener() {
		mTv_info.setOnClickListener(this);
		mBt_withdraw_money.setOnClickListener(this);
	}

	private void initHeadView() {
		setTopbarTitle("提现");
		setTopbarLeft(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		setTopbarRightTv("查看记录", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens RechargeRecordActivity and passes the pair "title" / "提现记录" to
				// switchActivityWithFlag.
				switchActivityWithFlag(getApplicationContext(), RechargeRecordActivity.class,
						"title", "提现记录");
			}
		});

	}
	
	
	
	
	/**
	 * Counts the '.' characters in string. The watcher only asks whether the count is above zero.
	 */
	private int countDot(String string) {
		int dot = 0;
		for (char c : string.toCharArray()) {
			if ('.' == c) {
				dot++;
			}
		}
		return dot;
	}
	
	/**
	 * Returns str with its characters in reverse order, so "12.3" gives "3.21".
	 */
	public String reverse(String str) {   
	    StringBuffer sb = new StringBuffer(str); 
	    return sb.reverse().toString();
	}   

	@Override
	protected void onResume() {
		// Runs on every resume, so the balance and card details are fetched again after returning
		// from another screen.
		getIsWithdrawCash();
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_info:
				// Passes the rules page address and its title to AdWebViewActivity as a string
				// map.
				Map<String,String> map = new HashMap<String,String>();
				map.put("url", "https://api.company.example:8080/service/pu/mtxArgee.action");
				map.put("title", "充值提现规则");
				switchActivityWithParams(
						getApplicationContext(), 
						AdWebViewActivity.class, 
						map);
				break;

			case R.id.bt_commit_withdraw:
				// 申请提现
				// 1.提现金额不为空，提现金额需小于或等于可用余额
				// 2.输入交易密码

				if (StringUtil.isEmpty(mEdt_withdraw_money.getText()
						.toString())) {
					showShortToast("请输入提现金额");
				} else if (can_use_money == null || !(
						new BigDecimal(can_use_money).compareTo(new BigDecimal(0)) == 1)){
					showShortToast("没有可用余额");
				}else if (new BigDecimal(mEdt_withdraw_money.getText()
						.toString()).compareTo(new BigDecimal(can_use_money)) == 1) {
					showShortToast("可用余额不足");
				}else if (new BigDecimal(mEdt_withdraw_money.getText()
									.toString()).compareTo(new BigDecimal(2)) == -1) {
						showShortToast("最小提现金额不能小于2元");
				} else {

					// A password field built in code: the LengthFilter caps input at 20
					// characters, and the password variation masks what is typed.
					final EditText payPwdInput = new EditText(this);
					/**
					 * 输入长度
					 */
					payPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							20) });
					/**
					 * 输入类型
					 */
					payPwdInput
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setTitle("为了保证您的资金安全，请输入交易密码")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(payPwdInput)
							.setNegativeButton("取消", null);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
													int which) {
									// Hides the soft keyboard that the dialog's field opened
									// before the input is checked or submitted.
									InputMethodManager immDialog = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									immDialog
											.hideSoftInputFromWindow(
													payPwdInput.getWindowToken(),
													0);
									if (TextUtils.isEmpty(payPwdInput.getText()
											.toString())) {
										showShortToast("请输入交易密码");
									} else if (!Tools.isValidPwd(payPwdInput.getText()
											.toString())) {
										showShortToast("请输入6-20位交易密码");
									} else {
										// Joins the two stored preferences with ":" and encrypts
										// the result with the mobile key. getIsWithdrawCash builds
										// its credential the same way.
										String mobileNo = PrefUtil.getStringPref(getApplicationContext(),
												"mobileNo  ")+":"+PrefUtil.getStringPref(getApplicationContext(),
												"pwd");
										goCommit(AESUtils_ramdom.encrypt(mobileNo,"YOUR_MOBILE_KEY"),
												mEdt_withdraw_money
														.getText().toString(),
												payPwdInput.getText()
														.toString());

									}

								}
							});
					builder.show();

				}
				break;

		default: 

			break;
		}

	}

	/**
	 * The only body parameter is "sign": the text "mobileNo=" plus the already encrypted
	 * credential, encrypted again as a whole with the sign key.
	 */
	private void getIsWithdrawCash() {
		String mobileNo = PrefUtil.getStringPref(getApplicationContext(),"mobileNo  ")+":"+
				PrefUtil.getStringPref(getApplicationContext(),	"pwd");
		mobileNo = AESUtils_ramdom.encrypt(mobileNo,"YOUR_MOBILE_KEY");
		RequestParams params = new RequestParams();
		String sign = "mobileNo="+mobileNo;
		sign = AESUtils_ramdom.encrypt(sign,"YOUR_SIGN_KEY");
		params.addBodyParameter("sign", sign);
		

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				"https://api.company.example:8080/service/pr/verifyApi/isWithdrawCash.action",
				params,

				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// The progress dialog opened here is dismissed in both onSuccess and
						// onFailure.
						showProgress();
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						String s = responseInfo.result;
						// The response body arrives encrypted and is decoded with the same sign
						// key before it is parsed as JSON.
						s=AESUtils_ramdom.CBCDecode(s, "YOUR_SIGN_KEY");
						Loger.i("WithdrawActivity------------init", s);
						JSONObject jsobj;
						jsobj = JSONObject.parseObject(s);
						if (jsobj == null) {
							// A reply that parses to null is passed to this callback's own
							// onFailure with a null error, which shows the busy message.
							onFailure(null, "服务器繁忙，请稍后重试");
							return;
						}
						String code = jsobj.getString("code");
						msg_one = jsobj.getString("msg");
						jsobj.getString("timestamp ");
					

						// Only "00000" counts as success. Its data.isRecharge object carries the
						// card number, bank name and both balance strings.
						if ("00000".equals(code)) {
							JSONObject objIsRecharge = jsobj.getJSONObject(
									"data").getJSONObject("isRecharge");
							String cardNo = objIsRecharge.getString("cardNo");
							String accountBankName = objIsRecharge
									.getString("accountBankName");
							cashAmount = objIsRecharge
									.getString("cashAmount");
							cashAmountVal = objIsRecharge
									.getString("cashAmountVal");
							can_use_money = cashAmount;
							mTv_bank_name.setText(accountBankName);
							mTv_use_money.setText(cashAmountVal);
							mTv_bank_card_id.setText(cardNo);
						} else {
							// With any other code, can_use_money is set to "0", so a later submit
							// is stopped with the no-balance message instead of a null check.
							can_use_money = "0";
							showShortToast(msg_one);
						}
					}



					@Override
					public void onFailure(HttpException error, String msg) {

						dismissProgressDialog();
						// Concatenating with "" turns a null error into the text "null", so the
						// log call always receives a string tag.
						Loger.i(error + "", msg);
						showShortToast(msg);

					}
				});

	}

	/**
	 * Builds the plain text "mobileNo=<credential>&applyAmount=<amount>&payPassword=<password>",
	 * for example with applyAmount=50.00. It then encrypts the whole string with the sign key into
	 * the single "sign" parameter.
	 */
	private void goCommit(String mobileNo, String applyAmount, String payPassword) {
		RequestParams params = new RequestParams();
		String sign = "mobileNo="+mobileNo;
		sign = sign + "&applyAmount="+applyAmount
					+"&payPassword="+payPassword;
		 sign = AESUtils_ramdom.encrypt(sign,"YOUR_SIGN_KEY");
		 params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				"https://api.company.example:8080/service/pr/verifyApi/exeWithdrawCash.action",
				params,

				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						String s = responseInfo.result;
						// Decodes the reply with the same key as the request before parsing, just
						// as in getIsWithdrawCash.
						s=AESUtils_ramdom.CBCDecode(s, "YOUR_SIGN_KEY");
						Loger.i("WithdrawActivity------------", s);
						JSONObject jsobj;
						jsobj = JSONObject.parseObject(s);
						if (jsobj == null) {
							onFailure(null, "服务器繁忙，请稍后重试");
							return;
						}
						String code = jsobj.getString("code");
						String msg = jsobj.getString("msg");
						jsobj.getString("timestamp ");


						// On "00000" the screen is closed and the success toast is shown. Any
						// other code shows the server's msg and keeps the screen open.
						if ("00000".equals(code)) {
							// 提现申请成功，返回到上个界面。
							WithdrawActivity.this.finish();
							showShortToast("提现申请成功");

						} else {
							showShortToast(msg);
						}
					}



					@Override
					public void onFailure(HttpException error, String msg) {
						// The progress dialog is dismissed and the error message from the callback
						// is logged and shown.
						dismissProgressDialog();
						Loger.i(error + "", msg);
						showShortToast(msg);
					}
				});

	}

}
