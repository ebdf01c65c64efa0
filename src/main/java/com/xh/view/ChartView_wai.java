/*
 * Draws a scrollable line chart of PointBean values over a shaded band, with points that can be
 * tapped to select them. SetInfo must run first: it stores the list, sets which point starts
 * selected and works out the pixel geometry that onMeasure and onDraw read. Each onDraw pass
 * writes every point's hit rectangle and x back into its PointBean. onTouchEvent then tests taps
 * against those rectangles, updates the selected flags and redraws.
 */
package com.xh.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.xh.application.MyApplication;
import com.xh.config.PointBean;
import com.xh.until.MyToast;
import com.xh.until.Tools;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN) public class ChartView_wai extends View {

  private Paint selectCirclePaint;
  private float selectX;
  private float mGap;
  private float mX;
  private float mY;
  private float radio;
  private RectF rectF;
  private Paint lineYPaint;
  private Paint faceYPaint;
  private boolean show_top;
  public float xPoint = 0; // X坐标在windows中的开始位置
  public float xLength; // X轴长度

  public float YPoint = 0;// y 原点的坐标Y
  public float YScale;// Y 每格的长度
  public float YLength = 200; // Y轴长度

  public float eachYLabel;
  private float y_buttom;
  public float halfXLabel;
  public float xScale;// X 每格的长度
  public float xWight;// 矩形宽度
  public List<PointBean> list1;

  private int screenWidth;
  private int screenHeight;

  private Context context;

  private float circleSize = 5;

  private String selectData = "";

  private float MAX_Y;// 波峰值
  private float MIN_Y;// 波谷值

  private int tag = -1;

  private View view;

  public ChartView_wai(Context context) {
    super(context);
    this.context = context;
    view = this;
  }

  /**
   * Only the last point may start selected, and only if hasSelected is true. With screenHeight 600
   * and 1 px per dp, YPoint = 580, YLength = 560 and YScale ≈ 186.7. The band edges are converted
   * after YPoint and YScale are set, because getYLocation reads them.
   */
  public void SetInfo(List<PointBean> list1, int screenWidth, int screenHeight, boolean hasSelected, float max, float min) {
    this.list1 = list1;
    for (int i=0;i<this.list1.size();i++){
      if (i==this.list1.size()-1){
        if (hasSelected) {
          this.list1.get(i).setSelected(true);
        }else {
          this.list1.get(i).setSelected(false);
        }
      }else {
        this.list1.get(i).setSelected(false);
      }
    }
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;
    circleSize = Tools.dip2px(context, 5);
    xScale = MyApplication.xScale;
    xWight = Tools.dip2px(context, 3);
    xLength = xScale * (list1.size());
    halfXLabel = xScale / 2;

    y_buttom = Tools.dip2px(context, 40);

    YPoint = screenHeight - Tools.dip2px(context, 20);

    YLength = screenHeight-Tools.dip2px(context,40);
    YScale = YLength/3;

    //  波峰波谷
    MAX_Y = getYLocation(max+"");
    MIN_Y = getYLocation(min+"");

    Log.e("Curve",max+"  "+min);

    invalidate();
  }

  /**
   * requestLayout lets setMeasure widen the view for the new point count before the redraw.
   */
  public void reDraw(List<PointBean> list1, List<PointBean> list2) {
    this.list1 = list1;
    xLength = xScale * list1.size();
    requestLayout();
    invalidate();
  }

  @Override protected void onDraw(Canvas canvas) {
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
    faceYPaint.setColor(Color.parseColor("#e6f6e3"));

    selectCirclePaint = new Paint();
    selectCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    selectCirclePaint.setAntiAlias(true);
    selectCirclePaint.setColor(Color.parseColor("#5bc543"));

    selectCirclePaint.setTextSize(circleSize);

    canvas.drawRect(xPoint, MAX_Y, xPoint + (list1.size() * xScale) + (xScale * 7),
        MIN_Y, faceYPaint);
    for (int i = 0; i < list1.size(); i++) {

      // Grid line through the point's x, xPoint + (i + 1) * xScale, so the first point sits one
      // column in from xPoint.
      canvas.drawLine(xPoint + (i + 1) * xScale, YPoint + YScale + 10, xPoint + (i + 1) * xScale,
          YPoint - YScale * 6 + 10, lineYPaint);

      // 计算矩形区域
      rectF = new RectF(xPoint + (i * xScale) + halfXLabel + 3, 0,
          (float) (xPoint + (i + 1.5) * xScale - 3), YPoint);

      // The rectangle spans half a column on either side of the point, inset 3 px. With xScale 60
      // and i = 0 it runs from x 33 to 87 around the point at 60. onTouchEvent hit-tests these
      // stored rectangles.
      list1.get(i).setRectF(rectF);
      list1.get(i).setX(xPoint + (i + 1) * xScale);
      // The paint is shared, so the segment from the previous point also takes this point's fill
      // or outline style.
      selectPointColor(list1.get(i));

      if (i == 0) {
        canvas.drawCircle(xPoint + (i + 1) * xScale, getYLocation(list1.get(i).getY()),
            circleSize, selectCirclePaint);
      } else {
        // Trimmed 4 dp at each end so the segment stops short of both circles.
        canvas.drawLine(xPoint + (i) * xScale + Tools.dip2px(context, 4),
            getYLocation(list1.get(i - 1).getY()),
            xPoint + (i + 1) * xScale - Tools.dip2px(context, 4), getYLocation(list1.get(i).getY()),
            selectCirclePaint);

        canvas.drawCircle(xPoint + (i + 1) * xScale, getYLocation(list1.get(i).getY()),
            circleSize, selectCirclePaint);
      }
    }
  }

  /**
   * Maps a value to pixel y in three equal YScale steps above YPoint, for 40–60, 60–80 and 80–100.
   * Values below 40 clamp to 0.3 step under YPoint and values above 100 to 3.3 steps above it.
   * Example: 70 gives YPoint - YScale * (1 + 10 / 20) = YPoint - 1.5 YScale. A string that cannot
   * be parsed yields -999.
   */
  private float getYLocation(String date) {
    float val;
    try {
      val = Float.parseFloat(date);
      if (val < 40) {
        val = (float) (YPoint + 0.3 * YScale);
      } else if (val >= 40 && val <= 60) {
        val = YPoint - YScale * ((val - 40) / 20);
      } else if (val > 60 && val <= 80) {
        val = YPoint - YScale * (1 + (val - 60) / 20);
      } else if (val > 80 && val <= 100) {
        val = YPoint - YScale * (2 + (val - 80) / 20);
      } else if (val > 100) {
        val = (float) (YPoint - YScale * 3.3);
      }
    } catch (Exception e) {
      val = -999;
    }
    return val;
  }

  /**
   * Only single-pointer events are consumed, and returning true keeps the ACTION_UP of the gesture
   * coming. On release, a point whose rectangle holds the tap is selected and passed to MyToast
   * with its index and 0. All other points are deselected before the redraw.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    int pointCount = event.getPointerCount();// 获取触碰点的个数
    switch (pointCount) {
      case 1:
        switch (event.getAction()) {

          case MotionEvent.ACTION_MOVE: {
            break;
          }

          case MotionEvent.ACTION_UP:

            for (int i = 0; i < list1.size(); i++) {
              if (list1.get(i).getRectF().contains(event.getX(), event.getY())) {
                list1.get(i).setSelected(true);

                MyToast.ShowTopView_Tizhong(context, view, list1.get(i), xPoint, YPoint, i, 0);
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

  private float getGap(float x, float x2, float y, float y2) {
    return (float) Math.pow((Math.pow((x - x2), 2) + Math.pow((y - y2), 2)), 0.5);
  }

  /**
   * Ignores the parent's specs; the size comes only from setMeasure.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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
   * Example: 20 points, xScale 60 and screenWidth 1080 give xLength 1200, so the width becomes
   * 1200 + 50 = 1250. Height is always screenHeight.
   */
  private void setMeasure() {
    if (xLength > screenWidth) {
      int with = (int) ((list1.size() * xScale) + xPoint + 50);
      if (with < screenWidth) {
        with = screenWidth;
      }
      setMeasuredDimension(with, screenHeight);
    } else {
      setMeasuredDimension(screenWidth, screenHeight);
    }
  }

  // 计算波峰或者波谷
  public static float max(String[] a) {
    // Returns the next multiple of 20 strictly above the largest value, starting from 0. So 87
    // gives 100, 80 also gives 100, and an empty array gives 20. The cast truncates before the
    // integer division.
    float max = 0;
    for (int i = 0; i < a.length; i++) {
      if (Float.parseFloat(a[i]) - max > 0) {
        max = Float.parseFloat(a[i]);
      }
    }
    int n = (int) max / 20 + 1;
    return n * 20;
  }
}
