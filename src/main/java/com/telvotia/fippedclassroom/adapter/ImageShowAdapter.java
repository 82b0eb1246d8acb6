/*
 * Image grid for composing a post. Each item is either a local image path or a string of digits
 * read as a drawable resource id. Every cell is forced to the configured size in pixels. Local
 * images are downsampled with ImageBaseAdater.BitmapCache.decode and then center-cropped to
 * exactly that size.
 */
package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;

/**
 * 发微博页面的图片格：本地图片的路径，或者(纯数字时)一个图片资源 id，用作最后的"添加"格
 */
public class ImageShowAdapter extends BaseAdapter {
	private ArrayList<String> mPhotoList;
	private int mWidth;
	private int mHeight;
	private LayoutInflater mInflater;

	/**
	 * @param width  图片宽(dp)
	 * @param height 图片高(dp)
	 */
	public ImageShowAdapter(Context context, ArrayList<String> photoList, int width, int height) {
		this.mPhotoList = photoList;
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels and truncates; 80 dp at density 2.0 gives 160 px.
		this.mWidth = (int) (width * density);
		this.mHeight = (int) (height * density);
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Inserts at the given index, so a caller can add a photo in front of a trailing add cell.
	 */
	public void addItem(int position, String path) {
		mPhotoList.add(position, path);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPhotoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.takepic_gridview_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.itemsImage);
		// Set on every bind, so recycled cells keep the configured size; this relies on inflate
		// with a parent giving non-null layout params.
		imageView.getLayoutParams().width = mWidth;
		imageView.getLayoutParams().height = mHeight;
		String item = mPhotoList.get(position);
		// Any item made only of digits is treated as a resource id, so a path like that would be
		// misread.
		if (item.matches("\\d+")) {
			imageView.setImageResource(Integer.parseInt(item));
		} else {
			// Decoding runs synchronously on every bind, with no cache.
			imageView.setImageBitmap(decode(item));
		}
		return convertView;
	}

	private Bitmap decode(String path) {
		Bitmap bitmap = ImageBaseAdater.BitmapCache.decode(path, mWidth, mHeight);
		// extractThumbnail scales and center-crops to exactly mWidth x mHeight; a failed decode
		// leaves the cell empty.
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, mWidth, mHeight);
	}
}
