/*
 * Runs a shake-to-draw lottery screen. An accelerometer listener watches for strong shakes and
 * acts at most once per three-second gap. If the user is logged in, it posts a draw request to the
 * server; if not, it asks the user to log in. On creation the screen registers for the
 * "return_shake" broadcast, which the result screen uses to send back the remaining draw count,
 * and logged-in users also fetch the current count. The sensor listener is registered in onResume
 * and removed in onPause and onDestroy, so shakes count only while the screen is in front.
 */
package com.dratatec.dxh.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.RelativeLayout;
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

import java.util.HashMap;
import java.util.Map;

public class RedPacketShakeActivity extends AbstractActivity {

	private ShakeListenerUtils shakeUtils;
	private Vibrator mVibrator;
	private SensorManager mSensorManager;
	private Sensor sensor;
	private TextView tv_shake_times;
	private TextView tv_shake_rule;
	private TextView tv_goto_login;

	private RelativeLayout layout_islogin;
	private RelativeLayout layout_isnotlogin;
	/**
	 * Updates the remaining-count label when RedPacketSuccessActivity closes and broadcasts the
	 * count it was given, which avoids a new server request.
	 */
	private BroadcastReceiver reciver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			tv_shake_times.setText(intent.getStringExtra("lotteryCount")+"次");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet_shake);
		IntentFilter filter=new IntentFilter("return_shake");
		// Paired with the unregisterReceiver call in onDestroy; the action string must match the
		// one RedPacketSuccessActivity sends.
		registerReceiver(reciver,filter);
		// 实例化一个ShakeListenerUtils类
		shakeUtils = new ShakeListenerUtils();
		// 获取系统震动服务
		mVibrator = (Vibrator) getApplication().getSystemService(
				VIBRATOR_SERVICE);
		initHeadView();
		initView();
		addListener();
		// Only logged-in users get the initial count request and the count layout. The sensor is
		// still registered for logged-out users, so a shake there brings up the login dialog
		// instead of a draw.
		if(IsLogin(this)){
			lotteryInit();
			layout_isnotlogin.setVisibility(View.GONE);
			layout_islogin.setVisibility(View.VISIBLE);
		}else{
			layout_isnotlogin.setVisibility(View.VISIBLE);
			layout_islogin.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(reciver);
		mSensorManager.unregisterListener(shakeUtils);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The sensor manager is fetched here, not in onCreate. onPause and onDestroy call
		// mSensorManager directly, so they depend on onResume having run first.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 
		mSensorManager.registerListener(shakeUtils, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	public void startVibrato() { // 定义震动
		mVibrator.vibrate(new long[] { 200, 600 }, -1); // 第一个｛｝里面是节奏数组，
														// 第二个参数是重复起始下标，-1为不重复，0为一直震动
	}

	public void stopsensor() {
		mSensorManager.unregisterListener(shakeUtils);
	}

	/**
	 * Unlike onResume, this checks for a missing sensor service or a missing accelerometer before
	 * registering the listener.
	 */
	public void startsensor() {
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (mSensorManager != null) {
			sensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			mSensorManager.registerListener(shakeUtils, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	/**
	 * The "去登录" button opens LoginActivity and finishes this screen; "取消" only dismisses the
	 * dialog.
	 */
	private void showDialogToLogin(String tip,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(tip);
        builder.setMessage(msg).setNegativeButton("去登录",new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	switchActivity(RedPacketShakeActivity.this, LoginActivity.class);
            	finish();
            }
        }).setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
	}
	/**
	 * The "去投资" button only finishes this screen and opens nothing itself.
	 */
	private void showDialogToInvest(String tip,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(tip);
		builder.setMessage(msg).setNegativeButton("去投资",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	/**
	 * Time of the last strong reading. The listener shares it to space out draws, and it is
	 * updated on every strong reading, not only on ones that trigger a draw.
	 */
	public long lastUpdateTime;
	public long currentUpdateTime;
	/**
	 * Minimum gap in milliseconds between two strong readings for the second one to trigger a draw
	 * or the login prompt.
	 */
	private static final int UPTATE_INTERVAL_TIME = 3000;

	class ShakeListenerUtils implements SensorEventListener {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// 传感器信息改变时执行该方法
			int sensorType = event.sensor.getType();
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) { // 加速度传感器
				// A reading counts as a shake when any axis exceeds 19 m/s², which is roughly
				// twice standard gravity, so tilting or holding the phone does not trigger it.
				if (Math.abs(values[0]) > 19 || Math.abs(values[1]) > 19
						|| Math.abs(values[2]) > 19) {
					currentUpdateTime = System.currentTimeMillis();
					long timeInterval = currentUpdateTime - lastUpdateTime;
					if(IsLogin(RedPacketShakeActivity.this)){
						// lastUpdateTime is reset even when no draw happens. For example, with the
						// last strong reading at 8000 ms and the next at 10000 ms, the gap is 2000
						// < 3000, so nothing fires, but the mark moves to 10000. Continuous
						// shaking therefore keeps postponing the draw until there is a pause of at
						// least 3 s.
						if (timeInterval >= UPTATE_INTERVAL_TIME)
							Lottery();
						lastUpdateTime = currentUpdateTime;
					}else{
						if (timeInterval >= UPTATE_INTERVAL_TIME)
							showDialogToLogin("","未登录情况下无法参与摇一摇活动");
						lastUpdateTime = currentUpdateTime;
					}
				}
			}
		}


		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
	@Override
	protected void onPause() {
		// Removing the listener while paused stops draws from firing behind dialogs or other
		// screens; onResume registers it again.
		mSensorManager.unregisterListener(shakeUtils);
		super.onPause();
	}
	private void addListener() {
		
		tv_shake_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				// Opens the rules page in AdWebViewActivity, passing its address and title as
				// string parameters.
				map.put("url", "https://interface.lottery.example:8080/service/pu/mlotteryArgee.action");
				map.put("title", "规则说明");
				switchActivityWithParams(getApplicationContext(), AdWebViewActivity.class, map);
			}
		});
		tv_goto_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchActivity(RedPacketShakeActivity.this, LoginActivity.class);
				finish();
			}
		});
	}

	private void initView() {
		tv_shake_times = (TextView) findViewById(R.id.tv_shake_times);
		tv_shake_rule = (TextView) findViewById(R.id.tv_shake_rule);
		tv_goto_login = (TextView) findViewById(R.id.tv_goto_login);
		layout_islogin = (RelativeLayout) findViewById(R.id.layout_islogin);
		layout_isnotlogin = (RelativeLayout) findViewById(R.id.layout_isnotlogin);
	}
	private void initHeadView() {
		setTopbarLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTopbarTitle("任性摇");
	}
	private void lotteryInit(){
		// Builds "phone:password" and encrypts it. Then "mobileNo=<cipher>" is encrypted again
		// with the second key to form the single "sign" body parameter. Lottery builds its request
		// in the same way.
		String phoneNo = PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ");
		String pwd = PrefUtil.getStringPref(getApplicationContext(), "pwd");
		String mobileNo = phoneNo + ":" + pwd;
		mobileNo = AESUtils_ramdom.encrypt(mobileNo, "AES_KEY_PLACEHOLDER");
		RequestParams params = new RequestParams();
		String sign = AESUtils_ramdom.encrypt("mobileNo" + "=" + mobileNo, "SIGN_KEY_PLACEHOLDER");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://interface.lottery.example:8080/service/pr/mlotteryInit.action", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				String s = responseInfo.result;
				// The reply is decrypted with the same key used for the sign. A body that parses
				// to null is sent to onFailure with a "server busy" message and a null error.
				JSONObject jsobj = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(s, "SIGN_KEY_PLACEHOLDER"));
				if (jsobj == null) {
					onFailure(null, "服务器繁忙，请稍后重试");
					return;
				}
				Loger.e("mlotteryInit______jsonobject", AESUtils_ramdom.CBCDecode(s, "SIGN_KEY_PLACEHOLDER"));
				String code = jsobj.getString("code");
				jsobj.getString("timestamp");
				// Codes 200 and 201 both carry lotteryCount and only refresh the label. Any other
				// code shows the server's msg as a toast.
				if("200".equals(code)){
					String lotteryCount = jsobj.getString("lotteryCount");
					tv_shake_times.setText(lotteryCount+"次");
				}else if("201".equals(code)){
					String lotteryCount = jsobj.getString("lotteryCount");
					tv_shake_times.setText(lotteryCount+"次");
				}else{
					String msg = jsobj.getString("msg");
					showShortToast(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				// The error can be null when called from onSuccess, in which case the tag is the
				// string "null".
				Loger.e(error + "", msg);
				showShortToast(msg);
			}
		});
	}
	private void Lottery(){
		String phoneNo = PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ");
		String pwd = PrefUtil.getStringPref(getApplicationContext(), "pwd");
		String mobileNo = phoneNo + ":" + pwd;
		mobileNo = AESUtils_ramdom.encrypt(mobileNo, "AES_KEY_PLACEHOLDER");
		RequestParams params = new RequestParams();
		String sign = AESUtils_ramdom.encrypt("mobileNo" + "=" + mobileNo, "SIGN_KEY_PLACEHOLDER");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://interface.lottery.example:8080/service/pr/mlottery.action", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				// Vibration happens on every response that reaches onSuccess, before the reply is
				// decoded or its code is checked.
				startVibrato();
				startVibrato();
				String s = responseInfo.result;
				JSONObject jsobj = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(s, "SIGN_KEY_PLACEHOLDER"));
				if (jsobj == null) {
					onFailure(null, "服务器繁忙，请稍后重试");
					return;
				}
				Loger.e("mlotteryInit______jsonobject", AESUtils_ramdom.CBCDecode(s, "SIGN_KEY_PLACEHOLDER"));
				String code = jsobj.getString("code");
				jsobj.getString("timestamp ");
				String msg  = jsobj.getString("msg");
				String lotteryType = jsobj.getString("lotteryType");
				String lotteryCount = jsobj.getString("lotteryCount");
				// The count label is refreshed before the code is checked, so it updates for every
				// decoded reply.
				tv_shake_times.setText(lotteryCount+"次");
				// Codes 400, 301, 302 and 500 only show the server's msg. 200 opens the prize
				// screen, and 201 (no draws left) offers the invest dialog. Any other code changes
				// nothing beyond the count label.
				if("400".equals(code)){
					showShortToast(msg);
				}else if("301".equals(code)){
					showShortToast(msg);
				}else if("302".equals(code)){
					showShortToast(msg);
				}else if("200".equals(code)){
					Map<String, String> map = new HashMap<String, String>();
					map.put("lotteryType", lotteryType);
					map.put("lotteryCount", lotteryCount);
					// The prize type and count travel as string extras. RedPacketSuccessActivity
					// later broadcasts the count back to the receiver above.
					switchActivityWithParams(RedPacketShakeActivity.this,RedPacketSuccessActivity.class,map);
				}else if("201".equals(code)){
					showDialogToInvest("", "您已没有抽奖机会，可继续投资获得抽奖机会");
				}else if("500".equals(code)){
					showShortToast(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				Loger.e(error + "", msg);
				showShortToast(msg);
			}
		});
	}
}
