// Stand-in helper for AndBase's pull views: the refresh/load-more state shared by AbPullListView and AbPullGridView.
package com.ab.view.pullview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.ab.view.listener.AbOnListViewListener;

class AbPullController {

	final AbListViewHeader header;
	final AbListViewFooter footer;
	AbOnListViewListener listener;
	boolean refreshEnabled = true;
	boolean loadEnabled = true;
	boolean refreshing;
	boolean loading;
	private float lastY = -1;

	AbPullController(AbListViewHeader header, AbListViewFooter footer) {
		this.header = header;
		this.footer = footer;
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	void setRefreshEnabled(boolean enable) {
		refreshEnabled = enable;
		if (!enable && !refreshing) {
			header.setVisibleHeight(0);
		}
	}

	void setLoadEnabled(boolean enable) {
		loadEnabled = enable;
		if (!enable) {
			loading = false;
			footer.setLoading(false);
		}
		footer.setShown(enable);
	}

	/** Asks for the next page when a scroll of the list comes to rest on its last row. */
	final AbsListView.OnScrollListener loadMoreAtEnd = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				startLoadMore();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/** Follows a touch on the list; the header is pulled only while the list shows its first row from its top. */
	void onTouch(MotionEvent ev, AbsListView list) {
		boolean atTop = list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (refreshEnabled && !refreshing && atTop && (dy > 0 || header.getVisibleHeight() > 0)) {
				header.setVisibleHeight(header.getVisibleHeight() + (int) (dy / 1.8f));
				header.setState(header.getVisibleHeight() >= header.getFullHeight() ? AbListViewHeader.STATE_READY
						: AbListViewHeader.STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing) {
				if (refreshEnabled && header.getState() == AbListViewHeader.STATE_READY) {
					startRefresh();
				} else {
					header.setVisibleHeight(0);
					header.setState(AbListViewHeader.STATE_NORMAL);
				}
			}
			break;
		default:
			break;
		}
	}

	void startRefresh() {
		refreshing = true;
		header.setVisibleHeight(header.getFullHeight());
		header.setState(AbListViewHeader.STATE_REFRESHING);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	void stopRefresh() {
		refreshing = false;
		header.setVisibleHeight(0);
		header.setState(AbListViewHeader.STATE_NORMAL);
	}

	/** Asks for the next page, unless loading is disabled, one is still running or a refresh runs. */
	void startLoadMore() {
		if (!loadEnabled || loading || refreshing) {
			return;
		}
		loading = true;
		footer.setLoading(true);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	void stopLoadMore() {
		loading = false;
		footer.setLoading(false);
	}
}
