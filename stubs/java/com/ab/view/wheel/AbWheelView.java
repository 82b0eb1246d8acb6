// Stand-in for AndBase's AbWheelView: a vertical value picker; drag or tap above/below the centre to change the item.
package com.ab.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AbWheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private AbWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private Drawable centerSelectDrawable;
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<AbOnWheelChangedListener> listeners = new ArrayList<AbOnWheelChangedListener>();
	private float downY;
	private float dragRest;
	private boolean dragged;

	public AbWheelView(Context context) {
		this(context, null);
	}

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		valuePaint.setColor(Color.DKGRAY);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setColor(Color.BLACK);
		setValueTextSize(20);
		setLabelTextSize(16);
	}

	public void setAdapter(AbWheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public AbWheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCenterSelectDrawable(Drawable drawable) {
		centerSelectDrawable = drawable;
		invalidate();
	}

	public void setValueTextSize(int sizeSp) {
		valuePaint.setTextSize(sp(sizeSp));
		requestLayout();
		invalidate();
	}

	public void setLabelTextSize(int sizeSp) {
		labelPaint.setTextSize(sp(sizeSp));
		invalidate();
	}

	public void addChangingListener(AbOnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects an item (wrapped when cyclic, else clamped) and tells the listeners when it changed. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		int target = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		if (target == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = target;
		invalidate();
		for (AbOnWheelChangedListener l : new ArrayList<AbOnWheelChangedListener>(listeners)) {
			l.onChanged(this, old, target);
		}
	}

	private float sp(int v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		return (int) (valuePaint.getTextSize() * 1.8f) + 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (valuePaint.getTextSize() * 5);
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = itemHeight();
		int centerTop = (getHeight() - h) / 2;
		if (centerSelectDrawable != null) {
			centerSelectDrawable.setBounds(0, centerTop, getWidth(), centerTop + h);
			centerSelectDrawable.draw(canvas);
		}
		int count = adapter == null ? 0 : adapter.getItemsCount();
		float cx = getWidth() / 2f;
		for (int off = -VISIBLE_ITEMS / 2; off <= VISIBLE_ITEMS / 2; off++) {
			int index = currentItem + off;
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			if (index < 0 || index >= count) {
				continue;
			}
			valuePaint.setColor(off == 0 ? Color.BLACK : Color.GRAY);
			float baseline = centerTop + off * h + (h + valuePaint.getTextSize()) / 2f - valuePaint.descent();
			canvas.drawText(adapter.getItem(index), cx, baseline, valuePaint);
		}
		if (label != null) {
			float x = cx + valuePaint.measureText(count > 0 ? adapter.getItem(currentItem) : "") / 2f + 4;
			canvas.drawText(label, x, centerTop + (h + labelPaint.getTextSize()) / 2f - labelPaint.descent(),
					labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int h = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			dragRest = 0;
			dragged = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		// Dragging here moves one item per full item height as the finger goes, with no fling and
		// no settling animation, unlike the library's wheel, which scrolls smoothly and keeps
		// turning after a fling.
		case MotionEvent.ACTION_MOVE:
			dragRest += event.getY() - downY;
			downY = event.getY();
			int steps = (int) (dragRest / h);
			if (steps != 0) {
				dragged = true;
				dragRest -= steps * h;
				setCurrentItem(currentItem - steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				int centerTop = (getHeight() - h) / 2;
				float y = event.getY();
				if (y < centerTop) {
					setCurrentItem(currentItem - 1 - (int) ((centerTop - y) / h));
				} else if (y > centerTop + h) {
					setCurrentItem(currentItem + 1 + (int) ((y - centerTop - h) / h));
				}
				performClick();
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
