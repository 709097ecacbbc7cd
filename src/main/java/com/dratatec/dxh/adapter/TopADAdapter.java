package com.dratatec.dxh.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratatec.dxh.R;

/**
 * 首页顶部广告轮播的页面: 固定的几页, 每页一个底色加一句文字。
 */
public class TopADAdapter extends PagerAdapter {

	private static final String[] TEXTS = { "新手专享  年化收益15.2%", "天天赚  随存随取  按日计息", "邀请好友  领取现金红包" };
	private static final int[] COLORS = { R.color.app_blue, R.color.color_orangr, R.color.red_color };

	private Context context;

	public TopADAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return TEXTS.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TextView page = new TextView(context);
		page.setGravity(Gravity.CENTER);
		page.setTextSize(20);
		page.setTextColor(context.getResources().getColor(R.color.white));
		page.setBackgroundColor(context.getResources().getColor(COLORS[position]));
		page.setText(TEXTS[position]);
		container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
