/*
 * Shows two record lists, recharge and withdrawal, as pages of a ViewPager, with a row of two tab
 * labels above it and an underline indicator tied to the pager. onCreate reads the title extra
 * first, because both the top bar and the choice of opening page depend on it. It then builds the
 * fragment list before the pager adapter that reads it. Tapping a label moves the pager to the
 * page index stored in that label's tag.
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
import com.dratatec.dxh.ui.fragment.RechargeRecordFragment;
import com.dratatec.dxh.ui.fragment.WithdrawCashRecordFragment;
import com.dratatec.dxh.view.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/***
 * 充值记录Activity
 *
 * ***/
public class RechargeRecordActivity extends AbstractActivity{


    /**
     * Title passed in the launching intent; if the extra is absent it stays null and the first
     * page opens.
     */
    private String title;

    private ViewPager vp_record;

    private LinearLayout mcontainer_layout_tv;

    private TextView arrViews[] = null;

    /**
     * Pages in display order: index 0 holds recharge records and index 1 holds withdrawal records;
     * the tab labels and the title check use the same indices.
     */
    private List<Fragment> list = null;

    UnderlinePageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);

        title = getIntent().getStringExtra("title");

        initHeadView();
        // Must run before initView, which builds the pager adapter over list.
        initData();
        initView();
    }

    private void initData() {
        list = new ArrayList<Fragment>();

        RechargeRecordFragment rechargeRecordFragment = new RechargeRecordFragment();

        list.add(rechargeRecordFragment);

        WithdrawCashRecordFragment withdrawcashrecordFragment = new WithdrawCashRecordFragment();

        list.add(withdrawcashrecordFragment);
    }

    private void initView() {

        vp_record = (ViewPager) findViewById(R.id.vp_Record);
        mcontainer_layout_tv = (LinearLayout) findViewById(R.id.container_layout_textview);
        // Takes exactly the first two children of the label container, one per page, so the layout
        // must hold at least two TextView children there.
        arrViews = new TextView[2];
        for(int i=0;i<arrViews.length;i++){
            arrViews[i] = (TextView) mcontainer_layout_tv.getChildAt(i);
            arrViews[i].setEnabled(true);//设置可以进行点击
            // The first label starts in the selected style, white and disabled so tapping the
            // current page does nothing; the other label is grey and clickable.
            if( i == 0){
                arrViews[i].setTextColor(Color.parseColor("#ffffff"));
                arrViews[i].setEnabled(false);
            }else {
                arrViews[i].setTextColor(Color.parseColor("#878787"));
            }
            // The tag holds the page index that the click listener reads back with getTag.
            arrViews[i].setTag(i);
            arrViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int j = (Integer) v.getTag();
                    vp_record.setCurrentItem(j);
                }
            });
        }

        MyPagerAdapter vpAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp_record.setAdapter(vpAdapter);
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator_record);
        mIndicator.setViewPager(vp_record);
        mIndicator.setArrViews(arrViews);
        mIndicator.setSelectedColor(0xFFFFFF);//透明色：其实是不显示了
        mIndicator.setBackgroundColor(0xFFFFFFFF);
        mIndicator.setFadeDelay(1000);
        mIndicator.setFadeLength(1000);
        mIndicator.setFades(false);

        // Opens on the withdrawal page only when the title equals the withdrawal-record text; any
        // other or missing title opens page 0.
        vp_record.setCurrentItem("提现记录".equals(title) ? 1 : 0);
    }

    private void initHeadView() {

        setTopbarTitle(title);

        setTopbarLeft(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    class MyPagerAdapter extends FragmentPagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Since getCount returns list.size(), position is always below the size and the modulo
            // leaves it unchanged, e.g. 1 % 2 = 1.
            return list.get(position % list.size());
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Both destroyItem overloads do nothing and skip the superclass, so a page's fragment is
         * never detached when scrolled away; once created, both pages stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public void destroyItem(View container, int position, Object object) {

        }
    }
}
