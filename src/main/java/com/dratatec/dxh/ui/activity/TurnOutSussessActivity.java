/*
 * Shows the screen confirming a transfer out. The amount comes from the "turnoutnum" intent extra
 * and is placed into a fixed success sentence. The button simply closes this screen.
 */
package com.dratatec.dxh.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratatec.dxh.R;

// 转出成功界面
public class TurnOutSussessActivity extends AbstractActivity {
	private Button turnoutsu_btn_outmoney;
	private TextView turnoutsu_tv_outmoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turnoutsuccess);
		initHeadView();
		turnoutsu_btn_outmoney = (Button)findViewById(R.id.turnoutsu_btn_outmoney);
		turnoutsu_tv_outmoney = (TextView)findViewById(R.id.turnoutsu_tv_outmoney);
		// If the caller did not put "turnoutnum" into the intent, getStringExtra returns null and
		// string concatenation prints the word null inside the message.
		turnoutsu_tv_outmoney.setText("成功转出"+getIntent().getStringExtra("turnoutnum")+"元");
		turnoutsu_btn_outmoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initHeadView() {
		setTopbarTitle("转出成功");
	}
}
