// Stand-in for AndBase's AbPullListView: a ListView with a pull-to-refresh header row and a load-more footer row.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ab.view.listener.AbOnListViewListener;

public class AbPullListView extends ListView {

	private AbPullController controller;

	public AbPullListView(Context context) {
		super(context);
		init(context);
	}

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		AbListViewHeader header = new AbListViewHeader(context);
		AbListViewFooter footer = new AbListViewFooter(context);
		controller = new AbPullController(header, footer);
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(controller.loadMoreAtEnd);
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
	public boolean onTouchEvent(MotionEvent ev) {
		controller.onTouch(ev, this);
		return super.onTouchEvent(ev);
	}
}
