/*
 * Shows the user's invite code, draws the invite link as a QR code, and lets the user copy the
 * code, share the invite, or open the rules page. onCreate sets up the header, views and click
 * handlers, then sends one encrypted request built from the stored phone number and password. A
 * reply with code "00000" fills the invite fields, shows the code and renders the QR image. Those
 * fields stay null until that reply arrives, and the share button reads them as they are at click
 * time.
 */
package com.dratatec.dxh.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
import java.util.Hashtable;
import java.util.Map;

public class InvitcodeActivity extends AbstractActivity implements View.OnClickListener{
	
	private ImageView invite_qr_code;
	private ImageView img_invite_feedback;
	private TextView tv_invite_code;
	private ImageView invite_friend;
	/**
	 * The four invite fields are written only by a successful init reply; showShare and
	 * createQRImage read them.
	 */
	private String inviteCode;
	private String inviteUrl;
	private String inviteDesc;
	private String inviteTitle;
	private TextView tv_rule;
	
	/**
	 * ShareSDK is set up before any share dialog can open. initView must run before addListener,
	 * because the listeners attach to the views it looks up. The request goes last because its
	 * callback writes into tv_invite_code.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitcode);		
		ShareSDK.initSDK(this);
		initHeadView();		
		initView();
		addListener();
		getInviteInit();
	}
	
	private void addListener() {
		img_invite_feedback.setOnClickListener(this);
		invite_friend.setOnClickListener(this);
		tv_rule.setOnClickListener(this);
	}

	private void initView() {
		invite_qr_code=(ImageView) findViewById(R.id.invite_qr_code);
		img_invite_feedback =(ImageView) findViewById(R.id.img_invite_feedback);
		tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
		invite_friend = (ImageView) findViewById(R.id.invite_friend);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
	}
	
	private void initHeadView() {
		setTopbarTitle("邀请好友");
		setTopbarLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * The stored phone and password are joined as "phone:pwd" and encrypted. The text "mobileNo="
	 * plus that ciphertext is then encrypted again with the second key to form the only body
	 * parameter, sign. The reply is decrypted with that same second key.
	 */
	private void getInviteInit() {
		String phoneNo = PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ");
		String pwd = PrefUtil.getStringPref(getApplicationContext(), "pwd");
		String mobileNo = phoneNo +":" + pwd;
		mobileNo = AESUtils_ramdom.encrypt(mobileNo, "PLACEHOLDER_KEY1");
		String sign = AESUtils_ramdom.encrypt("mobileNo=" + mobileNo, "PLACEHOLDER_KEY2");
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		HttpUtils util = new HttpUtils();		
		util.send(HttpRequest.HttpMethod.POST,"https://api.shop-service.example:8080/service/pr/verifyApi/initInvite.action",params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showProgress();
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is dismissed first so it closes even when the reply can't be parsed.
				dismissProgressDialog();
				String s = AESUtils_ramdom.CBCDecode(responseInfo.result, "PLACEHOLDER_KEY2");
				JSONObject obj = JSONObject.parseObject(s);
				// A null parse result goes to the shared "999" status handler, so no field is read
				// from it.
				if (obj == null) {
					handleSpecialStatus("999");
					return;
				}
				Loger.i("InvitcodeActivity__init__data", s);
				String code = obj.getString("code");
				String timesTemp = obj.getString("timesTemp");
				// "00000" fills the fields and renders the code, and "00500" shows the server's
				// message. Any other code leaves the screen unchanged.
				if("00000".equals(code)){
					inviteCode = obj.getString("inviteCode");
					inviteUrl = obj.getString("inviteUrl");
					inviteTitle = obj.getString("inviteTitle");
					inviteDesc = obj.getString("inviteDesc");
					tv_invite_code.setText(inviteCode);
					// The QR image takes its size from invite_qr_code at this moment.
					createQRImage(inviteUrl);
				}
				if("00500".equals(code)){
					String msg = obj.getString("msg");
					showShortToast(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				showShortToast(msg);
			}
		});
	}


