/*
 * Shows a list of users, with an avatar, name, role label, city, school and main class on each
 * row. Each row also shows either an add-friend button or a tag. Rows are recycled through a
 * ViewHolder; setRole fills the role label, and getView decides per user whether the button or the
 * tag is shown. Tapping the button starts FriDetailApplyActivity from the adapter's context, with
 * the row's FriendEntity as the "FriendEntity" extra.
 */
package com.telvotia.fippedclassroom.fri.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.fri.activity.FriDetailApplyActivity;
import com.telvotia.fippedclassroom.fri.model.FriendEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActJoinUserAdapter extends BaseAdapter {

	private static String TAG = "RecomFriActivityAdapter";
	/**
	 * Held by reference, so changes made by the caller show only after notifyDataSetChanged.
	 */
	private List<FriendEntity> mData;
	private LayoutInflater mInflater;
	private Context mContext;
	ImageLoader mImageLoader;
	DisplayImageOptions options;

	private OnRecomFriActivityListener mRecomFriActivityListener;

	public ActJoinUserAdapter(Context context, List<FriendEntity> mData) {
		mContext = context;
		this.mData = mData;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	public OnRecomFriActivityListener getmRecomFriActivityListener() {
		return mRecomFriActivityListener;
	}

	public void setmRecomFriActivityListener(
			OnRecomFriActivityListener mRecomFriActivityListener) {
		this.mRecomFriActivityListener = mRecomFriActivityListener;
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
		// Child views are inflated and cached only for a new row; a recycled row brings its holder
		// back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_actuser_join_listitem, parent, false);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.ivAvatar);
			holder.tv_UserName = (TextView) convertView
					.findViewById(R.id.tv_UserName);
			holder.tv_mainClassName = (TextView) convertView
					.findViewById(R.id.tv_mainClassName);
			holder.tv_UserType = (TextView) convertView
					.findViewById(R.id.tv_UserType);
			holder.tv_SchoolName = (TextView) convertView
					.findViewById(R.id.tv_SchoolName);

			holder.tv_CityName = (TextView) convertView
					.findViewById(R.id.tv_CityName);
			holder.add_fri = (ImageView) convertView.findViewById(R.id.add_fri);

			holder.fri_tag = (TextView) convertView.findViewById(R.id.fri_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendEntity mFriendEntity = mData.get(position);

		holder.tv_UserName.setText(mFriendEntity.getUserName());

		setRole(holder, mFriendEntity);

		holder.tv_CityName.setText(mFriendEntity.getCityName());
		holder.tv_SchoolName.setText(mFriendEntity.getSchoolName4WB());

		// The literal string "null" is treated like an empty value, so a class name that arrived
		// as that text is hidden. INVISIBLE rather than GONE keeps the row's layout space, and the
		// VISIBLE branch restores the view on recycled rows.
		if (!TextUtils.isEmpty(mFriendEntity.getMainClassName())
				&& !"null".equals(mFriendEntity.getMainClassName())) {
			holder.tv_mainClassName.setVisibility(View.VISIBLE);
			holder.tv_mainClassName.setText(mFriendEntity.getMainClassName());
		} else {
			holder.tv_mainClassName.setVisibility(View.INVISIBLE);

		}

		// Rebound on every call, so the click sends the entity for the current position rather
		// than the one the recycled view showed earlier. Putting an object into an Intent extra
		// requires FriendEntity to be Serializable or Parcelable.
		holder.add_fri.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, mFriendEntity.toString());
				Intent intent = new Intent(mContext,
						FriDetailApplyActivity.class);
				intent.putExtra("FriendEntity", mFriendEntity);
				mContext.startActivity(intent);
			}
		});

		// 已是好友或是自己时隐藏添加按钮
		if (mFriendEntity.isFriend()) {
			holder.fri_tag.setVisibility(View.VISIBLE);
			holder.add_fri.setVisibility(View.GONE);
		} else if (!mFriendEntity.isFriend()
				&& mFriendEntity.getId() == FLApplication.dbsp
						.getInteger("id").intValue()) {
			// Reached when the user is not a friend but their id equals the integer stored under
			// "id" in FLApplication.dbsp. That row gets the same tag-and-no-button treatment as a
			// friend.
			holder.fri_tag.setVisibility(View.VISIBLE);
			holder.add_fri.setVisibility(View.GONE);

		} else {
			// All three branches set both views, so a recycled row never keeps the button or tag
			// state of a user it showed before.
			holder.fri_tag.setVisibility(View.GONE);
			holder.add_fri.setVisibility(View.VISIBLE);
		}

		mImageLoader.displayImage(mFriendEntity.getMiddleImageURL(),
				holder.ivAvatar);

		return convertView;
	}

	/**
	 * Each role code sets its label; any other code clears the text the recycled row had.
	 */
	private void setRole(ViewHolder holder, FriendEntity mFriendEntity) {
		// The code is compared against the Constant role codes in order, and the first match sets
		// the label.
		int role = mFriendEntity.getRole();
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

	}

	/**
	 * One holder per inflated row, kept as its tag, with fields filled once at inflation.
	 */
	static class ViewHolder {
		ImageView ivAvatar;
		TextView tv_UserName;
		TextView tv_mainClassName;
		TextView tv_UserType;
		TextView tv_CityName;

		TextView tv_SchoolName;

		ImageView add_fri;

		TextView fri_tag;

	}

	/**
	 * Callback type taking a user entity, held in mRecomFriActivityListener through its getter and
	 * setter.
	 */
	public interface OnRecomFriActivityListener {
		public void onDetail(FriendEntity mFriendEntity);
	}

}
