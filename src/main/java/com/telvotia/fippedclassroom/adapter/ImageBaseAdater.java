/*
 * Base for album picker adapters. It keeps an untyped item list with appendList and clearList, and
 * passes getView to the subclass's getXView. Subclasses get a BitmapCache and a ready callback. A
 * subclass tags each ImageView with its source path and calls cache.displayBmp. Decoding runs on a
 * single shared background thread. The callback sets the bitmap only if the view's tag still
 * equals that path, so a recycled view does not receive another item's image.
 */
package com.telvotia.fippedclassroom.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册选择页面的适配器基类：数据列表、本地图片的异步加载和缓存
 */
public abstract class ImageBaseAdater extends BaseAdapter {
	/**
	 * A raw list; subclasses cast items to whatever type they appended.
	 */
	@SuppressWarnings("rawtypes")
	protected List list = new ArrayList();
	protected onBtListener listener;
	protected BitmapCache cache = new BitmapCache();
	/** 图片加载完成时，只在 ImageView 仍然显示这张图时才设置 */
	protected BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, String path) {
			// The comparison uses the sourcePath given to displayBmp, so views must be tagged with
			// the source path. A null sourcePath never passes, and a null bitmap is ignored.
			if (imageView != null && bitmap != null && path != null && path.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};

	public interface onBtListener {
		void onCountChanged();
	}

	public void setOnBtListener(onBtListener listener) {
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	public void appendList(List<?> data) {
		// A null argument appends nothing but still refreshes the view.
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getXView(position, convertView, parent);
	}

	public abstract View getXView(int position, View convertView, ViewGroup parent);

	/**
	 * 本地图片缓存：优先解码缩略图，没有缩略图时按比例缩小原图
	 */
	public static class BitmapCache {
		/**
		 * Minimum side, in pixels, that a downsampled decode keeps.
		 */
		private static final int MAX_SIDE = 256;
		/**
		 * Static, so every cache shares one thread and decodes run one at a time in submission
		 * order.
		 */
		private static final ExecutorService decoder = Executors.newSingleThreadExecutor();
		/**
		 * Soft references let the VM drop bitmaps under memory pressure, and a cleared entry then
		 * counts as a miss.
		 */
		private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();
		/**
		 * Results are handed back to the main thread through this handler.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());

		public interface ImageCallback {
			void imageLoad(ImageView imageView, Bitmap bitmap, String path);
		}

		public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
				final ImageCallback callback) {
			if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
				return;
			}
			// The source path is preferred as key; with thumb "t.jpg" and source "s.jpg" the key
			// is "s.jpg", and with an empty source it is "t.jpg".
			final String key = TextUtils.isEmpty(sourcePath) ? thumbPath : sourcePath;
			SoftReference<Bitmap> ref = bitmaps.get(key);
			Bitmap cached = ref == null ? null : ref.get();
			if (cached != null) {
				// On a hit the callback runs at once, on the calling thread.
				callback.imageLoad(iv, cached, sourcePath);
				return;
			}
			// Clears the recycled view so the previous item's image is not shown while decoding.
			iv.setImageBitmap(null);
			decoder.execute(new Runnable() {
				@Override
				public void run() {
					// The thumbnail is tried first, with the full source image as fallback.
					Bitmap bitmap = decode(thumbPath, MAX_SIDE, MAX_SIDE);
					if (bitmap == null) {
						bitmap = decode(sourcePath, MAX_SIDE, MAX_SIDE);
					}
					final Bitmap result = bitmap;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (result != null) {
								// The map is written here on the main thread, as it is read in
								// displayBmp when that is called from getView, so the plain
								// HashMap is not used from two threads.
								bitmaps.put(key, new SoftReference<Bitmap>(result));
							}
							// The callback is also called with a null result, so it must accept
							// one.
							callback.imageLoad(iv, result, sourcePath);
						}
					});
				}
			});
		}

		/** 按不小于 width x height 的最大 2 的幂缩小解码；路径为空或无法解码时为 null */
		static Bitmap decode(String path, int width, int height) {
			if (TextUtils.isEmpty(path)) {
				return null;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only pass that fills outWidth and outHeight without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			// The factor doubles while both halved sides stay at least the target. For 1000x800 at
			// 256, halving gives 500x400 and sample becomes 2; 250 is below 256, so the loop stops
			// and about 500x400 is decoded.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			// Fresh options, so that inJustDecodeBounds is false for the real decode.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opts);
		}
	}
}
