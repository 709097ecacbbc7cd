/*
 * Payment records screen with two tabs, each backed by a PaymentRecordFragment built with "1" or
 * "2". initData must run before initView because the pager adapter reads the list as soon as it is
 * attached. The tabs are the first two TextView children of a container layout, and tapping one
 * moves the pager to the page whose index is stored in the tab's tag. An UnderlinePageIndicator is
 * bound to both the pager and the tab array. The adapter never destroys pages, so both fragments
 * stay alive while the screen is open.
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
import com.dratatec.dxh.ui.fragment.PaymentRecordFragment;
import com.dratatec.dxh.view.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 回款记录
 */
public class PaymentRecordsActivity extends AbstractActivity {
	private ViewPager mVp_bid_record;
	private LinearLayout mcontainer_layout_tv;
	private TextView[] arrViews=null;
	UnderlinePageIndicator mIndicator;
	private List<Fragment> list=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_records);
		initHeadView();
		initData();
		initView();

	}
	private void initView() {
		mVp_bid_record = (ViewPager) findViewById(R.id.vp_payment_Record);	
		mcontainer_layout_tv = (LinearLayout) findViewById(R.id.container_layout_textview);//标题

		// Expects the container to have at least two TextView children; tab i maps to page i.
		arrViews=new TextView[2];		
		for(int i=0;i<arrViews.length;i++){
			arrViews[i] = (TextView) mcontainer_layout_tv.getChildAt(i);
			arrViews[i].setEnabled(true);

			// The first tab starts white and disabled to mark it as the selected page; the other
			// tab starts grey and enabled.
			if(i==0){
				arrViews[i].setTextColor(Color.parseColor("#ffffff"));
				arrViews[i].setEnabled(false);
			}else{
				arrViews[i].setTextColor(Color.parseColor("#878787"));
			}			

			// The index stored in the tag is read back in the click handler to choose the pager
			// page.
			arrViews[i].setTag(i);			
			arrViews[i].setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					mVp_bid_record.setCurrentItem(pos);
				}
			});
		}		
		MyPagerAdapter vpAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mVp_bid_record.setAdapter(vpAdapter);
		UnderlinePageIndicator indicator = (UnderlinePageIndicator)findViewById(R.id.indicator_payment_record);
		mIndicator=indicator;
		indicator.setViewPager(mVp_bid_record);
		// The indicator receives the tab array so it can work with the same TextViews as the pager
		// changes page.
		indicator.setArrViews(arrViews);
		indicator.setSelectedColor(0xFFFFFF);
		indicator.setBackgroundColor(0xffffffff);//底色
		indicator.setFadeDelay(1000);
		indicator.setFadeLength(1000);
		indicator.setFades(false);
		mVp_bid_record.setCurrentItem(0);
	}

	private void initData() {
		//设置数据源
		list = new ArrayList<Fragment>();
		PaymentRecordFragment allfundrecordFragment = new PaymentRecordFragment("1");//全部回款记录
		list.add(allfundrecordFragment);
		PaymentRecordFragment investfundrecordFragment = new PaymentRecordFragment("2");//投资回款记录
		list.add(investfundrecordFragment);
	}
	private void initHeadView() {
		setTopbarLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTopbarTitle("回款记录");
	}
	/**
	 * Serves the fragments from the list in order, one page per entry.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter{

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getCount returns list.size(), so every requested position is already below the size
			// and the modulo returns it unchanged, e.g. 1 % 2 = 1.
			return list.get(position%list.size());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		// 不销毁页面，保留已创建的Fragment
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		/**
		 * The older View-based overload is emptied as well, so neither destroy path removes a
		 * page.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}


	}
}
