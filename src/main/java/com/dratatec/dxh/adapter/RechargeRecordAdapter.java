/*
 * Adapter that shows recharge records in the item_withdrawcash_record layout: the bank-name field
 * holds the payer name, with amount, trade time and trade status beside it. Views are looked up
 * once per inflated row and kept in a holder in the tag. The list can be swapped silently or
 * appended to and redrawn.
 */
package com.dratatec.dxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratatec.dxh.R;
import com.dratatec.dxh.data.RechargeRecordBean;

import java.util.ArrayList;

public class RechargeRecordAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RechargeRecordBean> list;

	/**
	 * Replaces the list without notifying; use updateListView when the change must appear at once.
	 */
	public void setmDatas(ArrayList<RechargeRecordBean> mDatas) {
		this.list = mDatas;
	}

	/**
	 * Appends into the current list object, which must be non-null, then redraws through
	 * updateListView.
	 */
	public void addData(ArrayList<RechargeRecordBean> datas) {
		this.list.addAll(datas);
		this.updateListView(list);
	}

	public void updateListView(ArrayList<RechargeRecordBean> datas) {
		this.setmDatas(datas);
		this.notifyDataSetChanged();
	}

	public RechargeRecordAdapter(Context context,
			ArrayList<RechargeRecordBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public RechargeRecordBean getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list is replaced.
		return position;
	}

	class ViewHolder {
		private TextView tv_accountBankName;
		private TextView tv_amount;
		private TextView tv_myApplyDate;
		private TextView tv_status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_withdrawcash_record, null);
			holder = new ViewHolder();
			holder.tv_accountBankName = (TextView) convertView
					.findViewById(R.id.tv_accountBankName);
			holder.tv_amount = (TextView) convertView
					.findViewById(R.id.tv_amount);
			holder.tv_myApplyDate = (TextView) convertView
					.findViewById(R.id.tv_myApplyDate);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All four texts are rewritten on every bind, so recycled rows carry no stale values.
		holder.tv_accountBankName.setText(list.get(position).getPayName());
		holder.tv_amount.setText(list.get(position).getAccAmount());
		holder.tv_myApplyDate.setText(list.get(position).getTradeTime());
		holder.tv_status.setText(list.get(position).getTradeStatus());

		return convertView;
	}

}
