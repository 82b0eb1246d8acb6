/*
 * Screen helpers that read the default display's pixel size and show a short toast centred on
 * screen.
 */
package com.telvotia.fippedclassroom.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

public class WindowsUtil {
	/**
	 * Returns width first, then height, in pixels, for example {1080, 1920}.
	 */
	public static int[] getScreenWH(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	
	public static void showCenterToast(Context mContext, String text){
		Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);  
		toast.setGravity(Gravity.CENTER, 0, 0); 
		toast.show(); 
	}
}