	@Override
	public void onClick(View v) {
		Map<String, String> map = new HashMap<String, String>();
		switch (v.getId()) {
		// The toast and the copy use the text currently shown in the view, so before the init
		// reply they use whatever the layout shows.
		case R.id.img_invite_feedback:
			//  复制邀请码
			showShortToast("邀请码："+ tv_invite_code.getText().toString() + "已复制");
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(tv_invite_code.getText().toString());
			break;
		case R.id.invite_friend:
			// The title and description are passed as they stand now and may still be null.
			showShare(inviteTitle, inviteDesc);
			break;
		case R.id.tv_rule:
			// The rules page opens in the web view screen with a url and title passed through the
			// params map.
			map.put("url", "https://api.shop-service.example:8080/service/pu/myqmRules.action");
			map.put("title", "邀请码规则");
			switchActivityWithParams(getApplicationContext(), AdWebViewActivity.class, map);
			break;

		default:
			break;
		}
		
	}

	@SuppressWarnings("unused")
	private void showDemoShare() {
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 
		String string = getString(R.string.app_name);
		 // title标题
		 oks.setTitle("title");
		 // titleUrl是标题的网络链接
		 oks.setTitleUrl("http://sharesdk.cn"); 
		 // text是分享文本
		 oks.setText("我是分享文本");
		 oks.setImageUrl("https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=3084383971,4168651777&fm=96");
		 oks.setUrl("http://sharesdk.cn");
		 // comment是我对这条分享的评论
		 oks.setComment("我是测试评论文本");
		 // site是分享此内容的网站名称
		 oks.setSite(getString(R.string.app_name));
		 // siteUrl是分享此内容的网站地址
		 oks.setSiteUrl("http://sharesdk.cn");
		 // 启动分享GUI 
		 oks.show(this);
	}
	
	/**
	 * inviteUrl serves as the title link, the content link and the site link. The image and
	 * comment are fixed.
	 */
	private void showShare(String inviteTitle, String inviteDesc) {
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 
		oks.setImageUrl("https://api.shop-service.example:8080/service/image/zq_dxhhb.png");
		 oks.setTitle(inviteTitle);
		 oks.setTitleUrl(inviteUrl);
		 oks.setText(inviteDesc);
		 oks.setUrl(inviteUrl);
		 // comment是我对这条分享的评论
		 oks.setComment("这是一个可以赚钱的应用");
		 // site是分享此内容的网站名称
		 oks.setSite(getString(R.string.app_name));
		 // siteUrl是分享此内容的网站地址
		 oks.setSiteUrl(inviteUrl);
		 // 启动分享GUI 
		 oks.show(this);
	}
	/**
	 * The matrix is the same pixel size as the ImageView and is written row by row into an ARGB
	 * array. For a 300×300 view the array holds 90,000 ints, and module (x=5, y=2) lands at index
	 * 2*300+5 = 605.
	 */
	public void createQRImage(String url)
	{
		int QR_WIDTH=invite_qr_code.getWidth();
	    int QR_HEIGHT=invite_qr_code.getHeight();
	    try
	    {
	        // A null or empty url returns early and leaves the current image untouched.
	        if (url == null || "".equals(url) || url.length() < 1) {
	            return;
	        }
	        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
	        // The UTF-8 hint makes non-ASCII characters in the link encode consistently.
	        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
	        BitMatrix bitMatrix = new QRCodeWriter().encode(url,
	                BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
	        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
	        for (int y = 0; y < QR_HEIGHT; y++) {
	            for (int x = 0; x < QR_WIDTH; x++) {
	                // Set modules become opaque black and all others opaque white, so the code has
	                // no transparent gaps.
	                if (bitMatrix.get(x, y)) {
	                    pixels[y * QR_WIDTH + x] = 0xff000000;
	                } else {
	                    pixels[y * QR_WIDTH + x] = 0xffffffff;
	                }
	            }
	        }
	        Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
	                Bitmap.Config.ARGB_8888);
	        // 通过像素数组生成bitmap
	        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
	        invite_qr_code.setImageBitmap(bitmap);
	        } catch (WriterException e) {
	            e.printStackTrace();
	        }
	    }
}
