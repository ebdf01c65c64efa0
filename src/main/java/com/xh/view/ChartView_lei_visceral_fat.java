/*
 * Draws the dashed background grid of a chart from an x list, a y list and the screen size.
 * SetInfo stores these, derives the point spacing and a vertical axis split into three parts,
 * copies both spacings into MyApplication statics, and posts a redraw; reDraw swaps only the y
 * list. onDraw then draws one dashed line per y entry from YPoint upward, and onMeasure sizes the
 * view from the stored values.
 */
package com.xh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.View;

import com.xh.application.MyApplication;
import com.xh.until.Tools;

import java.util.List;

public class ChartView_lei_visceral_fat extends View {
	private Paint lineXPaint;
	private Paint lineYPaint;
	private Paint selectBkgPaint;
	private Paint selectCirclePaint;
	private Paint selectTextPaint;
	private Context context;
	
	public List<String> x_list;// X轴数据
	public List<String> y_list;// Y轴数据
	public float xScale;// X轴点的间距
	public float xLength;// X轴的长度
	public float xPoint = 0;// 原点的X坐标
	public float YPoint = 0;// Y轴点

	public float YScale;// Y轴各点的间距（垂直方向）
	public float YLength = 200;// Y轴的长度（垂直方向）
	public float halfXLabel;// 半个X轴间距

	private int screenWidth;// 屏幕宽度
	private int screenHeight;// 屏幕高度
	private float radio;

	public float eachYLabel;// 每个Y轴标签间隔值

	private RectF rectF;
	private float xyExtra = 20;
	private float textSize = 11;
	private String selectData = "";

	public ChartView_lei_visceral_fat(Context context) {
		super(context);
		this.context = context;

	}

	public void SetInfo(List<String> x_list, List<String> y_list, int screenWidth,
						int screenHeight) {
		this.x_list = x_list;
		this.y_list = y_list;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		// The int division drops the remainder: a width of 1080 gives 154, and halfXLabel is 77.
		xScale = screenWidth / 7;
		// Static and shared among the chart views, so the latest SetInfo call on any of them sets
		// it.
		MyApplication.xScale = xScale;
		xLength = screenWidth;
		halfXLabel = xScale / 2;

		YPoint = screenHeight - Tools.dip2px(context, 20);
		// This margin, with the one in YPoint, puts the axis top dip2px(40) minus dip2px(20)
		// pixels below the view top.
		YLength = (screenHeight - Tools.dip2px(context, 40));
		// Four y entries put lines at the bottom, at one third, at two thirds and at the top of
		// the axis.
		YScale = YLength / 3;// Y轴分配成3格
		MyApplication.yScale = YScale;

		// The size is converted from 11 dp to px.
		textSize = Tools.dip2px(context, 11);

		postInvalidate();
	}

	public void reDraw(List<String> y_list) {
		this.y_list = y_list;
		postInvalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		lineXPaint = new Paint();
		lineXPaint.setStyle(Paint.Style.STROKE);
		lineXPaint.setAntiAlias(true);
		lineXPaint.setStrokeWidth(2);
		lineXPaint.setColor(Color.parseColor("#989a9e"));

		lineYPaint = new Paint();
		lineYPaint.setStyle(Paint.Style.STROKE);
		lineYPaint.setAntiAlias(true);
		lineYPaint.setStrokeWidth(2);
		// 绘制y轴虚线
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		lineYPaint.setPathEffect(effects);

		lineYPaint.setColor(Color.parseColor("#d5deed"));

		selectTextPaint = new Paint(); 
		selectTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectTextPaint.setAntiAlias(true);
		selectTextPaint.setColor(Color.WHITE);
		selectTextPaint.setTextSize(textSize);
		 
		selectBkgPaint = new Paint(); 
		selectBkgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectBkgPaint.setAntiAlias(true);
		selectBkgPaint.setColor(Color.parseColor("#F6F6F6"));
		selectBkgPaint.setTextSize(textSize);
		
		selectCirclePaint = new Paint(); 
		selectCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectCirclePaint.setAntiAlias(true);
		selectCirclePaint.setColor(Color.RED);
		selectCirclePaint.setTextSize(textSize);

	// A selected value is backed by a light grey box over rectF's columns, from xyExtra below the
	// axis top down to rectF.bottom.
	if (!selectData .equals("")) {

			canvas.drawRect(
					this.rectF.left,
				    (YPoint - YLength + xyExtra),
				this.rectF.right,
				this.rectF.bottom,
									selectBkgPaint);		


		}
				
			// Each line sits at YPoint - i*YScale and stops xScale/4 plus dip2px(30) before xPoint
			// + xLength.
			for (int i = 0; i < this.y_list.size(); i++) {// 横向虚线
				canvas.drawLine(
						xPoint, YPoint - i
						* (YScale), xPoint + xLength - xScale /4-
						Tools.dip2px(context, 30), YPoint - i
						* (YScale), lineYPaint);
			}

	}

	// 运行期动态改变视图大小
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; if xLength exceeds screenWidth the width is
		// x_list.size()*xScale + xPoint + 50, e.g. 1128 px for 7 entries at 154.
		if (xLength > this.screenWidth) {
			int with = (int) ((x_list.size()) * xScale + xPoint + 50);
			setMeasuredDimension(with, screenHeight);
		} else {
			setMeasuredDimension(screenWidth, screenHeight);
		}
	}
}
