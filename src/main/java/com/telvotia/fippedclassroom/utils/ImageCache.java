/*
 * Process-wide bitmap memory cache reached through a lazily made singleton. An LruCache whose
 * limit is in bytes drops least-recently-used bitmaps once entries exceed an eighth of the heap
 * limit.
 */
package com.telvotia.fippedclassroom.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存图片缓存（按图片字节数，最多占用可用内存的 1/8）
 */
public class ImageCache {

	private static ImageCache imageCache;

	private final LruCache<String, Bitmap> cache;

	private ImageCache() {
		// For a 256 MB heap limit: 268435456 / 8 = 33554432 bytes, so 32 MB.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Weighs each entry in bytes, e.g. 100 rows of 400 bytes count 40000, matching the
				// byte limit above.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * synchronized so two threads arriving first cannot make two caches.
	 */
	public static synchronized ImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}

	/** key 对应的图片，没有时为 null */
	public Bitmap get(String key) {
		// LruCache rejects a null key with an exception, so this returns null instead.
		if (key == null) {
			return null;
		}
		return cache.get(key);
	}
}
