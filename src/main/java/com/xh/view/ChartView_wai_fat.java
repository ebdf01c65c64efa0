/*
 * Renders a scrollable line chart of PointBean values with a shaded band and tap selection,
 * logging its limits. Callers invoke SetInfo first. It stores the list, flags only the final point
 * as selected when addable is true, and computes the baseline and band size from the height;
 * onMeasure and onDraw both rely on those fields. Each onDraw rebuilds the paints and draws a grid
 * line, connecting segment and marker per point, storing each point's hit rectangle and x on the
 * PointBean. A single-finger release then selects the point under it, shows a popup and redraws.
 */
package com.xh.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.xh.application.MyApplication;
import com.xh.config.PointBean;
import com.xh.until.MyToast;
import com.xh.until.Tools;

import java.util.List;

@TargetApi(16)
/**
 * 折线图
 *
 */
public class ChartView_wai_fat extends View {
	private Context context;
	private Paint lineYPaint;
	private Paint faceYPaint;
	private Paint selectCirclePaint;
	public float xLength;
	public float xScale;
	public float xWight;
	public float xPoint = 0;
	public float halfXLabel;
	public float YPoint = 0;
	public float YLength = 200;
	public List<PointBean> list1;
	private View view;
	private int screenWidth;
	private int screenHeight;
	private float mX;
	private float mY;
	private RectF rectF;
	private float circleSize = 5;
	private float mGap;
	private float selectX;
	public float YScale;
	private float y_buttom;
	private boolean show_top;
	private String selectData = "";
	private int tag = -1;
	private float MAX_Y;
	private float MIN_Y;
	public float eachYLabel;
	private float radio;

	public ChartView_wai_fat(Context context) {
		super(context);
		this.context = context;
		this.view = this;
	}

	public void SetInfo(List<PointBean> list1, int width, int height,
			boolean addable, float maxY, float minY) {
		this.list1 = list1;
		for (int i = 0; i < this.list1.size(); i++) {
			if (i == (this.list1.size() - 1) && addable) {
				this.list1.get(i).setSelected(true);
			} else {
				this.list1.get(i).setSelected(false);
			}
		}
		this.screenWidth = width;
		this.screenHeight = height;

		circleSize = Tools.dip2px(context, 5);
		xScale = MyApplication.xScale; // X轴每点之间的间距
		xWight = Tools.dip2px(context, 3);
		xLength = xScale * this.list1.size();
		halfXLabel = xScale / 2;
		y_buttom = Tools.dip2px(context, 40);
		// With a height of 600px at 2px per dp, YPoint is 560 and YScale about 173.3, so the top
		// of the scale, reached at value 35, lands at y 40.
		YPoint = screenHeight - Tools.dip2px(context, 20);

		YLength = screenHeight - Tools.dip2px(context, 40);
		YScale = YLength / 3; // Y轴每格之间的间隔
		Log.e("fat",maxY+" "+minY);
		// Both limits pass through getYLocation, so they share the points' piecewise scale and
		// maxY ends above minY on screen.
		MAX_Y = getYLocation(maxY + "");
		MIN_Y = getYLocation(minY + "");
		invalidate();

	}

	public void reDraw(List<PointBean> list1, List<PointBean> list2) {
		this.list1 = list1;
		xLength = xScale * list1.size();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		lineYPaint = new Paint();
		lineYPaint.setStyle(Paint.Style.STROKE);
		lineYPaint.setAntiAlias(true);
		lineYPaint.setStrokeWidth(2);
		lineYPaint.setColor(Color.parseColor("#d5deed"));

		faceYPaint = new Paint();
		faceYPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		faceYPaint.setAntiAlias(true);
		faceYPaint.setStrokeWidth(2);
		faceYPaint.setColor(Color.parseColor("#fcf4d3"));

		selectCirclePaint = new Paint();
		selectCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectCirclePaint.setAntiAlias(true);
		selectCirclePaint.setColor(Color.parseColor("#f2c821"));
		selectCirclePaint.setTextSize(circleSize);
		Log.e("fat",MAX_Y+" "+MIN_Y);
		canvas.drawRect(xPoint, MAX_Y, xPoint + list1.size() * xScale
				+ 7 * xScale, MIN_Y, faceYPaint);

		for (int i = 0; i < list1.size(); i++) {
			canvas.drawLine(xPoint + (i + 1) * xScale, YPoint + YScale + 10,
					xPoint + (i + 1) * xScale, YPoint - YScale * 6 + 10, lineYPaint);
			// Hit rectangles are centred on the point at (i+1)*xScale and leave 6px between
			// neighbours; e.g. xScale 80 and i 2 give 203 to 277 around 240, reaching from y 0 to
			// the baseline.
			rectF = new RectF(xPoint + i * xScale + halfXLabel + 3, 0, (float) (xPoint+ (i + 1.5) * xScale - 3), YPoint);
			list1.get(i).setRectF(rectF);
			list1.get(i).setX(xPoint + (i + 1) * xScale);
			// Because one paint is restyled for each point, the segment drawn into point i takes
			// point i's filled or outlined style.
			selectPointColor(list1.get(i));
			if (i == 0) {
				canvas.drawCircle(xPoint + (i + 1) * xScale,
						getYLocation(list1.get(i).getY()), circleSize, selectCirclePaint);
			} else {
				canvas.drawLine(xPoint+i*xScale+Tools.dip2px(context,4),getYLocation(list1.get(i-1).getY()),
								xPoint+(i+1)*xScale-Tools.dip2px(context,4), getYLocation(list1.get(i).getY()),selectCirclePaint);
				canvas.drawCircle(xPoint + (i + 1) * xScale,
						getYLocation(list1.get(i).getY()), circleSize, selectCirclePaint);
			}
		}
	}

