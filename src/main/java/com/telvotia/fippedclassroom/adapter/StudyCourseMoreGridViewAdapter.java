/*
 * Fills a grid with one cell per course, showing the course name and a thumbnail fetched through a
 * single AbImageDownloader. The constructor sets the downloader up once: a 100 by 100 size, type
 * 1, and placeholder drawables for loading, error and missing images. getView reuses recycled
 * cells through the ViewHolder stored as the view's tag, so a reused cell only rebinds its image
 * and text.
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

public class StudyCourseMoreGridViewAdapter extends BaseAdapter{
	private Context mContext;
	private List<CourseEntity> mData;
	private LayoutInflater mInflater;
	private static String TAG = "StudyCourseGridViewAdapter";
	/**
	 * Reassigned on every getView call to the course being bound; its value carries no meaning
	 * between calls.
	 */
	CourseEntity course = null;
	private AbImageDownloader mAbImageDownloader = null;
	
	public StudyCourseMoreGridViewAdapter(Context context,List<CourseEntity> list) {

		mContext  = context ;
		mData = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAbImageDownloader = new AbImageDownloader(mContext);
		mAbImageDownloader.setWidth(100);
		mAbImageDownloader.setHeight(100);
		mAbImageDownloader.setType(1);
		//设置加载图片
		mAbImageDownloader.setLoadingImage(R.drawable.image_loading);
		//设置错误图片显示
		mAbImageDownloader.setErrorImage(R.drawable.image_error);
		//设置空图片显示
		mAbImageDownloader.setNoImage(R.drawable.image_no);
	}

	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public Object getItem(int position) {

		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null; 
		// A null convertView means no recycled cell is available, so one is inflated and its child
		// views are looked up once and cached in the tag.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.study_course_grid_item, parent,false);
			mViewHolder = new ViewHolder();
			mViewHolder.img_course1 = (ImageView) convertView.findViewById(R.id.img_course1);
			mViewHolder.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
			convertView.setTag(mViewHolder);
		}
		else
			mViewHolder = (ViewHolder)convertView.getTag();
		course =mData.get(position);
		// The course's image path is appended directly to a fixed host prefix, with no separator
		// added in between.
		mAbImageDownloader.display(mViewHolder.img_course1, "http://www.courses.example"+course.getImageUrl());
		mViewHolder.tv_courseName.setText(course.getCourseName());

		return convertView;
	}
	
	
	/**
	 * Caches a cell's child views so that rebinding a recycled cell skips findViewById.
	 */
	static class ViewHolder{
		ImageView img_course1;
		TextView tv_courseName;
	}
}
