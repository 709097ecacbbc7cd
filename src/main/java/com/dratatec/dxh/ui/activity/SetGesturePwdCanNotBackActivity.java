/*
 * Runs a two-step gesture pattern setup. If lpwv reports a stored pattern, the user first redraws
 * it on lpwv to verify it, and the same pad then collects the new pattern. Once a new pattern is
 * drawn, it lights a nine-dot preview and the user redraws it on lpwvConfirm. When both drawings
 * match, the pattern is saved through lpwv.resetPassWord, the "flag" preference is set to "" and
 * the activity moves on according to the intent's "flag" extra. Skipping and the back key write
 * "jump" to the same preference instead.
 */
package com.dratatec.dxh.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatec.dxh.R;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.utils.StringUtil;
import com.dratatec.dxh.view.LocusPassWordView;

/**
 * 绘制解锁图案界面
 */
public class SetGesturePwdCanNotBackActivity extends AbstractActivity {

	/**
	 * Copy of the first new drawing; the confirm pad's drawing is compared against it, and
	 * updatePreviewViews reads it.
	 */
	private String pwd;

	private TextView tip;
	private TextView resetTv;// 重置按钮
	private LinearLayout tvJumpSet_txv;// 跳过设置
	private LocusPassWordView lpwv;// 第一次输入
	private LocusPassWordView lpwvConfirm;// 第二次输入
	private String flag;
	/**
	 * Overwritten on every completion of the first pad, verify attempts included. When the confirm
	 * step succeeds it holds the same string as pwd, because both are set from the same drawing
	 * and the first pad is hidden afterwards.
	 */
	private String password;// 第一次获取的密码
	private String pwdConfirm;// 第二次获取的密码

	/**
	 * While true, the first pad's listener checks drawings against the stored pattern. Once false,
	 * that same pad collects the new pattern.
	 */
	private boolean needverify = true;// 是否需要验证原密码

	/**
	 * Preview dots indexed 0 to 8; updatePreviewViews selects them by digit and the reset button
	 * unselects all nine.
	 */
	private View[] mPreviewViews = new View[9];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除title栏
		setContentView(R.layout.activity_reset_gesture_pwd);

		// "hide" hides the skip button, and on success it sends the user to
		// PasswordManangeActivity instead of MainActivity.
		flag = this.getIntent().getStringExtra("flag");// 为"hide"时不显示跳过按钮

		tip = (TextView) findViewById(R.id.reset_guestrue_tip);
		resetTv = (TextView) findViewById(R.id.tvReset);
		tvJumpSet_txv = (LinearLayout) findViewById(R.id.tvJumpSet_txv);// 跳过按钮
		if (flag.equals("hide")) {
			tvJumpSet_txv.setVisibility(View.INVISIBLE);
		} else {
			tvJumpSet_txv.setVisibility(View.VISIBLE);
		}

		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		lpwvConfirm = (LocusPassWordView) findViewById(R.id.mLocusPassWordView1);

		initPreviewViews();

		// Picks the starting mode. When a pattern is already stored, the skip button is hidden
		// even if flag is not "hide".
		if (lpwv.isPasswordEmpty()) { // 如果原密码为空，则直接绘制新密码
			needverify = false;
			tip.setText("绘制解锁图案");

		} else { // 如果原密码不为空, 需要对原密码进行验证
			needverify = true;
			tvJumpSet_txv.setVisibility(View.INVISIBLE);// 重置时不能显示跳过按钮
			tip.setText("请输入原解锁图案");
		}

