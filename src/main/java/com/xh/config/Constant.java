/*
 * Shared constants: numeric request codes for screens and image picking, the server address, and
 * the hex colors for measurement levels.
 */
package com.xh.config;

public class Constant {

	/* sdcard根目录 */
	public static final String SD_CARD_ROOT = "sdcard";
	/**
	 * Codes 1 to 5 differ from each other and from the 0x11 to 0x55 image codes below.
	 */
	public static final int LAND_CODE = 1;
	public static final int ADDMEMBER_CODE = 2;
	public static final int ChangeLogin_CODE = 3;
	public static final int ExitLogin_CODE = 4;
	public static final int Del_Fat_CODE = 5;

	/* 从图库选择图片 */
	public static final int UPLOAD_LOCAL_IMAGE = 0x11;
	/* 从相机拍摄图片 */
	public static final int UPLOAD_CAMERA_IMAGE = 0x22;
	/* 裁剪路径 */
	public static final int CAI_JIAN_IMAGE = 0x33;
	/* 界面结束 */
	public static final int ACTIVIT_FINISH = 0x44;
	/* 保存图像 */
	public static final int IMAGE_CODE_PATH = 0x55;

	 /**
	  * Setting the system property magicscale.url overrides this address; without it the built-in
	  * default is used.
	  */
	 public static final String UrlStr = System.getProperty("magicscale.url", "http://192.168.0.200/magicscale/index.php");
	// 偏高的颜色
	public static final String high_color = "#ff454d";
	// 优秀的颜色
	public static final String bithigh_color = "#f2992e";
	// 标准的颜色
	public static final String normal_color = "#5bc543";
	// 较低的颜色
	public static final String low_color = "#15c0c9";

}
