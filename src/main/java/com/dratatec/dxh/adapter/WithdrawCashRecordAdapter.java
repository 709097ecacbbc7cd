/*
 * Feeds a list of withdrawal records, one inflated row per item, with four text views cached in a
 * holder set as the row's tag. Each row shows the bank name after a fixed prefix, and the amount,
 * apply date and status as the model returns them. updateListView and addData replace or extend
 * the held list and then call notifyDataSetChanged.
 */
package com.dratatec.dxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratatec.dxh.R;
import com.dratatec.dxh.data.WithdrawCashRecordReturnItemModel;

import java.util.ArrayList;

/**
 * desc：提现记录列表adapter
 */
public class WithdrawCashRecordAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<WithdrawCashRecordReturnItemModel> list;

    public WithdrawCashRecordAdapter(Context context, ArrayList<WithdrawCashRecordReturnItemModel> list) {
        this.context = context;
        this.list = list;
    }

    /*** 更新数据源 */
    public void setmDatas(ArrayList<WithdrawCashRecordReturnItemModel> mDatas) {
        // Only swaps the reference and does not notify; updateListView does both.
        this.list = mDatas;
    }

    /*** 新增数据更新 */
    public void addData(ArrayList<WithdrawCashRecordReturnItemModel> datas) {
        // Appends to the current list in place, then notifies through updateListView with the same
        // reference.
        list.addAll(datas);
        updateListView(list);
    }

    public void updateListView(ArrayList<WithdrawCashRecordReturnItemModel> datas) {

        setmDatas(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public WithdrawCashRecordReturnItemModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated and its four text views looked up only when no recycled view is
        // given.
        if (null == convertView) {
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
            // A recycled row reuses its stored holder, and all four texts are overwritten below,
            // so nothing from the previous item remains.
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the bank name gets extra text, a fixed prefix; the other three fields are shown
        // unformatted.
        holder.tv_accountBankName.setText("提现——" + list.get(position).getAccountBankName());
        holder.tv_amount.setText(list.get(position).getAmount());
        holder.tv_myApplyDate.setText(list.get(position).getMyApplyDate());
        holder.tv_status.setText(list.get(position).getStatus());

        return convertView;
    }

    class ViewHolder {
        private TextView tv_accountBankName;
        private TextView tv_amount;
        private TextView tv_myApplyDate;
        private TextView tv_status;
    }
}
