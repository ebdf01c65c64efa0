/*
 * Draws a visceral-fat trend chart as a row of circles joined by line segments over a shaded band.
 * SetInfo takes the points and derives the layout from the screen size and a shared x spacing.
 * getYLocation turns a value into a pixel height. onDraw stores each point's x and touch rectangle
 * on its PointBean, and onTouchEvent reads these on finger lift to select a point and show a
 * popup, so SetInfo and a first draw must happen before touches. onMeasure widens the view past
 * the screen when the points need more room.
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

/**
 * 内脏脂肪图表
 */
@TargetApi(16)
public class ChartView_wai_visceral_fat extends View {
    public float xPoint = 0;//坐标原点x
    public float YPoint = 0;//坐标原点y
    public float xScale;//x轴间隔
    public float halfXLabel;//半个x轴间隔
    public float YScale;//y轴间隔
    public float xLength;//x轴长度
    public float YLength = 200;//y轴长度
    public List<PointBean> list1;

    public float eachYLabel;
    private Paint lineYPaint;
    private Paint faceYPaint;
    private Paint selectCirclePaint;//选中
    private RectF rectF;// x轴上的 热区

    private float circleSize = 5;
    private float mX, mY;//手指实时坐标
    private float radio;//点到点的距离
    private float selectX;// 手指点下的坐标
    private String selectData = "";
    private int tag = -1;
    public float xWight;
    private Context context;
    private View view;
    private int screenWidth;
    private int screenHeight;
    private boolean show_top;
    private float mGap;
    private float MAX_Y,MIN_Y;
    private float y_buttom;

    public ChartView_wai_visceral_fat(Context context) {
        super(context);
        this.context = context;
        view = this;
    }

    /**
     * When isdiff is true, only the last point starts selected; otherwise every point is cleared.
     * YPoint is the baseline, 20 dp above the bottom. YLength is the height minus 40 dp, split
     * into three equal bands of YScale.
     */
    public void SetInfo(List<PointBean> list1, int screenWidth,
                        int screenHeight, boolean isdiff, float maxY,float minY) {
        this.list1 = list1;
        for (int j = 0; j < this.list1.size(); j++) {
            if (j == this.list1.size() - 1 && isdiff) {// 最后一个点
                this.list1.get(j).setSelected(true);
            } else {
                this.list1.get(j).setSelected(false);
            }
        }

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        circleSize = Tools.dip2px(context, 5);

        xScale = MyApplication.xScale;
        xWight = Tools.dip2px(context, 3);
        xLength = xScale * this.list1.size();

        halfXLabel = xScale / 2;

        y_buttom = Tools.dip2px(context, 40);
        YPoint = screenHeight - Tools.dip2px(context, 20);
        YLength = screenHeight - Tools.dip2px(context, 40);
        YScale = YLength / 3;

        // Both bounds are turned into pixels once, here, so the shaded band only changes when
        // SetInfo runs again. Larger values sit higher, so MAX_Y is the smaller pixel y and marks
        // the top of the band.
        MAX_Y = getYLocation(maxY+""); // 设定MAX
        MIN_Y = getYLocation(minY+"");
        Log.e("msx",maxY+"  "+minY);
        invalidate();
    }

