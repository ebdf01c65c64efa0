/*
 * Draws the dashed horizontal grid of a chart from a pair of data lists and the screen size.
 * SetInfo records the lists and dimensions, computes the point spacing and a three-part vertical
 * axis, writes both spacings into MyApplication statics, and queues a redraw; reDraw replaces the
 * y list alone. onDraw renders one dashed line for each y entry, moving up by YScale from YPoint,
 * while onMeasure reports a size from those stored values.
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

public class ChartView_lei_muscle extends View {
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

	private RectF rectF;// 设置浮层的区域
	private float xyExtra = 20;// 框的突出部分
	private float textSize = 11;// 字体尺寸
	private String selectData = "";// 选中的数值;

	public ChartView_lei_muscle(Context context) {
		super(context);
		this.context = context;

	}

	/**
	 * 设置数据和视图尺寸并重新绘制
	 * @param x_list 数据X
	 * @param y_list 数据Y
	 * @param screenWidth 屏幕宽度
	 * @param screenHeight 屏幕高度
	 */
	public void SetInfo(List<String> x_list, List<String> y_list, int screenWidth,
						int screenHeight) {
		// 传递过来两组数据 ，并且确定屏幕宽度 和高度
		this.x_list = x_list;
		this.y_list = y_list;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		// Integer division truncates before the float assignment: 1440 / 7 gives 205, so
		// halfXLabel is 102.5.
		xScale = screenWidth / 7; //定义了每一个点间隔多少
		// MyApplication.xScale and MyApplication.yScale are shared statics; they hold whatever the
		// most recent SetInfo call on any chart view wrote.
		MyApplication.xScale = xScale;
		xLength = screenWidth;
		halfXLabel = xScale / 2;

		YPoint = screenHeight - Tools.dip2px(context, 20);//重新初始化原点
		// The axis top, YPoint - YLength, comes out dip2px(40) minus dip2px(20) pixels below the
		// top of the view.
		YLength = (screenHeight - Tools.dip2px(context, 40));//计算出Y轴的高度
		// With four y entries the dashed lines cover the axis from bottom to top; more entries
		// continue upward past it.
		YScale = YLength / 3;// 把Y轴平分三等分 并且  制订分之后的高度
		MyApplication.yScale = YScale;

		textSize = Tools.dip2px(context, 11);//dp转化px

		postInvalidate();
	}

	public void reDraw(List<String> y_list) {
		this.y_list = y_list;
		// Only the y list changes; the spacings from the last SetInfo call stay as they were.
		postInvalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		lineXPaint = new Paint(); //X轴的画笔
		lineXPaint.setStyle(Paint.Style.STROKE);
		lineXPaint.setAntiAlias(true);
		lineXPaint.setStrokeWidth(2);
		lineXPaint.setColor(Color.parseColor("#989a9e"));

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

	// When a value is selected, a light grey rectangle is filled across rectF's columns, starting
	// xyExtra below the axis top and ending at rectF.bottom.
	if (!selectData .equals("")) {
		// 参数依次为左边、上边、右边、底部

			canvas.drawRect(
					this.rectF.left,
				    (YPoint - YLength + xyExtra) ,
				this.rectF.right,
				this.rectF.bottom, selectBkgPaint);		


		}
			
			// Line i is at height YPoint - i*YScale; on a 1440 px screen it ends at 1440 - 51.25 -
			// dip2px(30).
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
		// The parent's measure specs are ignored; when xLength exceeds screenWidth the width
		// becomes x_list.size()*xScale + xPoint + 50, otherwise it is the stored screen width.
		if (xLength > this.screenWidth) {
			int with = (int) ((x_list.size()) * xScale + xPoint + 50);
			setMeasuredDimension(with, screenHeight);
		} else {
			setMeasuredDimension(screenWidth, screenHeight);
		}
	}
}
