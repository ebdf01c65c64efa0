/*
 * Produces a chart backdrop: one dashed horizontal line for every y_list entry, spaced a third of
 * the usable height apart, plus a light bar when selectData is non-empty. Call SetInfo first: it
 * holds both lists and the view size, derives the spacing that onDraw and onMeasure read, assigns
 * xScale and YScale to static fields in MyApplication, and posts a redraw. reDraw afterwards
 * replaces just y_list. If SetInfo has not run, onMeasure reports 0 by 0 and onDraw would
 * dereference a null y_list.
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

/**
 * 折线图 骨量
 */
public class ChartView_lei_bone extends View {
    /**
     * x轴的坐标数据
     * */
    public List<String> x_list;
    
    /**
     * y轴的坐标数据
     * */
    public List<String> y_list;
    
    /**
     * x点坐标
     * */
    public float xPoint = 0;
    /**
     * y点坐标
     */
    public float YPoint = 0;
    
    /**
     * x轴正方向长度
     */
    public float xLength;
    
    /**
     * y轴正方向长度
     */
    public float YLength = 200;
    
    /** y轴单位刻度之间的距离 */
    public float YScale;
    /** x轴单位刻度之间的距离 */
    public float xScale;
    
    /** y轴最大范围数值 */
    public float eachYLabel;
    
    /** x轴两个标签间的一半距离 */
    public float halfXLabel;
    
    /*Y轴扩出的距离（分别与原X，Y坐标的距离）*/
    private float xyExtra = 20;
    
    /*文字大小*/
    private float textSize = 11;

    /**
     * Given to Tools.dip2px alongside each fixed size in SetInfo and onDraw.
     */
    private Context context;
    
    private Paint lineXPaint,lineYPaint;
    
    /* 显示当前数值Paint */
    private Paint selectTextPaint;
    
    /* 显示当前数值背景Paint */
    private Paint selectBkgPaint;
    
    /* 线折点圆形Paint */
    private Paint selectCirclePaint;
    
    /**
     * Provides the left, right and bottom of the highlight bar; read only for a non-empty
     * selectData.
     */
    private RectF rectF;
    
    private float radio;
    
    /*当前选择的值*/
    private String selectData = "";
    /**
     * @param context 上下文
     * */
    public ChartView_lei_bone(Context context) {
        super(context);
        this.context = context;
    }
    private int screenWidth;
    private int screenHeight;
    
    /**
     * @param x_list x轴的坐标数据
     * @param y_list y轴的坐标数据
     * @param width 整个view的宽度
     * @param height 整个view的高度
     * */
    public void SetInfo(List<String> x_list,List<String> y_list,int width,int height){
        // Example: width 1080 gives xScale 154, as 1080/7 is integer division that drops the
        // remainder, and halfXLabel 77.
        this.x_list = x_list;
        this.y_list = y_list;
        screenWidth = width;
        screenHeight = height;
        xScale = screenWidth/7;
        // Static, so each SetInfo call from any chart replaces it; the final call wins.
        MyApplication.xScale = xScale;
        // Same value as screenWidth, so onMeasure follows its fixed-width branch unless xLength is
        // raised afterward.
        xLength = screenWidth;
        halfXLabel = xScale / 2;
        
        YPoint = screenHeight - Tools.dip2px(context, 20);
        YLength = screenHeight - Tools.dip2px(context, 40);
        // Three gaps make four y_list entries span YLength exactly: height 600 with dip2px
        // returning 40 and 80 gives YPoint 560, YLength 520, YScale about 173.3, lines from 560 up
        // to 40.
        YScale = YLength /3;
        MyApplication.yScale = YScale;
        textSize = Tools.dip2px(context, 11);
        // Requests no layout, so onMeasure receives a new size only on a layout pass triggered
        // elsewhere.
        postInvalidate();
    }
    /**
     * Leaves SetInfo's sizes and spacing as they are; the grid line count follows the new list's
     * size.
     */
    public void reDraw(List<String> y_list) {
    	this.y_list = y_list;
    	postInvalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // New Paints are made in each onDraw, so changes to them between draws are not kept.
        lineXPaint = new Paint();
        lineXPaint.setStyle(Paint.Style.STROKE);// 画线模式
        lineXPaint.setAntiAlias(true);
        lineXPaint.setStrokeWidth(2);// 画线的宽度
        lineXPaint.setColor(Color.parseColor("#989a9e"));
        
        lineYPaint = new Paint();
        lineYPaint.setStyle(Paint.Style.STROKE);// 画线模式
        lineYPaint.setAntiAlias(true);
        lineYPaint.setStrokeWidth(2);// 画线的宽度
        // 5 px on, 5 px off, with the pattern started 1 px in.
        PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5}, 1);//设置画虚线出现  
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
        
        // Top of the bar is YPoint - YLength + xyExtra: 40 + 20 = 60 in the 600-high example.
        if (!selectData.equals("")) {
            /*绘制选中条*/
            canvas.drawRect(rectF.left, YPoint - YLength + xyExtra , rectF.right, rectF.bottom, selectBkgPaint);
        }

        /*绘制虚线*/
        for(int i=0;i<y_list.size();i++){
        	// Line i is placed at YPoint - i*YScale and stops xScale/4 plus dip2px(30) short of
        	// the right end, e.g. 1080 - 38.5 - 60 = 981.5.
        	canvas.drawLine(xPoint, YPoint -i * YScale, xPoint + xLength - xScale/4 - Tools.dip2px(context, 30),YPoint -i * YScale,lineYPaint);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*超过 直接横向滚动*/
        if(xLength > screenWidth){
        	// Holds every x_list entry xScale apart plus 50 px, e.g. 10 entries at 154 make 1590;
        	// x_list must be non-null.
        	int with = (int) ((x_list.size()*xScale + xPoint)+50);
        	setMeasuredDimension(with, screenHeight);
        }else{
            // The parent's measure specs are disregarded; both sizes are 0 until SetInfo runs.
            setMeasuredDimension(screenWidth,screenHeight);
        }
    }
}
