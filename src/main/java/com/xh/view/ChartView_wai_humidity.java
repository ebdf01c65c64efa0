/*
 * Draws a line chart of values on a 40 to 70 scale and lets the user select one point by tapping.
 * SetInfo stores the points, view size and scales. setMeasure widens the view when the points need
 * more than a screen. onDraw paints a shaded band between two limits, one guide line per point,
 * and circles joined by short segments. onDraw also stores each point's x and tap rectangle in its
 * PointBean, and onTouchEvent hit-tests those rectangles, so taps only work after a draw.
 */
package com.xh.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.xh.application.MyApplication;
import com.xh.config.PointBean;
import com.xh.until.MyToast;
import com.xh.until.Tools;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ChartView_wai_humidity extends View{
	public List<PointBean> list1;
	private  int screenWidth,screenHeight;
	public float xPoint=0,YPoint=0;//x轴和y轴的初始点
	public float xLength,YLength=200;
	public float xScale,YScale;
	public float halfXLabel;
	public float xWight,eachYLabel;
	private float circleSize=5;
	private String selectData="";
	private int tag = -1;
	private float y_buttom;//y轴下面的那一边
	private Context context;
	private RectF rectF;
	private float mX,mY,mGap;
	private View view;
	private float radio;
	private float MIN_Y,MAX_Y;
	private float selectX;
	private boolean show_top;
	
	
	private Paint lineYPaint;//竖向的背景线
	private Paint selectCirclePaint;//圆点画笔
	private Paint faceYPaint;//最大值和最小值之间的背景区域
	
	public ChartView_wai_humidity(Context context) {
		super(context);
		this.context = context;
		view = this;
	}
	/**
	 * Must run before the first draw, which reads list1 and the scales set here. Only the last
	 * point starts selected, and only when addable is true.
	 */
	public void SetInfo(List<PointBean> list1,int width,int height,boolean addable,float maxY,float minY){
		this.list1 = list1;
		for(int i=0;i<list1.size();i++){
			if(i==list1.size()-1&&addable){
				list1.get(i).setSelected(true);
			}else{
				list1.get(i).setSelected(false);
			}
		}
		screenWidth = width;
		screenHeight = height;
		circleSize = Tools.dip2px(context, 5);
		xScale = MyApplication.xScale;
		xWight = Tools.dip2px(context, 3);
		xLength = xScale * list1.size();
		halfXLabel = xScale/2;
		y_buttom = Tools.dip2px(context,40);
		// With YScale a third of the height minus 40dp, the value 40 sits 20dp above the bottom
		// and 70 sits 20dp below the top.
		YPoint = screenHeight-Tools.dip2px(context,20);//YPoint对应40的位置
		YLength = screenHeight-Tools.dip2px(context,40);
		YScale = YLength/3;
		
		MAX_Y = getYLocation(maxY+"");//把输入的最大值和最小值转化为Y坐标
		MIN_Y = getYLocation(minY+"");
		invalidate();
	}
	public void reDraw(List<PointBean> list1,List<PointBean> list2){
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
		faceYPaint.setColor(Color.parseColor("#e1eeff"));
		selectCirclePaint = new Paint();
		selectCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);//填充模式
		selectCirclePaint.setAntiAlias(true);
		selectCirclePaint.setColor(Color.parseColor("#69abfd"));
		selectCirclePaint.setTextSize(circleSize);//画圆就用这个尺寸
		//画一个颜色
		canvas.drawRect(this.xPoint, MAX_Y, (this.xPoint+list1.size()*xScale)+xScale*7, MIN_Y, faceYPaint);
 		for (int j = 0; j < list1.size(); j++) {
 			//画竖线
			canvas.drawLine(this.xPoint + (j + 1) * xScale, YPoint + YScale + 10, this.xPoint+ (j + 1) * xScale, YPoint -  YScale * 6 + 10, lineYPaint);
			//设置一个区域用于选择
			rectF = new RectF(this.xPoint + j * xScale + halfXLabel + 3, 0,
					(float) (this.xPoint + (j + 1.5) * xScale - 3.0), YPoint);
			list1.get(j).setRectF(rectF);//把左边距和右边距加入到PointBean中
			list1.get(j).setX(this.xPoint+ (j + 1) * xScale);
			// The paint is shared, so the style and stroke width set here also apply to the
			// segment drawn next.
			selectPointColor(list1.get(j));//根据是否选中,改变现色
			if (j == 0) {
				canvas.drawCircle(this.xPoint + (j + 1) * xScale,
						getYLocation(list1.get(j).getY()),
						circleSize, selectCirclePaint);
			} else {
				
				// The segment runs from 4dp right of the previous point to 4dp left of this one,
				// so both ends sit inside the 5dp circles.
				canvas.drawLine(this.xPoint + j * xScale
						+ Tools.dip2px(context, 4), getYLocation(list1
						.get(j - 1).getY()), this.xPoint + (j + 1)
						* xScale - Tools.dip2px(context, 4),
						getYLocation(list1.get(j).getY()), selectCirclePaint);
				canvas.drawCircle(this.xPoint + (j + 1) * xScale,
						getYLocation(list1.get(j).getY()),
						circleSize,selectCirclePaint);
			}
		}
	}
 	
	//对应 体质的四级绘制
 	private float getYLocation(String string){
 		// Linear at one YScale per 10 units, from 40 at YPoint up to 70. Values under 40 are
 		// pinned 0.3 step below YPoint, and values over 70 are pinned 3.3 steps up. With YPoint
 		// 580 and YScale 186.67, 55 gives 580 - 280 = 300. Text that is not a number yields -999.
 		float data;
 		try {
 			data=Float.parseFloat(string);
 			if(data<40){
 				data = (float) (YPoint+0.3*YScale);
 			}else if(data>=40&&data<=50){
 				data = YPoint-YScale*((data-40)/10);
 			}else if(data>50&&data<=60){
 				data = YPoint-YScale*(1+(data-50)/10);
 			}else if(data>60&&data<=70){
 				data = YPoint-YScale*(2+(data-60)/10);
 			}else if(data>70){
 				data = (float) (YPoint-YScale*3.3);
 			}
		} catch (Exception e) {
			data=-999;
		}
 		return data;
 	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		/** 判断只有一只手指按住的情况 */
		if (event.getPointerCount() == 1) {
			switch (event.getAction()) {
			// On release, the point whose rectangle holds the touch is selected and shown in the
			// popup, and all others are cleared. A tap between rectangles clears every point.
			case MotionEvent.ACTION_UP:
					for (int i = 0; i < list1.size(); i++) {
						if (list1.get(i).getRectF().contains(event.getX(), event.getY())) {
							list1.get(i).setSelected(true);
							MyToast.ShowTopView_Tizhong(context, view, list1.get(i), xPoint, YPoint, i,3);
						}else {
							list1.get(i).setSelected(false);
						}
					}
					invalidate();
				break;
			}
			// Returning true for a single-finger ACTION_DOWN is what lets the later ACTION_UP
			// reach this view.
			ret = true;
		}
		return ret;
	}

	private float getGap(float x1, float x2, float y1, float y2) {
		return (float) Math.pow(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2),
				0.5);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the size comes only from values stored by
		// SetInfo.
		setMeasure();
	}
	//判断是否选中,更改颜色
	private void selectPointColor(PointBean pointBean) {
			if (pointBean.isSelected()) {
				selectCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);//填充模式
			} else {
				selectCirclePaint.setStyle(Paint.Style.STROKE);
				selectCirclePaint.setStrokeWidth(4);
			}
	}
	/** 设置MeasureSize */
	private void setMeasure() {

		// For example, 12 points at xScale 100 on a 1080px screen give xLength 1200, which exceeds
		// the screen, so the width is 1200 + 50 = 1250.
		if (xLength > screenWidth) {
			int with = (int) (this.xPoint + list1.size() * xScale + 50);
			if (with < screenWidth)
				with = screenWidth;
			setMeasuredDimension(with, screenHeight);

		} else {
			setMeasuredDimension(screenWidth, screenHeight);
		}
	}
	//标尺mark    max mark最大值
	public static float max(String[] m){
		float max =0;
		for(int i=0;i<m.length;i++) {
			if(Float.parseFloat(m[i])-max>0)
				max=Float.parseFloat(m[i]);
		}
		int max1 = (int)max/20+1;
		return max1*20;
	}
}
