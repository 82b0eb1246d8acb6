package com.telvotia.fippedclassroom.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingTabView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotia.fippedclassroom.activity.MessageActivity;
import com.telvotia.malafippedclassroom.R;

import stubserver.StubServer;

/** Test helpers for the microblog screens: the lists of the Messages tab and rows of the server stand-in. */
public final class WeiboScreens {
	public static final int HOME = 0, CLASS = 1;

	private WeiboScreens() {
	}

	/** The fragment of the Messages tab at that index (0 home, 1 class). */
	public static Fragment tab(MessageActivity a, int index) {
		AbSlidingTabView tabs = (AbSlidingTabView) a.findViewById(R.id.mAbSlidingTabView);
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + tabs.getViewPager().getId() + ":" + index);
	}

	public static ListView list(MessageActivity a, int index) {
		return (ListView) tab(a, index).getView().findViewById(R.id.mListView);
	}

	/** Data rows of a pull list (without its refresh header and load-more footer). */
	public static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Data row i as the list draws it. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the comment count of list row i of the tab: a post with comments opens its detail; the intent it starts. */
	public static android.content.Intent openDetail(MessageActivity a, int tab, int i) {
		row(list(a, tab), i).findViewById(R.id.tvComment).performClick();
		return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
	}

	/** Whether the row of that server table lists the user among its likes. */
	public static boolean likedBy(String table, int id, int userId) {
		JSONObject row = StubServer.db().find(table, id);
		return row != null && row.getJSONArray("zanUserIds") != null && row.getJSONArray("zanUserIds").contains(userId);
	}

	/** Long-presses list position (headers counted) and picks item of the context menu; false when no menu opens. */
	public static boolean contextMenu(ListView list, int position, int item) {
		android.app.AlertDialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		for (int k = 0; k < list.getChildCount(); k++) {
			View child = list.getChildAt(k);
			if (list.getPositionForView(child) == position) {
				list.showContextMenuForChild(child);
				break;
			}
		}
		android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		if (menu == null || menu == before || !menu.isShowing()) {
			return false;
		}
		org.robolectric.Shadows.shadowOf(menu).clickOnItem(item);
		return true;
	}

	/** Adds a post to the server stand-in; returns its id. */
	public static int addBlog(int userid, int blogtype, String content, String createtime) {
		JSONObject b = new JSONObject();
		b.put("userid", userid);
		b.put("blogcontent", content);
		b.put("blogtype", blogtype);
		b.put("clienttype", "Android");
		b.put("createtime", createtime);
		b.put("updatetime", null);
		b.put("istop", 0);
		b.put("picpathList", new JSONArray());
		return StubServer.db().insert("blogs", b);
	}
}
