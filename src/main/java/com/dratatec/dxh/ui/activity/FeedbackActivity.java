/*
 * Shows a feedback screen whose confirm button only shows a thank-you toast; the text in
 * edt_feedback is never read or sent.
 */
package com.dratatec.dxh.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dratatec.dxh.R;

/**
 * 意见返回 
 *
 */
public class FeedbackActivity extends AbstractActivity {

	private EditText edt_feedback;
	private Button bt_feedback_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initHeadView();
		initView();
	}

	private void initView() {
		edt_feedback = (EditText) findViewById(R.id.edt_feedback);
		bt_feedback_sure = (Button) findViewById(R.id.bt_feedback_sure);
		bt_feedback_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShortToast("感谢您对星河理财的关注");
			}
		});
	}

	private void initHeadView() 
	{
		setTopbarTitle("意见反馈");
		// The top bar's back arrow just closes the screen.
		setTopbarLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
