// Stand-in for AndBase's AbListViewHeader: the pull-to-refresh row (progress + state text) of a pull list.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private final LinearLayout container;
	private final ProgressBar progressBar;
	private final TextView tipsText;
	private final int fullHeight;
	private int state = STATE_NORMAL;

	public AbListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		fullHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
				getResources().getDisplayMetrics());
		container = new LinearLayout(context);
		container.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		container.addView(progressBar);
		tipsText = new TextView(context);
		tipsText.setTextColor(Color.DKGRAY);
		tipsText.setPadding(12, 0, 0, 0);
		tipsText.setText("下拉刷新");
		container.addView(tipsText);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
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
