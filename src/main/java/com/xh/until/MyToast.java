/*
 * Shows short toasts, plain or centered, and a small value label that pops up above a point on a
 * chart. ShowTopView_Tizhong parses the point's y value, and its flag picks the label text, the
 * background drawable and which of the nine getY_location_* functions turns the value into a
 * vertical pixel offset. Each of those functions maps the value onto three equal bands of
 * MyApplication's yScale plus a fixed 40dp, so the label rises with the data. The popup is kept in
 * the static popupWindow field, and its horizontal position comes from the point index and xScale.
 */
package com.xh.until;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xh.MagicScale.R;
import com.xh.application.MyApplication;
import com.xh.config.PointBean;

public class MyToast {
	/**
	 * Holds the popup from the latest ShowTopView_Tizhong call; a new call replaces the reference
	 * without dismissing the popup it held.
	 */
	public static PopupWindow popupWindow;

	public static void show(Context con, String msg) {
		Toast toast = Toast.makeText(con, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * The int overloads take a string resource id, which Toast resolves itself.
	 */
	public static void show(Context con, int msg) {
		Toast toast = Toast.makeText(con, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showcenter(Context con, String msg) {
		Toast toast = Toast.makeText(con, msg, Toast.LENGTH_SHORT);
		// Zero x and y offsets put the toast at the exact center of the screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	public static void showcenter(Context con, int msg) {
		Toast toast = Toast.makeText(con, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showToast(Context con, String msg) {
		Toast toast = Toast.makeText(con, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The default toast view is cast to LinearLayout so the new ImageView can be inserted at
		// index 0, before the message text; no drawable is set on it.
		LinearLayout ll = (LinearLayout) toast.getView();
		//生成一个ImageView  
        ImageView imageCodeProject = new ImageView(con);  
        ll.addView(imageCodeProject,0);  
		toast.show();
	}
	// 在数据点上方弹出显示数值的提示框，flag 决定数据类型
	public static void ShowTopView_Tizhong(Context con, View mParentView, PointBean bean,float x_scale,float y_scale ,int i,
			int flag) {
		try {
			// The y string is parsed once here; if it is null or not a number, the exception lands
			// in the empty catch below and no popup appears, so a parse failure ends the method
			// before any helper runs.
			float yvalue = Float.parseFloat(bean.getY());
			bean.getX();
			View mTopView = LayoutInflater.from(con).inflate(R.layout.top_view,
					null);
			TextView mTopViewText = (TextView) mTopView
					.findViewById(R.id.tv_topview_value);
			RelativeLayout mTopViewBg = (RelativeLayout) mTopView
					.findViewById(R.id.rela_topview_bg);
			int Y_scale = 0;
			// Flags 0 to 8 each set text, background and offset; any other flag leaves the
			// layout's own text and background and Y_scale at 0, yet the popup is still shown.
			switch (flag) {
			case 0:// ---------------体重----------------------------
				// Concatenating a float gives Float.toString output, so a value of 65 shows as
				// 65.0.
				mTopViewText.setText(yvalue+"");
				mTopViewBg.setBackgroundResource(R.drawable.green);
				Y_scale = getY_location_Tizhong(con,bean.getY());
				break;
			case 1:// ---------------BMI---------------------------
				mTopViewText.setText(yvalue+"");
				mTopViewBg.setBackgroundResource(R.drawable.bmi_blue);
				Y_scale = getY_location_BMI(con,bean.getY());
				break;
			case 2:// ---------------脂肪---------------------------
				mTopViewText.setText(yvalue+"");
				mTopViewBg.setBackgroundResource(R.drawable.fat_yellow);
				Y_scale = getY_location_Fat(con,bean.getY());
				break;
			case 3:// ---------------水分---------------------------
				mTopViewText.setText(yvalue+"");
				mTopViewBg.setBackgroundResource(R.drawable.water_blue);
				Y_scale = getY_location_humidity(con,bean.getY());
				break;
			case 4:// ---------------肌肉---------------------------
				mTopViewText.setText(yvalue+"");
				mTopViewBg.setBackgroundResource(R.drawable.muscle_purple);
				Y_scale = getY_location_muscle(con,bean.getY());
				break;
			case 5:// ---------------骨量---------------------------
				mTopViewText.setText(yvalue+"");
				mTopViewBg.setBackgroundResource(R.drawable.bone_green);
				Y_scale = getY_location_bone(con,bean.getY());
				break;
			case 6:
				mTopViewText.setText(yvalue+"");
				mTopViewBg.setBackgroundResource(R.drawable.haslet_pink);
				Y_scale =  getY_location_visceral_fat(con,bean.getY());
				break;
			case 7:
				// The int cast truncates, so a metabolism value of 1234.7 is shown as 1234.
				mTopViewText.setText((int)yvalue+"");
				mTopViewBg.setBackgroundResource(R.drawable.metabolism_orange);
				Y_scale =  getY_location_metabolism(con,bean.getY());
				break;
			case 8:
				mTopViewText.setText((int)yvalue+"");
				mTopViewBg.setBackgroundResource(R.drawable.age_blue);
				Y_scale =  getY_location_body_age(con,bean.getY());
				break;
			}

			popupWindow = new PopupWindow(mTopView);
			// A non-null background is what lets the outside-touch setting dismiss the popup on
			// older platform versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			int a = Tools.dip2px(con, 60);
			popupWindow.setWidth(a);
			popupWindow.setHeight(Tools.dip2px(con, 30));
			popupWindow.setOutsideTouchable(true);
			// A focusable popup receives the back key, so back closes the label before the
			// activity sees it.
			popupWindow.setFocusable(true);
			popupWindow.setContentView(mTopView);
			// xScale is read once through the class and once through the instance, which is the
			// same static field, so the x offset is (i + 1) * xScale - a / 2, centering the 60dp
			// label; with i = 2, xScale = 50 and a = 120 px it is 90. The negative y offset lifts
			// the label above the anchor's bottom edge by 16dp plus Y_scale.
			popupWindow.showAsDropDown(mParentView, (int) (i * MyApplication.xScale + MyApplication.getInstance().xScale - a / 2),-(Tools.dip2px(con, 16)+Y_scale)); // 大概由缩放比例规则算出
		} catch (Exception e) {
			
		}
	}
	//--------------体重
			private static int getY_location_Tizhong(Context con,String y) {
				// Weight bands are 40–60, 60–80 and 80–100, each worth one yScale; below 40 the
				// offset is -0.3 yScale, above 100 it is 3.3 yScale, and dip2px(40) is added in
				// every case. Adjacent bands share their edges and the first matching branch wins,
				// which gives the same result either way: 60 yields exactly one yScale.
				try {
					float value = Float.parseFloat(y);
					// This starting value survives only when no branch matches, which happens for
					// NaN since every comparison with it is false, giving 0.
					int flag = (int) value;
					if (value < 40f) {
						// The cast truncates toward zero: with yScale 100 this part is -30.
						flag = (int)(MyApplication.getInstance().yScale * -0.3) + Tools.dip2px(con, 40);
					} else if (value >= 40f && value <= 60f) {
						flag = (int)(MyApplication.getInstance().yScale * ((value - 40f) / 20f)) + Tools.dip2px(con, 40);
					} else if (value >= 60f && value <= 80f) {
						// Example: 70 with yScale 100 gives 100 + 100 * 10 / 20 = 150, plus the
						// pixel value of 40dp.
						flag = (int) (MyApplication.getInstance().yScale + MyApplication.getInstance().yScale * ((value - 60f) / 20f))
								+ Tools.dip2px(con, 40);
					} else if (value > 80f && value <= 100f) {
						flag =(int)(MyApplication.getInstance().yScale * 2f + MyApplication.getInstance().yScale * ((value - 80f) / 20f))
								+ Tools.dip2px(con, 40);
					} else if (value > 100f) {
						flag=(int)(MyApplication.getInstance().yScale * 3+MyApplication.getInstance().yScale*0.3)+Tools.dip2px(con, 40);
					}
					return flag ;
				} catch (Exception e) {
				}
				// Reached only when parsing throws, for null or non-numeric text.
				return -999;
			}
			
			
			//--------------BMI
			private static int getY_location_BMI(Context con,String y) {
				// Same three-band scheme as weight, with BMI band edges at 12, 20, 28 and 36.
				try {
					float value = Float.parseFloat(y);
					int flag = (int) value;
					if (value < 12f) {
						flag = (int)(MyApplication.getInstance().yScale * -0.3) + Tools.dip2px(con, 40);
					} else if (value >= 12f && value <= 20f) {
						// yScale is multiplied before the division, all in float, so for 16 this
						// gives half a yScale.
						flag = (int)(MyApplication.getInstance().yScale  * (value - 12) / (20f - 12f))
								+ Tools.dip2px(con, 40);
					} else if (value >= 20f && value <= 28f) {
						flag = (int) (MyApplication.getInstance().yScale + MyApplication.getInstance().yScale * ((value - 20f) / (28f - 20f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 28 && value <= 36f) {
						flag =(int)(MyApplication.getInstance().yScale * 2f + MyApplication.getInstance().yScale * ((value - 28f) / (36f - 28f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 36f) {
						flag=(int)(MyApplication.getInstance().yScale * 3+MyApplication.getInstance().yScale*0.3)+Tools.dip2px(con, 40);
					}
					return flag ;
				} catch (Exception e) {
				}
				return -999;
			}
			
			//--------------脂肪
			private static int getY_location_Fat(Context con,String y) {
				// Same scheme with fat band edges at 5, 15, 25 and 35.
				try {
					float value = Float.parseFloat(y);
					int flag = (int) value;
					if (value < 5f) {
						flag = (int)(MyApplication.getInstance().yScale * -0.3) + Tools.dip2px(con, 40);
					} else if (value >= 5f && value <= 15f) {
						flag = (int)(MyApplication.getInstance().yScale  * (value - 5) / (15f - 5f))
								+ Tools.dip2px(con, 40);
					} else if (value >= 15f && value <= 25f) {
						flag = (int) (MyApplication.getInstance().yScale + MyApplication.getInstance().yScale * ((value - 15f) / (25f - 15f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 25 && value <= 35f) {
						flag =(int)(MyApplication.getInstance().yScale * 2f + MyApplication.getInstance().yScale * ((value - 25f) / (35f - 25f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 35f) {
						flag=(int)(MyApplication.getInstance().yScale * 3+MyApplication.getInstance().yScale*0.3)+Tools.dip2px(con, 40);
					}
					return flag ;
				} catch (Exception e) {
				}
				return -999;
			}
			
			
			//------------水分
			private static int getY_location_humidity(Context con,String y) {
				// Same scheme with water band edges at 40, 50, 60 and 70.
				try {
					float value = Float.parseFloat(y);
					int flag = (int) value;
					if (value < 40f) {
						flag = (int)(MyApplication.getInstance().yScale * -0.3) + Tools.dip2px(con, 40);
					} else if (value >= 40f && value <= 50f) {
						flag = (int)(MyApplication.getInstance().yScale  * (value - 40) / (50f - 40f))
								+ Tools.dip2px(con, 40);
					} else if (value >= 50 && value <= 60f) {
						flag = (int) (MyApplication.getInstance().yScale + MyApplication.getInstance().yScale * ((value - 50f) / (60f - 50f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 60 && value <= 70f) {
						flag =(int)(MyApplication.getInstance().yScale * 2f + MyApplication.getInstance().yScale * ((value - 60f) / (70f - 60f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 70f) {
						flag=(int)(MyApplication.getInstance().yScale * 3+MyApplication.getInstance().yScale*0.3)+Tools.dip2px(con, 40);
					}
					return flag ;
				} catch (Exception e) {
				}
				return -999;
			}
				//--------------肌肉
			private static int getY_location_muscle(Context con,String y) {
				// Same scheme with muscle band edges at 25, 30, 35 and 40.
				try {
					float value = Float.parseFloat(y);
					int flag = (int) value;
					if (value < 25f) {
						flag = (int)(MyApplication.getInstance().yScale * -0.3) + Tools.dip2px(con, 40);
					} else if (value >= 25f && value <= 30f) {
						flag = (int)(MyApplication.getInstance().yScale  * (value - 25) / (30f - 25f))
								+ Tools.dip2px(con, 40);
					} else if (value >= 30f && value <= 35f) {
						flag = (int) (MyApplication.getInstance().yScale + MyApplication.getInstance().yScale * ((value - 30f) / (35f - 30f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 35f && value <= 40f) {
						flag =(int)(MyApplication.getInstance().yScale * 2f + MyApplication.getInstance().yScale * ((value - 35f) / (40f - 35f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 40f) {
						flag=(int)(MyApplication.getInstance().yScale * 3+MyApplication.getInstance().yScale*0.3)+Tools.dip2px(con, 40);
					}
					return flag ;
				} catch (Exception e) {
				}
				return -999;
			}
			//--------------骨量
			private static int getY_location_bone(Context con,String y) {
				// Same scheme with bone band edges at 1, 2, 3 and 4.
				try {
					float value = Float.parseFloat(y);
					int flag = (int) value;
					if (value < 1f) {
						flag = (int)(MyApplication.getInstance().yScale * -0.3) + Tools.dip2px(con, 40);
					} else if (value >= 1f && value <= 2f) {
						flag = (int)(MyApplication.getInstance().yScale  * (value - 1) / (2f - 1f))
								+ Tools.dip2px(con, 40);
					} else if (value >= 2f && value <= 3f) {
						flag = (int) (MyApplication.getInstance().yScale + MyApplication.getInstance().yScale * ((value - 2f) / (3f - 2f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 3f && value <= 4f) {
						flag =(int)(MyApplication.getInstance().yScale * 2f + MyApplication.getInstance().yScale * ((value - 3f) / (4f - 3f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 4f) {
						flag=(int)(MyApplication.getInstance().yScale * 3+MyApplication.getInstance().yScale*0.3)+Tools.dip2px(con, 40);
					}
					return flag ;
				} catch (Exception e) {
				}
				return -999;
			}
			//--------------基础代谢
			private static int getY_location_metabolism(Context con,String y) {
				// Same scheme with metabolism band edges at 700, 1050, 1400 and 1750; 1225 falls
				// in the middle band and gives yScale + yScale * 175 / 350, that is 1.5 yScale.
				try {
					float value = Float.parseFloat(y);
					int flag = (int) value;
					if (value < 700f) {
						flag = (int)(MyApplication.getInstance().yScale * -0.3) + Tools.dip2px(con, 40);
					} else if (value >= 700f && value <= 1050f) {
						flag = (int)(MyApplication.getInstance().yScale  * (value - 700) / (1050f - 700f))
								+ Tools.dip2px(con, 40);
					} else if (value >= 1050f && value <= 1400f) {
						flag = (int) (MyApplication.getInstance().yScale + MyApplication.getInstance().yScale * ((value - 1050f) / (1400f - 1050f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 1400f && value <= 1750f) {
						flag =(int)(MyApplication.getInstance().yScale * 2f + MyApplication.getInstance().yScale * ((value - 1400f) / (1750f - 1400f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 1750f) {
						flag=(int)(MyApplication.getInstance().yScale * 3+MyApplication.getInstance().yScale*0.3)+Tools.dip2px(con, 40);
					}
					return flag ;
				} catch (Exception e) {
				}
				return -999;
			}
			//--------------内脏脂肪
			private static int getY_location_visceral_fat(Context con,String y) {
				// Same scheme with visceral fat band edges at 0, 10, 20 and 30, so only a negative
				// value takes the lowest branch.
				try {
					float value = Float.parseFloat(y);
					int flag = (int) value;
					if (value < 0f) {
						flag = (int)(MyApplication.getInstance().yScale * -0.3) + Tools.dip2px(con, 40);
					} else if (value >= 0f && value <= 10f) {
						flag = (int)(MyApplication.getInstance().yScale  * (value - 0) / (10f - 0f))
								+ Tools.dip2px(con, 40);
					} else if (value >= 10f && value <= 20f) {
						flag = (int) (MyApplication.getInstance().yScale + MyApplication.getInstance().yScale * ((value - 10f) / (20f - 10f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 20f && value <= 30f) {
						flag =(int)(MyApplication.getInstance().yScale * 2f + MyApplication.getInstance().yScale * ((value - 20f) / (30f - 20f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 30f) {
						flag=(int)(MyApplication.getInstance().yScale * 3+MyApplication.getInstance().yScale*0.3)+Tools.dip2px(con, 40);
					}
					return flag ;
				} catch (Exception e) {
				}
				return -999;
			}
			
			//--------------身体年龄
			private static int getY_location_body_age(Context con,String y) {
				// Same scheme with body age band edges at 10, 26, 42 and 58, each band spanning 16
				// years.
				try {
					float value = Float.parseFloat(y);
					int flag = (int) value;
					if (value < 10f) {
						flag = (int)(MyApplication.getInstance().yScale * -0.3) + Tools.dip2px(con, 40);
					} else if (value >= 10f && value <= 26f) {
						flag = (int)(MyApplication.getInstance().yScale  * (value - 10) / (26f - 10f))
								+ Tools.dip2px(con, 40);
					} else if (value >= 26f && value <= 42f) {
						flag = (int) (MyApplication.getInstance().yScale + MyApplication.getInstance().yScale * ((value - 26f) / (42f - 26f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 42f && value <= 58f) {
						flag =(int)(MyApplication.getInstance().yScale * 2f + MyApplication.getInstance().yScale * ((value - 42f) / (58f - 42f)))
								+ Tools.dip2px(con, 40);
					} else if (value > 58f) {
						flag=(int)(MyApplication.getInstance().yScale * 3+MyApplication.getInstance().yScale*0.3)+Tools.dip2px(con, 40);
					}
					return flag ;
				} catch (Exception e) {
				}
				return -999;
			}


		
	
}
