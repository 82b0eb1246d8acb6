/*
 * Holds the settings PopupDialog reads once, in its constructor, to build a window: size, content
 * as either a ready View or a layout resource id, the clickable flag and a touch listener for the
 * content root.
 */
package com.telvotia.fippedclassroom.view;

import android.view.View;

/**
 * 弹出框的设置：位置、大小、内容（自定义视图或布局资源）、是否可点击、触摸监听
 */
public class Popup {

	private int xPos;
	private int yPos;
	/**
	 * Width and height go unchanged into the PopupWindow constructor.
	 */
	private int vWidth;
	private int vHeight;
	/**
	 * PopupDialog passes this to setFocusable, not to touchability; its window is made touchable
	 * whatever this holds.
	 */
	private boolean clickable;
	private View customView;
	/**
	 * Read by PopupDialog only when customView is null, and then inflated as a layout resource id.
	 */
	private int contentView;
	private View.OnTouchListener touchListener;

	public int getxPos() {
		return xPos;
	}

	public void setxPos(int xPos) {
		this.xPos = xPos;
	}

	public int getyPos() {
		return yPos;
	}

	public void setyPos(int yPos) {
		this.yPos = yPos;
	}

	public int getvWidth() {
		return vWidth;
	}

	public void setvWidth(int vWidth) {
		this.vWidth = vWidth;
	}

	public int getvHeight() {
		return vHeight;
	}

	public void setvHeight(int vHeight) {
		this.vHeight = vHeight;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public View getCustomView() {
		return customView;
	}

	/** 弹出框的内容视图（优先于 setContentView 的布局） */
	public void setCustomView(View customView) {
		this.customView = customView;
	}

	public int getContentView() {
		return contentView;
	}

	/** 弹出框的内容布局资源 id */
	public void setContentView(int contentView) {
		this.contentView = contentView;
	}

	public View.OnTouchListener getTouchListener() {
		return touchListener;
	}

	/** 设置在内容根视图上的触摸监听 */
	public void setTouchListener(View.OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}
}
