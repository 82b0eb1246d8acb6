/*
 * Binds published activities to list rows, each showing the activity's name and its organizer with
 * a role label. Rows also show start and end dates, location and description, counts of members,
 * replies and photos, the organizer's avatar and a cover image. Rows are recycled through a
 * ViewHolder held in the tag. getRole turns the organizer's numeric role into a label.
 */
package com.telvotia.fippedclassroom.fri.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.fri.model.FriPubActEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriPubActAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes made by the caller need notifyDataSetChanged to appear.
	 */
	private List<FriPubActEntity> mData;
	private static String TAG = FriPubActAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private Context mContext;
	ImageLoader mImageLoader;
	DisplayImageOptions options;

	private static final String REPLY = "REPLY";
	private static final String ATTEND = "ATTEND";
	private static final String PROMOTE = "PROMOTE";
	private static final String FRIEND = "FRIEND";

	public FriPubActAdapter(Context context, List<FriPubActEntity> mData) {
		mContext = context;
		this.mData = mData;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its child views looked up; a recycled row returns its
		// cached holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_fri_act_items,
					parent, false);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.iv_header_circle);
			holder.tv_playName = (TextView) convertView
					.findViewById(R.id.tv_playName);
			holder.tv_who = (TextView) convertView.findViewById(R.id.tv_who);
			holder.tv_memberCount = (TextView) convertView
					.findViewById(R.id.tv_memberCount);
			holder.tv_discuss = (TextView) convertView
					.findViewById(R.id.tv_discuss);
			holder.tv_imageCount = (TextView) convertView
					.findViewById(R.id.tv_imageCount);
			holder.cover_image = (ImageView) convertView
					.findViewById(R.id.cover_image);
			holder.act_eventstart = (TextView) convertView
					.findViewById(R.id.act_eventstart);
			holder.act_eventend = (TextView) convertView
					.findViewById(R.id.act_eventend);
			holder.act_location = (TextView) convertView
					.findViewById(R.id.act_loction);
			holder.act_des = (TextView) convertView.findViewById(R.id.act_des);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FriPubActEntity mFriPubActEntity = mData.get(position);
		holder.tv_playName.setText(mFriPubActEntity.getName());

		String organizerName = mFriPubActEntity.getOrganizerName();
		int organizerRole = mFriPubActEntity.getOrganizerRole();
		// The role code is turned into display text before being joined into the organizer line.
		String role = getRole(organizerRole);

		// Built as a fixed prefix, the organizer name, a space and the role label. For example,
		// organizer name A with the teacher code gives the prefix, then "A ", then the teacher
		// label.
		holder.tv_who.setText("发起： " + organizerName + " " + role);

		holder.act_eventstart.setText("开始:"
				+ mFriPubActEntity.getEventStartDate());
		holder.act_eventend.setText("结束:"
				+ mFriPubActEntity.getEventEndDate());

		holder.act_location.setText("地点:" + mFriPubActEntity.getLocation());
		holder.act_des.setText("说明:" + mFriPubActEntity.getDescription());

		// Each count is joined to a fixed suffix; for example, a member count of 12 renders as
		// "12人参与". The reply and photo counts follow the same pattern.
		holder.tv_memberCount.setText(mFriPubActEntity.getMemberCount()
				+ "人参与");
		holder.tv_discuss.setText(mFriPubActEntity.getDiscuss() + "人回复");
		holder.tv_imageCount.setText(mFriPubActEntity.getImage() + "张照片");

		// The avatar URL is used exactly as stored.
		mImageLoader.displayImage(mFriPubActEntity.getOrganizerImageUrl(),
				holder.ivAvatar);
		// The cover image is stored as a name relative to a fixed media base URL and is prefixed
		// with it before loading.
		mImageLoader.displayImage(
				"http://media.example/" + mFriPubActEntity.getCoverImage(),
				holder.cover_image);

		return convertView;
	}

	/**
	 * Compares the code against the Constant role codes in order and returns the label of the
	 * first match; any other code returns null.
	 */
	private String getRole(int organizerRole) {

		if (organizerRole == Constant.TEACHER) {
			return "老师";
		} else if (organizerRole == Constant.STUDENT) {
			return "学生";
		} else if (organizerRole == Constant.LEADER) {
			return "校领导";
		} else if (organizerRole == Constant.FAMILY) {
			return "家长";
		} else if (organizerRole == Constant.EDUCATION) {
			return "教育局";
		}
		return null;
	}

	/**
	 * Caches one row's child views so lookups happen only at inflation.
	 */
	static class ViewHolder {
		ImageView ivAvatar;
		TextView tv_playName;
		TextView tv_who;
		TextView tv_memberCount;
		TextView tv_discuss;
		TextView tv_imageCount;
		ImageView cover_image;
		TextView act_eventstart;
		TextView act_eventend;
		TextView act_location;
		TextView act_des;

	}
}
