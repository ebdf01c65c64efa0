/*
 * Draws a horizontally scrollable line chart of body-age points. SetInfo must run first to store
 * the list and derive the pixel geometry. onDraw then paints a tinted reference band, a grid line
 * per point, and circles linked by segments. Every value is placed by getYLocation, which maps
 * ages 10 to 58 onto three equal steps above the baseline. onDraw also records each point's x and
 * hit rectangle in the PointBean, which onTouchEvent uses to pick the tapped point, so taps work
 * only after a first draw.
 */
package com.xh.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.xh.application.MyApplication;
import com.xh.config.PointBean;
import com.xh.until.MyToast;
import com.xh.until.Tools;

import java.util.List;

@TargetApi(16)
public class ChartView_wai_body_age extends View {

	private Context context;
	private float mX, mY;
	private float mGap;
	private View view;
	public List<PointBean> list1;
	private float y_buttom;
	/**
	 * Left origin of the x axis; point j is drawn at xPoint + xScale * (j + 1), leaving the first
	 * slot empty.
	 */
	public float xPoint = 0f;
	/**
	 * Baseline in pixels, 20dp above the bottom after SetInfo; older ages are drawn higher.
	 */
	public float YPoint = 0f;
	public float YLength = 200;
	/**
	 * Pixel height of one age step, a third of YLength, so three steps fill the height minus 40dp.
	 */
	public float YScale;
	public float xWight;
	public float xScale;
	public float xLength;
	public float halfXLabel;
	public float eachYLabel;
	private Paint lineYPaint, faceYPaint, selectCirclePaint;
	private float circleSize = 5;
	private int screenWidth, screenHeight;
	private float radio;
	private RectF rectF;
	private String selectData = "";
	private int tag = -1;
	private boolean show_top;
	/**
	 * Pixel y of the band edges from SetInfo's bounds; MAX_Y is the upper edge since larger ages
	 * map to smaller y.
	 */
	private float MIN_Y;
	private float MAX_Y;
	private float selectX;

	public ChartView_wai_body_age(Context context) {
		super(context);
		this.context = context;
		this.view = ChartView_wai_body_age.this;
	}

	public void SetInfo(List<PointBean> list1, int screenWidth,
			int screenHeight, boolean init, float MAX_VALUE, float MIN_VALUE) {
		this.list1 = list1;
		// Only the last point is preselected, and only when requested
		for (int i = 0; i < this.list1.size(); i++) {
			if (i == this.list1.size() - 1 && init)
				this.list1.get(i).setSelected(true);
			else
				this.list1.get(i).setSelected(false);
		}
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		circleSize = Tools.dip2px(context, 5);
		xScale = MyApplication.xScale;
		xWight = Tools.dip2px(context, 3);
		// setMeasure compares this width with the screen width to size the view.
		xLength = xScale * list1.size();
		halfXLabel = xScale / 2;
		y_buttom = Tools.dip2px(context, 40);
		YPoint = screenHeight - Tools.dip2px(context, 20);
		YLength = screenHeight - Tools.dip2px(context, 40);

		YScale = YLength / 3;

		// The bounds use the point mapping too, so the band matches the plotted ages.
		MAX_Y = getYLocation(MAX_VALUE + "");
		MIN_Y = getYLocation(MIN_VALUE + "");

		invalidate();
	}

	public void reDraw(List<PointBean> list1, List<PointBean> list) {
		this.list1 = list1;
		xLength = xScale * list1.size();
		// requestLayout lets onMeasure widen or narrow the view for the new count; the new list's
		// selection flags are used unchanged.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Paints are recreated each frame, so selectPointColor's changes to the circle paint do
		// not carry across draws.
		lineYPaint = new Paint();
		lineYPaint.setStyle(Paint.Style.STROKE);
		lineYPaint.setAntiAlias(true);
		lineYPaint.setStrokeWidth(2);
		lineYPaint.setColor(Color.parseColor("#d5deed"));

		faceYPaint = new Paint();
		faceYPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		faceYPaint.setAntiAlias(true);
		faceYPaint.setStrokeWidth(2);
		faceYPaint.setColor(Color.parseColor("#d0f2f4"));

		selectCirclePaint = new Paint();
		selectCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectCirclePaint.setAntiAlias(true);
		selectCirclePaint.setColor(Color.parseColor("#15c0c9"));
		selectCirclePaint.setTextSize(circleSize);

		// Band between the reference maximum and minimum values
		canvas.drawRect(xPoint, MAX_Y, xPoint + (list1.size() + 7) * xScale,
				MIN_Y, faceYPaint);
		for (int j = 0; j < list1.size(); j++) {

			// The grid line spans from one step under the baseline to six steps over it, above the
			// 3.3-step ceiling of getYLocation.
			canvas.drawLine(xPoint + xScale * (j + 1), YPoint + YScale + 10,
					xPoint + xScale * (j + 1), YPoint - YScale * 6f + 10,
					lineYPaint);
			// The hit box, xScale - 6 wide, is centred on the point and reaches from the top to
			// the baseline; xScale 100 and j 2 give 253 to 347 around x 300.
			rectF = new RectF(xPoint + j * xScale + halfXLabel + 3, 0,
					(float) (xPoint + xScale * (j + 1.5) - 3), YPoint);
			list1.get(j).setRectF(rectF);
			list1.get(j).setX(xPoint + xScale * (j + 1));
			selectPointColor(list1.get(j));
			if (j == 0) {
				canvas.drawCircle(xPoint + xScale * (j + 1), getYLocation(list1
						.get(j).getY()), circleSize, selectCirclePaint);
			} else {
				// Joins the previous point to this one, 4dp short at each end, using the style
				// just set for the current point.
				canvas.drawLine(xPoint + j * xScale + Tools.dip2px(context, 4),
						getYLocation(list1.get(j - 1).getY()), xPoint
								+ (j + 1) * xScale - Tools.dip2px(context, 4),
						getYLocation(list1.get(j).getY()), selectCirclePaint);
				canvas.drawCircle(xPoint + xScale * (j + 1), getYLocation(list1
						.get(j).getY()), circleSize, selectCirclePaint);
			}
		}

	}

