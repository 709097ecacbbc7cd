/*
 * Adapter that shows bank rows from a list of bank beans, each with a logo picked from a fixed
 * table of bank codes and the bank name. Rows reuse their views through a holder kept in the view
 * tag. addData and updateListView redraw the list; setmDatas alone only swaps it.
 */
package com.dratatec.dxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatec.dxh.R;
import com.dratatec.dxh.data.BankListBean;

import java.util.ArrayList;

public class BankListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BankListBean> list;

	/**
	 * Only swaps the reference; without a later notifyDataSetChanged the list view keeps showing
	 * the old rows.
	 */
	public void setmDatas(ArrayList<BankListBean> mDatas) {
		this.list = mDatas;
	}
	/**
	 * Appends in place to the current list, which must be non-null, then passes that same list
	 * back through updateListView to trigger a redraw.
	 */
	public void addData(ArrayList<BankListBean> datas) {
		this.list.addAll(datas);
		this.updateListView(list);
	}
	public void updateListView(ArrayList<BankListBean> datas) {
		this.setmDatas(datas);
		this.notifyDataSetChanged();
	}
	
	public BankListAdapter(Context context,
			ArrayList<BankListBean> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public BankListBean getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and change when the list is replaced.
		return position;
	}

	class ViewHolder {
		private ImageView img_bank_logo;
		private TextView tv_bank_name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bank_list, null);
			holder = new ViewHolder();
			holder.img_bank_logo = (ImageView) convertView
					.findViewById(R.id.imgv_bank_logo_icon);
			holder.tv_bank_name = (TextView) convertView
					.findViewById(R.id.tv_bank_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The logo is set before the name. A code with no case shows no logo.
		choiceBankLogo(holder.img_bank_logo,list.get(position).getBankCode());
		holder.tv_bank_name.setText(list.get(position).getBankName());
		return convertView;
	}

	// Picks the logo drawable for a bank code; unknown codes clear the image.
	private void choiceBankLogo(ImageView img_logo, String bank_code) {
		// A switch on a String throws NullPointerException when the bank code is null.
		switch (bank_code) {
		case "103":
			img_logo.setImageResource(R.drawable.bank_103);
			break;
		case "1025":
			img_logo.setImageResource(R.drawable.bank_1025);
			break;
		case "104":
			img_logo.setImageResource(R.drawable.bank_104);
			break;
		case "3080":
			img_logo.setImageResource(R.drawable.bank_3080);
			break;
		case "305":
			img_logo.setImageResource(R.drawable.bank_305);
			break;
		case "307":
			img_logo.setImageResource(R.drawable.bank_307);
			break;
		case "309":
			img_logo.setImageResource(R.drawable.bank_309);
			break;
		case "314":
			img_logo.setImageResource(R.drawable.bank_314);
			break;
		case "312":
			img_logo.setImageResource(R.drawable.bank_312);
			break;
		case "310":
			img_logo.setImageResource(R.drawable.bank_310);
			break;
		case "313":
			img_logo.setImageResource(R.drawable.bank_313);
			break;
		case "3407":
			img_logo.setImageResource(R.drawable.bank_3407);
			break;
		case "311":
			img_logo.setImageResource(R.drawable.bank_311);
			break;
		case "3230":
			img_logo.setImageResource(R.drawable.bank_3230);
			break;
		case "3061":
			img_logo.setImageResource(R.drawable.bank_3061);
			break;
		case "1051":
			img_logo.setImageResource(R.drawable.bank_1051);
			break;
		default:
			// Clearing matters because a recycled row would otherwise keep the logo of the bank it
			// showed before.
			img_logo.setImageDrawable(null);
			break;
		}
	}

}
