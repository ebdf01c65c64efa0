/*
 * Renders PointBean values as a scrollable line chart with a shaded band between two reference
 * values and points that can be selected by tapping. SetInfo stores the list and the pixel
 * geometry, and the measure, draw and touch code depend on it. onDraw stores each point's x and
 * hit rectangle in its PointBean. onTouchEvent later hit-tests those rectangles, flips the
 * selected flags and triggers another draw.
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

@TargetApi(Build.VERSION_CODES.JELLY_BEAN) public class ChartView_wai_BMI extends View {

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

  public ChartView_wai_BMI(Context context) {
    super(context);
    this.context = context;
    view = this;
  }

  /**
   * Every flag is cleared except the last, which follows hasSelected. YPoint sits 20 dp above the
   * bottom and YScale is a third of the height minus 40 dp. max and min are converted to band
   * edges only after those are set, since getYLocation depends on them.
   */
  public void SetInfo(List<PointBean> list1, int screenWidth, int screenHeight, boolean hasSelected,float max,float min) {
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

    invalidate();
  }

  /**
   * After the list is swapped, requestLayout re-runs setMeasure so the width fits the new point
   * count.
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
    faceYPaint.setColor(Color.parseColor("#d0f2f4"));

    selectCirclePaint = new Paint();
    selectCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    selectCirclePaint.setAntiAlias(true);
    selectCirclePaint.setColor(Color.parseColor("#15c0c9"));

    selectCirclePaint.setTextSize(circleSize);

    canvas.drawRect(xPoint, MAX_Y, xPoint + (list1.size() * xScale) + (xScale * 7),
        MIN_Y, faceYPaint);
    for (int i = 0; i < list1.size(); i++) {

      // Each point gets a vertical grid line at xPoint + (i + 1) * xScale, one column further
      // right than its index.
      canvas.drawLine(xPoint + (i + 1) * xScale, YPoint + YScale + 10, xPoint + (i + 1) * xScale,
          YPoint - YScale * 6 + 10, lineYPaint);

      // 计算矩形区域
      rectF = new RectF(xPoint + (i * xScale) + halfXLabel + 3, 0,
          (float) (xPoint + (i + 1.5) * xScale - 3), YPoint);

      // The rectangle covers half a column on each side of the point, minus 3 px per side. For
      // xScale 80 and i = 1 it spans x 123 to 197 around the point at 160. These stored rectangles
      // are what onTouchEvent hit-tests.
      list1.get(i).setRectF(rectF);
      list1.get(i).setX(xPoint + (i + 1) * xScale);
      // Because one paint serves all points, this point's style also applies to the segment drawn
      // into it.
      selectPointColor(list1.get(i));

      if (i == 0) {
        canvas.drawCircle(xPoint + (i + 1) * xScale, getYLocation(list1.get(i).getY()),
            circleSize, selectCirclePaint);
      } else {

        // Both ends are pulled in 4 dp so the segment does not run into the circles.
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
   * Pixel y rises one YScale step per 8 units: 12–20, 20–28 and 28–36 each cover one step above
   * YPoint. Below 12 clamps to 0.3 step under YPoint and above 36 to 3.3 steps above. Example: 24
   * gives YPoint - YScale * (1 + 4 / 8) = YPoint - 1.5 YScale. Parse failure returns -999.
   */
  private float getYLocation(String date) {
    float val;
    try {
      val = Float.parseFloat(date);
      if (val < 12) {
        val = (float) (YPoint + 0.3 * YScale);
      } else if (val >= 12 && val <= 20) {
        val = YPoint - YScale * ((val - 12) / 8);
      } else if (val > 20 && val <= 28) {
        val = YPoint - YScale * (1 + (val - 20) / 8);
      } else if (val > 28 && val <= 36) {
        val = YPoint - YScale * (2 + (val - 28) / 8);
      } else if (val > 36) {
        val = (float) (YPoint - YScale * 3.3);
      }
    } catch (Exception e) {
      val = -999;
    }
    return val;
  }

  /**
   * Single-pointer events return true so the ACTION_UP arrives, and multi-pointer events return
   * false. On release, a point whose rectangle contains the tap is selected and handed to MyToast
   * with its index and 1. Every other point is deselected, then the chart redraws.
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

                MyToast.ShowTopView_Tizhong(context, view, list1.get(i), xPoint, YPoint, i, 1);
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
   * Size is decided by setMeasure alone; the specs passed in are not read.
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
   * Example: 30 points with xScale 40 give xLength 1200; against screenWidth 1080 the width
   * becomes 1250. Height stays screenHeight.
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
    // Finds the largest parsed value, floored at 0, and returns the next multiple of 20 above it.
    // So 23 gives (int) 23 / 20 + 1 = 2, which returns 40, and exactly 40 gives 60. Because the
    // cast binds first, this is integer division.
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
