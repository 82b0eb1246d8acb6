// Stand-in for AndBase's AbListViewFooter: the load-more row (progress + state text) of a pull list.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class AbListViewFooter extends AbPullRow {

	public AbListViewFooter(Context context) {
		super(context, "载入更多", 48);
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
