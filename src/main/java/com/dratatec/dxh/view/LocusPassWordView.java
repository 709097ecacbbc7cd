/*
 * Draws a 3×3 grid of circles and turns a finger stroke into an ordered list of point indices.
 * onSizeChanged places the centres inside a centred square, and onTouchEvent passes each movement
 * segment to selectPoints, which appends the circles it crosses to sPoints. onDraw then draws
 * lines and circles from that state. When the finger lifts, the pattern goes to the listener. The
 * host then calls markError, clearPassword or clearPassword(delay) to respond, and verifyPassword
 * or resetPassWord to compare against or replace the stored pattern.
 */
package com.dratatec.dxh.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratatec.dxh.utils.Const;
import com.dratatec.dxh.utils.PrefUtil;

import java.util.ArrayList;

/**
 * 手势密码九宫格. Points are numbered 0-8 row by row; a drawing is reported to the
 * OnCompleteListener as the indices joined by commas (e.g. "0,1,2,5"), or "" when fewer than four
 * points were connected. The stored pattern lives in the per-account preferences file (named by
 * the "mobileNo  " preference) under Const.GESTURE_PWD.
 */
public class LocusPassWordView extends View {

	/** 最少连接的点数 */
	private static final int MIN_LENGTH = 4;
	private static final int COLOR_NORMAL = 0xFFCCCCCC;
	private static final int COLOR_SELECTED = 0xFF0097D3;
	private static final int COLOR_ERROR = 0xFFE84B3C;

	/**
	 * Circle centres indexed 0 to 8 row by row; they are valid only after onSizeChanged has run.
	 */
	private final float[] cx = new float[9];
	private final float[] cy = new float[9];
	private float radius;
	/** 已连接的点，按连接顺序 */
	private final ArrayList<Integer> sPoints = new ArrayList<Integer>();
	/**
	 * Only changes the drawing colour, and is reset by the next touch-down or by clearPassword.
	 */
	private boolean isError;
	private boolean isTouching;
	/**
	 * The last finger position, used as the start of the next segment given to selectPoints and as
	 * the end of the line that follows the finger.
	 */
	private float moveX;
	private float moveY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCompleteListener mCompleteListener;

