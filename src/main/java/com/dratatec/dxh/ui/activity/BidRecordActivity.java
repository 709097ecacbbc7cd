/*
 * Hosts a two-page bid record screen: two BidRecordFragment instances built with the arguments "1"
 * and "2" sit in a ViewPager, and two tab labels switch between them. onCreate must run initData
 * before init, because the adapter set up in init reads the fragment list that initData fills. An
 * UnderlinePageIndicator is bound both to the pager and to the tab labels.
 */
package com.dratatec.dxh.ui.activity;

import android.graphics.Color;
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
import com.dratatec.dxh.ui.fragment.BidRecordFragment;
import com.dratatec.dxh.view.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BidRecordActivity extends AbstractActivity {

	UnderlinePageIndicator mIndicator;
	private ViewPager mVp_bid_record;
	private LinearLayout mcontainer_layout_tv;
	private TextView[] arrViews = null;

	
	private List<Fragment> list = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bid_record);
		initHeadView();
		
		initData();

		init();
	}

	/**
	 * Order matters: list index 0 holds the "1" fragment and index 1 the "2" fragment, matching
	 * tab positions 0 and 1.
	 */
	private void initData() {
		list = new ArrayList<Fragment>();
		BidRecordFragment repayingFragment = new BidRecordFragment("1");
		list.add(repayingFragment);

		BidRecordFragment settledFragment = new BidRecordFragment("2");
		list.add(settledFragment);

	}



	// switch session to change fragment
	private void init() {
		mVp_bid_record = (ViewPager) findViewById(R.id.vp_bid_Record);

		mcontainer_layout_tv = (LinearLayout) findViewById(R.id.container_layout_textview);

		// The layout must hold at least two TextView children in container_layout_textview, or the
		// cast or the array entry fails.
		arrViews = new TextView[2];
		for (int i = 0; i < arrViews.length; i++)
		{
			arrViews[i] = (TextView) mcontainer_layout_tv.getChildAt(i);
			arrViews[i].setEnabled(true);
			// The first tab starts white and disabled, so it cannot be clicked while it is
			// current; the other starts gray.
			if (i == 0)
			{
				arrViews[i].setTextColor(Color.parseColor("#ffffff"));
				arrViews[i].setEnabled(false);
			} else
			{
				arrViews[i].setTextColor(Color.parseColor("#878787"));
			}
			// The tag stores the page index that the click handler below reads back to choose the
			// pager page.
			arrViews[i].setTag(i);
			arrViews[i].setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					mVp_bid_record.setCurrentItem((Integer) v.getTag());
				}
			});

		}

		// The adapter is created after initData, so list is already filled with two fragments.
		MyPagerAdapter vpAdapter = new MyPagerAdapter(
				getSupportFragmentManager());
		mVp_bid_record.setAdapter(vpAdapter);

		mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator_bid_record);
		mIndicator.setViewPager(mVp_bid_record);
		mIndicator.setArrViews(arrViews);
		mIndicator.setSelectedColor(0xffffff);
		mIndicator.setBackgroundColor(Color.WHITE);
		mIndicator.setFadeDelay(1000);
		mIndicator.setFadeLength(1000);
		mIndicator.setFades(false);
		mVp_bid_record.setCurrentItem(0);

	}

	/**
	 * Serves the fragments from the activity's list; the page count equals the list size.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// With the count equal to list.size(), the modulo leaves the index as it is, for
			// example 1 % 2 = 1.
			return list.get(position % list.size());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * The empty body means the superclass step that detaches the fragment does not run when a
		 * page is removed.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		public void destroyItem(View container, int position, Object object) {

		}

	}


	private void initHeadView() {
		setTopbarLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTopbarTitle("投标记录");
	}

	

}
