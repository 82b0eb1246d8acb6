/*
 * Shows each class entity in a grid cell as a fixed icon plus the class name. Cell views are
 * reused through a ViewHolder kept in the view tag.
 */
package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.model.ClassEntity;
import com.telvotia.malafippedclassroom.R;

import java.util.List;

/***
 * 学习班级GridView的Adapter
 */

public class StudyClassAdapter extends BaseAdapter {

	/**
	 * The list is raw-typed, so getView casts each item to ClassEntity; the constructor only takes
	 * a List<ClassEntity>, which keeps that cast valid.
	 */
	private List mData;
	private LayoutInflater mInflater;
	private static String TAG = "StudyClassAdapter";
	private Context mContext;

	public StudyClassAdapter(Context context, List<ClassEntity> data) {
		this.mContext = context;
		this.mData = data;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {

		return mData.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// 如果convertView为空则加载每个item的布局文件
			convertView = mInflater.inflate(R.layout.study_class_gridview_item,
					parent, false);

			holder = new ViewHolder();
			holder.tv_className = (TextView) convertView
					.findViewById(R.id.tv_className);
			holder.iv_class = (ImageView) convertView
					.findViewById(R.id.iv_class);
			// The tag keeps the holder, so reused cells skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ClassEntity mClassEntity = (ClassEntity) mData.get(position);
		// Every cell gets the same background drawable whatever the class; only the name differs.
		holder.iv_class.setBackgroundResource(R.drawable.class_15);
		holder.tv_className.setText(mClassEntity.getClassname());
		return convertView;
	}

	/**
	 * Holds a cell's name and icon views.
	 */
	static class ViewHolder {
		TextView tv_className;
		ImageView iv_class;
	}
}
