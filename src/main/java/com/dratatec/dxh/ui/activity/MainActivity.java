/*
 * Hosts the two-tab main screen and the in-app update flow. Checking a tab radio button calls
 * show, which adds or reveals the chosen fragment from mFragments by tag and hides the other.
 * TimeCount sets needRefresh after three seconds without a tab switch, so the next switch rebuilds
 * the selected fragment's view. On creation checkUpdate posts to the update service, decrypts the
 * reply, stores update flags in preferences and may open the update prompt; accepting it opens a
 * progress dialog and starts a thread that writes the package to msaveFileName, reporting through
 * mHandler, which launches the installer when done. The must_update preference makes declining,
 * cancelling or installing close this screen.
 */
package com.dratatec.dxh.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratatec.dxh.R;
import com.dratatec.dxh.ui.fragment.AccountFragment;
import com.dratatec.dxh.ui.fragment.HomeRecomendFragment;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.AppManager;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.utils.StringUtil;
import com.dratatec.dxh.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * UI:主界面
 */
public class MainActivity extends AbstractActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup mtabGroup;
	private RadioButton mManageMoneyBtn;
	private RadioButton mMyAccountBtn;
	/**
	 * Fragment tags indexed like mFragments; show looks fragments up by these so ones already held
	 * by the fragment manager are reused instead of the new list instances.
	 */
	public ArrayList<String> mTabTag;
	/**
	 * Set by TimeCount.onFinish and cleared by show; when true, show detaches and re-attaches the
	 * selected fragment.
	 */
	public boolean needRefresh;
	private TimeCount time;
	public ArrayList<Fragment> mFragments;
	// 记录退出时间
	private long exitTime;
	// 退出时间间隔
	public static final int EXIT_TIME_INTERVAL = 1500;
	/**
	 * Values of flag that choose the starting tab; only MY_FUND_MODE leads initView away from the
	 * default investment-list tab.
	 */
	private static final String MY_FUND_MODE = "to_my_account";
	private static final String INVEST_LIST_MODE = "to_invest_list";
	private String flag;
	// 提示更新
	private Dialog noticeDialog;
	// 下载更新
	private Dialog downloadDialog;
	// 下载更新
	private ProgressBar mProgress;
	private Thread downLoadThread;
	// 是否取消更新
	private volatile boolean interceptFlag = false;
	private String updateUrl;
	int newCurVer;

	/**
	 * Message codes the download thread posts to mHandler: progress, finished, I/O failure, and
	 * FileNotFoundException shown as missing storage.
	 */
	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;

	private static final int DOWN_ERROR = 3;
	private static final int DOWN_NOSD = 4;

	// 进度条
	private int progress;
	private TextView progressTv;
	private String msavePath;

	private String msaveFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Compared later as a string with the server's appVer.
		newCurVer = Tools.getVersionCode(this);
		PrefUtil.savePref(this, "app_version_code", newCurVer);

		// After 3000 ms with no tab switch, needRefresh becomes true; the 1000 ms tick does
		// nothing.
		time = new TimeCount(3000, 1000);
		time.start();
		// 下载包保存路径
		msavePath = Environment.getExternalStorageDirectory() + "/update/";

		Loger.i("savePath----2", msavePath);
		// Built once here from the update_version preference, so a later change of that preference
		// does not rename the file the download writes and installApk opens.
		msaveFileName = msavePath + "baichuan_"
				+ PrefUtil.getStringPref(this, "update_version") + ".apk";
		// initTab must run before initView: initView reads flag, and checking a button fires
		// onCheckedChanged, which needs mFragments and mTabTag.
		initTab();
		initView();
		checkUpdate();
	}

	private void initTab() {

		// Empty becomes default, from_start becomes default below, myaccount becomes MY_FUND_MODE,
		// and any other value passes through unchanged.
		flag = getIntent().getStringExtra("flag");
		if (StringUtil.isEmpty(flag)) {
			flag = "default";
		} else if ("from_start".equals(flag)) {
			// 由下方统一改为默认
		} else if ("myaccount".equals(flag)) {
			flag = MY_FUND_MODE;
		}

		mFragments = new ArrayList<Fragment>();
		// 投资列表首页
		HomeRecomendFragment recommend = new HomeRecomendFragment();

		if (flag.equals("from_start")) {
			flag = "default";
		}
		mFragments.add(recommend);
		mFragments.add(new AccountFragment());

		mTabTag = new ArrayList<String>();
		mTabTag.add("0");
		mTabTag.add("1");
	}

	private void initView() {
		mtabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		mtabGroup.setOnCheckedChangeListener(this);
		mManageMoneyBtn = (RadioButton) findViewById(R.id.tab_managemoney);
		mMyAccountBtn = (RadioButton) findViewById(R.id.tab_myaccount);

		// setChecked fires onCheckedChanged, so this also shows the first fragment; unknown flags
		// fall to the investment-list tab.
		if (MY_FUND_MODE.equals(flag)) {// 我的账户
			mMyAccountBtn.setChecked(true);
		} else if (INVEST_LIST_MODE.equals(flag)) {// 投资列表
			mManageMoneyBtn.setChecked(true);
		} else {// 默认
			mManageMoneyBtn.setChecked(true);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 退出当前界面
		case KeyEvent.KEYCODE_BACK:
			getExit();
			// super.onKeyDown is skipped for back, so the default back handling is bypassed and
			// leaving only happens through getExit.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getExit() {
		// Example: presses 1000 ms apart exit because the gap is within 1500 ms; a second press
		// 2000 ms later only shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > EXIT_TIME_INTERVAL) {

			showPositionToast("再按一次退出百川客户端");
			exitTime = System.currentTimeMillis();
		} else {
			AppManager.getAppManager().AppExit(MainActivity.this);
		}
	}

	// 实现 RadioGroup接口 的OnCheckedChange 方法
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {

		switch (checkId) {

		case R.id.tab_managemoney: // 投资列表界面
			show(0);

			break;
		case R.id.tab_myaccount: // 我的账户界面
			show(1);
			break;

		default:
			break;
		}

	}

	/**
	 * The loop bound 2 matches the two entries in mFragments and mTabTag; all changes go into one
	 * transaction committed at the end.
	 */
	private void show(int i) {
		Loger.d("needRefresh",
				new StringBuilder().append(needRefresh).toString());
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int index = 0; index < 2; index++) {
			// A fragment already registered under the tag wins over the list entry, for example
			// one the fragment manager kept across recreation.
			Fragment useFragment = fm.findFragmentByTag(mTabTag.get(index));
			Fragment tempFragment = null;
			if (useFragment != null) {
				tempFragment = useFragment;
			} else {
				tempFragment = mFragments.get(index);
			}

			if (index == i) {
				if (needRefresh) {
					if (tempFragment.isAdded()) {
						// Detaching and attaching in the same transaction destroys and recreates
						// the fragment's view, refreshing its content.
						ft.detach(tempFragment);
						ft.attach(tempFragment);
						ft.show(tempFragment);
					} else {
						ft.add(R.id.tab_container, tempFragment,
								mTabTag.get(index));
					}
				} else {
					if (tempFragment.isAdded()) {
						ft.show(tempFragment);
					} else {
						ft.add(R.id.tab_container, tempFragment,
								mTabTag.get(index));
					}
				}
			} else {
				if (tempFragment.isAdded()) {
					ft.hide(tempFragment);
				}
			}
		}
		ft.commit();
		// Restarting the timer means a refresh happens only on a switch made at least three
		// seconds after the previous one.
		needRefresh = false;
		time.cancel();
		time.start();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Marks that the next tab switch should rebuild the selected fragment's view.
			needRefresh = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
		}
	}

	/**
	 * Posts with no body; only code 200 is acted on, and other codes are ignored without a
	 * message.
	 */
	private void checkUpdate() {
		HttpUtils util = new HttpUtils();
		util.send(HttpRequest.HttpMethod.POST,
				"https://interface.baichuan-app.example:8080/service/pu/qAndroid.action",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showProgress();
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();

						String s = AESUtils_ramdom.CBCDecode(
								responseInfo.result, "AES_PUBLIC_KEY16");
						Loger.i("CheckUpdate___", s);

						JSONObject obj = JSONObject.parseObject(s);
						if (obj == null) {
							handleSpecialStatus("999");
							return;
						}

						String code = obj.getString("code");
						String msg = obj.getString("msg");

						if ("200".equals(code)) {
							String need_update = obj.getString("appUpdate");
							String version = obj.getString("appVer");
							String url = obj.getString("appUrl");
							PrefUtil.savePref(MainActivity.this, "update_url",
									url);

							// "0" means optional; any other value, including a missing one, makes
							// the update mandatory.
							if ("0".equals(need_update)) {
								// 不强制更新
								PrefUtil.savePref(MainActivity.this,
										"must_update", false);

							} else {
								// 强制更新
								PrefUtil.savePref(MainActivity.this,
										"must_update", true);
							}

							// Any mismatch counts as a new version: local 12 against server 12
							// stores need_update false, against 13 shows the prompt.
							String now_code = new StringBuilder().append(
									newCurVer).toString();
							// 版本号相同时
							if (now_code.equals(version)) {
								PrefUtil.savePref(MainActivity.this,
										"need_update", false);

							}
							// 版本号不相同
							else {
								showUpdatedialog();
								PrefUtil.savePref(MainActivity.this,
										"need_update", true);
							}

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						Loger.e("" + error, msg);

					}

				});

	}

	/**
	 * Uses the URL saved by checkUpdate; with must_update set the dialog ignores back, and
	 * choosing later finishes this activity.
	 */
	private void showUpdatedialog() {
		updateUrl = PrefUtil.getStringPref(this, "update_url");
		String version = PrefUtil.getStringPref(this, "update_version");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("版本更新提示");
		builder.setMessage("检测到新版本，立即更新？");
		// 更新
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDownloadDialog();// 下载新版本
			}
		});
		// 稍后更新
		builder.setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (PrefUtil.getBooleanPref(MainActivity.this,
								"must_update", false)) {
							finish();
						}
					}
				});

		noticeDialog = builder.create();

		if (PrefUtil.getBooleanPref(this, "must_update", false)) {
			noticeDialog.setCancelable(false);
		} else {
			noticeDialog.setCancelable(true);
		}

		Loger.e("dialog_check____", "dialog_check   " + version);
		noticeDialog.show();

	}

	/**
	 * 下载app更新软件
	 */
	private void showDownloadDialog() {
		// The dialog is not cancelable, so its cancel button is the only way out; it sets
		// interceptFlag, which ends the download loop after the current chunk.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = LayoutInflater.from(this).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		progressTv = (TextView) v.findViewById(R.id.progress_tv);
		builder.setView(v);
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
						if (PrefUtil.getBooleanPref(MainActivity.this,
								"must_update", false)) {
							finish();
						}
					}
				});

		downloadDialog = builder.create();
		downloadDialog.setCancelable(false);
		downloadDialog.show();

		// The views and downloadDialog are assigned above before the thread starts, since the
		// thread and mHandler use them.
		downloadApk();// 下载
	}

	/**
	 * Runs on downLoadThread, streaming updateUrl to msaveFileName in 1024-byte chunks and
	 * reporting through mHandler.
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpsURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(updateUrl);

				// 安装包只从 https 地址下载（http 地址在此转换失败，按下载出错处理）
				conn = (HttpsURLConnection) url
						.openConnection();
				conn.connect();
				// Passed to the handler as arg1, the total for the percentage.
				int length = conn.getContentLength();
				is = conn.getInputStream();

				File file = new File(msavePath);
				// mkdir creates only the last directory level under the external storage root.
				if (!file.exists()) {
					file.mkdir();
				}
				File ApkFile = new File(msaveFileName);
				fos = new FileOutputStream(ApkFile);

				int count = 0;
				byte buf[] = new byte[1024];

				// The loop ends either when read returns no data, which posts DOWN_OVER to start
				// installation, or when cancel sets interceptFlag, after which no further message
				// is sent.
				do {
					int numread = is.read(buf);
					count += numread;

					Message msg = new Message();
					msg.arg1 = length;
					msg.arg2 = count;
					msg.what = DOWN_UPDATE;
					mHandler.sendMessage(msg);
					if (numread <= 0) {
						// 下载完成通知安装
						downloadDialog.dismiss();
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载.

				fos.close();
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_NOSD);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			} finally {
				// Covers the exception paths, where the closes inside try were not reached.
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}

		}
	};

	/**
	 * Created on the main thread, so handleMessage runs there and can update the dialog views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DOWN_UPDATE:
				// Example: arg2 512000 of arg1 1024000 gives 50 + 1 = 51, and the text shows sizes
				// in units of 1000 bytes, here 512Kb/1024Kb.
				progress = (int) (((float) msg.arg2 / msg.arg1) * 100) + 1;
				mProgress.setProgress(progress);
				progressTv.setText(progress + "%" + "    " + msg.arg2 / 1000
						+ "Kb" + "/" + msg.arg1 / 1000 + "Kb");
				break;
			case DOWN_OVER:
				progressTv.setText("文件已保存至" + msaveFileName);
				installApk();
				break;
			case DOWN_ERROR:
				progressTv.setText("下载失败，请检查网络");
				break;
			case DOWN_NOSD:
				progressTv.setText("未检测到SD卡");
				break;
			}
		}
	};

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		// Hands the saved file to the system package installer through a file URI; a missing file
		// is ignored without a message.
		File apkfile = new File(msaveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);

		if (PrefUtil.getBooleanPref(this, "must_update", false)) {
			finish();
		}
	}
}
