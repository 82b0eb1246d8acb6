// Stand-in for AndBase's AbListViewHeader: the pull-to-refresh row (progress + state text) of a pull list.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class AbListViewHeader extends AbPullRow {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private final int fullHeight;
	private int state = STATE_NORMAL;

	public AbListViewHeader(Context context) {
		super(context, "下拉刷新", 0);
		fullHeight = dip(56);
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	/** Height at which letting go starts a refresh, and which a running refresh keeps. */
	int getFullHeight() {
		return fullHeight;
	}

	int getVisibleHeight() {
		return container.getLayoutParams().height;
	}

	void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = Math.max(0, height);
		container.setLayoutParams(lp);
	}

	int getState() {
		return state;
	}

	void setState(int newState) {
		state = newState;
		switch (newState) {
		case STATE_READY:
			progressBar.setVisibility(View.GONE);
			tipsText.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText("正在刷新...");
			break;
		default:
			progressBar.setVisibility(View.GONE);
			tipsText.setText("下拉刷新");
			break;
		}
	}
}
