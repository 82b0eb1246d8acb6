// Stand-in for the markmao TreeView: an ExpandableListView that pins the header of the group scrolled under its top.
package com.markmao.treeview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class TreeView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * Optional for the adapter: when it implements this, the header view given to setHeaderView
	 * is shown pinned at the top while the rows of an expanded group pass under it, and is
	 * filled by updateHeader for that group. A tap on the pinned header collapses the group.
	 */
	public interface HeaderUpdater {
		void updateHeader(View header, int groupPosition);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderGroup = -1;
	private int mHeaderTop;
	private boolean mHeaderTouched;
	private ExpandableListAdapter mAdapter;
	private OnScrollListener mOuterScrollListener;

	public TreeView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public TreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	/** The view pinned over the list for the group under the top edge (see HeaderUpdater). */
	public void setHeaderView(View header) {
		mHeaderView = header;
		if (header != null && header.getLayoutParams() == null) {
			header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mOuterScrollListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeader();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderVisible) {
			boolean inHeader = ev.getY() >= mHeaderTop && ev.getY() <= mHeaderTop + mHeaderView.getMeasuredHeight();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (inHeader) {
					mHeaderTouched = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mHeaderTouched) {
					mHeaderTouched = false;
					if (inHeader) {
						int group = mHeaderGroup;
						collapseGroup(group);
						setSelectedGroup(group);
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mHeaderTouched = false;
				break;
			default:
				if (mHeaderTouched) {
					return true;
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Shows the header for the expanded group at the top, pushed up by the next group's row. */
	private void configureHeader() {
		mHeaderVisible = false;
		if (mHeaderView == null || !(mAdapter instanceof HeaderUpdater) || getChildCount() == 0) {
			return;
		}
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int type = getPackedPositionType(packed);
		int group = getPackedPositionGroup(packed);
		if (type == PACKED_POSITION_TYPE_NULL || group < 0 || !isGroupExpanded(group)) {
			return;
		}
		if (type == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= 0) {
			return; // the group's own row is still whole at the top
		}
		((HeaderUpdater) mAdapter).updateHeader(mHeaderView, group);
		measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mHeaderView.getMeasuredHeight();
		int top = 0;
		if (group + 1 < mAdapter.getGroupCount()) {
			int next = getFlatListPosition(getPackedPositionForGroup(group + 1)) - getFirstVisiblePosition();
			if (next >= 0 && next < getChildCount()) {
				int nextTop = getChildAt(next).getTop();
				if (nextTop < height) {
					top = nextTop - height;
				}
			}
		}
		mHeaderGroup = group;
		mHeaderTop = top;
		mHeaderView.layout(0, top, mHeaderView.getMeasuredWidth(), top + height);
		mHeaderVisible = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeader();
		invalidate();
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
