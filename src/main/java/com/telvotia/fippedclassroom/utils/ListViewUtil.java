/*
 * Sizes a ListView to show every row at once, for lists inside scrolling parents. Each row view is
 * built from the adapter, measured at the list's inner width, and the heights plus dividers and
 * padding become the list's layout height.
 */
package com.telvotia.fippedclassroom.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 嵌在可滚动容器中时，按各行高度之和设置其高度
 */
public class ListViewUtil {

	/**
	 * 高度 = 所有行（列表已设置适配器时也包括其头部、底部视图）的测量高度 + 分隔线 + 内边距
	 */
	public static void setListViewHeightBaseOnItem(ListView listView, ListAdapter adapter) {
		// The list's own adapter wins over the argument; the argument is used only when the list
		// has none.
		ListAdapter rows = listView.getAdapter() != null ? listView.getAdapter() : adapter;
		if (rows == null) {
			return;
		}
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		// Before layout the width is 0, so rows are then measured with no width limit and wrapped
		// text can come out shorter.
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int count = rows.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			View item = rows.getView(i, null, listView);
			// A row built without a parent may have no layout params; this gives it match-parent
			// width and wrap-content height before measuring.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
						ListView.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// A list with no layout params yet is left unchanged.
		if (params == null) {
			return;
		}
		// Example: three rows of 50 px, 1 px dividers and 8 px padding at top and bottom give 150
		// + 2 + 16 = 168.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, count - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