	private float getYLocation(String tempYValue) {
		float result = -999f;
		try {
			float data = Float.parseFloat(tempYValue);
			result = data;
			// Each band of 16 years covers one YScale: 34 gives YPoint - 1.5 * YScale. Ages under
			// 10 drop 0.3 step below the baseline, and ages over 58 are held 3.3 steps up.
			if (data < 10) {
				result = (float) (YPoint + 0.3 * YScale);
			} else if (data >= 10 && data <= 26) {
				result = YPoint - YScale * ((data - 10) / 16);
			} else if (data > 26 && data <= 42) {
				result = YPoint - YScale * (1 + (data - 26) / 16);
			} else if (data > 42 && data <= 58) {
				result = YPoint - YScale * (2 + (data - 42) / 16);
			} else if (data > 58) {
				result = (float) (YPoint - YScale * 3.3);
			}
		} catch (final Exception e) {
			// Unparsable value: keep the -999 marker
		}
		return result;
	}

	// 触屏事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		// Single-pointer events return true so ACTION_DOWN is consumed and ACTION_UP arrives; more
		// pointers return false.
		boolean result = true;
		final int touchCount = event.getPointerCount();
		switch (touchCount) {
		case 1:
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Relies on the rectangles from onDraw: the tapped point is selected and its popup
				// shown, and all the others are deselected.
				for (int i = 0; i < list1.size(); i++) {
					if (list1.get(i).getRectF().contains(x, y)) {
						list1.get(i).setSelected(true);
						MyToast.ShowTopView_Tizhong(context, view,
								list1.get(i), xPoint, YPoint, i, 8);
					} else {
						list1.get(i).setSelected(false);
					}
				}
				invalidate();

				break;
			}
			break;
		default:
			result = false;
		}
		return result;

	}

	/**
	 * Straight-line distance between (x1, y1) and (x2, y2).
	 */
	private float getGap(float x1, float x2, float y1, float y2) {
		return (float) (Math.pow(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2),
				0.5));
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// The measure specs from the parent are not consulted; the screen size and point count
		// decide the size.
		setMeasure();
	}

	private void selectPointColor(PointBean point) {
		if (point.isSelected()) {
			selectCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		} else {
			selectCirclePaint.setStyle(Paint.Style.STROKE);
			selectCirclePaint.setStrokeWidth(4);
		}
	}

	private void setMeasure() {
		if (xLength > screenWidth) {
			// With 10 points, xScale 120 and a 1080 screen, xLength 1200 exceeds 1080, so the
			// width is 1250, including a 50px margin.
			int with = (int) (list1.size() * xScale + xPoint + 50);
			if (with < screenWidth) {
				with = screenWidth;
			}
			this.setMeasuredDimension(with, screenHeight);
		} else {
			this.setMeasuredDimension(screenWidth, screenHeight);
		}
	}

	/**
	 * The running maximum starts at 0, so an empty or all-negative array yields 20. Exact
	 * multiples still step up (40 becomes 60), and a non-numeric string throws
	 * NumberFormatException.
	 */
	public static float max(String[] values) {
		float max = 0;
		for (int i = 0; i < values.length; i++) {
			if ((Float.parseFloat(values[i]) - max) > 0) {
				max = Float.parseFloat(values[i]);
			}
		}
		// Round up to the next multiple of 20
		max = ((int) max / 20 + 1) * 20;
		return max;
	}
}
