/*
 * Shows the user's red packets in three pages: RedpacketRecordFragment instances built with "0",
 * "1" and "2" inside a ViewPager. Three TextView tabs taken from a container layout switch pages
 * when tapped, and an underline indicator is tied to the pager and given the same tabs. The order
 * in onCreate matters: initData must fill the fragment list before the adapter reads it, and
 * initView must find the indicator and build the tab array before initViewPager passes them on.
 */
package com.dratatec.dxh.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatec.dxh.R;
import com.dratatec.dxh.ui.fragment.RedpacketRecordFragment;
import com.dratatec.dxh.view.UnderlinePageIndicator_redbag;

import java.util.ArrayList;
import java.util.List;

public class RedenvelopeActivity extends AbstractActivity {
	private ViewPager mViewPager;
	private LinearLayout mcontain_layout_tv;
	private TextView[] arrViews = null;
	UnderlinePageIndicator_redbag mIndicator;
	private List<Fragment> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redenvelope);
		initHeadView();
		initData();
		initView();
		initViewPager();
	}

	private void initViewPager() {
		// This is the same view initView already found; looking it up again gives the same object.
		mViewPager = (ViewPager) findViewById(R.id.viewPager_red_Record);
		MyPagerAdapter mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		// This hands the indicator the tab array built in initView, so it must run after initView.
		mIndicator.setArrViews(arrViews);
		mIndicator.setSelectedColor(0x97D3);
		mIndicator.setBackgroundColor(0xFFFFFFFF);
		mIndicator.setFadeDelay(1000);
		mIndicator.setFadeLength(1000);
		mIndicator.setFades(false);
		mViewPager.setCurrentItem(0);
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager_red_Record);
		mcontain_layout_tv = (LinearLayout) findViewById(R.id.container_layout_textview);
		mIndicator = (UnderlinePageIndicator_redbag) findViewById(R.id.indicator_red_record);
		// 改变textview的颜色
		arrViews = new TextView[3];
		for (int i = 0; i < arrViews.length; i++) {
			arrViews[i] = (TextView) mcontain_layout_tv.getChildAt(i);
			arrViews[i].setEnabled(true);
			if (i == 0) {
				arrViews[i].setTextColor(getResources().getColor(R.color.app_text_color));
			} else {
				arrViews[i].setTextColor(getResources().getColor(R.color.text_hint));
			}
			// The tag stores the tab's index; the click handler reads it back to choose the page.
			arrViews[i].setTag(i);
			arrViews[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					mViewPager.setCurrentItem(pos);
				}
			});
		}
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The modulo keeps any position inside the list. With three pages, position 4 maps to
			// page 1.
			return list.get(position % list.size());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * The empty destroyItem overrides never call the superclass, so pages scrolled away are
		 * not detached and all three fragments stay attached.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}
	}

	private void initData() {
		list = new ArrayList<Fragment>();
		// The order the fragments are added matches the tab order, with index 0 as the first tab.
		RedpacketRecordFragment unusedFragment = new RedpacketRecordFragment("0");
		RedpacketRecordFragment usedFragment = new RedpacketRecordFragment("1");
		RedpacketRecordFragment expiredFragment = new RedpacketRecordFragment("2");
		list.add(unusedFragment);
		list.add(usedFragment);
		list.add(expiredFragment);
	}

	private void initHeadView() {
		setTopbarLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTopbarTitle("我的红包");
	}
}
