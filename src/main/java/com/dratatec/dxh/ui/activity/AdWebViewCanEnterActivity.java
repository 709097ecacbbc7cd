/*
 * Shows the same kind of web page as AdWebViewActivity: the address and heading come from extras,
 * and the shared progress dialog follows page loads. Here the hardware back key first steps back
 * through the page history before it leaves the screen. Destroying the activity also clears the
 * WebView cache.
 */
package com.dratatec.dxh.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratatec.dxh.R;

@SuppressLint("SetJavaScriptEnabled")
public class AdWebViewCanEnterActivity extends AbstractActivity {

	private WebView moreWebView;
	private String urlString, nowUrlString, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		urlString = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		setContentView(R.layout.activity_ad_center);
		initHeadView();
		setWebView(urlString);
	}

	private void initHeadView() {
		setTopbarLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTopbarTitle(title);
	}

	private void setWebView(String url) {

		moreWebView = (WebView) findViewById(R.id.more_webview);
		moreWebView.setLongClickable(true);
		moreWebView.loadUrl(url);

		moreWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		moreWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		moreWebView.getSettings().setJavaScriptEnabled(true);
		moreWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		moreWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgress();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
				super.onPageFinished(view, url);
				nowUrlString = moreWebView.getUrl();
			}

		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed by returning true only when the WebView can step back. For example,
		// after following two links, two back presses return to the first page, and a third
		// reaches super, which finishes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && moreWebView.canGoBack()){
			moreWebView.goBack();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		moreWebView.removeAllViews();
		// clearCache(true) removes the cached files on disk as well as the cache in memory.
		moreWebView.clearCache(true);
		moreWebView.destroy();
		super.onDestroy();
	}

}