	/**
	 * A single instance, so removeCallbacks can find and cancel a pending delayed clear.
	 */
	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			clearPassword();
		}
	};

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example for a 900 × 1200 view: side 900, cell 300, left 0 and top 150, so point 4 sits
		// at (450, 600) and radius is 90.
		float side = Math.min(w, h);
		float cell = side / 3;
		float left = (w - side) / 2;
		float top = (h - side) / 2;
		for (int i = 0; i < 9; i++) {
			cx[i] = left + cell * (i % 3) + cell / 2;
			cy[i] = top + cell * (i / 3) + cell / 2;
		}
		radius = cell * 0.3f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = isError ? COLOR_ERROR : COLOR_SELECTED;
		// 连线
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius / 8);
		paint.setColor(color);
		// Starting at 1 joins each point to the one before it, so a single point draws no line.
		for (int i = 1; i < sPoints.size(); i++) {
			int from = sPoints.get(i - 1);
			int to = sPoints.get(i);
			canvas.drawLine(cx[from], cy[from], cx[to], cy[to], paint);
		}
		// While the finger is down, one more line runs from the last selected point to the finger.
		if (isTouching && !sPoints.isEmpty()) {
			int last = sPoints.get(sPoints.size() - 1);
			canvas.drawLine(cx[last], cy[last], moveX, moveY, paint);
		}
		// 九个圆，选中的加实心圆点
		for (int i = 0; i < 9; i++) {
			boolean selected = sPoints.contains(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius / 12);
			paint.setColor(selected ? color : COLOR_NORMAL);
			canvas.drawCircle(cx[i], cy[i], radius, paint);
			if (selected) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx[i], cy[i], radius / 3, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch cancels any pending delayed clear and starts from an empty pattern, so
			// an error display vanishes at once.
			removeCallbacks(clearRunnable);
			sPoints.clear();
			isError = false;
			isTouching = true;
			// A zero-length segment at the touch point selects a circle only when the finger lands
			// inside it.
			selectPoints(x, y, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// The segment starts at the previous position, so a fast move that jumps over a circle
			// still selects it.
			selectPoints(moveX, moveY, x, y);
			break;
		case MotionEvent.ACTION_UP:
			selectPoints(moveX, moveY, x, y);
			isTouching = false;
			invalidate();
			// 没碰到任何点不算一次输入
			if (!sPoints.isEmpty() && mCompleteListener != null) {
				mCompleteListener.onComplete(sPoints.size() < MIN_LENGTH ? "" : TextUtils.join(",", sPoints));
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture clears at once and reports nothing to the listener.
			isTouching = false;
			clearPassword();
			return true;
		}
		moveX = x;
		moveY = y;
		invalidate();
		return true;
	}

	/**
	 * Adds the points whose circle the finger crossed going from (x0,y0) to (x1,y1), in the order
	 * it reached them.
	 */
	private void selectPoints(float x0, float y0, float x1, float y1) {
		// Each pass of the loop picks, among the unselected circles hit by the segment, the one
		// reached first (smallest t), so a move across 0, then 1, then 2 records them in that
		// order.
		float dx = x1 - x0;
		float dy = y1 - y0;
		float len2 = dx * dx + dy * dy;
		while (true) {
			int next = -1;
			// 2 is larger than any clamped t, so the first circle that is hit always replaces it.
			float nextT = 2;
			for (int i = 0; i < 9; i++) {
				// Skipping points already chosen means each index appears at most once, and the
				// loop ends after at most nine additions.
				if (sPoints.contains(i)) {
					continue;
				}
				// 线段上离圆心最近的点
				float t = len2 == 0 ? 0 : ((cx[i] - x0) * dx + (cy[i] - y0) * dy) / len2;
				// Clamping t to [0, 1] keeps the nearest point on the segment itself; a circle
				// centred beyond the end is measured from the end point.
				t = Math.max(0, Math.min(1, t));
				float px = x0 + t * dx - cx[i];
				float py = y0 + t * dy - cy[i];
				// A circle counts only if that nearest point lies within radius of its centre.
				if (px * px + py * py <= radius * radius && t < nextT) {
					next = i;
					nextT = t;
				}
			}
			if (next < 0) {
				return;
			}
			sPoints.add(next);
		}
	}

	public void setOnCompleteListener(OnCompleteListener mCompleteListener) {
		this.mCompleteListener = mCompleteListener;
	}

	/** 显示为错误状态（红色） */
	public void markError() {
		// Only recolours the current pattern; the points stay until a clear or a new touch.
		isError = true;
		invalidate();
	}

	/** 立即清除图案 */
	public void clearPassword() {
		removeCallbacks(clearRunnable);
		sPoints.clear();
		isError = false;
		invalidate();
	}

	/** 延时清除图案，之前先按下会提前清除 */
	public void clearPassword(long delay) {
		removeCallbacks(clearRunnable);
		// Replaces any earlier pending clear instead of queueing a second one.
		postDelayed(clearRunnable, delay);
	}

	private SharedPreferences getPrefs() {
		// The same file MyHelper.isSetGesturePsw reads, so the two always agree on whether a
		// pattern exists.
		return getContext().getSharedPreferences(
				PrefUtil.getStringPref(getContext(), "mobileNo  "), Context.MODE_PRIVATE);
	}

	private String getPassword() {
		return getPrefs().getString(Const.GESTURE_PWD, "");
	}

	public boolean isPasswordEmpty() {
		return TextUtils.isEmpty(getPassword());
	}

	public boolean verifyPassword(String password) {
		// Empty input never matches, even when nothing is stored.
		return !TextUtils.isEmpty(password) && password.equals(getPassword());
	}

	/** 保存新的手势密码 */
	public void resetPassWord(String password) {
		// commit() writes synchronously, so the new pattern is on disk before this call returns.
		getPrefs().edit().putString(Const.GESTURE_PWD, password).commit();
	}

	public interface OnCompleteListener {
		void onComplete(String password);
	}
}
