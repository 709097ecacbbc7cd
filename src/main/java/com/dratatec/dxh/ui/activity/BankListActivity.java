/*
 * Shows a fixed list of sixteen bank code and name pairs for the card-binding screen to choose
 * from. Tapping a row sends a "return_bank" broadcast with that pair and closes this screen.
 * BankBindActivity's receiver listens for that action and updates its bank name and logo.
 */
package com.dratatec.dxh.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratatec.dxh.R;
import com.dratatec.dxh.adapter.BankListAdapter;
import com.dratatec.dxh.data.BankListBean;

import java.util.ArrayList;

public class BankListActivity extends AbstractActivity {

	private ListView lv;
	private ArrayList<BankListBean> bankList;
	private BankListAdapter bankAdapter;
	private BroadcastReceiver brocast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_list);
		IntentFilter filter = new IntentFilter("return_bank");
		registerReceiver(brocast, filter);
		initHeadView();
		initView();
	}

	// 初始化listview的view
	private void initView() {
		lv = (ListView) findViewById(R.id.lv_bank_list);
		// List order is display order, and onItemClick indexes this list by row position, so both
		// must stay in step with the adapter; the codes must match the cases in
		// BankBindActivity.choiceBankLogo for a logo to appear.
		bankList = new ArrayList<BankListBean>();
		BankListBean bankBean1 = new BankListBean("1025", "工商银行");
		BankListBean bankBean2 = new BankListBean("103", "农业银行");
		BankListBean bankBean3 = new BankListBean("104", "中国银行");
		BankListBean bankBean4 = new BankListBean("1051", "建设银行");
		BankListBean bankBean5 = new BankListBean("305", "民生银行");
		BankListBean bankBean6 = new BankListBean("3061", "广发银行");
		BankListBean bankBean7 = new BankListBean("307", "平安银行");
		BankListBean bankBean8 = new BankListBean("3080", "招商银行");
		BankListBean bankBean9 = new BankListBean("309", "兴业银行");
		BankListBean bankBean10 = new BankListBean("310", "北京银行");
		BankListBean bankBean11 = new BankListBean("311", "华夏银行");
		BankListBean bankBean12 = new BankListBean("312", "光大银行");
		BankListBean bankBean13 = new BankListBean("313", "中信银行");
		BankListBean bankBean14 = new BankListBean("314", "浦发银行");
		BankListBean bankBean15 = new BankListBean("3230", "邮政储蓄");
		BankListBean bankBean16 = new BankListBean("3407", "交通银行");

		bankList.add(bankBean1);
		bankList.add(bankBean2);
		bankList.add(bankBean3);
		bankList.add(bankBean4);
		bankList.add(bankBean5);
		bankList.add(bankBean6);
		bankList.add(bankBean7);
		bankList.add(bankBean8);
		bankList.add(bankBean9);
		bankList.add(bankBean10);
		bankList.add(bankBean11);
		bankList.add(bankBean12);
		bankList.add(bankBean13);
		bankList.add(bankBean14);
		bankList.add(bankBean15);
		bankList.add(bankBean16);

		bankAdapter = new BankListAdapter(this, bankList);
		lv.setAdapter(bankAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The action string must equal the filter in BankBindActivity; the broadcast is
				// sent before finish so the selection reaches that screen as this one closes.
				Intent intent = new Intent("return_bank");
				intent.putExtra("bankName", bankList.get(position).getBankName());
				intent.putExtra("bankCode", bankList.get(position).getBankCode());
				sendBroadcast(intent);
				finish();
			}
		});
	}

	private void initHeadView() {
		setTopbarLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTopbarTitle("发卡银行");
	}
}
