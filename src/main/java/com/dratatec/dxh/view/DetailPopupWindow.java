/*
 * Builds an investment popup for one loan project: it shows how much of the project is left and
 * the user's balance, checks a typed amount, and sends an encrypted invest request. The
 * constructor inflates the layout, wires every listener and wraps the view in the inner
 * popupWindow field, which showpops toggles. A tap on invest passes local checks and calls
 * investLoan, whose decrypted reply leads to a toast, a "return_project_detail" broadcast or a new
 * screen. redId is shared state: edits to the amount reset it to "-1", setRedId supplies a chosen
 * red packet, and investLoanPre overwrites it before showDialog reuses it.
 */
package com.dratatec.dxh.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratatec.dxh.R;
import com.dratatec.dxh.ui.activity.BankActivity;
import com.dratatec.dxh.ui.activity.RechargeActivity;
import com.dratatec.dxh.ui.activity.RedPacketChoiceActivity;
import com.dratatec.dxh.ui.activity.RedPacketShakeActivity;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.DialogsFactory;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.utils.StringUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class DetailPopupWindow extends PopupWindow {

	private Button detailpop_btn_close;
	private TextView detailpop_tv_lessmoney;
	private TextView detailpop_tv_mymoney;
	private TextView detailpop_tv_allinvest;
	private TextView detailpop_recharge;
	private EditText detailpop_et_invest;
	private Button detailpop_btn_invest;
	private RelativeLayout layout_redpacket_use;
	private TextView tv_redpacket_use;
	private String loanId;
	private String mobileNo;
	public ProgressDialog mProgressDialog;
	private PopupWindow popupWindow;
	private Context context;
	/**
	 * Red packet id sent with every invest request; "-1" means no red packet is applied.
	 */
	private String redId;
	private String redAmount;
	/**
	 * Parsed as a BigDecimal only when loanType is "1" and invest is tapped, so it must then hold
	 * a numeric string.
	 */
	private String quotaAmount;
	private BroadcastReceiver brocast;
	private String id;
	private String loanType;
	
	
	
	public String getRedAmount() {
		return redAmount;
	}
	/**
	 * Only updates the label. Any later edit to the amount sets the label back to "选择红包" and redId
	 * back to "-1", so a red packet must be chosen after the amount is final.
	 */
	public void setRedAmount(String redAmount) {
		this.redAmount = redAmount;
		tv_redpacket_use.setText(redAmount);
	}
	public String getRedId() {
		return redId;
	}
	public void setRedId(String redId) {
		this.redId = redId;
	}
	public DetailPopupWindow(final Context context, final BigDecimal pjless,
			final BigDecimal mymoney,final String loanId,final String mobileNo,final String quotaAmount,String loanType) {
		
		Loger.i("DetailPopupWindow___loanType__________init", loanType);
		this.context = context;
		this.loanId = loanId;
		this.quotaAmount = quotaAmount;
		this.id = id;
		this.loanType = loanType;
		// Starts with no red packet until setRedId or investLoanPre supplies one.
		redId = "-1";
		IntentFilter intentFilter = new IntentFilter("return_project_detail");
		context.registerReceiver(brocast, intentFilter);
		this.mobileNo = mobileNo;
		// One progress dialog is shared by all three network requests; each request shows it in
		// onStart and hides it in both outcomes.
		if (mProgressDialog == null) {
			mProgressDialog = DialogsFactory.createCommonProgressDialog(context, "加载中...");
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		// 获取弹窗布局的视图
		View rootview = LayoutInflater.from(context).inflate(
				R.layout.detailpopwindow, null);

		detailpop_btn_close = (Button) rootview.findViewById(R.id.detailpop_btn_close);
		detailpop_tv_lessmoney = (TextView) rootview.findViewById(R.id.detailpop_tv_lessmoney);
		detailpop_tv_mymoney = (TextView) rootview.findViewById(R.id.detailpop_tv_mymoney);
		detailpop_tv_allinvest = (TextView) rootview.findViewById(R.id.detailpop_tv_allinvest);
		detailpop_recharge = (TextView) rootview.findViewById(R.id.detailpop_recharge);
		detailpop_et_invest = (EditText) rootview.findViewById(R.id.detailpop_et_invest);
		detailpop_btn_invest = (Button) rootview.findViewById(R.id.detailpop_btn_invest);
		layout_redpacket_use = (RelativeLayout) rootview.findViewById(R.id.layout_redpacket_use);
		tv_redpacket_use = (TextView) rootview.findViewById(R.id.tv_redpacket_use);
		// The default-locale formatter groups digits and keeps existing decimals. For example,
		// 12345.5 becomes "12,345.5", which contains a dot, so it is shown as is. 12345 becomes
		// "12,345", which has no dot, so ".00" is appended.
		NumberFormat nf=NumberFormat.getNumberInstance();
		if(countDot(nf.format(pjless)) > 0){
			detailpop_tv_lessmoney.setText("本项目剩余 "+nf.format(pjless)+"元可投");
		}else{
			detailpop_tv_lessmoney.setText("本项目剩余 "+nf.format(pjless)+".00元可投");
		}
		
		if(countDot(nf.format(mymoney)) > 0){
			detailpop_tv_mymoney.setText("您的余额 "+nf.format(mymoney)+"元");
		}else{
			detailpop_tv_mymoney.setText("您的余额 "+nf.format(mymoney)+".00元");
		}
		detailpop_tv_allinvest.setText(Html.fromHtml("<u>全投<u/>"));
		detailpop_recharge.setText(Html.fromHtml("<u>充值<u/>"));
		detailpop_et_invest.clearFocus();
		// Loan type "1" uses the new-user rules: 100 minimum, multiples of 100, a 10000 cap and no
		// red packets, so the red packet row is hidden.
		if("1".equals(loanType)){
			detailpop_et_invest.setHint("（100起，100的倍数，限额10000）");
			layout_redpacket_use.setVisibility(View.GONE);
		}
		//	实现监听EditText是否有输入的方法
		detailpop_et_invest.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// A leading zero empties the field, so inputs such as "0", "05" or "0.5" cannot
				// remain. The setText call fires this watcher again with empty text, which passes.
				if(s.toString().startsWith("0")){
					detailpop_et_invest.setText("");
				}
				// The chosen red packet was picked for the previous amount, so any edit drops it.
				tv_redpacket_use.setText("选择红包");
				redId = "-1";
			}
		});

		// The final true makes the popup focusable, which lets the EditText take keyboard input.
		popupWindow = new PopupWindow(rootview, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(false);// 非PopupWindow区域不可触摸
		popupWindow.setTouchable(true);// 设置PopupWindow可触摸，默认是true
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		detailpop_btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		detailpop_btn_invest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked first because new BigDecimal("") would throw before any rule could show
				// its toast.
				if (StringUtil.isEmpty(detailpop_et_invest.getText().toString())) {
					Toast.makeText(context, "请输入金额", Toast.LENGTH_SHORT).show();
					return;
				} 
				
				BigDecimal max_invest_money;
				// max_invest_money is the smaller of the project's remaining amount and the
				// balance. For example, pjless 5000 and mymoney 3200 give 3200.
				if(pjless.compareTo(mymoney) == -1){
					max_invest_money = pjless;
				}else{
					max_invest_money = mymoney;
				}
				
				BigDecimal input_money = new BigDecimal(detailpop_et_invest.getText().toString());
				BigDecimal hundred =new BigDecimal(100);
				BigDecimal zero = new BigDecimal(0);
				
				// Checks run in order and only the first failing rule shows a toast. For example,
				// 150 with a balance of 1000 passes the balance, minimum and remaining checks,
				// then fails the multiple-of-100 check.
				if ("1".equals(loanType)) {
					Loger.i("DetailPopupWindow___loanType__________",loanType);
					BigDecimal quota = new BigDecimal(quotaAmount);
					if (StringUtil.isEmpty(detailpop_et_invest.getText().toString())) {
						Toast.makeText(context, "请输入金额", Toast.LENGTH_SHORT).show();
					} else if (input_money.compareTo(mymoney) == 1) {
						Toast.makeText(context, "投资金额不能大于您的账户余额",Toast.LENGTH_SHORT).show();
					} else if (input_money.compareTo(hundred) == -1) {
						Toast.makeText(context, "投资金额不能少于100元",Toast.LENGTH_SHORT).show();
					} else if (input_money.compareTo(pjless) == 1) {
						Toast.makeText(context, "投资金额已超出当前项目剩余可投金额",
								Toast.LENGTH_SHORT).show();
					} else if (input_money.divideAndRemainder(hundred)[1].compareTo(zero) != 0) {
						Toast.makeText(context, "投资金额为100的倍数",Toast.LENGTH_SHORT).show();
					} else if (input_money.compareTo(new BigDecimal(10000)) == 1) {
						Toast.makeText(context, "新手标限额10000", Toast.LENGTH_SHORT)	.show();
					} else if (input_money.compareTo(max_invest_money) == 1) {
						// 超出可投金额时不处理
					} else{
						// Reached only when every rule passes. The popup closes right after the
						// asynchronous request starts, and its callbacks use only context.
						investLoan(""+input_money, loanId, getRedId(),mobileNo);
						popupWindow.dismiss();
					}
					
				}else{
					
					// Non-new-user loans follow the same order without the 10000 cap.
					if (input_money.compareTo(mymoney) == 1) {
						Toast.makeText(context, "投资金额不能大于您的账户余额",
								Toast.LENGTH_SHORT).show();
					} else if (input_money.compareTo(hundred) == -1) {
						Toast.makeText(context, "投资金额不能少于100元",
								Toast.LENGTH_SHORT).show();
					}else if (input_money.compareTo(pjless) == 1) {
						Toast.makeText(context, "投资金额已超出当前项目剩余可投金额",
								Toast.LENGTH_SHORT).show();
					}else if (input_money.divideAndRemainder(hundred)[1].compareTo(zero) != 0) {
						Toast.makeText(context, "投资金额为100的倍数",
								Toast.LENGTH_SHORT).show();
					}else if (input_money.compareTo(max_invest_money) == 1) {
						// 超出可投金额时不处理
					} else {
						// Sends the redId field, which is "-1" unless setRedId ran after the last
						// edit.
						investLoan(""+input_money, loanId, redId,mobileNo);
						popupWindow.dismiss();
					} 
					
				}
				
				// Logged on every path that passes the empty check, whether or not the invest
				// request was sent.
				Loger.e("invest_money", "-------------"+max_invest_money);
				Loger.e("investAmount", "-------------"+input_money);
				
			}
		});
		detailpop_tv_allinvest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(loanType)) {
					Loger.i("DetailPopupWindow___loanType__________",loanType);
					
					// Fills the field with the balance rounded down to hundreds: 3250.75 has
					// remainder 50.75, leaving 3200, and toBigInteger drops any fraction. Setting
					// the text fires the watcher, which resets redId.
					if (mymoney.compareTo(new BigDecimal(100)) == -1) {
						Toast.makeText(context, "余额不足，请先充值", Toast.LENGTH_SHORT).show();
					} else if (mymoney.compareTo(new BigDecimal("10000")) == -1) {
						BigDecimal[] divideAndRemainder = mymoney.divideAndRemainder(new BigDecimal(100));
						mymoney.subtract(divideAndRemainder[1]);
						detailpop_et_invest.setText(""+(mymoney.subtract(divideAndRemainder[1])).toBigInteger());
					} else {
						Toast.makeText(context, "100起，100的倍数，限额10000", Toast.LENGTH_SHORT).show();
						detailpop_et_invest.setText("10000");
					}
					
				}else{
					if (mymoney.compareTo(new BigDecimal(100)) == -1) {
						Toast.makeText(context, "余额不足，请先充值", Toast.LENGTH_SHORT).show();
					} else if (mymoney.compareTo(pjless) == -1) {
						BigDecimal[] divideAndRemainder = mymoney.divideAndRemainder(new BigDecimal(100));
						mymoney.subtract(divideAndRemainder[1]);
						detailpop_et_invest.setText(""+(mymoney.subtract(divideAndRemainder[1])).toBigInteger());
					} else {
						BigDecimal[] divideAndRemainder = pjless.divideAndRemainder(new BigDecimal(100));
						detailpop_et_invest.setText(""+(pjless.subtract(divideAndRemainder[1])).toBigInteger());
					}
				}
				
			}
		});
		detailpop_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the server whether the account can recharge before any recharge screen
				// opens.
				getRechargeInit();
			}
		});
		layout_redpacket_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(loanType)) {
					Toast.makeText(context, "新手标无法使用红包", Toast.LENGTH_LONG).show();
				} else {
					// An amount is required because the red packet chooser receives it as
					// investAmount.
					if (StringUtil.isEmpty(detailpop_et_invest.getText().toString())) {
						Toast.makeText(context, "请输入投资金额，再选择红包", Toast.LENGTH_LONG).show();
					} else {
						// Hides the keyboard and clears focus before leaving the popup.
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(detailpop_et_invest.getWindowToken(), 0);
						detailpop_et_invest.clearFocus();
						// The 30 ms delay lets the keyboard close before RedPacketChoiceActivity
						// starts. mhandler reacts to any message, so an empty Message is enough.
						mhandler.sendMessageDelayed(new Message(), 30);
					}
				}
			}
		});
	}
	/**
	 * Counts '.' characters and returns 0 for an empty string. It is used only to decide whether
	 * ".00" must be appended to a formatted amount.
	 */
	private int countDot(String string) {
		int count=0;
		char ch='.';
		char[] chs=string.toCharArray();
		for(int i=0;i<chs.length;i++){
			if(ch==chs[i]){
				count++;
			}
		}
		return count;
	}

	/**
	 * Called from the onStart of every request in this class.
	 */
	public void showProgress() {
		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		if(mProgressDialog!=null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Toggles the popup: a second call with the same anchor closes it.
	 */
	public void showpops(View view) {
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(view);
		} else {
			popupWindow.dismiss();
		}
	}
	/**
	 * 投资
	 */
	public void investLoanPre(final String investAmount,final String loanId,final String mobileNo) {
		// Only one body parameter is sent, named sign. It is the AES-encrypted query string of
		// amount, loan id and phone number.
		RequestParams params = new RequestParams();
		
		Loger.e("investAmount  xutils", "-------------"+investAmount);

		String s = "investAmount="+investAmount+"&loanId="+loanId+"&mobileNo="+mobileNo;
		Loger.e("sign  xutils", "-------------investAmount="+investAmount+"&loanId="+loanId+"&mobileNo="+mobileNo);
		String sign = AESUtils_ramdom.encrypt("investAmount="+investAmount+"&loanId="+loanId+"&mobileNo="+mobileNo, "<sign-aes-key>");
		params.addBodyParameter("sign", sign);
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example:8080/service/pr/investLoanPre.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showProgress();
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						String encode = responseInfo.result;
						// The response body is encrypted and is decoded with the same key before
						// parsing. A null result from parseObject is reported as a network
						// problem.
						String data = AESUtils_ramdom.CBCDecode(encode, "<sign-aes-key>");
						Loger.e("investLoanPre____data", data);
						JSONObject obj = JSONObject.parseObject(data);
						if (obj == null) {
							Toast.makeText(context, "请确认网络畅通", Toast.LENGTH_SHORT).show();
							return;
						}
						// Overwrites the shared field with the server's choice. "-1" means invest
						// at once with no red packet; any other id asks the user to confirm the
						// reported amounts first.
						redId = obj.getString("redId");
						if ("-1".equals(redId)) {
							investLoan(investAmount, loanId, redId,mobileNo);
						} else {
							String redAmount = obj.getString("redAmount");
							String realAmount = obj.getString("realAmount");
							showDialog(investAmount, "请确定是否使用红包", realAmount,redAmount);
						}
						
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						dismissProgressDialog();
						Toast.makeText(context, "请确认网络畅通",
								Toast.LENGTH_SHORT).show();
						Loger.e("invest" + error, msg);
					}
				});
	}
	
    /**
     * 投资
     */
    
    public void investLoan(final String investAmount,final String loanId,String redId,String mobileNo) {

        // The redId parameter shadows the field, so callers choose which id is sent.
        RequestParams params = new RequestParams();
        
		// The parameters are joined in the order amount, loan id, red packet id, phone, and the
		// whole string is encrypted as sign.
		String sign = AESUtils_ramdom.encrypt("investAmount="+investAmount+"&loanId="+loanId+"&redId="+redId+"&mobileNo="+mobileNo, "<sign-aes-key>");
		params.addBodyParameter("sign", sign);
		
		HttpUtils httpUtils = new HttpUtils();
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example:8080/service/pr/investLoan.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showProgress();
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						String encode = responseInfo.result;
						String data = AESUtils_ramdom.CBCDecode(encode, "<sign-aes-key>");
						Loger.e("investLoan____data", data);
						JSONObject obj = JSONObject.parseObject(data);
						if (obj == null) {
							Toast.makeText(context, "请确认网络畅通", Toast.LENGTH_SHORT).show();
							return;
						}
						String redId = obj.getString("redId");
						String code = obj.getString("code");
						String msg = obj.getString("message");
						
		                // Codes are tested one after another and at most one matches. "1"
		                // broadcasts action "getData" so the project screen reloads. "2" opens
		                // RedPacketShakeActivity. "-3" sends the same broadcast without an action
		                // extra. Any other listed code only shows the server message, and an
		                // unlisted code does nothing.
		                if ("1".equals(code)) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent("return_project_detail");
							intent.putExtra("action", "getData");
							context.sendBroadcast(intent);
						}
		                if ("2".equals(code)) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(context, RedPacketShakeActivity.class);
							context.startActivity(intent);
						}
		                if ("-1".equals(code)) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						if ("-2".equals(code)) {
		                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						if ("-3".equals(code)) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent("return_project_detail");
							context.sendBroadcast(intent);
						}
						if ("-4".equals(code)) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						if ("-5".equals(code) || "-1000".equals(code)) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						if ("-6".equals(code)) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						
						
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						// Hides the spinner on failure too, so it does not stay on screen.
						dismissProgressDialog();
						Toast.makeText(context, "请确认网络畅通",
								Toast.LENGTH_SHORT).show();
						Loger.e("invest" + error, msg);
					}
				});

	}
	/**
	 * 显示确认框
	 */
	private void showDialog(final String investAmount,String title,String realAmount,String redAmount) {
		  
		AlertDialog.Builder b = new AlertDialog.Builder(context); 
		// Both amounts are shown exactly as the server sent them.
		String msg = "本次投资使用账户金额"+realAmount+"元，系统自动为您使用红包"+redAmount+"元";
		b.setTitle(title); 
		b.setMessage(msg); 
		b.setPositiveButton("确认", new DialogInterface.OnClickListener() { 
		  
		    @Override 
		    public void onClick(DialogInterface dialog, int which) {
		        // Reads the fields redId, loanId and mobileNo at the moment of the tap, not values
		        // captured when the dialog was built.
		        investLoan(investAmount, loanId, redId,mobileNo);
		    } 
		}); 
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
		  
		    @Override 
		    public void onClick(DialogInterface dialog, int which) {
		    	
		    } 
		}); 
		// The user must press a button; "取消" closes the dialog without investing.
		b.setCancelable(false);
		b.create().show(); 
	}
	
	
	/**
	 * Created as a field initializer, before the constructor body runs, and bound to the Looper of
	 * the thread that constructs the popup. It opens the red packet chooser with the loan id and
	 * the raw text currently in the amount field.
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.putExtra("loanId", loanId);
			intent.putExtra("investAmount", detailpop_et_invest.getText().toString());
			intent.setClass(context, RedPacketChoiceActivity.class);
	        context.startActivity(intent);
		}
	};
	private void getRechargeInit(){
		// The stored phone number and password are joined as "phone:pwd" and encrypted with one
		// key. That ciphertext is then wrapped as "mobileNo=<ciphertext>" and encrypted again with
		// the sign key.
		String phoneNo=PrefUtil.getStringPref(context, "mobileNo  ");
		String pwd=PrefUtil.getStringPref(context, "pwd");
		String mobileNo=phoneNo+":"+pwd;
		Loger.e("mobileNo", phoneNo);
		String parm = AESUtils_ramdom.encrypt(mobileNo,
				"<mobile-aes-key>");
		String sign = AESUtils_ramdom.encrypt("mobileNo=" + parm,
				"<sign-aes-key>");
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example:8080/service/pr/mrechargeInit.action",
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showProgress();
						super.onStart();
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						String encode = responseInfo.result;
						// Decoded with the sign key, the same way as the invest replies.
						String s = AESUtils_ramdom.CBCDecode(encode, "<sign-aes-key>");
						JSONObject json = JSONObject.parseObject(s);
						if (json == null) {
							Toast.makeText(context, "请确认网络畅通", Toast.LENGTH_SHORT).show();
							return;
						}
						Loger.i("getRechargeActivity__init__data",s);
						String code = json.getString("code");
						String timesTemp = json.getString("timesTemp");
						// "200" means recharging is possible and opens RechargeActivity; no extras
						// are passed with it.
						if ("200".equals(code)) {
							JSONObject userBankInfo = json.getJSONObject("userBankInfo");
							String realName = userBankInfo.getString("realName");
							String idCardNo = userBankInfo.getString("idCardNo");
							String bankCode = userBankInfo.getString("bankCode");
							String quotas = userBankInfo.getString("quotas");
							String cardLast = userBankInfo.getString("cardLast");
							String bankName = userBankInfo.getString("bankName");
							Intent intent = new Intent(context, RechargeActivity.class);
							context.startActivity(intent);
						}
						// "300" shows the server's msg. "301" means no bank card is bound, so it
						// shows a fixed prompt that leads to binding one.
						if ("300".equals(code)) {
							String msg = json.getString("msg");
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						if ("301".equals(code)) {
							String msg = json.getString("msg");
							showBindBankDialog("温馨提示", "您还未绑定银行卡,请先绑定银行卡");
						}
						
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						dismissProgressDialog();
						Toast.makeText(context, "请确认网络畅通",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * 显示绑定银行卡提示框
	 */
	private void showBindBankDialog(String title,String msg) { 
		  
		// The negative button, "去绑定", opens BankActivity; the positive button, "取消", only closes
		// the dialog.
		AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title); 
		b.setMessage(msg).setNegativeButton("去绑定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, BankActivity.class);
						context.startActivity(intent);
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
		 
	}
	
}
