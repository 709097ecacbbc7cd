/*
 * Draws a line chart of ChatBean points: a grid with value labels, a filled area under the points,
 * the connecting line and a dot on the last point. setChatView sets the data and the scale inputs
 * (sum, max, min, ysize) but does not request a redraw. updataChartView swaps only the list and
 * schedules one. Each onDraw re-measures, then drawXY must run before drawLine, because drawXY
 * computes the Higer, Lower and unit fields that drawLine uses to place points. Nothing is drawn
 * while the list is empty.
 */
package com.dratatec.dxh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dratatec.dxh.R;
import com.dratatec.dxh.data.ChatBean;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.ScreenTools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DatEarnChartView extends View {
	private int viewHeihgt;
	private int viewWidth;
	private int xmargin = 30;
	private int ymargin = 50;
	private double sum = 58;
	private double max = 8.3;
	private double min = 8.2;
	private int ysize = 6;
	private double Higer;
	private double Lower;
	private int yLength;
	private int xLength;
	private ArrayList<ChatBean> list = new ArrayList<ChatBean>();
	private double unit;

	public DatEarnChartView(Context context) {
		super(context);
	}

	public DatEarnChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DatEarnChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChatView(ArrayList<ChatBean> list, double sum, double max, double min, int ysize) {
		this.list = list;
		this.sum = sum;
		this.max = max;
		this.min = min;
		this.ysize = ysize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewHeihgt = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
		if (list.size() > 0) {
			// Integer pixel width of one column, e.g. width 720 with 7 points gives 660 / 7 = 94,
			// so column lines stop short of the right margin. ysize must be nonzero for the next
			// line.
			xLength = (viewWidth - xmargin * 2) / list.size();
			yLength = (viewHeihgt - ymargin * 2) / ysize;
			drawXY(canvas);
			drawLine(canvas);
		}
	}

	private void drawXY(Canvas canvas) {
		Paint mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.common_gray));
		mPaint.setStrokeWidth(ScreenTools.dip2px(getContext(), 1));
		canvas.drawLine(xmargin, viewHeihgt - ymargin, viewWidth - xmargin, viewHeihgt - ymargin, mPaint);// x轴。

		canvas.drawLine(xmargin, ymargin, xmargin, viewHeihgt - ymargin, mPaint);// y轴。

		mPaint.setTextSize(ScreenTools.dip2px(getContext(), 10));
		for (int i = 0; i < list.size(); i++) {
			canvas.drawLine(xmargin + xLength * i, ymargin, xmargin + xLength * i, viewHeihgt - ymargin, mPaint);// 画竖线。

			// The label sits at the column's left line, halfway down the bottom margin.
			canvas.drawText(new StringBuilder().append(list.get(i).getX()).toString(), xmargin + xLength * i, viewHeihgt - ymargin / 2, mPaint);
		}

		for (int i = 0; i < ysize; i++) {
			canvas.drawLine(xmargin, viewHeihgt - ymargin - yLength * i, viewWidth - xmargin, viewHeihgt - ymargin - yLength * i, mPaint);// 画横线。
			DecimalFormat df = new DecimalFormat("0.00");

			// Pads the range by sum / points / rows. With the defaults and 7 points that is 58 / 7
			// / 6 ≈ 1.381, so Higer = ceil(9.681) = 10, Lower = floor(6.819) = 6, and unit = 4 / 5
			// = 0.8. The values do not depend on i, and drawLine reads the fields.
			Higer = (Math.ceil(sum / list.size() / ysize + max));
			Lower = (Math.floor(min - sum / list.size() / ysize));

			unit = (Higer - Lower) / (ysize - 1);
			Loger.i("info", "Higer=" + Higer + ",Lower=" + Lower + ",i=" + i + ",num=" + unit);
			// Row 0 is the baseline, which equals Lower and gets no label. Rows 1 to 5 above read
			// 6.8, 7.6, 8.4, 9.2 and 10, with "##.##" dropping trailing zeros.
			if (i != 0) {
				canvas.drawText(new DecimalFormat("##.##").format(unit * i + Lower), xmargin, viewHeihgt - ymargin - yLength * i, mPaint);// 数字。
			}

		}
	}

	private void drawLine(Canvas canvas) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		Path path = new Path();

		path.moveTo(xmargin, viewHeihgt - ymargin);

		// Reads the first seven points at most, so a shorter list is drawn as it is. A value v sits
		// (v - Lower) / unit rows above the baseline.
		int fill = Math.min(list.size(), 7);
		for (int i = 0; i < fill; i++) {
			path.lineTo(xmargin + xLength * i, (float) (viewHeihgt - ymargin - (list.get(i).getY() - Lower) * yLength / unit));
		}
		// Drops to the baseline under the last filled point. close() then returns to the start at
		// the origin, giving a closed shape for the fill.
		path.lineTo(xmargin + xLength * (fill - 1), viewHeihgt - ymargin);

		path.close();

		// The default Paint style fills, so this paints the area under the points.
		mPaint.setColor(getResources().getColor(R.color.color_tbg_black));
		canvas.drawPath(path, mPaint);

		mPaint.setColor(getResources().getColor(R.color.color_lines));
		mPaint.setStrokeWidth(ScreenTools.dip2px(getContext(), 2));
		// Draws one segment per pair of neighbours, so a single point draws none.
		for (int i = 0; i < list.size() - 1; i++) {

			float startX = xmargin + xLength * i;
			float endX = xmargin + xLength * (i + 1);

			// Same mapping as the fill. With Lower 6, unit 0.8 and yLength 100, a value of 8.4
			// sits 2.4 * 100 / 0.8 = 300 px above the baseline.
			float startY = (float) (viewHeihgt - ymargin - (list.get(i).getY() - Lower) * yLength / unit);
			float endY = (float) (viewHeihgt - ymargin - (list.get(i + 1).getY() - Lower) * yLength / unit);
			Loger.i("info", startX + " " + startY + " " + endX + " " + endY);
			canvas.drawLine(startX, startY, endX, endY, mPaint);// 画轨迹。
		}

		mPaint.setStrokeWidth(ScreenTools.dip2px(getContext(), 4));
		mPaint.setStyle(Paint.Style.STROKE);

		// The 4 dp stroke width sets the dot size on the last point.
		canvas.drawPoint(xmargin + xLength * (list.size() - 1), (float) (viewHeihgt - ymargin - (list.get(list.size() - 1).getY() - Lower) * yLength / unit), mPaint);
	}

	/**
	 * Keeps the scale from the last setChatView. postInvalidate can be called off the UI thread.
	 */
	public void updataChartView(ArrayList<ChatBean> list) {
		this.list = list;
		this.postInvalidate();
	}
}
