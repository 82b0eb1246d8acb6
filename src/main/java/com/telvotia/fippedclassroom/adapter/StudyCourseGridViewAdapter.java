/*
 * Shows course entities in a grid, each cell with a course image and the course name. One
 * AbImageDownloader is configured in the constructor and shared by every cell. getView hands it
 * each cell's ImageView and a URL built from a fixed host plus the course's image path.
 */
package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.telvotia.fippedclassroom.model.CourseEntity;
import com.telvotia.malafippedclassroom.R;

import java.util.List;

/***
 * 课程GridView的Adapter
 */

public class StudyCourseGridViewAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference and indexed by grid position.
	 */
	private List<CourseEntity> mData;
	private LayoutInflater mInflater;
	private Context mContext;
	private static String TAG = "StudyCourseGridViewAdapter";
	/**
	 * getView reuses this field as scratch, so it holds whichever course was bound last.
	 */
	CourseEntity course = null;
	private AbImageDownloader mAbImageDownloader = null;

	public StudyCourseGridViewAdapter(Context context,
			List<CourseEntity> data) {
		this.mContext = context;
		this.mData = data;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The size (100 by 100), the type, and the loading, error and no-image placeholders are
		// set once here and apply to every cell.
		mAbImageDownloader = new AbImageDownloader(mContext);
		mAbImageDownloader.setWidth(100);
		mAbImageDownloader.setHeight(100);
		mAbImageDownloader.setType(1);
		mAbImageDownloader.setLoadingImage(R.drawable.image_loading);
		mAbImageDownloader.setErrorImage(R.drawable.image_error);
		mAbImageDownloader.setNoImage(R.drawable.image_no);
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
			convertView = mInflater.inflate(R.layout.study_course_grid_item,
					parent, false);
			holder = new ViewHolder();
			holder.img_course1 = (ImageView) convertView
					.findViewById(R.id.img_course1);
			holder.tv_courseName = (TextView) convertView
					.findViewById(R.id.tv_courseName);

			// The holder stays in the tag so reused cells skip the lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		course = mData.get(position);
		// The image path is appended to the host with no separator, so it must start with its own
		// "/"; for example, "/img/a.png" becomes host + "/img/a.png".
		mAbImageDownloader.display(holder.img_course1,"http://www.courses.example"+course.getImageUrl());

		holder.tv_courseName.setText(course.getCourseName());

		return convertView;
	}

	/**
	 * Holds a cell's image and name views.
	 */
	static class ViewHolder {
		ImageView img_course1;
		TextView tv_courseName;

	}

}
