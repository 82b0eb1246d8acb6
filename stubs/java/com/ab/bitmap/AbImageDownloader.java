// Stand-in for AndBase's AbImageDownloader: shows a URL's image in an ImageView through Universal-Image-Loader.
package com.ab.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AbImageDownloader {

	/** setType values: scale to the set width/height, or keep the original size. */
	public static final int SCALEIMG = 1;
	public static final int ORIGINALIMG = 2;

	private final Context context;
	private int width;
	private int height;
	private int type = SCALEIMG;
	private int loadingImage;
	private int errorImage;
	private int noImage;
	private View loadingView;

	public AbImageDownloader(Context context) {
		this.context = context;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLoadingImage(int resId) {
		this.loadingImage = resId;
	}

	public void setErrorImage(int resId) {
		this.errorImage = resId;
	}

	public void setNoImage(int resId) {
		this.noImage = resId;
	}

	/** A view shown while an image loads and hidden when it is done. */
	public void setLoadingView(View view) {
		this.loadingView = view;
	}

	public void display(ImageView imageView, String url) {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(type == ORIGINALIMG ? ImageScaleType.NONE : ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565);
		if (loadingImage != 0) {
			b.showImageOnLoading(loadingImage);
		}
		if (errorImage != 0) {
			b.showImageOnFail(errorImage);
		}
		if (noImage != 0) {
			b.showImageForEmptyUri(noImage);
		}
		ImageSize targetSize = type != ORIGINALIMG && width > 0 && height > 0 ? new ImageSize(width, height) : null;
		final View progress = loadingView;
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), b.build(), targetSize,
				new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				show(progress, true);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				show(progress, false);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				show(progress, false);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				show(progress, false);
			}
		}, null);
	}

	private static void show(View v, boolean shown) {
		if (v != null) {
			v.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}
}
