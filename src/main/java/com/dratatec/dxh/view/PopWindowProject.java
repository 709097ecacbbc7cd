/*
 * Drop-down list of four fixed labels, shown in an inner PopupWindow anchored below a given view.
 * A tap stores the row index in postions and then calls the mOnitemClick callback, which can read
 * the index through getListPostion.
 */
package com.dratatec.dxh.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dratatec.dxh.R;
import com.dratatec.dxh.adapter.MyspinnerAdapter;

import java.util.ArrayList;

public class PopWindowProject extends PopupWindow {
	private Context context;
	private ListView lv;
	private ArrayList<String> mspinnerList;
	private MyspinnerAdapter spinnerAdapter;
	public int postions;
	private PopupWindow popupWindow;
	public mDismis mdismis;
	public mOnitemClick mclick;

	public void setDissmis(mDismis mdismis) {
		this.mdismis = mdismis;
	}

	public void setItenClick(mOnitemClick mclick) {
		this.mclick = mclick;
	}

	public int getListPostion() {
		return postions;
	}

	public PopWindowProject(Context context) {
		this.context = context;
		View rootview = LayoutInflater.from(context).inflate(R.layout.mypinner_dropdown, null);
		lv = (ListView) rootview.findViewById(R.id.listView);
		mspinnerList = new ArrayList<String>();

		mspinnerList.add("全部项目");
		mspinnerList.add("天天赚");
		mspinnerList.add("银行保");
		mspinnerList.add("精选理财");
		spinnerAdapter = new MyspinnerAdapter(context, mspinnerList);
		lv.setAdapter(spinnerAdapter);
		// Full width with content height. The last argument makes the window focusable.
		popupWindow = new PopupWindow(rootview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false leaves every touch to normal handling, so outside touches still
				// dismiss.
				return false;
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index is stored before the callback so the callback sees the new value.
				// mclick must be set through setItenClick before any tap.
				postions = position;
				mclick.itemclick();
			}
		});

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

	}

	public void showpops(View view) {
		// A second call while showing is ignored.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(view);
		}
	}

	public interface mDismis {
		public void dissmis();
	}

	public interface mOnitemClick {
		public void itemclick();
	}
}
