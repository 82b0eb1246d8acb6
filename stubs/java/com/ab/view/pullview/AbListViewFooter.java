// Stand-in for AndBase's AbListViewFooter: the load-more row (progress + state text) of a pull list.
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

public class AbListViewFooter extends LinearLayout {

	private final LinearLayout container;
	private final ProgressBar progressBar;
	private final TextView tipsText;

	public AbListViewFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				getResources().getDisplayMetrics());
		container = new LinearLayout(context);
		container.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		container.addView(progressBar);
		tipsText = new TextView(context);
		tipsText.setTextColor(Color.DKGRAY);
		tipsText.setPadding(12, 0, 0, 0);
		tipsText.setText("载入更多");
		container.addView(tipsText);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, height));
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	/** Shows the row or hides it (load disabled). */
	void setShown(boolean shown) {
		container.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	void setLoading(boolean loading) {
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		tipsText.setText(loading ? "正在加载..." : "载入更多");
	}
}
