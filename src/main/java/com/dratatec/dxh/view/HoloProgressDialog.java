/*
 * Progress dialog with its own layout, in which the message shows in a custom TextView. setMessage
 * may run before onCreate, so the text is stored and applied once the view exists. Null becomes a
 * default loading text, and an empty message hides the view.
 */
package com.dratatec.dxh.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dratatec.dxh.R;

public class HoloProgressDialog extends ProgressDialog {

	private CharSequence mMessageStr;
	private TextView mMessageView;

	public HoloProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_layout_holo);
		this.setCanceledOnTouchOutside(false);
		mMessageView = (TextView) findViewById(R.id.progress_message);
		// A null message gets the default text, and visibility is left unchanged.
		if (mMessageStr == null) {
			mMessageStr = "加载中...";
		} else if (mMessageStr.length() < 1) {
			mMessageView.setVisibility(View.GONE);
		} else {
			mMessageView.setVisibility(View.VISIBLE);
		}

		mMessageView.setText(mMessageStr);
	}

	@Override
	public void setMessage(CharSequence message) {
		if (message == null) {
			message = "加载中...";
		}
		mMessageStr = message;
		// Before onCreate the view is null, so the message is only stored.
		if (mMessageView != null) {
			if (message.length() < 1) {
				mMessageView.setVisibility(View.GONE);
			} else {
				mMessageView.setVisibility(View.VISIBLE);
			}
			mMessageView.setText(message);
		}
	}
}