	/**
	 * 每条数据对应的的Y值
	 */
	private float getYLocation(String value) {
		float y;
		try {
			float number = Float.parseFloat(value);
			y = number;
			// Each 10 units is one YScale band from 5 upward, so 20 lands at YPoint - 1.5*YScale.
			// Under 5 the point drops 0.3 band below the baseline, and over 35 it stays at 3.3
			// bands.
			if(number<5){
				y = (float) (YPoint + 0.3* YScale );
			}else if (number >= 5 && number <= 15) {
				y = YPoint - YScale * ((number - 5) / 10);
			} else if (number > 15 && number <= 25) {
				y = YPoint - YScale * ((number - 15) / 10 + 1);
			} else if (number > 25 && number <= 35) {
				y = YPoint - YScale * ((number - 25) / 10 + 2);
			} else if(number>35) {
				y = (float) (YPoint - YScale * 3.3);
			}
		} catch (Exception e) {
			// Text that does not parse returns -999, placing the shape above the top edge.
			y = -999;
		}
		return y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = true;
		// Events with more than one pointer return false; single-pointer events are always
		// consumed.
		if (event.getPointerCount() == 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				break;

			case MotionEvent.ACTION_MOVE:

				break;
			case MotionEvent.ACTION_UP:

				// Tap rectangles do not overlap, so at most one point ends selected, and a release
				// outside all of them clears the selection.
				for (int i = 0; i < list1.size(); i++) {
					if (list1.get(i).getRectF().contains(event.getX(), event.getY())) {
						list1.get(i).setSelected(true);
						MyToast.ShowTopView_Tizhong(context, view, list1.get(i), xPoint, YPoint, i,2);
					} else {
						list1.get(i).setSelected(false);
					}
				}
				invalidate();

				break;

			}
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	private float getGap(float x0, float x1, float y0, float y1) {
		return (float) Math.pow((Math.pow((x0 - x1), 2) + Math.pow((y0 - y1), 2)), 0.5);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasure();
	}

	private void selectPointColor(PointBean pointBean) {
		if (pointBean.isSelected()) {
			selectCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		} else {

			selectCirclePaint.setStyle(Paint.Style.STROKE);
			selectCirclePaint.setStrokeWidth(4);
		}
	}

	private void setMeasure() {
		// The measure specs are not consulted, and the width grows to cover all points plus 50px
		// only when the points overflow screenWidth; e.g. 20 points at 80px on a 1080px screen
		// give 1650.
		if (xLength > screenWidth) {
			int with = (int) (list1.size() * xScale + xPoint + 50);
			// 手机横屏的长度
			if (with < screenWidth) {
				with = screenWidth;
			}
			setMeasuredDimension(with, screenHeight);
		} else {
			setMeasuredDimension(screenWidth, screenHeight);
		}
	}


	/**
	 * 求数组的最大值
	 */
	public static float max(String[] mun) {
		// The result is the largest value rounded up past the next multiple of 20: 15 gives 20 and
		// 20 gives 40. With no positive value the result is 20.
		float max = 0;
		for (int i = 0; i < mun.length; i++) {
			if (Float.parseFloat(mun[i]) - max > 0) {
				max = Float.parseFloat(mun[i]);
			}
		}
		max = (((int) max / 20 + 1) * 20);
		return max;
	}

}
