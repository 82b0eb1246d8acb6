/*
 * Full-screen pager over a list of image URLs passed in the intent, opening at a chosen index.
 * Each page is inflated on demand and filled through the Universal Image Loader, with a spinner
 * shown while it loads. The indicator text tracks the current page.
 */
package com.telvotia.fippedclassroom.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvotia.malafippedclassroom.R;

/**
 * 浏览一条微博的图片：extras "image_urls"(图片地址)和 "image_index"(先显示第几张)
 */
public class ImagePagerActivity extends Activity {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private ViewPager mPager;
	private TextView indicator;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		// A missing extra becomes an empty array, so getCount() returns 0 and urls.length is
		// always safe to read.
		if (urls == null) {
			urls = new String[0];
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		mPager.setCurrentItem(index);
		// The indicator is set here directly because onPageSelected does not fire when the pager
		// stays on page 0. getCurrentItem() gives the page actually shown, since ViewPager clamps
		// an out-of-range index.
		showIndicator(mPager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// Passes a 1-based page number and the total. For example, position 2 of 5 URLs passes 3
		// and 5.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.length));
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.image_detail_fragment, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			image.setTag(urls[position]);
			ImageLoader.getInstance().displayImage(urls[position], image, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// The spinner is hidden on failure as well as on success, so a failed load
					// leaves an empty page.
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loading.setVisibility(View.GONE);
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view created in instantiateItem, which is also the key object.
			container.removeView((View) object);
		}
	}
}
