// Stand-in for AndBase's AbBottomBar: the bar under an AbActivity's content that holds one bottom view.
package com.ab.view.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class AbBottomBar extends LinearLayout {

	public AbBottomBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	/** Replaces what the bar shows by this view. */
	public void setBottomView(View view) {
		removeAllViews();
		if (view.getParent() instanceof android.view.ViewGroup) {
			((android.view.ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
