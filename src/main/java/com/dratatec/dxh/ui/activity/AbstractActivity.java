/*
 * Base screen for the app's activities: it registers each instance with AppManager, removes the
 * window title, and owns one shared progress dialog that subclasses show and dismiss around
 * requests or page loads. Two paths open the gesture-unlock screen: a screen-off broadcast
 * receiver, and a Handler that answers MSG_LOCK messages. onPause passes that Handler to
 * MyHelper.setTime and onResume passes it to MyHelper.clearTime. Subclasses call super.onCreate
 * before setContentView and use the top-bar helpers only afterwards, because those helpers look up
 * views in the content just set.
 */
package com.dratatec.dxh.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratatec.dxh.R;
import com.dratatec.dxh.utils.AppManager;
import com.dratatec.dxh.utils.DialogsFactory;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.MyHelper;
import com.dratatec.dxh.utils.PrefUtil;

import java.util.Map;

public class AbstractActivity extends FragmentActivity {
	/**
	 * Created once in onCreate, and showProgress calls it without a null check, so showing
	 * progress only works from onCreate onward.
	 */
	public ProgressDialog mProgressDialog;
	private FragmentManager fragmentManager;
	public RelativeLayout mLeftLayout, mRightLayout;
	public ImageView mLeftImageVew, mRightImageView, mLogoImageView;
	public TextView mTitleTextView, mRightTextView;

	/**
	 * Pixel width and height of the default display, filled by readScreenSize during onCreate and
	 * not updated later.
	 */
	public int mWidth, mHeight;

