/*
 * Lists friend requests, with each row showing the requester's avatar, name, role label, city,
 * school and main class, plus an agree button. Rows reuse inflated views through a ViewHolder kept
 * in the tag. Tapping the button hands that row's ApplyFriendEntity to the OnAgreeFrendListener
 * given to setListener. That listener is read when the click happens, so it must be set by then.
 */
package com.telvotia.fippedclassroom.fri.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.fri.model.ApplyFriendEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendApplyListAdapter extends BaseAdapter {

	protected static final boolean D = false;
	/**
	 * Held by reference and read directly by getCount and getView, so caller changes need
	 * notifyDataSetChanged.
	 */
	private List<ApplyFriendEntity> mData;
	private static String TAG = FriPubActAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private Context mContext;
	ImageLoader mImageLoader;
	DisplayImageOptions options;

	public FriendApplyListAdapter(Context context,
			List<ApplyFriendEntity> mData) {
		mContext = context;
		this.mData = mData;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();

	}

	/**
	 * Read inside each row's click handler, so setting it later still affects rows already on
	 * screen.
	 */
	private OnAgreeFrendListener listener;

	public OnAgreeFrendListener getListener() {
		return listener;
	}

	public void setListener(OnAgreeFrendListener listener) {
		this.listener = listener;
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
		// Only a new row is inflated and has its views looked up; otherwise the holder comes back
		// from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_frientity_applyall_listitem, parent,
					false);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.ivAvatar);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_UserName);
			holder.add_fri = (Button) convertView.findViewById(R.id.add_fri);
			holder.tv_add_ed = (TextView) convertView
					.findViewById(R.id.tv_add_ed);

			holder.tv_UserType = (TextView) convertView
					.findViewById(R.id.tv_UserType);
			holder.tv_CityName = (TextView) convertView
					.findViewById(R.id.tv_CityName);
			holder.tv_mainClassName = (TextView) convertView
					.findViewById(R.id.tv_mainClassName);
			holder.tv_SchoolName = (TextView) convertView
					.findViewById(R.id.tv_SchoolName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ApplyFriendEntity mApplyFriendEntity = mData.get(position);
		holder.tv_name.setText(mApplyFriendEntity.getName());

		holder.tv_CityName.setText(mApplyFriendEntity.getCityName());

		// Only a null or empty class name hides the view here; the VISIBLE branch restores it on
		// recycled rows. INVISIBLE keeps the row's layout space.
		if (TextUtils.isEmpty((mApplyFriendEntity.getMainClassName()))) {
			holder.tv_mainClassName.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_mainClassName.setVisibility(View.VISIBLE);
			holder.tv_mainClassName.setText(mApplyFriendEntity
					.getMainClassName());
		}

		holder.tv_SchoolName.setText(mApplyFriendEntity.getSchoolName());
		// The image value is passed to the loader as stored, with no base URL added.
		mImageLoader.displayImage(mApplyFriendEntity.getImage(),
				holder.ivAvatar);

		// Each role code sets its label; any other code clears the text the recycled row had.
		int role = mApplyFriendEntity.getUserRole();

		// For example, the student code sets the student label, and an unknown code leaves the
		// view blank.
		if (role == Constant.TEACHER) {
			holder.tv_UserType.setText("老师");
		} else if (role == Constant.STUDENT) {
			holder.tv_UserType.setText("学生");
		} else if (role == Constant.LEADER) {
			holder.tv_UserType.setText("校领导");
		} else if (role == Constant.FAMILY) {
			holder.tv_UserType.setText("家长");
		} else if (role == Constant.EDUCATION) {
			holder.tv_UserType.setText("教育局");
		} else {
			holder.tv_UserType.setText("");
		}

		// Set on each bind, so the click reports the entity at this position rather than the one
		// the recycled row held before.
		holder.add_fri.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listener.onAgree(mApplyFriendEntity);
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's child views, filled once when the row is inflated.
	 */
	static class ViewHolder {
		ImageView ivAvatar;
		TextView tv_name;
		Button add_fri;
		TextView tv_add_ed;
		TextView tv_UserType;
		TextView tv_CityName;
		TextView tv_mainClassName;
		TextView tv_SchoolName;

	}

	/**
	 * Callback that receives the request whose agree button was tapped.
	 */
	public interface OnAgreeFrendListener {
		public void onAgree(ApplyFriendEntity mApplyFriendEntity);
	}

}
