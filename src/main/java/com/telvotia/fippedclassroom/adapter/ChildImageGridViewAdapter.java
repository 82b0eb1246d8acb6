/*
 * Grid of remote images, one cell per url, each loaded into its cell by the shared ImageLoader.
 */
package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotia.malafippedclassroom.R;

import java.util.List;

/**
 * 九宫格图片(网络地址)。列表按引用保存，调用方之后补充的地址在刷新后显示
 */
public class ChildImageGridViewAdapter extends BaseAdapter {
	/**
	 * Kept by reference, one url per cell.
	 */
	private List<String> mUrls;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public ChildImageGridViewAdapter(Context context, List<String> urls) {
		this.mUrls = urls;
		this.mInflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.nine_gridview_item, parent, false);
		}
		// Looked up on every bind, since no holder is cached in the view.
		imageView = (ImageView) convertView.findViewById(R.id.itemsImage);
		// The url is stored as the tag, so code holding the cell view can tell which image it
		// shows.
		imageView.setTag(mUrls.get(position));
		imageLoader.displayImage(mUrls.get(position), imageView);
		return convertView;
	}
}
