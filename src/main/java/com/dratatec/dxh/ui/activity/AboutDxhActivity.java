/*
 * Shows the About screen: onCreate sets the layout, initialises ShareSDK, fills the top bar, looks
 * up the rows, attaches this activity as their click handler and shows the current version.
 * onClick then routes each row tap: one opens the share panel via showShare, one opens
 * GuideActivity, and two copy a contact id to the clipboard with a toast.
 */
package com.dratatec.dxh.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dratatec.dxh.DongxihuiApp;
import com.dratatec.dxh.R;
import com.dratatec.dxh.ui.startactivity.GuideActivity;

/**
 * 关于页面
 * 
 */
public class AboutDxhActivity extends AbstractActivity implements
		View.OnClickListener {
	private View layout_shareto_friend, layout_giveme_good, layout_welcome_first;
	private View layout_service_QQ;
	private View layout_wxgzh;
	private TextView tv_app_version;
	private String app_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_dxh);
		// 在自己的应用中初始化 SDK
		ShareSDK.initSDK(this);
		// ShareSDK is initialised first so the share panel opened later from showShare has it
		// ready.
		initHeadView();
		initView();
		// Must follow initView: the listeners are set on fields that findViewById fills, which are
		// null before it.
		setListener();
		app_version = DongxihuiApp.getApplication().curVer;
		tv_app_version.setText("当前版本号：" + app_version);
	}

	private void setListener() {
		layout_shareto_friend.setOnClickListener(this);
		layout_giveme_good.setOnClickListener(this);
		layout_welcome_first.setOnClickListener(this);
		layout_service_QQ.setOnClickListener(this);
		layout_wxgzh.setOnClickListener(this);
	}

	private void initView() {
		tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		layout_shareto_friend = findViewById(R.id.layout_shareto_friend);
		layout_giveme_good = findViewById(R.id.layout_giveme_good);
		layout_welcome_first = findViewById(R.id.layout_welcome_first);
		layout_service_QQ = findViewById(R.id.layout_service_QQ);
		layout_wxgzh = findViewById(R.id.layout_wxgzh);
	}

	private void initHeadView() {
		setTopbarTitle("关于");
		setTopbarLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds a one-key share panel with the given title and text, a fixed image and site links,
	 * and shows it over this activity; the user picks the target platform.
	 */
	private void showShare(String title, String text) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setImageUrl("https://interface.sample-finance.example:8080/service/image/zq_dxhicon.png");

		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.sample-finance.example");
		// text是分享文本
		oks.setText(text);

		// url是分享内容的链接
		oks.setUrl("http://www.sample-finance.example");
		// comment是对这条分享的评论
		oks.setComment("这是一个可以赚钱的应用");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.sample-finance.example");

		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_shareto_friend:
			showShare("示例理财派发年终奖啦！分享给你10元红包，快来领取！", "注册再送15元，投资立抵本金！新手坐享15.2%年化收益，活期定期无缝切换，这个年关任性赚~");
			break;
		case R.id.layout_giveme_good://暂时不做
			break;
		case R.id.layout_welcome_first:
			// Starts the guide with the application context instead of this activity.
			switchActivity(this.getApplicationContext(), GuideActivity.class);
			break;
		case R.id.layout_service_QQ:
			// The toast appears before the copy; both copy cases put only the id text on the
			// clipboard, not the toast message.
			showShortToast("客服QQ12345678已复制");
			ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			myClipboard.setText("12345678");
			break;
			
		case R.id.layout_wxgzh:
			showShortToast("微信服务号示例理财已复制");
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText("示例理财");
			break;

		default:
			break;
		}

	}

}
