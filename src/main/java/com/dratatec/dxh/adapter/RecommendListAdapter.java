/*
 * Feeds a list of recommended loan projects, inflating one row layout per item and caching its
 * child views in a holder stored as the row's tag so recycled rows skip the lookups. Row 0 also
 * shows an advertisement carousel, and every other row hides it. Each row's visible panels and
 * badges depend on the loan type string: "1", "3", or any other value. The invest button opens
 * DayEarnsActivity for type "3" and ProjectDetailActivity otherwise, passing the loan id. The
 * backing list is held by reference, and updateListView and addData call notifyDataSetChanged so
 * the list redraws.
 */
package com.dratatec.dxh.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.dratatec.dxh.R;
import com.dratatec.dxh.data.RecommendItemModel;
import com.dratatec.dxh.ui.activity.DayEarnsActivity;
import com.dratatec.dxh.ui.activity.ProjectDetailActivity;
import com.dratatec.dxh.view.LoopViewPager;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 推荐项目列表adapter
 */
public class RecommendListAdapter extends BaseAdapter {

    /**
     * Backing data read directly by getCount, getItem and getView, so it must be non-null before
     * the list asks for rows.
     */
    private ArrayList<RecommendItemModel> list;
    private Context context;
    private LayoutInflater mInflater;