	/**
	 * Sent as the "flag" extra whenever this base class opens the gesture-unlock screen, so that
	 * screen can tell which path opened it.
	 */
	public static final String FROM_ABSTRACT = "abs";
	static final String ORDER_SUCCESS = "order_success";
	String packageNames;

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Other message codes are ignored. The unlock screen is started only when it is not
			// already on top, so a repeated MSG_LOCK does not open a second copy over the first.
			if (msg.what == MyHelper.MSG_LOCK) {
				if (!MyHelper.unlockIsTopActivity(AbstractActivity.this)) {
					switchActivityWithFlag(AbstractActivity.this, GestureUnlockCanNotBackActivity.class, "flag", FROM_ABSTRACT);
				}
			}
		}
	};

	public final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Screen-on needs no action; only screen-off can lead to the lock screen.
			if(Intent.ACTION_SCREEN_ON.equals(action)){
			}else if(Intent.ACTION_SCREEN_OFF.equals(action)){
				// All three checks must pass: the app is in the foreground, a gesture password is
				// set, and the user is logged in. For example, turning the screen off while logged
				// out opens nothing.
				if (!MyHelper.AppIsBackground(context) && MyHelper.isSetGesturePsw(context) && IsLogin(AbstractActivity.this)) {
					switchActivityWithFlag(AbstractActivity.this, GestureUnlockCanNotBackActivity.class, "flag", FROM_ABSTRACT);
					Loger.i("是否黑屏", "screen is off");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView call, which subclasses make after super.onCreate
		// returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);
		IntentFilter filter = new IntentFilter();
		readScreenSize();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// Registered for each instance and unregistered in onDestroy, so every live activity of
		// this type receives the screen broadcasts.
		registerReceiver(mScreenReceiver, filter);
		// The null check keeps one dialog per activity. Setting canceled-on-touch-outside to false
		// stops a stray tap from hiding the dialog during a load.
		if (mProgressDialog == null) {
			mProgressDialog = DialogsFactory.createCommonProgressDialog(this, "加载中...");
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		
	}
	@Override
	protected void onResume() {
		// 取消定时
		super.onResume();
		// Runs on every return to the foreground and undoes whatever onPause handed to
		// MyHelper.setTime.
		MyHelper.clearTime(mHandler);
		Loger.i("是否取消定时", "取消");
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The Handler goes to MyHelper only when the lock screen is enabled and the user is logged
		// in; otherwise no lock is set up for this pause.
		if (MyHelper.isLockScreen(this) && IsLogin(this)) {
			MyHelper.setTime(mHandler);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity and registerReceiver in onCreate. A dialog that is still showing
		// is dismissed so it does not outlive its window.
		AppManager.getAppManager().finishActivity(this);
		unregisterReceiver(mScreenReceiver);
		if (mProgressDialog!=null&&mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			
		}
	}

	// 获得屏幕长宽
	private void readScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
	}

	public void startActivityWithAnimation(Intent intent) {
		startActivity(intent);
	}

	public void startActivityWithAnimation(Class<? extends Activity> clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	public void finishWithAnimation() {
		finish();
	}

	// /////////////////////////////////////////////////////////////////////////////
	// common attrs & methods

	/**
	 * hide soft input
	 * 
	 * @param v
	 */
	public void hideSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 初始化标题
	 */
	public void setTopbarLeft(View.OnClickListener leftOnClickL) {
		// All top-bar helpers look up fixed ids in the current layout. If the layout lacks an id,
		// findViewById returns null and the next call on that view throws.
		mLeftLayout = (RelativeLayout) findViewById(R.id.layout_top_comeback);
		mLeftLayout.setVisibility(View.VISIBLE);
		mLeftLayout.setOnClickListener(leftOnClickL);
	}

	public void setTopbarTitle(String titleContent) {
		mTitleTextView = (TextView) findViewById(R.id.tv_top_centertitle);
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setText(titleContent);
	}

	public void setTopbarLogo(int id) {
		mLogoImageView = (ImageView) findViewById(R.id.imgV_top_centertitle);
		mLogoImageView.setImageResource(id);
	}

	/**
	 * 设置右侧图片，并设置成可见
	 */
	public void setTopbarRightImg(int resource, View.OnClickListener rightOnClickL) {
		mRightLayout = (RelativeLayout) findViewById(R.id.layout_top_right);
		mRightImageView = (ImageView) findViewById(R.id.imgV_top_right);
		mRightImageView.setVisibility(View.VISIBLE);
		mRightImageView.setImageResource(resource);
		mRightLayout.setOnClickListener(rightOnClickL);
	}
	/**
	 * 设置右侧图片，并设置成不可见
	 */
	public void setTopbarRightImgGone(int resource, View.OnClickListener rightOnClickL) {
		// Same as setTopbarRightImg but hides the image; the right layout still gets the click
		// listener.
		mRightLayout = (RelativeLayout) findViewById(R.id.layout_top_right);
		mRightImageView = (ImageView) findViewById(R.id.imgV_top_right);
		mRightImageView.setVisibility(View.GONE);
		mRightImageView.setImageResource(resource);
		mRightLayout.setOnClickListener(rightOnClickL);
	}

	/**
	 * 设置右侧文字，并设置成可见
	 */
	public void setTopbarRightTv(String rightText, View.OnClickListener rightOnClickL) {
		mRightLayout = (RelativeLayout) findViewById(R.id.layout_top_right);
		mRightTextView = (TextView) findViewById(R.id.tv_top_right);
		mRightTextView.setText(rightText);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightLayout.setOnClickListener(rightOnClickL);
	}

	protected void showLoadProgressBar() {
	}

	protected void hideLoadProgressBar() {
	}

	/**
	 * Shows a short toast centred on screen, the same as showShortToast(String); the overloads
	 * that take a resource id keep the default position.
	 */
	public void showPositionToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showShortToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	public void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
	public void showLongToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	public void addFragment(int containerId, Fragment fragment, String tag) {
		fragmentManager = getSupportFragmentManager();
		// commit() only schedules the transaction, so the fragment is attached later and is not in
		// place when this method returns.
		fragmentManager.beginTransaction().add(containerId, fragment, tag).commit();
	}
	public void switchActivity(Context packageContext,
			Class<?> targetActivityClass) {
		Intent targetActIntent = new Intent();
		// packageContext only supplies the package for the component; the start always goes
		// through this activity, so an application context works here too.
		targetActIntent.setClass(packageContext, targetActivityClass);
		startActivity(targetActIntent);
	}
	/**
	 * 设置跳转标识
	 * @param packageContext
	 * @param targetActivityClass
	 * @param flag
	 */
	public void switchActivity(Context packageContext,
			Class<?> targetActivityClass,int flag) {
		Intent targetActIntent = new Intent();
		// setFlags replaces any flags already set rather than adding to them.
		targetActIntent.setFlags(flag);
		targetActIntent.setClass(packageContext, targetActivityClass);
		startActivity(targetActIntent);
	}
	/**
	 * 设置跳转标识
	 * @param packageContext
	 * @param targetActivityClass
	 * @param extra
	 * @param flag
	 */
	public void switchActivityWithFlag(Context packageContext,
			Class<?> targetActivityClass, String extra, String flag) {
		Intent targetActIntent = new Intent();
		targetActIntent.putExtra(extra, flag);
		targetActIntent.setClass(packageContext, targetActivityClass);
		startActivity(targetActIntent);
	}
	public void switchActivityWithParams(Context packageContext, Class<?> targetActivityClass, Map<String, String> extras) {
		Intent targetActIntent = new Intent();
		targetActIntent.setClass(packageContext, targetActivityClass);
		// Each map entry becomes a string extra under the same key; for example, {"realAuth":"1"}
		// is read on the other side with getStringExtra("realAuth").
		for(Map.Entry<String, String> entry : extras.entrySet()){
			String key = entry.getKey().toString();
			String value = entry.getValue().toString();
			targetActIntent.putExtra(key, value);
		}
		startActivity(targetActIntent);
	}

	public boolean IsLogin(Context context) {
		// Returns false when the preference has never been written.
		return PrefUtil.getBooleanPref(context, "is_logined", false);
	}
	public void showProgress(){
		mProgressDialog.show();
	}
	public void dismissProgressDialog(){
		if (mProgressDialog!=null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	/**
	 * 1、网络连接失败
	 * 2、连接超时
	 * 3、服务器繁忙
	 * 4、账号在其他终端登录
	 * 
	 * @param status
	 */
	public void handleSpecialStatus(String status) {
		// The status is compared against literals, so a null or unlisted status shows nothing. For
		// example, "302" shows a timeout toast and "4010" opens a modal dialog.
		if ("-1".equals(status)) {
			showShortToast("网路无连接，请检查您的网络");
		} else if ("302".equals(status)) {
			showShortToast("连接超时，请稍后重试");
		} else if ("999".equals(status)) {
			showShortToast("服务器繁忙，请稍后重试");
		} else if ("4010".equals(status)) {
			showLoginDialog("提示", "您的账户已在其他终端登录，请您重新登录");
		}
	}
	/**
	 * 显示登录对话框
	 */
	private void showLoginDialog(String title, String message) {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(title);
		mBuilder.setMessage(message);
		mBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Because the dialog is not cancelable, neither the back key nor an outside tap closes it;
		// only the confirm button does, and its empty listener leaves the default dismissal.
		mBuilder.setCancelable(false);
		mBuilder.create().show();
	} 
}
