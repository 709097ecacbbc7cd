/*
 * A base fragment with shared UI helpers for its subclasses. onCreate builds one progress dialog
 * that an outside touch cannot cancel; showProgress, dismissProgressDialog and onDestroy all use
 * it, so showProgress needs onCreate to have run first. The top bar setters find views by fixed
 * IDs in a subclass's root view and store them in public fields for later changes. Server status
 * strings map to toasts or a relogin dialog, and activity switches start an Intent with optional
 * string extras.
 */
package com.dratatec.dxh.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratatec.dxh.R;
import com.dratatec.dxh.utils.DialogsFactory;
import com.dratatec.dxh.utils.PrefUtil;

import java.util.Map;

/**
 * Fragment基类，
 * 1、UIFragment的一些处理
 * 2、Fragment的Activity切换
 * 3、TopBar的处理
 */
public class AbstractFragment extends Fragment {

	/** TopBar中间的Title */
	public TextView mTitleTextView;
	/** TopBar右侧的ImageView */
	public ImageView mRightImageView;
	/** TopBar右侧的TextView */
	public TextView mRightTextView;
	/** TopBar左侧的布局 */
	public RelativeLayout mLeftLayout;
	/** TopBar右侧的布局 */
	public RelativeLayout mRightLayout;

	/**
	 * Any fragment already under the same tag is hidden rather than removed, so it keeps its
	 * state. addToBackStack(null) lets the back key undo the whole transaction, which also shows
	 * the hidden fragment again.
	 */
	public void switchFragmentByAdd(int mainLayoutid,Fragment newFragment,String tag){
		FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
		Fragment f = this.getFragmentManager().findFragmentByTag(tag);
		if(f!=null){
			transaction.hide(f).add(mainLayoutid,newFragment, tag).addToBackStack(null).commit();
		}else{
			transaction.add(mainLayoutid,newFragment, tag).addToBackStack(null).commit();
		}
	}
	
	/** 加载旋转框 */
	public ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getActivity() must be non-null here, which holds because the framework attaches a
		// fragment before calling onCreate.
		if (mProgressDialog == null) {
			mProgressDialog = DialogsFactory.createCommonProgressDialog(getActivity(), "加载中...");
			//设置点击对话框外部不能取消
			mProgressDialog.setCanceledOnTouchOutside(false);
		}

		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取到错误码后，做出的处理类
	 * 
	 * @param resultMsg
	 */
	public void handleSpacialStatus(String resultMsg) {
		// Codes are compared as strings, so a null or unlisted value, such as "500", shows
		// nothing.
		if ("-1".equals(resultMsg)) {
			showShortToast("网络无连接，请检查您的网络");
		} else if ("302".equals(resultMsg)) {
			showShortToast("链接超时，请稍后重试");
		} else if ("999".equals(resultMsg)) {
			showShortToast("服务器繁忙，请稍后重试");
		} else if ("4010".equals(resultMsg)) {
			// This dialog only informs the user: its button closes it and starts no login screen.
			showLoginDialog("提示", "您的账户已在其他终端登录，请您重新登录");
		}
	}