    /**
     * 只修改图表的内容 走势点的
     */
    public void reDraw(List<PointBean> list1, List<PointBean> list2) {
        // Only list1 is replaced and selection flags are left alone. requestLayout makes onMeasure
        // recompute the width from the new point count.
        this.list1 = list1;
        xLength = xScale * list1.size();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // selectPointColor switches selectCirclePaint between fill and stroke for each point. Once
        // the stroke width is set to 4, it stays 4 for every later point in the same pass.
        lineYPaint = new Paint();
        lineYPaint.setStyle(Paint.Style.STROKE);
        lineYPaint.setAntiAlias(true);
        lineYPaint.setStrokeWidth(2);
        lineYPaint.setColor(Color.parseColor("#d5deed"));

        faceYPaint = new Paint();
        faceYPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        faceYPaint.setAntiAlias(true);
        faceYPaint.setStrokeWidth(2);
        faceYPaint.setColor(Color.parseColor("#ffe6f2"));

        selectCirclePaint = new Paint();
        selectCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectCirclePaint.setAntiAlias(true);
        selectCirclePaint.setColor(Color.parseColor("#fd84bd"));
        selectCirclePaint.setTextSize(circleSize);

        // 画 MAX_Y 与 MIN_Y 之间的背景区域
        canvas.drawRect(xPoint, MAX_Y, xPoint + list1.size() * xScale + xScale * 7, MIN_Y, faceYPaint);
        for (int i = 0; i < list1.size(); i++) {
            //灰色竖线

          canvas.drawLine(xPoint + (i+1) * xScale, YPoint + YScale + 10, xPoint + (i+1) * xScale, YPoint - YScale*6 + 10,lineYPaint);

            // The hot zone is centred on the point at (i+1)*xScale and is xScale-6 wide. With
            // xScale 60 and i=0 it spans 33 to 87 around x=60, so neighbouring zones never
            // overlap.
            rectF = new RectF(xPoint + xScale * i + halfXLabel + 3, 0, (float) (xPoint + xScale * (i + 1.5) - 3),
                    YPoint);// 竖线热区
            list1.get(i).setRectF(rectF);
            list1.get(i).setX(xPoint + xScale * (i + 1));
            selectPointColor(list1.get(i));

            if (i == 0) {

                canvas.drawCircle(xPoint + xScale * (i + 1), getYLocation(list1.get(i).getY()),
                        circleSize, selectCirclePaint);

            } else {
                // The segment links the previous point to this one, shortened by 4 dp at each end
                // so it stops short of the circles. It is drawn with the style set for point i.
                canvas.drawLine(xPoint + xScale * i + Tools.dip2px(context, 4),
                        getYLocation(list1.get(i - 1).getY()), xPoint + xScale
                                * (i + 1) - Tools.dip2px(context, 4),
                        getYLocation(list1.get(i).getY()), selectCirclePaint);

                canvas.drawCircle(xPoint + xScale * (i + 1), getYLocation(list1.get(i).getY()),
                        circleSize, selectCirclePaint);

            }
        }
    }

    /**
     * 获取 每个点的y坐标
     *
     * @param string 数值文本
     * @return y坐标，无法解析时为 -999
     */
    private float getYLocation(String string) {
        // Each 10-unit range fills one YScale band. With YPoint 500 and YScale 100, a value of 15
        // gives 500-(1+0.5)*100=350. Negative values are drawn 0.3 band below the baseline. Values
        // above 30 are clamped to 3.3 bands. Text that fails to parse returns -999, which is above
        // the top of the view.
        float y = 0;
        try {
            y = Float.parseFloat(string);
            if (y < 0) {
                y = (float) (YPoint + 0.3 * YScale);// "0"
            } else if (y >= 0 && y <= 10) {// "0~10"
                y = YPoint -((y-0)/10)*YScale;
            } else if (y > 10 && y <= 20) {
                y = YPoint-(1+((y-10)/10))*YScale ;
            } else if (y > 20  && y <= 30){
                y = YPoint-(2+((y-20)/10))*YScale ;
            } else if (y > 30){
                y = (float) (YPoint -3.3*YScale );
            }
        } catch (Exception e) {
            y = -999;
        }

        return y;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        // Only single-finger events are consumed. A lift selects the point whose zone contains it
        // and clears every other point, so a lift outside all zones leaves nothing selected.
        if (event.getPointerCount() == 1) {

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:

                    for (int i = 0; i < list1.size(); i++) {

                        if (list1.get(i).getRectF().contains(event.getX(), event.getY())) {
                            list1.get(i).setSelected(true);
                            MyToast.ShowTopView_Tizhong(context, view, list1.get(i), xPoint, YPoint, i, 6);
                        } else {
                            list1.get(i).setSelected(false);
                        }

                    }
                    invalidate();

                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * 返回两点的距离
     */
    private float getGap(float x, float x1, float y, float y1) {
        return (float) Math.pow(Math.pow(x - x1, 2) + Math.pow(y - y1, 2), 0.5);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 检测x ，大于屏幕宽度的重新测量宽度，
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

    /**
     * 重新设定测量：宽度
     */
    private void setMeasure() {
        // Heights are always screenHeight. With xScale 60, 20 points and a screen 1080 wide,
        // xLength is 1200, so the width becomes 1250.
        if (xLength > screenWidth) {

            int with = (int) (list1.size() * xScale + xPoint + 50);
            if (with < screenWidth)
                with = screenWidth;

            setMeasuredDimension(with, screenHeight);
        } else {
            setMeasuredDimension(screenWidth, screenHeight);
        }
    }

    /**
     * Scans for the largest parsed value, starting from 0, so all-negative input gives 0. It then
     * returns the next multiple of 20 strictly above it: 35 gives 40, 40 gives 60 and 0 gives 20.
     * Text that cannot be parsed throws NumberFormatException.
     */
    public static float max(String[] list) {
        float max = 0, diff = 0;
        for (int i = 0; i < list.length; i++) {
            diff = Float.parseFloat(list[i]) - max;
            if (diff > 0) {
                max = Float.parseFloat(list[i]);
            }
        }
        int com = (int) max / 20 + 1;

        return com * 20;
    }
}
