/*
 * Keeps the last created PopupDialog in one static field so any caller can close it. Creating a
 * new one replaces the reference without closing the old one.
 */
package com.telvotia.fippedclassroom.utils;

import android.content.Context;

import com.telvotia.fippedclassroom.view.Popup;
import com.telvotia.fippedclassroom.view.PopupDialog;

/**
 * 弹出框工具：生成的弹出框记在这里，dismissPopupDialog 关闭它
 */
public class PopupUtils {

	private static PopupDialog popupDialog;

	/** 按 popup 的设置生成弹出框（未显示），并记为当前弹出框 */
	public static PopupDialog createPopupDialog(Context context, Popup popup) {
		popupDialog = new PopupDialog(context, popup);
		return popupDialog;
	}

	/** 关闭当前弹出框；没有或已关闭时什么也不做 */
	public static void dismissPopupDialog() {
		// The isShowing check makes repeated calls do nothing.
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}
	}
}
