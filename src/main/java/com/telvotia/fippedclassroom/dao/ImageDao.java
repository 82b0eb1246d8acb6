/*
 * Reads the device gallery through MediaStore and groups the images by folder, newest modified
 * first, attaching each image's thumbnail path where one exists. One shared instance keeps the
 * built list, so a caller asking again with refresh false gets the same ImageBucket objects and
 * any selection state stored in them. init must run first to supply a ContentResolver, and it
 * clears hasBuilt so the next read rebuilds.
 */
package com.telvotia.fippedclassroom.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.telvotia.fippedclassroom.model.ImageBucket;
import com.telvotia.fippedclassroom.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取系统相册：按文件夹分组的图片和它们的缩略图
 */
public class ImageDao {
	private static ImageDao instance;
	private ContentResolver cr;
	private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
	/**
	 * Set by every build, including one that had no resolver or got no image cursor, so the empty
	 * result stays cached until refresh is requested or init runs again.
	 */
	private boolean hasBuilt = false;

	private ImageDao() {
	}

	public static ImageDao getHelper() {
		if (instance == null) {
			instance = new ImageDao();
		}
		return instance;
	}

	/**
	 * 每次打开相册列表时调用，重新读取相册，之前的勾选不再保留
	 */
	public void init(Context context) {
		cr = context.getContentResolver();
		hasBuilt = false;
	}

	/**
	 * @param refresh false 时返回已读取的同一批对象(勾选状态保存在其中)
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuilt) {
			buildImagesBucketList();
		}
		return bucketList;
	}

	private void buildImagesBucketList() {
		bucketList = new ArrayList<ImageBucket>();
		hasBuilt = true;
		if (cr == null) {
			return;
		}
		// Maps image id to thumbnail file path; an image with no thumbnail row gets a null
		// thumbnailPath.
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor thumbs = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		if (thumbs != null) {
			while (thumbs.moveToNext()) {
				thumbnails.put(thumbs.getString(0), thumbs.getString(1));
			}
			thumbs.close();
		}
		// LinkedHashMap keeps folders in the order their first image appears, so with the
		// newest-first sort the folder holding the most recently changed image comes first.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		Cursor images = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (images == null) {
			return;
		}
		while (images.moveToNext()) {
			String bucketId = images.getString(1);
			ImageBucket bucket = buckets.get(bucketId);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = images.getString(2);
				buckets.put(bucketId, bucket);
			}
			ImageItem item = new ImageItem();
			item.path = images.getString(3);
			item.thumbnailPath = thumbnails.get(images.getString(0));
			bucket.bucket.add(item);
			bucket.count++;
		}
		images.close();
		bucketList.addAll(buckets.values());
	}
}
