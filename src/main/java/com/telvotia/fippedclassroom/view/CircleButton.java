/*
 * A clickable view that draws a dark gray filled circle centered in its bounds. setRadius takes
 * the size in dp and redraws; onDraw converts it to pixels and caps it at half the view's smaller
 * side so the circle always fits.
 */
package com.telvotia.fippedclassroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画笔/橡皮大小按钮：在中心画一个给定半径（dp）的实心圆
 */
public class CircleButton extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int radius;

	public CircleButton(Context context) {
		super(context);
		init();
	}

	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(Color.DKGRAY);
		paint.setStyle(Paint.Style.FILL);
		// Clickable so it takes touches and reports clicks and pressed state.
		setClickable(true);
	}

	/** 圆的半径，单位 dp */
	public void setRadius(int radius) {
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: radius 10 at density 2.0 is 20 px; in a 30 by 30 view the cap is 15, so 15 is
		// drawn.
		float r = radius * getResources().getDisplayMetrics().density;
		float max = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(r, max), paint);
	}
}
