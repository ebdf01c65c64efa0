/*
 * Draws the dashed background grid of a chart view from a time list and a data list. SetInfo
 * stores both lists and the screen size, derives the horizontal and vertical spacing, publishes
 * both spacings through MyApplication, and posts a redraw; reDraw later swaps in a new data list.
 * onDraw draws one dashed line per data entry, climbing from YPoint, and onMeasure returns a size
 * built from the stored screen values.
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

/***
 * 用来画线的页面
 */
public class ChartView_lei_humidity extends View {
	private Paint lineXPaint;
	private Paint lineYPaint;
	private Paint selectBkgPaint;
	private Paint selectCirclePaint;
	private Paint selectTextPaint;
	private Context context;
	
	public List<String> x_list;// X轴数据
	public List<String> y_list;// Y轴数据
	public float xScale;// X轴点的间距          这个是点与点之间的间距
	public float xLength;// X轴的长度
	public float xPoint = 0;// 原点的X坐标      	 这里是起点的意思

	public float YPoint = 0;// Y轴点
	public float YScale;// Y轴各点的间距（垂直方向） 	每个点之间的高度
	public float YLength = 200;// Y轴的长度（垂直方向）
	public float halfXLabel;// X轴间距的一半

	private int screenWidth;// 屏幕宽度					这两个是外赋予的
	private int screenHeight;// 屏幕高度
	private float radio;

	public float eachYLabel;// 每个Y轴标签间隔值

	private RectF rectF;
	private float xyExtra = 20;
	private float textSize = 11;
	private String selectData= "";

	public ChartView_lei_humidity(Context context) {
		super(context);
		this.context = context;

	}

	/**
	 *
	 * @param x_list 时间
	 * @param y_list 数据
	 * @param screenWidth
	 * @param screenHeight
	 */
	public void SetInfo(List<String> x_list, List<String> y_list, int screenWidth,
						int screenHeight) {

		this.x_list = x_list;
		this.y_list = y_list;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

	    // Both operands are int, so the fraction is lost: 720 / 7 gives 102, and halfXLabel is
	    // then 51.
	    xScale = screenWidth / 7;
		// This is a static field shared by every chart view that runs SetInfo, so the last call
		// wins.
		MyApplication.xScale = xScale;
		xLength = screenWidth;
		halfXLabel = xScale / 2;

		YPoint = screenHeight - Tools.dip2px(context, 20);
		// Together with YPoint, this places the top of the axis dip2px(40) minus dip2px(20) pixels
		// below the view top.
		YLength = (screenHeight - Tools.dip2px(context, 40));
		// A data list of four entries spans the axis from YPoint up to YPoint - YLength; each
		// further entry steps another YScale higher.
		YScale = YLength / 3;// Y轴分配成3格
		MyApplication.yScale = YScale;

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
		lineXPaint = new Paint();  //X轴的画笔
		lineXPaint.setStyle(Paint.Style.STROKE);
		lineXPaint.setAntiAlias(true);
		lineXPaint.setStrokeWidth(2);
		lineXPaint.setColor(Color.parseColor("#989a9e"));  //X轴的颜色

		lineYPaint = new Paint(); //生成Y轴的画笔
		lineYPaint.setStyle(Paint.Style.STROKE);
		lineYPaint.setAntiAlias(true);
		lineYPaint.setStrokeWidth(2);
		// 绘制y轴虚线
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		lineYPaint.setPathEffect(effects);

		lineYPaint.setColor(Color.parseColor("#d5deed"));//Y轴的颜色

		selectTextPaint = new Paint();//选中Y轴的text笔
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
	// A selected value shades a light grey band between rectF.left and rectF.right, from xyExtra
	// below the axis top to rectF.bottom.
	if (!selectData .equals("")) {

			canvas.drawRect(
					this.rectF.left,
					(YPoint - YLength + xyExtra),
				this.rectF.right,
				this.rectF.bottom,
									selectBkgPaint);		


		}

			// For a 720 px screen, each line runs from x = 0 to 720 - 25.5 - dip2px(30), at height
			// YPoint - i*YScale.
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
		// The measure specs are not consulted. A width wider than the screen is used only when
		// xLength exceeds screenWidth, and it is then x_list.size()*xScale + xPoint + 50.
		if (xLength > this.screenWidth) {
			int with = (int) ((x_list.size()) * xScale + xPoint + 50);
			setMeasuredDimension(with, screenHeight);
		} else {
			setMeasuredDimension(screenWidth, screenHeight);
		}
	}
}
