/*
 * Finger-drawing view over an optional base picture. Each touch from ACTION_DOWN to ACTION_UP
 * becomes one Action, a Path with its own Paint, appended to actions. onDraw and getBitmap both
 * paint through drawAll, so the screen and the exported bitmap use the same base-then-strokes
 * order. back() removes the newest stroke.
 */
package com.telvotia.fippedclassroom.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦画板: 以题目图片为底, 用手指画线, 可撤销, 可取出画好的图片
 */
public class Doodle extends View {

	/** 画笔动作的种类 */
	public enum ActionType {
		Path
	}

	private Bitmap oldBitmap;
	private final List<Action> actions = new ArrayList<Action>();
	private Action current;
	/**
	 * Stroke width and color are copied into each Action when it starts, so setSize and setColor
	 * affect only later strokes.
	 */
	private int size = 2;
	private int color = Color.RED;

	public Doodle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 读入作为底图的图片文件 */
	public void setOldBitmapPath(String path, Activity activity) {
		// Decodes the file at full size. A null path clears the base picture.
		oldBitmap = path == null ? null : BitmapFactory.decodeFile(path);
		invalidate();
	}

	public void setSize(int size) {
		this.size = size;
	}

	/** 只有画线一种笔画 */
	public void setType(ActionType type) {
	}

	/** 颜色为 "#RRGGBB" */
	public void setColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
		// leaves the previous color in place.
		this.color = Color.parseColor(color);
	}

	/** 撤销最后一笔 */
	public void back() {
		if (!actions.isEmpty()) {
			actions.remove(actions.size() - 1);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The new stroke is added to actions right away, so it is drawn while the finger is
			// still moving.
			current = new Action(size, color);
			current.path.moveTo(x, y);
			actions.add(current);
			break;
		case MotionEvent.ACTION_MOVE:
			if (current != null) {
				current.path.lineTo(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (current != null) {
				current.path.lineTo(x, y);
				current = null;
			}
			break;
		default:
			// Other actions, such as cancel, are not consumed and do not end the current stroke.
			// The next ACTION_DOWN replaces it.
			return false;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawAll(canvas, getWidth(), getHeight());
	}

	/** 底图加上所有笔画 */
	public Bitmap getBitmap() {
		int w = getWidth();
		int h = getHeight();
		// Before layout the view has no size, so the base picture's size is used instead, or 1x1
		// when there is no base picture.
		if (w <= 0 || h <= 0) {
			w = oldBitmap != null ? oldBitmap.getWidth() : 1;
			h = oldBitmap != null ? oldBitmap.getHeight() : 1;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		drawAll(canvas, w, h);
		return bitmap;
	}

	private void drawAll(Canvas canvas, int w, int h) {
		if (oldBitmap != null) {
			// The base picture is stretched to fill the whole w by h area, ignoring its aspect
			// ratio.
			canvas.drawBitmap(oldBitmap, null, new Rect(0, 0, w, h), null);
		}
		for (Action action : actions) {
			canvas.drawPath(action.path, action.paint);
		}
	}

	private static class Action {
		final Path path = new Path();
		final Paint paint = new Paint();

		Action(int size, int color) {
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(size);
			paint.setColor(color);
		}
	}
}
