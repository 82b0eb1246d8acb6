// Stand-in helper for AndBase's pull views: the row both AbListViewHeader and AbListViewFooter are, a progress spinner and a state text centred.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class AbPullRow extends LinearLayout {

	final LinearLayout container;
	final ProgressBar progressBar;
	final TextView tipsText;

	/** heightDip: the height of the row's content (0 for a row that starts closed). */
	AbPullRow(Context context, String text, int heightDip) {
		super(context);
		setOrientation(VERTICAL);
		container = new LinearLayout(context);
		container.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		container.addView(progressBar);
		tipsText = new TextView(context);
		tipsText.setTextColor(Color.DKGRAY);
		tipsText.setPadding(12, 0, 0, 0);
		tipsText.setText(text);
		container.addView(tipsText);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, dip(heightDip)));
	}

	final int dip(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}
}
