/*
 * Colour palette grid in which each string in colors becomes the background colour of one cell.
 */
package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvotia.malafippedclassroom.R;

import java.util.List;

/**
 * 涂鸦画笔的颜色格: 每格一种颜色
 */
public class MyColorAdapter extends BaseAdapter {
	private List<String> colors;
	private LayoutInflater mInflater;

	public MyColorAdapter(Context context, List<String> colors) {
		this.colors = colors;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return colors.size();
	}

	@Override
	public Object getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_color, parent, false);
			holder = new ViewHolder();
			// The holder keeps only the swatch view whose background is painted.
			holder.color = convertView.findViewById(R.id.color_picker);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException on anything it cannot parse, so every entry must be valid.
		holder.color.setBackgroundColor(Color.parseColor(colors.get(position)));
		return convertView;
	}

	public static class ViewHolder {
		public View color;
	}
}
