/*
 * Android Application subclass that keeps its own instance in a static field and carries public
 * mutable fields for an investment error count (starting at 4), trade and gesture passwords, a
 * trading-lock flag, the version name and a lock time. At startup it runs an IMEI check, then
 * reads the version name and saves it as the "app_version" preference. A static helper builds a
 * JSON string holding the Wi-Fi MAC and a device id.
 */
package com.dratatec.dxh;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.utils.Tools;

public class DongxihuiApp extends Application {
	private static DongxihuiApp MyApp;

	public int investerrorNo = 4;
	public String dealPass = null;
	public String IsHaveDealPass = null;// 是否已经设置交易密码
	public String myHandPassStr = null;// 手势密码
	public boolean TradingLock = false;// 交易开锁
	public String curVer;
	public long lockTime;

	@Override
	public void onCreate() {
		// The instance is stored before super.onCreate, so getApplication returns it while the
		// rest of startup runs.
		MyApp = DongxihuiApp.this;
		super.onCreate();
		Tools.checkIMEI(this);
		curVer = Tools.getVersionName(this);
		PrefUtil.savePref(this, "app_version", curVer);
	}

	public static DongxihuiApp getApplication() {
		return MyApp;
	}

	/**
	 * Creates and keeps a plain object only while MyApp is still null; that object has not gone
	 * through onCreate.
	 */
	public static synchronized DongxihuiApp getInstance() {
		if (MyApp == null) {
			MyApp = new DongxihuiApp();
		}
		return MyApp;
	}

	public int getInvesterrorNo() {
		return investerrorNo;
	}

	public void setInvesterrorNo(int investerrorNo) {
		this.investerrorNo = investerrorNo;
	}

	/**
	 * 获取设备信息
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			// Fallback order: telephony device id, then the MAC, then ANDROID_ID; any exception is
			// printed and null is returned.
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
