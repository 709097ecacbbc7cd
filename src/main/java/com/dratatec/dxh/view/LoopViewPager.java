/*
 * Makes a ViewPager wrap around at its ends without adding a fake page. On touch-down it records
 * the page and the x position. It lets the normal pager handle the gesture first, then on lift
 * jumps without animation to the other end if the page is still the first or last one and the
 * finger moved far enough outward.
 */
package com.dratatec.dxh.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 循环滑动的ViewPager (ad banner): swiping on past the last page goes to the first one, and
 * swiping back from the first page goes to the last one. The adapter and the positions stay the
 * real ones, so a CirclePageIndicator bound to it shows one dot per real page.
 */
public class LoopViewPager extends ViewPager {

	private float downX;
	private int downItem;

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before the checks, so on lift getCurrentItem already reflects any page change the
		// swipe caused.
		boolean handled = super.dispatchTouchEvent(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downItem = getCurrentItem();
			break;
		case MotionEvent.ACTION_UP:
			// 在两端继续滑动（页码未变）时跳到另一端
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			float dx = ev.getX() - downX;
			// A fifth of the width: on a 1000 px pager, a swipe must be longer than 200 px to
			// wrap.
			float minDistance = getWidth() / 5f;
			if (count > 1 && getCurrentItem() == downItem) {
				if (downItem == count - 1 && dx < -minDistance) {
					setCurrentItem(0, false);
				} else if (downItem == 0 && dx > minDistance) {
					setCurrentItem(count - 1, false);
				}
			}
			break;
		}
		return handled;
	}
}
