/*
 * Binds homework entries to ListView rows, one row per entry in the list given to the constructor.
 * Each row shows the title, a line naming the publisher and the creation time, a top marker and an
 * attachment icon, and an avatar loaded through Universal Image Loader. Row views are recycled
 * through ViewHolder tags, so each view is looked up only when its row is first inflated.
 */
package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.model.HomeWorkEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 班级作业列表: 题目, 发布人和时间, 置顶和附件标记
 */
public class StudyHomeWorkListStudentAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so the adapter reads the caller's list directly and shows
	 * changes to it after notifyDataSetChanged.
	 */
	private ArrayList<HomeWorkEntity> mData;
	private LayoutInflater mInflater;

	public StudyHomeWorkListStudentAdapter(Context context, ArrayList<HomeWorkEntity> data) {
		this.mData = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return mData == null ? 0 : mData.size();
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
			convertView = mInflater.inflate(R.layout.study_homework_student_list_item, parent, false);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvAuthor_Time = (TextView) convertView.findViewById(R.id.tvAuther_Time);
			holder.tvisTop = (TextView) convertView.findViewById(R.id.tvisTop);
			holder.ivAttach = (ImageView) convertView.findViewById(R.id.ivAttanch);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeWorkEntity homeWork = mData.get(position);
		holder.tvTitle.setText(homeWork.getMesgname());
		// A missing creation time prints as an empty string; otherwise the "T" between the date
		// and time parts becomes a space.
		String time = homeWork.getCreatetime() == null ? "" : homeWork.getCreatetime().replace("T", " ");
		holder.tvAuthor_Time.setText(homeWork.getNickName() + " 于 " + time + "发布");
		// Only the value 1 shows the marker and any other value hides it; setting it on every bind
		// clears the state left by a recycled row.
		holder.tvisTop.setVisibility(homeWork.getIstop() == 1 ? View.VISIBLE : View.GONE);
		holder.ivAttach.setVisibility(homeWork.getIsfile() == 1 ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().displayImage(homeWork.getMinImageURL(), holder.ivAvatar);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivAvatar;
		TextView tvTitle;
		TextView tvAuthor_Time;
		TextView tvisTop;
		ImageView ivAttach;
	}
}
