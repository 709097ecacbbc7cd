package com.dratatec.dxh.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatec.dxh.R;
import com.dratatec.dxh.utils.AppManager;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.utils.StringUtil;
import com.dratatec.dxh.view.LocusPassWordView;
import com.dratatec.dxh.view.LocusPassWordView.OnCompleteListener;

public class SetGesturePwdActivity extends AbstractActivity {
	private LocusPassWordView lpwv;
	private TextView resetTv, tip;
	private String password, pwdConfirm, pwd;// 输入的密码，确认密码，第一次绘制的新密码
	private View layout_top_comeback;
	private boolean needverify = true; // 是否需要先验证原手势密码
	private LinearLayout tvJumpSet_txv;
	private String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_gesture_pwd);
		
		flag = getIntent().getStringExtra("flag");
		
		tip = (TextView) findViewById(R.id.reset_guestrue_tip);
		resetTv = (TextView) findViewById(R.id.tvReset);
		tvJumpSet_txv = (LinearLayout) findViewById(R.id.tvJumpSet_txv);
		layout_top_comeback =  findViewById(R.id.layout_top_comeback);
		// The launching intent must carry a "flag" extra; without one this call throws. "hide"
		// shows a back button and hides the skip link, any other value does the reverse.
		if (flag.equals("hide")){
			tvJumpSet_txv.setVisibility(View.INVISIBLE);
			layout_top_comeback.setVisibility(View.VISIBLE);
			layout_top_comeback.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}else{
			tvJumpSet_txv.setVisibility(View.VISIBLE);
			layout_top_comeback.setVisibility(View.INVISIBLE);
		}
		
		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		lpwvConfirm = (LocusPassWordView) findViewById(R.id.mLocusPassWordView1);
		initPreviewViews();
		// If a pattern is already stored, it must be verified before a new one can be drawn, and
		// skipping is not offered.
		if (lpwv.isPasswordEmpty()) {
			needverify = false;
			tip.setText("绘制解锁图案");
		} else {
			needverify = true;
			tvJumpSet_txv.setVisibility(View.INVISIBLE);
			tip.setText("请输入原解锁图案");
		}

		lpwv.setOnCompleteListener(new OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				password = mPassword;
				if (needverify)// 校验模式
				{
					if (lpwv.verifyPassword(mPassword)) {
						tip.setText("密码正确,请绘制新密码");
						lpwv.clearPassword();
						needverify = false;
					} else {
						if (StringUtil.isEmpty(password)) {
							tip.setTextColor(getResources().getColor(
									R.color.red_color));
							lpwv.clearPassword();
							Animation shake = AnimationUtils.loadAnimation(
									SetGesturePwdActivity.this, R.anim.animlayout);
							// remainTimes is shown before it is decremented. Starting at 4, five
							// failures show 4, 3, 2, 1, 0, and the fifth one signs out.
							tip.setText("密码错误，还可以再输错" + remainTimes + "次");
							tip.startAnimation(shake);
							lpwv.markError();
							lpwv.clearPassword(1000);
							// On the last allowed failure the app exits, the login flag and all
							// preferences are cleared, and MainActivity opens on the account tab.
							if (remainTimes == 0) {
								AppManager.getAppManager().AppExit(getApplicationContext());
								PrefUtil.savePref(SetGesturePwdActivity.this, "is_logined", false);
								PrefUtil.clearAll(SetGesturePwdActivity.this);
								switchActivityWithFlag(SetGesturePwdActivity.this,
										MainActivity.class, "flag", "myaccount");
								finish();
							}
							remainTimes--;
						} else {
							tip.setTextColor(getResources().getColor(
									R.color.red_color));
							lpwv.clearPassword();
							Animation shake = AnimationUtils.loadAnimation(
									SetGesturePwdActivity.this, R.anim.animlayout);
							tip.setText("密码错误，还可以再输错" + remainTimes + "次");
							tip.startAnimation(shake);
							lpwv.markError();
							lpwv.clearPassword(1000);
							if (remainTimes == 0) {
								AppManager.getAppManager().AppExit(getApplicationContext());
								PrefUtil.savePref(SetGesturePwdActivity.this, "is_logined", false);
								PrefUtil.clearAll(SetGesturePwdActivity.this);
								switchActivityWithFlag(SetGesturePwdActivity.this,
										MainActivity.class, "flag", "myaccount");
								finish();
							}
							remainTimes--;
							lpwv.markError();
							lpwv.clearPassword(1000);
							password = "";
						}
					}

				} else {
					// An empty result is reported as too short a pattern, and the user stays on
					// the first drawing stage.
					if (StringUtil.isEmpty(password)) {
						tip.setText("解锁图案最少连接四个点");
						tip.setTextColor(getResources().getColor(
								R.color.red_color));
						lpwv.clearPassword();
					} else {
						// pwd keeps the first drawing. The second view, lpwvConfirm, takes the
						// confirmation while the preview dots show the first pattern.
						pwd = password;
						tip.setText("再次绘制解锁图案");
						tip.setTextColor(getResources().getColor(
								R.color.white));
						lpwv.setVisibility(View.GONE);
						updatePreviewViews();
						lpwvConfirm.setVisibility(View.VISIBLE);
					}

				}

			}
		});

		lpwvConfirm.setOnCompleteListener(new OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				pwdConfirm = mPassword;
				if (StringUtil.isNotEmpty(pwdConfirm)) {
					// The pattern is saved only when both drawings match exactly as strings.
					if (pwd.equals(pwdConfirm)) {
						// When opened with "hide", this returns to PasswordManangeActivity and
						// clears the activities above it. Otherwise it goes to MainActivity on the
						// account tab.
						if (flag.equals("hide")) {
							switchActivity(getApplicationContext(), PasswordManangeActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						} else {
							switchActivityWithFlag(SetGesturePwdActivity.this,
									MainActivity.class, "flag", "myaccount");
						}
						
						// password equals pwd here, because both were taken from the last drawing
						// completed on lpwv.
						lpwv.resetPassWord(password);
						lpwv.clearPassword();
						showShortToast("手势密码设置成功");
						// Preferences are kept in a file named by the stored "mobileNo  " value.
						// "flag" is cleared once a pattern is set, and set to "jump" when setting
						// is skipped.
						SharedPreferences mPreferences = getSharedPreferences(
								PrefUtil.getStringPref(SetGesturePwdActivity.this, "mobileNo  "), Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = mPreferences.edit();
						editor.putString("flag", "");
						editor.commit();
						finish();
					} else {
						tip.setText("两次绘制图案不一致，请重新绘制");
						tip.setTextColor(getResources().getColor(
								R.color.red_color));
						lpwvConfirm.markError();
						lpwvConfirm.clearPassword(1000);
						resetTv.setVisibility(View.VISIBLE);
					}
				} else {
					tip.setText("解锁图案最少连接四个点");
					tip.setTextColor(getResources().getColor(
							R.color.red_color));
					lpwvConfirm.clearPassword(1000);
					
				}
			}

		});

		OnClickListener mOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tvReset:
					resetTv.setVisibility(View.INVISIBLE);
					lpwv.setVisibility(View.VISIBLE);
					lpwvConfirm.setVisibility(View.INVISIBLE);
					lpwv.clearPassword();
					lpwvConfirm.clearPassword();
					tip.setText("绘制解锁图案");
					tip.setTextColor(getResources().getColor(R.color.white));
					// Reset returns to the first drawing stage and blanks all nine preview dots.
					for (int i = 0; i < 9; i++) {
						mPreviewViews[i]
								.setBackgroundResource(R.drawable.dot_unselect);
					}
					break;
				}
			}
		};

		resetTv.setOnClickListener(mOnClickListener);

	}

	private View[] mPreviewViews = new View[9];
	private LocusPassWordView lpwvConfirm;
	/**
	 * Failures still allowed after the current one; a failure while it is 0 signs the user out.
	 */
	private int remainTimes = 4;

	/**
	 * Nine preview dots, with array indices matching the pattern point numbers 0-8.
	 */
	private void initPreviewViews() {
		mPreviewViews = new View[9];

		mPreviewViews[0] = findViewById(R.id.gesturepwd_setting_preview_0);
		mPreviewViews[1] = findViewById(R.id.gesturepwd_setting_preview_1);
		mPreviewViews[2] = findViewById(R.id.gesturepwd_setting_preview_2);
		mPreviewViews[3] = findViewById(R.id.gesturepwd_setting_preview_3);
		mPreviewViews[4] = findViewById(R.id.gesturepwd_setting_preview_4);
		mPreviewViews[5] = findViewById(R.id.gesturepwd_setting_preview_5);
		mPreviewViews[6] = findViewById(R.id.gesturepwd_setting_preview_6);
		mPreviewViews[7] = findViewById(R.id.gesturepwd_setting_preview_7);
		mPreviewViews[8] = findViewById(R.id.gesturepwd_setting_preview_8);
	}

	private void updatePreviewViews() {
		if (pwd != null) {
			// pwd is a comma-separated list of point indices. For example, "0,4,8" becomes "048"
			// and lights dots 0, 4 and 8. Each index must be a single digit, 0-8.
			String tempPwd = pwd.replace(",", "");
			for (int i = 0; i < tempPwd.length(); i++) {
				mPreviewViews[Integer.parseInt(tempPwd.charAt(i) + "")]
						.setBackgroundResource(R.drawable.dot_select);
			}
		}
	}

	/**
	 * 以下为点击事件
	 * 
	 * @param view
	 */
	public void clickButton(View view) {
		switch (view.getId()) {

		/*** 暂不设置 ***/
		case R.id.tvJumpSet_txv:
			// Skipping records "jump" for this account before leaving.
			switchActivityWithFlag(SetGesturePwdActivity.this,
					MainActivity.class, "flag", "myaccount");
			SharedPreferences mSharedPreferences = 
					getSharedPreferences(PrefUtil.getStringPref(SetGesturePwdActivity.this,"mobileNo  "), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString("flag", "jump");
			editor.commit();
			finish();
			break;
		}
	}

	/**
	 * Asks for confirmation before skipping. Confirming opens MainActivity with CLEAR_TOP and
	 * records "jump"; cancelling only closes the dialog.
	 */
	private void showJumpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SetGesturePwdActivity.this);
		builder.setTitle("提示");
		builder.setMessage("登录后，您可以在【密码管理】中设置手势密码");
		builder.setPositiveButton("跳过", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(SetGesturePwdActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				SharedPreferences mSharedPreferences = getSharedPreferences(
						PrefUtil.getStringPref(SetGesturePwdActivity.this, "mobileNo  "), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString("flag", "jump");
				editor.commit();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
