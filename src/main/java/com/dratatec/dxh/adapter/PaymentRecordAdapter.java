/*
 * Adapter that binds payment records to item_payment_record rows showing amount, loan title and
 * date, caching each row's three views in a holder stored as the view tag. setmDatas swaps the
 * list without a redraw; addData appends and then goes through updateListView, which notifies the
 * view.
 */
package com.dratatec.dxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratatec.dxh.R;
import com.dratatec.dxh.data.PaymentRecordBean;

import java.util.ArrayList;

public class PaymentRecordAdapter extends BaseAdapter {

	private Context context;
	private String type;
	private ArrayList<PaymentRecordBean> list;

	public void setmDatas(ArrayList<PaymentRecordBean> mDatas) {
		this.list = mDatas;
	}
	/**
	 * Appends into the existing list object and then notifies; a null list at this point throws.
	 */
	public void addData(ArrayList<PaymentRecordBean> datas) {
		this.list.addAll(datas);
		this.updateListView(list);
	}
	public void updateListView(ArrayList<PaymentRecordBean> datas) {
		this.setmDatas(datas);
		this.notifyDataSetChanged();
	}
	
	public PaymentRecordAdapter(Context context,
			ArrayList<PaymentRecordBean> list,String type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public PaymentRecordBean getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id, so ids are not stable across list replacement.
		return position;
	}

	class ViewHolder {
		private TextView tv_amount,tv_loantile,tv_indate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_payment_record, null);
			holder = new ViewHolder();
			holder.tv_loantile = (TextView) convertView
					.findViewById(R.id.tv_loantile);
			holder.tv_indate = (TextView) convertView
					.findViewById(R.id.tv_indate);
			holder.tv_amount = (TextView) convertView
					.findViewById(R.id.tv_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// All three fields are set on every bind, so a recycled row never keeps another record's
		// text.
		holder.tv_amount.setText(list.get(position).getAmount());
        holder.tv_loantile.setText(list.get(position).getLoantile());
        holder.tv_indate.setText(list.get(position).getIndate());
		
		return convertView;
	}


}
