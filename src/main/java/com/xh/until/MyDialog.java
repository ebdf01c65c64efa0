/*
 * Builds three kinds of dialogs and launches image-picking activities from them. showDialog_State
 * and showProgress create and show their dialogs at once, while showDialog returns a
 * bottom-anchored sheet that the caller must show itself; its two buttons start a gallery pick or
 * the camera. The camera paths ask SDCardPath for a directory, create it and an empty image file
 * there, and pass the file URI as EXTRA_OUTPUT. They record the absolute path in MyApplication so
 * the result handler can read the photo. Every launch casts the context to Activity, and results
 * come back to its onActivityResult under a request code from Constant.
 */
package com.xh.until;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.xh.MagicScale.R;
import com.xh.application.MyApplication;
import com.xh.config.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyDialog{
	
	/**
	 * The builder's show() both creates and displays the dialog; with only a title and no buttons,
	 * closing it is left to the back key or to the caller holding the returned reference.
	 */
	public static AlertDialog showDialog_State(Context cont,String tishi){
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setTitle(tishi);
		return builder.show();
	}
	public static Dialog showProgress(Context cont){
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		LinearLayout view = (LinearLayout) View.inflate(cont, R.layout.dialog_pro, null);
		builder.setView(view);
		Dialog ll = builder.create();
		WindowManager.LayoutParams params = ll.getWindow().getAttributes();
		// The width is set through the window attributes after create(), once the window exists,
		// and before show(); 280 is raw pixels, not dp, so its on-screen size varies with screen
		// density.
		params.width = 280;
		ll.getWindow().setAttributes(params);
		
		// Only outside taps are blocked; the back key can still cancel, since setCancelable is
		// left at its default.
		ll.setCanceledOnTouchOutside(false);
		ll.show();
		return ll;
	}
	// 弹出Dialog，获取图片
		@SuppressLint("NewApi")
		public static Dialog showDialog(final Context context) {
			
			Dialog dialog = new Dialog(context, R.style.no_title);
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			window.setGravity(Gravity.BOTTOM);
			
			View v = LayoutInflater.from(context).inflate(R.layout.camera, null);
			
			Button xcxz = (Button) v.findViewById(R.id.bt_xcxz_dialog);
			Button xjpz = (Button) v.findViewById(R.id.bt_xjpz_dialog);
			
			/*
			 * 当点击“相册选择”时，执行
			 */
			xcxz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					// The calling Activity has to match UPLOAD_LOCAL_IMAGE in
					// onActivityResult. The context must be an Activity, or the cast throws.
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
					((Activity) context).startActivityForResult(intent, Constant.UPLOAD_LOCAL_IMAGE);

				}
			});
			/*
			 * 当点击“新建拍照”时，执行
			 */
			xjpz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getPhoto(context);		//新建拍张拍照
				}
			});
			
			
			dialog.setContentView(v);
			
			// The dialog is returned unshown, so the caller must call show() on it.
			return dialog;
		}
		
		/*
		 * 执行新建拍照
		 */
		protected static void getPhoto(Context context) {
			// A null card path means no usable storage, so a toast is shown and no camera is
			// launched.
			String sdCard = SDCardPath.checkSDCard();
			if(sdCard == null) {
				MyToast.show(context, "sDCard\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!");
			}else{
				try {
					String filePath = SDCardPath.getFilePath(sdCard);
					String Path = SDCardPath.getImagePath(filePath);
					File path = new File(filePath+"/");
					if(!path.exists()) {
						path.mkdirs();		//生成文件目录
					}
					
					/*
					 * 	生成文件		在filepath下创建文件
					 */
					File file = new File(path,Path);
					if(!file.exists()) {
						// The empty file exists before the camera starts, so the URI handed over
						// names a real target for the camera app to write the full-size photo
						// into.
						file.createNewFile();		//生成文件
					}
					
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						
						Uri uri = Uri.fromFile(file);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						// Both fields get the same path; with EXTRA_OUTPUT set, the code handling
						// UPLOAD_CAMERA_IMAGE finds the photo at this path rather than in the
						// result intent.
						MyApplication.getInstance().imageUpPath  = file.getAbsolutePath();
						MyApplication.getInstance().imagePath  = file.getAbsolutePath();
					
					((Activity) context).startActivityForResult(intent, Constant.UPLOAD_CAMERA_IMAGE);
					
				} catch (IOException e) {
					// If creating the directory file fails, the trace is printed and no camera
					// activity starts, with no message to the user.
					e.printStackTrace();
				}
			}
				
		}
		/*
		 * 执行新建拍照---获取缩略图
		 */
		protected static void getSuoLueTu(Context context) {
			// Without EXTRA_OUTPUT the camera returns only a small thumbnail in the result extras.
			// It uses the same request code as getPhoto.
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			((Activity)context).startActivityForResult(intent,Constant.UPLOAD_CAMERA_IMAGE);
			
			Toast.makeText(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
		}
		private static void getYuanTu(Context context) {
			String sdCard = SDCardPath.checkSDCard();
			if(sdCard == null) {
				MyToast.show(context, "sDCard\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!");
			}else{
				try {
					String filePath = SDCardPath.getFilePath(sdCard);
					String Path = SDCardPath.getImagePath(filePath);
					File path = new File(filePath+"/");
					if(!path.exists()) {
						path.mkdirs();		//生成文件目录
					}
					
					/*
					 * 	生成文件		在filepath下创建文件
					 */
					File file = new File(path,Path);
					if(!file.exists()) {
						file.createNewFile();		//生成文件
					}
					
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = Uri.fromFile(file);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					// Unlike getPhoto, only imagePath is recorded here; imageUpPath keeps whatever
					// value it held before.
					MyApplication.getInstance().imagePath  = file.getAbsolutePath();
					((Activity) context).startActivityForResult(intent, Constant.UPLOAD_CAMERA_IMAGE);
				} catch (FileNotFoundException e) {
					MyToast.show(context, "\ufffd\u013c\ufffd\u00b7\ufffd\ufffd\u00fb\ufffd\u04b5\ufffd");
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}


		
}
