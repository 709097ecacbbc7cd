/*
 * List adapter that turns project beans into rows of the item_allproject_list layout, reusing each
 * row's views through a holder stored in the view tag. getView writes the title, term unit, status
 * text and an amount line, then restyles the invest button by status. It shows the annual rate
 * plus the floating rate as one number. A loan type of 1 also reveals a tag image and a "+rate%"
 * label; other types hide them but keep their space.
 */
package com.dratatec.dxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatec.dxh.R;
import com.dratatec.dxh.data.AllPJBean;
import com.dratatec.dxh.utils.Loger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AllProjectAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied; the row count and each row's data come straight from this
	 * list.
	 */
	private ArrayList<AllPJBean> list;
	
	public AllProjectAdapter(Context context,
			ArrayList<AllPJBean> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not follow its item when the list is
		// reordered.
		return position;
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		
		private TextView list_item_name_tv;
		private ImageView item_tag_img;
		//年化收益
		private TextView tv_year_bonus;
		private TextView add_percent_str;
		private TextView tv_date_limit;
		private TextView tv_list_date_type;
		private TextView tv_remainder_invest_money;
		private TextView tv_year_bonus_type;
		private TextView tv_invest_state;
		private RelativeLayout layout_invest_bt;
		private TextView tv_invest_type;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with a null root, so layout parameters on the item layout's root view are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_allproject_list, null);
			holder = new ViewHolder();
			holder.list_item_name_tv = (TextView) convertView
					.findViewById(R.id.list_item_name_tv);
			holder.item_tag_img = (ImageView) convertView
					.findViewById(R.id.item_tag_img);
			holder.tv_year_bonus = (TextView) convertView
					.findViewById(R.id.tv_year_bonus);
			holder.add_percent_str = (TextView) convertView
					.findViewById(R.id.add_percent_str);
			holder.tv_date_limit = (TextView) convertView
					.findViewById(R.id.tv_date_limit);
			holder.tv_list_date_type = (TextView) convertView
					.findViewById(R.id.tv_list_date_type);
			holder.tv_remainder_invest_money = (TextView) convertView
					.findViewById(R.id.tv_remainder_invest_money);
			holder.tv_year_bonus_type = (TextView) convertView
					.findViewById(R.id.tv_year_bonus_type);
			holder.tv_invest_state = (TextView) convertView
					.findViewById(R.id.tv_invest_state);
			holder.layout_invest_bt = (RelativeLayout) convertView.findViewById(R.id.layout_invest_bt);
			holder.tv_invest_type = (TextView) convertView.findViewById(R.id.tv_invest_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(list.size() > 0) {
			// Amount with the yuan suffix is the default text; statuses 3, 4, 6 and 7 below
			// overwrite it, e.g. status 4 shows 100% instead.
			holder.tv_remainder_invest_money.setText(list.get(position).getAmount()+"元");
			holder.list_item_name_tv.setText(list.get(position).getLoanTitle());
			holder.tv_year_bonus.setText(list.get(position).getAunualInterestRate());
			holder.tv_date_limit.setText(list.get(position).getUnit());
			holder.tv_invest_state.setText(list.get(position).getStatusStr());
			if(list.get(position).getLoanType() == 1) {
				holder.item_tag_img.setVisibility(View.VISIBLE);
				holder.add_percent_str.setVisibility(View.VISIBLE);
				Loger.i("new project___adpter", list.get(position).getLoanType()+"");
				BigDecimal annualRate = new BigDecimal(list.get(position).getAunualInterestRate());
				BigDecimal floatingRate = new BigDecimal(list.get(position).getFloatingRate());
				// Sum of both rates: 8.5 and 1.5 show as 10.0, since the BigDecimal sum keeps one
				// decimal place.
				holder.tv_year_bonus.setText("" + annualRate.add(floatingRate));
				holder.add_percent_str.setText("+"+list.get(position).getFloatingRate()+"%");
			}else {
				// INVISIBLE rather than GONE keeps the row layout the same for every loan type,
				// and a recycled row drops a tag left by a type-1 project.
				holder.item_tag_img.setVisibility(View.INVISIBLE);
				holder.add_percent_str.setVisibility(View.INVISIBLE);
			}
			// Statuses 3, 4, 6 and 7 restyle the button. Any other status gets the layout's red
			// button and label again, so a recycled row does not keep another project's state.
			if(list.get(position).getStatus() == 3) {//可投标
				holder.layout_invest_bt.setBackgroundResource(R.drawable.red_bt_2);
				holder.tv_invest_type.setText("剩余可投");
				holder.tv_remainder_invest_money.setText(list.get(position).getSurplusAmount()+"元");
			}else if(list.get(position).getStatus() == 4) {//已满标
				holder.layout_invest_bt.setBackgroundResource(R.drawable.gary_bt_2);
				holder.tv_remainder_invest_money.setText("100%");
				holder.tv_invest_type.setText("投资进度");
			}else if(list.get(position).getStatus() == 6) {//还款中
				holder.layout_invest_bt.setBackgroundResource(R.drawable.orange_bt_2);
				holder.tv_remainder_invest_money.setText("100%");
				holder.tv_invest_type.setText("投资进度");
				// For status 6 the progress text ends as the schedule value, e.g. a schedule of 45
				// shows 45%.
				holder.tv_remainder_invest_money.setText(list.get(position).getSchedule()+"%");
			}else if(list.get(position).getStatus() == 7) {//已完成
				holder.layout_invest_bt.setBackgroundResource(R.drawable.green_bt_2);
				holder.tv_remainder_invest_money.setText("100%");
				holder.tv_invest_type.setText("投资进度");
				// Same as status 6: the shown progress is the schedule followed by %.
				holder.tv_remainder_invest_money.setText(list.get(position).getSchedule()+"%");
			}else {
				holder.layout_invest_bt.setBackgroundResource(R.drawable.red_bt_2);
				holder.tv_invest_type.setText("剩余可投");
			}
			// Runs for every row, so even when the loan type is not 1 the displayed rate is annual
			// plus floating, replacing the annual rate written earlier.
			BigDecimal annualRate = new BigDecimal(list.get(position).getAunualInterestRate());
			BigDecimal floatingRate = new BigDecimal(list.get(position).getFloatingRate());
			holder.tv_year_bonus.setText("" + annualRate.add(floatingRate));
			
			
			
		}
		
		
		return convertView;
	}

}
