/*
 * Builds a PopupWindow from a Popup's settings once, in the constructor. Later calls only show,
 * query or dismiss that same window, and the content view stays reachable for callers to find
 * children in.
 */
package com.telvotia.fippedclassroom.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 按 Popup 设置生成的弹出框。包装 PopupWindow 而不继承它：只有 showAtLocation(View,...) 一个重载，
 * 调用处传入 findViewById(...) 时不会有歧义。
 */
public class PopupDialog {

	private final PopupWindow popupWindow;
	private final View contentView;

	public PopupDialog(Context context, Popup popup) {
		if (popup.getCustomView() != null) {
			contentView = popup.getCustomView();
		} else {
			// Inflating with a null parent drops the layout's own root layout params, so the
			// popup's size comes only from the width and height below.
			contentView = LayoutInflater.from(context).inflate(popup.getContentView(), null);
		}
		if (popup.getTouchListener() != null) {
			contentView.setOnTouchListener(popup.getTouchListener());
		}
		popupWindow = new PopupWindow(contentView, popup.getvWidth(), popup.getvHeight());
		// A focusable popup takes key input, so back and outside touches can close it.
		popupWindow.setFocusable(popup.isClickable());
		popupWindow.setTouchable(true);
		// A transparent background drawable is set so PopupWindow handles outside touches and back
		// presses on older platforms, where it ignores them without a background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public View getContentView() {
		return contentView;
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