		// 绘制解锁图案
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {

				// Stored before branching so that the empty check below inspects this drawing.
				password = mPassword;

				if (needverify) {
					// 密码绘制正确
					if (lpwv.verifyPassword(mPassword)) {
						tip.setText("密码正确,请绘制新密码");
						lpwv.clearPassword();
						needverify = false;
					} else {
						// An empty result is shown as a too-short pattern and cleared without an
						// error mark.
						if (StringUtil.isEmpty(password)) {
							tip.setText("解锁图案最少连接四个点");
							tip.setTextColor(getResources().getColor(R.color.red_color));
							lpwv.clearPassword();
						} else {
							// 密码错误
							tip.setText("密码错误,请重新输入");
							// A wrong pattern is marked as an error before clearing, and password
							// is reset to "" so the failed attempt is not carried forward.
							lpwv.markError();
							lpwv.clearPassword(1000);
							password = "";
						}
					}
				}
				// 必须绘制新密码
				else {
					// 必须大于或等于4个点
					if (StringUtil.isEmpty(password)) {
						tip.setText("解锁图案最少连接四个点");
						tip.setTextColor(getResources().getColor(R.color.red_color));
						lpwv.clearPassword();
					} else {
						// pwd must be set before updatePreviewViews, which reads it. The confirm
						// pad is shown only after this, so pwd is non-null when lpwvConfirm completes.
						pwd = password;
						tip.setText("再次绘制解锁图案");
						tip.setTextColor(getResources().getColor(R.color.white));
						// Hiding the first pad and showing the confirm pad moves the screen to the
						// second step; the preview shows the first drawing meanwhile.
						lpwv.setVisibility(LinearLayout.GONE);

						updatePreviewViews();
						lpwvConfirm.setVisibility(LinearLayout.VISIBLE);
					}
				}
			}
		});

		// 再次确认解锁手势
		lpwvConfirm.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {

				pwdConfirm = mPassword;
				if (StringUtil.isNotEmpty(mPassword)) {
					if (pwd.equals(pwdConfirm)) {
						if (flag.equals("hide")) {
							// 跳转到密码管理界面
							switchActivity(getApplicationContext(), PasswordManangeActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);

						} else {
							switchActivityWithFlag(SetGesturePwdCanNotBackActivity.this, MainActivity.class, "flag", "myaccount");
						}
						// Saves the new pattern; password equals pwd here, as noted above.
						lpwv.resetPassWord(password);
						lpwv.clearPassword();

						showShortToast("手势密码设置成功");
						// 将flag变成空字符串
						SharedPreferences mPreferences = getSharedPreferences(PrefUtil.getStringPref(SetGesturePwdCanNotBackActivity.this, "mobileNo  "), Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = mPreferences.edit();
						editor.putString("flag", "");
						editor.commit();
						finish();
					} else {
						tip.setText("两次绘制图案不一致，请重新绘制");
						tip.setTextColor(getResources().getColor(R.color.red_color));
						lpwvConfirm.markError();
						lpwvConfirm.clearPassword(1000);
						// The reset button appears only after a mismatch and leads back to the
						// first step.
						resetTv.setVisibility(View.VISIBLE);
					}
				} else {
					tip.setText("解锁图案最少连接四个点");
					tip.setTextColor(getResources().getColor(R.color.red_color));
					lpwvConfirm.clearPassword(1000);
				}

			}
		});

		View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.tvReset:

					// Returns to the first step. pwd is not cleared, but the next non-empty first
					// drawing overwrites it before the confirm pad is shown again.
					resetTv.setVisibility(View.INVISIBLE);
					lpwv.setVisibility(View.VISIBLE);
					lpwvConfirm.setVisibility(View.INVISIBLE);
					lpwv.clearPassword();
					lpwvConfirm.clearPassword();
					tip.setText("绘制解锁图案");
					tip.setTextColor(getResources().getColor(R.color.white));

					// All nine dots must be reset here because updatePreviewViews only ever
					// selects dots.
					for (int i = 0; i < 9; i++) {
						mPreviewViews[i].setBackgroundResource(R.drawable.dot_unselect);
					}

					break;
				default:
					break;
				}
			}
		};

		resetTv.setOnClickListener(mOnClickListener);
	}

	private void initPreviewViews() {
		// Replaces the array created in the field initializer.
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
		if (pwd == null) {
			return;
		}
		// Each remaining character is parsed as one dot index, so each point must be a single
		// digit from 0 to 8; for example "0,1,2,5" becomes "0125" and selects dots 0, 1, 2 and 5.
		String tempPwd = pwd.replace(",", "");
		Loger.d("QYQ", tempPwd);

		for (int i = 0; i < tempPwd.length(); i++) {
			mPreviewViews[Integer.parseInt(tempPwd.charAt(i) + "")]
					.setBackgroundResource(R.drawable.dot_select);
			Loger.d("QYQ", Integer.parseInt(tempPwd.charAt(i) + "") + "");
		}
	}

	/**
	 * 按钮点击事件监听
	 * 
	 * @param view
	 */
	public void clickButton(View view) {
		// Only the skip button is handled; any other id falls through to default.
		switch (view.getId()) {
		case R.id.tvJumpSet_txv:
			// 跳过设置
            switchActivityWithFlag(SetGesturePwdCanNotBackActivity.this, MainActivity.class, "flag", "myaccount");
			// Same preferences file and key as the success path; "jump" marks that setup was
			// skipped.
			SharedPreferences mSharedPreferences = getSharedPreferences(PrefUtil.getStringPref(this,"mobileNo  "), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString("flag", "jump");
			editor.commit();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳过设置弹出框
	 */
	private void showJumpDialog() {

		// The "跳过" button does what the skip button does, but starts MainActivity with
		// FLAG_ACTIVITY_CLEAR_TOP and without the "flag" extra; the cancel button only closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("登录后，您可以在【密码管理】中设置手势密码");
		builder.setPositiveButton("跳过", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(SetGesturePwdCanNotBackActivity.this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// 获取SharedPreferences对象
				SharedPreferences mSharedPreferences = getSharedPreferences(PrefUtil.getStringPref(SetGesturePwdCanNotBackActivity.this, "mobileNo  "), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				// 存入数据
				editor.putString("flag", "jump");
				// 提交修改
				editor.commit();
				finish();// 手动结束此Activity
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back records "jump" like the skip button, but finishes without opening another activity.
		// It returns false without calling super, so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences mSharedPreferences = getSharedPreferences(PrefUtil.getStringPref(this, "mobileNo  "), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString("flag", "jump");
			editor.commit();
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These lifecycle overrides only delegate to super.
	 */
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
