/*
 * Feeds a list of red packet records, one inflated row per item, with the child views cached in a
 * holder set as the row's tag. Each row shows the amount without its fractional part, the minimum
 * investment, the validity range from creation to end time, and a background chosen by status.
 * updateListView and addData replace or extend the held list and then call notifyDataSetChanged.
 */
package com.dratatec.dxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatec.dxh.R;
import com.dratatec.dxh.data.RedPackRecordBean;

import java.util.ArrayList;

public class RedpacketRecordAdapter extends BaseAdapter {

    private Context                       context;
    private ArrayList<RedPackRecordBean> list;

    public RedpacketRecordAdapter(Context context,
                                  ArrayList<RedPackRecordBean> list) {
        this.context = context;
        this.list = list;
    }

    /*** 更新数据源 */
    public void setmDatas(ArrayList<RedPackRecordBean> mDatas) {
        // Only swaps the reference; use updateListView when the list must redraw.
        this.list = mDatas;
    }

    /*** 新增数据更新 */
    public void addData(ArrayList<RedPackRecordBean> datas) {
        // Appends to the current list in place and then notifies through updateListView with the
        // same reference.
        list.addAll(datas);
        updateListView(list);
    }

    public void updateListView(ArrayList<RedPackRecordBean> datas) {

        setmDatas(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RedPackRecordBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a record if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_red_packet, null);
            holder = new ViewHolder();
            holder.tv_redAmount = (TextView) convertView
                    .findViewById(R.id.tv_redAmount);
            holder.tv_redLimitAmount = (TextView) convertView
                    .findViewById(R.id.tv_redLimitAmount);
            holder.tv_redEndTime = (TextView) convertView
                    .findViewById(R.id.tv_redEndTime);
            holder.layout_redpacket = (RelativeLayout) convertView
                    .findViewById(R.id.layout_redpacket);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        String amount = list.get(position).getRedAmount();
        // Cuts the text at the first dot so only the whole part is shown: "50.00" shows "50". When
        // there is no dot, indexOf returns -1 and the text is shown as given, so "20" shows "20".
        int dot = amount.indexOf(".");
        holder.tv_redAmount.setText(dot >= 0 ? amount.substring(0, dot) : amount);
        holder.tv_redLimitAmount.setText("起投金额:"
                + list.get(position).getRedLimitAmount());
        holder.tv_redEndTime.setText("有效期"
                + list.get(position).getRedCreateTime() + "到"
                + list.get(position).getRedEndTime());
        // Status "0" gets the first background. Any other value, null included, gets the second,
        // because "0".equals(null) is false.
        if ("0".equals(list.get(position).getRedStatus())) {
            holder.layout_redpacket
                    .setBackgroundResource(R.drawable.red_packet_bg);
        } else {
            holder.layout_redpacket
                    .setBackgroundResource(R.drawable.red_packet_bg2);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView       tv_redAmount;
        private TextView       tv_redLimitAmount;
        private TextView       tv_redEndTime;
        private RelativeLayout layout_redpacket;

    }
}