	/**
	 * 设置顶部topbar的左侧部分.
	 * 
	 * @param rootView
	 *            fragment的根视图
	 * @param leftOnClickL
	 *            左侧布局点击事件
	 */
	public void setTopbarLeft(View rootView, View.OnClickListener leftOnClickL) {
		// rootView must contain layout_top_comeback, or findViewById returns null and
		// setVisibility throws a NullPointerException.
		mLeftLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_top_comeback);
		mLeftLayout.setVisibility(View.VISIBLE);
		mLeftLayout.setOnClickListener(leftOnClickL);
	}
	
	/**
	 * 设置顶部topbar的中间标题
	 * 
	 * @param rootView
	 * @param titleContent
	 */
	public void setTopbarTitle(View rootView, String titleContent) {
		mTitleTextView = (TextView) rootView
				.findViewById(R.id.tv_top_centertitle);
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setText(titleContent);
	}

	/**
	 * 设置顶部topbar的右侧部分, 文本
	 * 
	 * @param rootView
	 * @param str
	 * @param rightOnClickL
	 */
	public void setTopbarTextRight(View rootView, String str,
			View.OnClickListener rightOnClickL) {
		// Taps are handled by the right layout, not the text view, and only the text view is made
		// visible here.
		mRightLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_top_right);
		mRightTextView = (TextView) rootView
				.findViewById(R.id.tv_top_right);
		mRightTextView.setText(str);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightLayout.setOnClickListener(rightOnClickL);
	}

	/**
	 * 设置顶部topbar的右侧部分，图片
	 * 
	 * @param rootView
	 * @param imgRes
	 * @param rihtOnClickL
	 */
	public void setTopbarImgRight(View rootView, int imgRes,
			View.OnClickListener rihtOnClickL) {
		// This shares layout_top_right with setTopbarTextRight, so calling both shows text and
		// image together, and the later listener replaces the earlier one.
		mRightLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_top_right);
		mRightImageView = (ImageView) rootView.findViewById(R.id.imgV_top_right);
		mRightImageView.setImageResource(imgRes);
		mRightImageView.setVisibility(View.VISIBLE);
		mRightLayout.setOnClickListener(rihtOnClickL);
	}
	
	
	/**
	 * 对于导致重新登录的登录对话框
	 * 
	 * @param title
	 * @param message
	 */

	private void showLoginDialog(String title, String message) {
		// Unlike showShortToast, this has no check on getActivity(), so it needs the fragment to
		// be attached.
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(title);
		b.setMessage(message);
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// The back key cannot close the dialog, so the OK button is the only way out.
		b.setCancelable(false);
		b.create().show();
	}

	/**
	 * 显示Toast短信息
	 * 
	 * @param string
	 */
	public void showShortToast(String string) {
		// 网络回调可能在离开界面后才到达，此时已没有 Activity
		if (getActivity() != null) {
			Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示Toast长信息
	 * 
	 * @param string
	 */
	public void showLongToast(String string) {
		// Unlike showShortToast, this does not check getActivity(), so calling it after detach
		// passes a null context.
		Toast.makeText(getActivity(), string, Toast.LENGTH_LONG).show();
	}

	/**
	 * 是否登录
	 * 
	 * @param conetxt
	 * @return
	 */
	public boolean IsLogin(Context conetxt) {
		// Returns false when the "is_logined" preference was never written.
		return PrefUtil.getBooleanPref(conetxt, "is_logined",
				false);
	}

	/**
	 * 实现①窗口的切换.
	 * 
	 * @param from
	 */
	public void switchActivity(Context from, Class<?> to) {
		Intent intent = new Intent();
		intent.setClass(from, to);
		// The fragment's startActivity is used, so it must be attached; from only supplies the
		// package for the component.
		startActivity(intent);
	}

	/**
	 * 实现③窗口的切换，带字符串参数.
	 * 
	 * @param from
	 * @param flag
	 *            数据标识
	 * @param extra
	 *            数据
	 * @param to
	 */
	public void switchActivityWithFlag(Context from, Class<?> to,
			String flag, String extra) {
		Intent intent = new Intent();
		// The target activity reads the value back with getStringExtra(flag).
		intent.putExtra(flag, extra);
		intent.setClass(from, to);
		startActivity(intent);
	}

	/**
	 * 实现②窗口的切换，带参数.
	 * 
	 * @param from
	 * @param params
	 *            参数
	 */
	public void switchActivityWithParams(Context from, Class<?> to,
			Map<String, String> params) {
		Intent intent = new Intent();
		intent.setClass(from, to);
		// An empty map starts the activity with no extras; params must not be null, and toString
		// on a null key or value throws.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey().toString();
			String value = entry.getValue().toString();
			intent.putExtra(key, value);
		}
		startActivity(intent);
	}

	public void showProgress() {
		// mProgressDialog is only set in onCreate, so a call before onCreate throws a
		// NullPointerException.
		mProgressDialog.show();
	}
	
	/**
	 * 关闭进度条
	 */
	public void dismissProgressDialog() {
		// The isShowing check makes repeated calls harmless.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	
	
	
	@Override
	public void onDestroy() {
		// A dialog still showing is closed here, so it is not left open after the fragment is
		// destroyed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

}
