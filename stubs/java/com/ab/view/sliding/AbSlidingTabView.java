// Stand-in for AndBase's AbSlidingTabView: a strip of tab titles over a ViewPager of support fragments.
package com.ab.view.sliding;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingTabView extends LinearLayout {

	private final LinearLayout tabLayout;
	private final ViewPager viewPager;
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final FragmentPagerAdapter adapter;
	private int tabTextColor = Color.BLACK;
	private int tabSelectColor = Color.BLUE;
	private int tabBackgroundResId;
	private int[] tabPadding;

	public AbSlidingTabView(Context context) {
		this(context, null);
	}

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		adapter = new FragmentPagerAdapter(findActivity(context).getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTabs();
			}
		});
	}

	private static FragmentActivity findActivity(Context context) {
		Context c = context;
		while (!(c instanceof FragmentActivity) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		if (!(c instanceof FragmentActivity)) {
			throw new IllegalStateException("AbSlidingTabView needs a FragmentActivity");
		}
		return (FragmentActivity) c;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/** Adds one tab per title, each showing the fragment at the same index. */
	public void addItemViews(List<String> titles, List<Fragment> items) {
		for (int i = 0; i < titles.size(); i++) {
			final int index = fragments.size();
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
					updateTabs();
				}
			});
			tabs.add(tab);
			fragments.add(items.get(i));
			tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		adapter.notifyDataSetChanged();
		updateTabs();
	}

	public void setTabTextColor(int color) {
		tabTextColor = color;
		updateTabs();
	}

	public void setTabSelectColor(int color) {
		tabSelectColor = color;
		updateTabs();
	}

	public void setTabBackgroundResource(int resId) {
		tabBackgroundResId = resId;
		updateTabs();
	}

	public void setTabLayoutBackgroundResource(int resId) {
		tabLayout.setBackgroundResource(resId);
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		tabPadding = new int[] { left, top, right, bottom };
		updateTabs();
	}

	private void updateTabs() {
		int current = viewPager.getCurrentItem();
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			if (tabBackgroundResId != 0) {
				tab.setBackgroundResource(tabBackgroundResId);
			}
			if (tabPadding != null) {
				tab.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
			}
			tab.setSelected(i == current);
			tab.setTextColor(i == current ? tabSelectColor : tabTextColor);
		}
	}
}
