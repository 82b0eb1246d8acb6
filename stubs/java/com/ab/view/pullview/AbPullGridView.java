// Stand-in for AndBase's AbPullGridView: a pull-to-refresh header, a GridView and a load-more footer in a column.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.ab.view.listener.AbOnListViewListener;

public class AbPullGridView extends LinearLayout {

	private GridView gridView;
	private AbPullController controller;

	public AbPullGridView(Context context) {
		super(context);
		init(context);
	}

	public AbPullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		AbListViewHeader header = new AbListViewHeader(context);
		AbListViewFooter footer = new AbListViewFooter(context);
		controller = new AbPullController(header, footer);
		gridView = new GridView(context);
		gridView.setOnScrollListener(controller.loadMoreAtEnd);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public GridView getGridView() {
		return gridView;
	}

	public void setAdapter(ListAdapter adapter) {
		gridView.setAdapter(adapter);
	}

	public AbListViewHeader getHeaderView() {
		return controller.header;
	}

	public AbListViewFooter getFooterView() {
		return controller.footer;
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		controller.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		controller.setRefreshEnabled(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		controller.setLoadEnabled(enable);
	}

	public void stopRefresh() {
		controller.stopRefresh();
	}

	public void stopLoadMore() {
		controller.stopLoadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		controller.onTouch(ev, gridView);
		return super.dispatchTouchEvent(ev);
	}
}
