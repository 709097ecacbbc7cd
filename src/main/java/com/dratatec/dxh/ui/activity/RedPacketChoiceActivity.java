/*
 * Lets the user pick a red packet for an investment identified by the loanId and investAmount
 * extras. It reports the choice by broadcasting a "return_project_detail" intent whose redId and
 * redamount extras carry the packet id and a display label, or "-1" for none. On create it builds
 * the views, then posts an encrypted request for the packets usable with that loan and amount. The
 * reply is decrypted, parsed into redList and shown through an inner adapter that reads redList
 * directly. Every path that reports a choice also finishes the activity.
 */
package com.dratatec.dxh.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratatec.dxh.R;
import com.dratatec.dxh.data.RedPackChoiceBean;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;

import java.util.ArrayList;

public class RedPacketChoiceActivity extends AbstractActivity {

	private String loanId;

	private String investAmount;

	private ListView redpacket_listView;

	private RelativeLayout redpacket_none;

	private Button bt_no_redpacket;

	/**
	 * Created empty in initView and replaced wholesale on a successful reply; the adapter and the
	 * back button both read this field, so they see the new list without being handed it.
	 */
	private ArrayList<RedPackChoiceBean> redList;

	private BroadcastReceiver brocast;// 广播接受者

	private RedPacketChoiceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet_choice);
		Intent intent=this.getIntent();
		loanId=intent.getStringExtra("loanId");
		investAmount=intent.getStringExtra("investAmount");
		IntentFilter filter = new IntentFilter("return_project_detail");
		this.registerReceiver(brocast, filter);
		initHeadView();
		// initView must run before RedPacketList, because the request callbacks touch the list
		// view and the empty-state layout it looks up.
		initView();
		RedPacketList();
	}

	private void initView() {
		redpacket_listView=(ListView) findViewById(R.id.redpacket_list);
		redpacket_none=(RelativeLayout) findViewById(R.id.redpacket_none);
		bt_no_redpacket=(Button) findViewById(R.id.bt_no_redpacket);
		redList=new ArrayList<RedPackChoiceBean>();
		adapter=new RedPacketChoiceAdapter();
		redpacket_listView.setAdapter(adapter);
		// Explicit opt-out: reports redId "-1" with the not-using label, then closes.
		bt_no_redpacket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("return_project_detail");
				intent.putExtra("action", "choice_redpacket");
				intent.putExtra("redId", "-1");
				intent.putExtra("redamount", "不使用红包");
				sendBroadcast(intent);
				finish();
			}
		});
	}
	private void initHeadView() {
		setTopbarTitle("红包");

		setTopbarLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back sends a choice only when no packets were loaded, using redId "-1" and the
				// no-packet-available label; when packets are shown, backing out sends nothing.
				if(redList.size()==0){
					Intent intent = new Intent("return_project_detail");
					intent.putExtra("action", "choice_redpacket");
					intent.putExtra("redId", "-1");
					intent.putExtra("redamount", "暂无可用红包");
					sendBroadcast(intent);
				}
				finish();
			}
		});
	}

	private void RedPacketList() {
		String phoneNo = PrefUtil.getStringPref(
				getApplicationContext(), "mobileNo  ");
		String pwd = PrefUtil.getStringPref(
				getApplicationContext(), "pwd");
		// Credentials are joined as phone:password and encrypted with one key; this ciphertext
		// becomes the mobileNo field inside the signed string.
		String mobileNo = phoneNo + ":" + pwd;
		String mobileNo_pwd = AESUtils_ramdom.encrypt(mobileNo,
				"PROJECT_KEY_PLACEHOLDER");
		// Query-style string, e.g. loanId=7&investAmount=1000&mobileNo=<ciphertext>, encrypted
		// with a second key and sent as the single sign body parameter.
		String signString ="loanId="+loanId+"&investAmount="+investAmount+"&mobileNo="+mobileNo_pwd;
		String sign = AESUtils_ramdom.encrypt(signString, "UTILS_KEY_PLACEHOLDER");
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		HttpUtils util = new HttpUtils();
		util.send(HttpRequest.HttpMethod.POST, "https://interface.example:8080/service/pr/mqInvestRedPacket.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showProgress();
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						// The response body is ciphertext under the same key used for sign, so it
						// is decrypted before parsing; a result that does not parse gives null
						// JSON, handled below.
						String data = AESUtils_ramdom.CBCDecode(
								responseInfo.result, "UTILS_KEY_PLACEHOLDER");
						JSONObject obj = JSONObject.parseObject(data);
						if (obj == null) {
							// A null parse goes through onFailure with a busy message and no
							// HttpException, so the empty-state view is shown the same way as for
							// network errors.
							onFailure(null, "服务器繁忙，请稍后重试");
							return;
						}
						Loger.i("RedPacketList___data", data);
						String code = obj.getString("code");
						obj.getString("redSize");
						// Only code "200" fills the list; any other code shows the empty-state
						// layout in place of the list.
						if ("200".equals(code)) {
							JSONArray dataArray = obj
									.getJSONArray("userRedList");
							redList = new ArrayList<RedPackChoiceBean>(
									JSONArray.parseArray(
											dataArray.toString(),
											RedPackChoiceBean.class));
							// Resetting the adapter and calling notifyDataSetChanged makes the
							// list view re-read redList, which now points at the parsed packets.
							redpacket_listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} else {
							redpacket_none.setVisibility(View.VISIBLE);
							redpacket_listView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						showShortToast(msg);
						// After the toast, failures swap the list for the empty-state layout.
						redpacket_none.setVisibility(View.VISIBLE);
						redpacket_listView.setVisibility(View.GONE);
					}
				});
	}
	class RedPacketChoiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return redList.size();
		}

		@Override
		public Object getItem(int position) {
			return redList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// A row is inflated only when no recycled view is offered; the holder caches its
				// child views in the row's tag so reused rows skip the lookups.
				convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_red_packet, null);
				ViewHolder holder=new ViewHolder();
				holder.tv_redAmount=(TextView) convertView.findViewById(R.id.tv_redAmount);
				holder.tv_redLimitAmount=(TextView) convertView.findViewById(R.id.tv_redLimitAmount);
				holder.tv_redEndTime=(TextView) convertView.findViewById(R.id.tv_redEndTime);
				holder.layout_redpacket=(RelativeLayout) convertView.findViewById(R.id.layout_redpacket);
				holder.cb_red_choice=(CheckBox) convertView.findViewById(R.id.cb_red_choice);
				convertView.setTag(holder);
			}
			ViewHolder holder =(ViewHolder) convertView.getTag();
			final String amount=redList.get(position).getRedAmount();
			// Shows the amount up to its first decimal point, e.g. "50.00" becomes "50"; the
			// amount string is expected to contain a point.
			holder.tv_redAmount.setText(amount.substring(0, amount.indexOf(".")));
			holder.tv_redLimitAmount.setText("起投金额:"+redList.get(position).getRedLimitAmount());
			holder.tv_redEndTime.setText("有效期"+redList.get(position).getRedCreateTime()+"到"+redList.get(position).getRedEndTime());
			// Status "0" marks a usable packet: normal background, clickable, and a click reports
			// that packet's id; any other status gets the second background and is disabled.
			if("0".equals(redList.get(position).getRedStatus())){
				holder.layout_redpacket.setBackgroundResource(R.drawable.red_packet_bg);
				// 复用的视图可能之前被禁用过
				holder.layout_redpacket.setEnabled(true);
				// position is final, so the listener reports the packet of the row as bound now;
				// rebinding a reused row replaces the listener.
				holder.layout_redpacket.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent("return_project_detail");
						intent.putExtra("action", "choice_redpacket");
						intent.putExtra("redId", redList.get(position).getRedId());
						// The label pairs the whole-unit amount with the in-use wording, e.g. an
						// amount of 50.00 puts 50 in the text.
						intent.putExtra("redamount","当前使用 "+amount.substring(0, amount.indexOf("."))+"元 红包");
						sendBroadcast(intent);
						finish();
					}
				});
			}else{
				holder.layout_redpacket.setBackgroundResource(R.drawable.red_packet_bg2);
				// A disabled row ignores clicks, so a listener left from an earlier binding of a
				// reused row never fires here.
				holder.layout_redpacket.setEnabled(false);
			}
			return convertView;
		}
		class ViewHolder{
			TextView tv_redAmount,tv_redLimitAmount,tv_redEndTime;
			RelativeLayout layout_redpacket;
			CheckBox cb_red_choice;
		}
	}
}
