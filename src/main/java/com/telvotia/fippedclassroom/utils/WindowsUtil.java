package com.telvotia.fippedclassroom.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

public class WindowsUtil {
	public static int[] getScreenWH(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int[] ints = new int[]{width, height};
		return ints;
	}

	
	public static void showCenterToast(Context mContext, String text){
		Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);  
		toast.setGravity(Gravity.CENTER, 0, 0); 
		toast.show(); 
	}
}
