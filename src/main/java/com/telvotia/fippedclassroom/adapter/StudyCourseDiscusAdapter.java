/*
 * List of course discussion comments. Each row shows the commenter's avatar loaded through
 * ImageLoader, plus their nickname, the comment time and the comment text. Row views are reused
 * through a ViewHolder kept in the tag.
 */
package com.telvotia.fippedclassroom.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.model.CourseDiscusEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 课程讨论区列表: 头像, 昵称, 时间, 评论内容
 */
public class StudyCourseDiscusAdapter extends BaseAdapter {
	/**
	 * The caller's list, read by reference, so rows appended to it show after
	 * notifyDataSetChanged.
	 */
	private List<CourseDiscusEntity> mData;
	private LayoutInflater mInflater;

	public StudyCourseDiscusAdapter(Activity context, List<CourseDiscusEntity> data) {
		this.mData = data;
		this.mInflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.study_course_discus_list_items, parent, false);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseDiscusEntity discus = mData.get(position);
		holder.tvName.setText(discus.getNickName());
		// A null time shows as empty text. Every "T" is replaced by a space, so a timestamp with T
		// between date and time reads with a space.
		holder.tvTime.setText(discus.getCreatetime() == null ? "" : discus.getCreatetime().replace("T", " "));
		holder.tvContent.setText(discus.getContent());
		// The avatar uses the small image URL; no placeholder is set first, so what a recycled row
		// shows while loading is left to ImageLoader.
		ImageLoader.getInstance().displayImage(discus.getMinImageURL(), holder.ivAvatar);
		return convertView;
	}

	/**
	 * Caches the four row views so that getView looks them up only when a row is inflated.
	 */
	static class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
	}
}
