/*
 * Shows the prize from a successful draw. The prize type and remaining count come from the
 * launching intent, and the type selects one of five images. Leaving through the continue button
 * or the top-bar back button finishes the screen and broadcasts "return_shake" with the count, so
 * the shake screen can update its label without calling the server.
 */
package com.dratatec.dxh.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatec.dxh.R;

import java.util.HashMap;
import java.util.Map;

public class RedPacketSuccessActivity extends AbstractActivity {

	private Button bt_continue_shake;
	private TextView tv_shake_times;
	private TextView tv_shake_rule;
	private ImageView img_red_type;
	private String lotteryType;
	private String lotteryCount;
	private BroadcastReceiver brocast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet_success);
		IntentFilter filter=new IntentFilter("return_shake");
		registerReceiver(brocast,filter);
		Intent intent=getIntent();
		// The extras must be read before initView runs, because initView uses both values for the
		// label and the image.
		lotteryType = intent.getStringExtra("lotteryType");
		lotteryCount = intent.getStringExtra("lotteryCount");
		initHeadView();
		initView();
		setListener();
	}
	private void setListener() {
		bt_continue_shake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent=new Intent("return_shake");
				// The count sent back is the one received in the extras and is not fetched again.
				intent.putExtra("lotteryCount", lotteryCount);
				sendBroadcast(intent);
			}
		});
		tv_shake_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("url", "https://interface.lottery.example:8080/service/pu/mlotteryArgee.action");
				map.put("title", "规则说明");
				switchActivityWithParams(getApplicationContext(), AdWebViewActivity.class, map);
			}
		});
	}
	private void initView() {
		bt_continue_shake = (Button) findViewById(R.id.bt_continue_shake);
		tv_shake_times = (TextView) findViewById(R.id.tv_shake_times);
		tv_shake_rule = (TextView) findViewById(R.id.tv_shake_rule);
		img_red_type = (ImageView) findViewById(R.id.img_red_type);
		tv_shake_times.setText(lotteryCount+"次");
		// Only types "8" through "12" set an image. Any other value, including a missing extra,
		// leaves the image the layout defines.
		if("8".equals(lotteryType)){
			img_red_type.setImageResource(R.drawable.shake_red_type_8);
		}else if("9".equals(lotteryType)){
			img_red_type.setImageResource(R.drawable.shake_red_type_9);
		}else if("10".equals(lotteryType)){
			img_red_type.setImageResource(R.drawable.shake_red_type_10);
		}else if("11".equals(lotteryType)){
			img_red_type.setImageResource(R.drawable.shake_red_type_11);
		}else if("12".equals(lotteryType)){
			img_red_type.setImageResource(R.drawable.shake_red_type_12);
		}
	}
	private void initHeadView() {
		setTopbarTitle("恭喜您中奖了");
		setTopbarLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// This does the same as the continue button, so both exits report the count back
				// to the shake screen.
				Intent intent=new Intent("return_shake");
				intent.putExtra("lotteryCount", lotteryCount);
				sendBroadcast(intent);
			}
		});
	}
}
