/*
 * Screen that shows three pages in a ViewPager below a centred title bar. onCreate sets the
 * layout, builds the three fragments once into mFragmentItems, and hands that list to an inner
 * FragmentStatePagerAdapter that serves them by position. The order of the adds fixes the page
 * order: MyClassFragment first, then StudyClassWorkFragment, then StudyCourseFragment. A
 * page-change listener is attached, but its callbacks have empty bodies, so switching pages
 * triggers nothing in this class.
 */
package com.telvotia.fippedclassroom.mala;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.fippedclassroom.fragment.StudyClassWorkFragment;
import com.telvotia.fippedclassroom.fragment.StudyCourseFragment;
import com.telvotia.fippedclassroom.mala.ui.fragments.MyClassFragment;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;

/**
 * Hosts a ViewPager of three pages: MyClassFragment, StudyClassWorkFragment and StudyCourseFragment.
 */
public class MainCourseActivity extends AbActivity{

	private Context mContext ;

	private static final String TAG = "MainCourseActivity";
	private static final boolean D = false;
    
    /**存储fragment的list*/
    private ArrayList<Fragment> mFragmentItems = new ArrayList<Fragment>();
    
    private TabFragmentPagerAdapter adapter;
    
	/** Viewpager */
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the pager lookup would not find
		// R.id.viewpager.
		setAbContentView(R.layout.maincourse_activity_main);
		initTitleBar();
		mContext = MainCourseActivity.this;
		mPager = (ViewPager) findViewById(R.id.viewpager);
		
		// Index in this list equals the page position, so these three adds make pages 0, 1 and 2.
		mFragmentItems.add(MyClassFragment.newInstance(null));
		mFragmentItems.add(new StudyClassWorkFragment());
		mFragmentItems.add(new StudyCourseFragment());
        // Created after the list is filled; getCount reads the list size on each call, so the
        // pager sees three pages.
        adapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        
		
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	private void initTitleBar() {
		AbTitleBar titleBar = getTitleBar();
		titleBar.setTitleText(R.string.my_class);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		// Centres the title both horizontally and vertically.
		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Serves the prebuilt fragment instances from mFragmentItems instead of creating new ones in
	 * getItem.
	 */
	private class TabFragmentPagerAdapter extends FragmentStatePagerAdapter{

		public TabFragmentPagerAdapter(FragmentManager fm){
			super(fm);
		}

		/**
		 * 得到每个页面
		 */
		@Override
		public Fragment getItem(int position) {
			// The pager only asks for positions from 0 to getCount() - 1, so the get stays inside
			// the list.
			return mFragmentItems.get(position);
		}

		/**
		 * 页面的总个数
		 */
		@Override
		public int getCount() {
			return mFragmentItems.size();
		}

		
	}

	/**
	 * All three callbacks are empty, so scrolling and selecting pages change no state here.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
		public void onPageSelected(int currentIndex) {
		}
	}
}
