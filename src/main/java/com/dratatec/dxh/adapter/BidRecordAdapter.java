/*
 * Adapter for bid records that fills item_withdrawcash_record rows with the loan title, amount,
 * invest time, status text and term. Views are found once per inflated row and cached in a holder
 * in the view tag. setmDatas swaps the list silently, while addData appends to it and
 * updateListView redraws.
 */
package com.dratatec.dxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratatec.dxh.R;
import com.dratatec.dxh.data.BidRecordBean;
import com.dratatec.dxh.utils.StringUtil;

import java.util.ArrayList;

public class BidRecordAdapter extends BaseAdapter {

	private Context context;
	private String type;
	private ArrayList<BidRecordBean> list;

	public void setmDatas(ArrayList<BidRecordBean> mDatas) {
		this.list = mDatas;
	}
	/**
	 * Mutates the current list in place, so any caller holding the same list object sees the new
	 * items; the list must be non-null.
	 */
	public void addData(ArrayList<BidRecordBean> datas) {
		this.list.addAll(datas);
		this.updateListView(list);
	}
	public void updateListView(ArrayList<BidRecordBean> datas) {
		this.setmDatas(datas);
		this.notifyDataSetChanged();
	}
	
	/**
	 * The list is kept by reference, so getCount and getView read whatever the caller's list holds
	 * at that moment.
	 */
	public BidRecordAdapter(Context context,
			ArrayList<BidRecordBean> list,String type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public BidRecordBean getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private TextView tv_accountBankName;
		private TextView tv_amount;
		private TextView tv_myApplyDate;
		private TextView tv_status;
		private TextView tv_term;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_withdrawcash_record, null);
			holder = new ViewHolder();
			holder.tv_accountBankName =  (TextView) convertView
					.findViewById(R.id.tv_accountBankName);
			holder.tv_amount =  (TextView) convertView
					.findViewById(R.id.tv_amount);
			holder.tv_myApplyDate =  (TextView) convertView
					.findViewById(R.id.tv_myApplyDate);
			holder.tv_status =  (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_term =  (TextView) convertView
					.findViewById(R.id.tv_term);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The layout's bank-name field is reused here to show the loan title.
		holder.tv_accountBankName.setText(list.get(position).getLoanTitle());
		holder.tv_amount.setText(list.get(position).getAmount());
		holder.tv_myApplyDate.setText(list.get(position).getInvestTime());
		holder.tv_status.setText(list.get(position).getStatusStr());   
		// Term text and red color are set only for a non-empty term. An empty term clears the text
		// a recycled row showed. Two trailing spaces pad the text.
		if(!StringUtil.isEmpty(list.get(position).getTerm())) {
			holder.tv_term.setText(list.get(position).getTerm()+"  ");
			holder.tv_term.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.tv_term.setText("");
		}
		
		return convertView;
	}


}