    /**
     * Keeps the caller's list reference itself, so later changes to that list show up after the
     * next notifyDataSetChanged.
     */
    public RecommendListAdapter(Context context, ArrayList<RecommendItemModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference and does not notify; go through updateListView when the screen must
     * redraw.
     */
    public void setmDatas(ArrayList mDatas) {
        this.list = mDatas;
    }

    /**
     * Appends in place, then hands the same list to updateListView, so the reference is unchanged
     * and only the notify takes effect.
     */
    public void addData(ArrayList<RecommendItemModel> datas) {
        list.addAll(datas);
        updateListView(list);
    }

    public void updateListView(ArrayList datas) {

        setmDatas(datas);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RecommendItemModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id shifts when items are inserted ahead of it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder holder;
        // A row is inflated only when no recycled view is offered, and each child is looked up
        // once and kept in the holder.
        if (convertView == null) {
            holder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_recomendlist, null);
            holder.recomend_name = (TextView) convertView.findViewById(R.id.recomend_name);
            holder.recomend_buons = (TextView) convertView.findViewById(R.id.recomend_buons);
            holder.recomend_startprice = (TextView) convertView.findViewById(R.id.recomend_startprice);
            holder.recomend_lessmoney = (TextView) convertView.findViewById(R.id.recomend_lessmoney);
            holder.recomend_lesstime = (TextView) convertView.findViewById(R.id.recomend_lesstime);
            holder.recomend_btn_invest = (Button) convertView.findViewById(R.id.recomend_btn_invest);
            holder.vp = (LoopViewPager) convertView.findViewById(R.id.vp);
            holder.mPoint = (CirclePageIndicator) convertView.findViewById(R.id.mpoint);
            holder.rela_vps = (RelativeLayout) convertView.findViewById(R.id.rela_vps);
            holder.im_newser = (ImageView) convertView.findViewById(R.id.recomend_item_imnewser);
            holder.recomend_addbuons = (TextView) convertView.findViewById(R.id.recomend_addbuons);
            holder.home_item_imhot = (ImageView) convertView.findViewById(R.id.home_item_imhot);
            holder.rela_rund_redyearbourn = (RelativeLayout) convertView.findViewById(R.id.rela_rund_redyearbourn);
            holder.lin_item_datas = (LinearLayout) convertView.findViewById(R.id.lin_item_datas);
            holder.lin_day_tips = (LinearLayout) convertView.findViewById(R.id.lin_day_tips);
            holder.tv_nianhuahsouyi = (TextView) convertView.findViewById(R.id.tv_nianhuahsouyi);
            holder.dayday_rala_yuan = (LinearLayout) convertView.findViewById(R.id.dayday_rala_yuan);
            holder.dayday_yearbouns = (TextView) convertView.findViewById(R.id.dayday_yearbouns);
            holder.dayday_yearbounss = (TextView) convertView.findViewById(R.id.dayday_yearbounss);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder made when it was inflated, so it still shows the
            // last item's state until every branch below resets it.
            holder = (ViewHoder) convertView.getTag();
        }
        // 第一项顶部显示广告轮播
        if (position == 0) {
            holder.rela_vps.setVisibility(View.VISIBLE);
            TopADAdapter adapter = new TopADAdapter(context);
            holder.vp.setAdapter(adapter);
            holder.mPoint.setViewPager(holder.vp);
        } else {
            holder.rela_vps.setVisibility(View.GONE);
        }
        holder.recomend_name.setText(list.get(position).getLoanTitle());

        // Type "1": shows the new-user and hot badges, hides the daily panel, and ends with the
        // regular data panel and rate block visible. The floating-rate text is set here, but its
        // view ends up hidden.
        if (list.get(position).getLoanType().equals("1")) {
            holder.im_newser.setVisibility(View.VISIBLE);
            holder.home_item_imhot.setVisibility(View.VISIBLE);
            holder.lin_day_tips.setVisibility(View.GONE);
            holder.dayday_rala_yuan.setVisibility(View.GONE);
            holder.lin_item_datas.setVisibility(View.VISIBLE);
            holder.rela_rund_redyearbourn.setVisibility(View.GONE);
            holder.recomend_addbuons.setText("+" + list.get(position).getFloatingRate());
            holder.tv_nianhuahsouyi.setVisibility(TextView.VISIBLE);
            holder.lin_item_datas.setVisibility(View.VISIBLE);
            holder.rela_rund_redyearbourn.setVisibility(View.VISIBLE);
            holder.tv_nianhuahsouyi.setVisibility(TextView.VISIBLE);
            holder.recomend_addbuons.setVisibility(TextView.GONE);
            holder.recomend_buons.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            holder.recomend_buons.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.recomend_addbuons.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (list.get(position).getLoanType().equals("3")) {
            holder.im_newser.setVisibility(TextView.GONE);
            holder.recomend_addbuons.setVisibility(TextView.GONE);
            holder.rela_rund_redyearbourn.setVisibility(View.GONE);
            holder.lin_item_datas.setVisibility(TextView.GONE);
            holder.tv_nianhuahsouyi.setVisibility(TextView.GONE);
            holder.lin_day_tips.setVisibility(View.VISIBLE);
            holder.dayday_rala_yuan.setVisibility(View.VISIBLE);
            holder.home_item_imhot.setVisibility(View.VISIBLE);
            // Splits the rate at the decimal point so the integer part can be bold in one view and
            // the rest shown in another. For example, an annual rate of 8.5 gives "8.5%", the dot
            // is at index 1, and the views show "8" and ".5%". A rate of 8 gives "8%", which has
            // no dot, so all of it goes in the first view and the second is hidden.
            String yearbouns = list.get(position).getAunualInterestRate() + "%";
            if (yearbouns.contains(".")) {
                int dot = yearbouns.indexOf(".");
                String integerPart = yearbouns.substring(0, dot);
                String fractionPart = yearbouns.substring(dot, yearbouns.length());
                holder.dayday_yearbouns.setText(integerPart);
                holder.dayday_yearbouns.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.dayday_yearbounss.setText(fractionPart);
                holder.dayday_yearbounss.setVisibility(View.VISIBLE);
            } else {
                holder.dayday_yearbouns.setText(yearbouns);
                holder.dayday_yearbounss.setVisibility(View.GONE);
            }
        } else {
            holder.im_newser.setVisibility(TextView.GONE);
            holder.recomend_addbuons.setVisibility(TextView.GONE);
            holder.home_item_imhot.setVisibility(View.GONE);
            holder.lin_day_tips.setVisibility(View.GONE);
            holder.dayday_rala_yuan.setVisibility(View.GONE);
            holder.lin_item_datas.setVisibility(View.VISIBLE);
            holder.rela_rund_redyearbourn.setVisibility(View.VISIBLE);
            holder.tv_nianhuahsouyi.setVisibility(View.VISIBLE);
            holder.recomend_buons.setBackgroundColor(context.getResources().getColor(R.color.color_white));

        }
        // Applied after the branch, so the headline rate is bold for every loan type.
        holder.recomend_buons.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        //利率处理
        BigDecimal annualRate = new BigDecimal(list.get(position).getAunualInterestRate());
        BigDecimal floatingRate = new BigDecimal(list.get(position).getFloatingRate());
        holder.recomend_buons.setText(annualRate.add(floatingRate) + "");
        holder.recomend_startprice.setText(list.get(position).getAmount() + "元");
        holder.recomend_lessmoney.setText(list.get(position).getSurplusAmount() + "元");
        holder.recomend_lesstime.setText(list.get(position).getUnit());
        // A new listener is set on each bind and replaces whatever a recycled row had. The loan id
        // is read when the listener is created at bind time, while the loan type is read from the
        // list again at click time.
        holder.recomend_btn_invest.setOnClickListener(new View.OnClickListener() {
            int id = Integer.valueOf(list.get(position).getLoanId());

            @Override
            public void onClick(View v) {
                // Each target activity reads its own extra key, so the id goes under
                // "dayearnloanId" for the daily screen and "dettailsloanId" for the detail screen.
                if (list.get(position).getLoanType().equals("3")) {
                    Intent it = new Intent(context, DayEarnsActivity.class);
                    it.putExtra("dayearnloanId", id);
                    context.startActivity(it);
                } else if (list.get(position).getLoanType().equals("1")) {
                    Intent it = new Intent(context, ProjectDetailActivity.class);
                    it.putExtra("dettailsloanId", id);
                    // Only type "1" adds this flag, which marks the detail screen as opened for a
                    // new-user project.
                    it.putExtra("dayearnisnewser", true);
                    context.startActivity(it);
                } else {
                    Intent it = new Intent(context, ProjectDetailActivity.class);
                    it.putExtra("dettailsloanId", id);
                    context.startActivity(it);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so getView can bind them without searching the layout again.
     */
    class ViewHoder {
        private TextView recomend_name, recomend_buons, recomend_startprice, recomend_lessmoney, recomend_lesstime;
        private Button recomend_btn_invest;//投资
        private LoopViewPager vp;
        private CirclePageIndicator mPoint;
        private RelativeLayout rela_vps;
        private ImageView im_newser, home_item_imhot;//新手标志
        private TextView recomend_addbuons;
        private RelativeLayout rela_rund_redyearbourn;
        private LinearLayout lin_item_datas, lin_day_tips;
        private TextView tv_nianhuahsouyi, dayday_yearbouns, dayday_yearbounss;
        private LinearLayout dayday_rala_yuan;


    }
}
