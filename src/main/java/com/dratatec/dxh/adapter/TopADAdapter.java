/*
 * Supplies a fixed set of full-size TextView pages to a ViewPager, where page i shows texts[i] in
 * white on the colour COLORS[i]. The one-argument constructor uses the built-in banner texts at
 * size 20, and callers can pass their own texts and size instead. instantiateItem builds each page
 * fresh, adds it to the container and returns it, and destroyItem removes it again, so no page
 * view is kept between uses.
 */
package com.dratatec.dxh.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratatec.dxh.R;

/**
 * 首页顶部广告轮播的页面: 固定的几页, 每页一个底色加一句文字。欢迎页 (GuideActivity) 以自己的文字用它。
 */
public class TopADAdapter extends PagerAdapter {

	private static final String[] TEXTS = { "新手专享  年化收益15.2%", "天天赚  随存随取  按日计息", "邀请好友  领取现金红包" };
	/**
	 * Indexed by the same position as the texts, so the text array may not be longer than these
	 * three entries.
	 */
	private static final int[] COLORS = { R.color.app_blue, R.color.color_orangr, R.color.red_color };

	private Context context;
	private String[] texts;
	private float textSize;

	public TopADAdapter(Context context) {
		this(context, TEXTS, 20);
	}

	/** 每页的文字 (最多 3 页) 与字号 */
	public TopADAdapter(Context context, String[] texts, float textSize) {
		this.context = context;
		this.texts = texts;
		this.textSize = textSize;
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key object, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TextView page = new TextView(context);
		page.setGravity(Gravity.CENTER);
		page.setTextSize(textSize);
		page.setLineSpacing(0, 1.5f);
		page.setTextColor(context.getResources().getColor(R.color.white));
		page.setBackgroundColor(context.getResources().getColor(COLORS[position]));
		page.setText(texts[position]);
		// Both dimensions fill the pager, so the centred text sits in the middle of the whole
		// banner.
		container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
