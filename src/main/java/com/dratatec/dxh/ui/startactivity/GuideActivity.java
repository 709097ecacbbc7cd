/*
 * Shows the intro pages by reusing TopADAdapter with this screen's own three texts at size 26. The
 * start button appears only when the last page is selected, and pressing it simply finishes this
 * activity.
 */
package com.dratatec.dxh.ui.startactivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.dratatec.dxh.R;
import com.dratatec.dxh.adapter.TopADAdapter;

/**
 * 欢迎页 (引导页): 左右滑动的几页介绍, 最后一页的按钮关闭本页。
 * A plain Activity: the gesture lock and AppManager of AbstractActivity are not wanted here.
 */
public class GuideActivity extends Activity {

	/**
	 * Its length decides which page counts as the last one. TopADAdapter colours pages by position
	 * from three colours, so this array can hold at most three entries.
	 */
	private static final String[] TEXTS = { "稳健理财\n专业风控  安心投资", "天天赚\n随存随取  按日计息", "新手专享\n注册即送红包" };

	private ViewPager vp_guide;
	private Button btn_guide_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		btn_guide_start = (Button) findViewById(R.id.btn_guide_start);
		vp_guide.setAdapter(new TopADAdapter(this, TEXTS, 26));
		// The listener only fires when the page changes, so the button's visibility on the first
		// page comes from the layout.
		vp_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 只在最后一页显示按钮
				btn_guide_start.setVisibility(position == TEXTS.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btn_guide_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
