/*
 * Binds a list of activity comments to ListView rows, reusing inflated rows through a ViewHolder
 * stored as each row's tag. Each row shows the commenter's name, text, time and avatar, plus an
 * optional attached image. The comment's replies are nested in an inner list served by
 * ChildListViewAdapter. Tapping a row's reply icon passes that comment's id to the listener given
 * to setmDiscussListener, so that listener must be set before any row is tapped.
 */
package com.telvotia.fippedclassroom.fri.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.fri.model.ActCommentEntity;
import com.telvotia.fippedclassroom.view.NoScrollListView;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActCommentListAdapter extends BaseAdapter {

	protected static final boolean D = false;
	private static String TAG = ActCommentListAdapter.class.getSimpleName();
	/**
	 * Held by reference, not copied, and read directly by getCount and getView, so the caller must
	 * call notifyDataSetChanged after changing the list.
	 */
	private List<ActCommentEntity> mData;

	private LayoutInflater mInflater;
	private Context mContext;

	ImageLoader mImageLoader;

	public ActCommentListAdapter(Context context, List<ActCommentEntity> mData) {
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
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once. Otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_act_commentlist, parent, false);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.ivAvatar);
			holder.tv_UserName = (TextView) convertView
					.findViewById(R.id.tv_UserName);
			holder.tv_mainContent = (TextView) convertView
					.findViewById(R.id.tv_mainContent);
			holder.tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			
			holder.iv_comment_reply = (ImageView) convertView
					.findViewById(R.id.iv_comment_reply);
			holder.lv_listView = (NoScrollListView) convertView
					.findViewById(R.id.lv_listView);
			holder.iv_disImage=(ImageView)convertView.findViewById(R.id.iv_disImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ActCommentEntity mActCommentEntity = mData.get(position);

		holder.tv_UserName.setText(mActCommentEntity.getName());
		holder.tv_mainContent.setText(mActCommentEntity.getContent());
		holder.tv_comment_time.setText(mActCommentEntity.getTime());

		if (mActCommentEntity.getUserImage() != null) {

			mImageLoader.displayImage(mActCommentEntity.getUserImage(),
					holder.ivAvatar);
		}
		
		// Both branches set visibility, so a recycled row that showed an image for its last
		// comment hides it when this comment has none. Null and the empty string both count as no
		// image, and the stored name is appended to a fixed base URL before loading.
		if (mActCommentEntity.getDisImage() != null&&!mActCommentEntity.getDisImage().equals("")) {
			holder.iv_disImage.setVisibility(View.VISIBLE);
			mImageLoader.displayImage("http://media.example/"+mActCommentEntity.getDisImage(),
					holder.iv_disImage);
		
		}else {
			holder.iv_disImage.setVisibility(View.GONE);
		}

		// A new inner adapter is built on each bind. Passing null in the other branch clears
		// replies left over from the row's previous comment.
		if (mActCommentEntity.getSubDiscussList() != null) {

			ChildListViewAdapter mAdapter = new ChildListViewAdapter(mContext,
					mActCommentEntity.getSubDiscussList());
			holder.lv_listView.setAdapter(mAdapter);

		} else {
			holder.lv_listView.setAdapter(null);
		}

		// A fresh listener is set on each bind, so a click reports the id of the comment shown
		// now, not the one the recycled row held before. mDiscussListener is read only at click
		// time.
		holder.iv_comment_reply.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mDiscussListener.onAddSubDiscuss(mActCommentEntity.getId());
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {
		ImageView ivAvatar;
		TextView tv_UserName;
		TextView tv_mainContent;
		TextView tv_comment_time;
		ImageView iv_comment_reply;
		NoScrollListView lv_listView;
		ImageView iv_disImage;
	}

	OnReplySubDiscussLisenter mDiscussListener;

	public OnReplySubDiscussLisenter getmDiscussListener() {
		return mDiscussListener;
	}

	public void setmDiscussListener(
			OnReplySubDiscussLisenter mDiscussListener) {
		this.mDiscussListener = mDiscussListener;
	}

	/**
	 * Callback through which a tapped reply icon hands over the id of the comment being replied
	 * to.
	 */
	public interface OnReplySubDiscussLisenter {
		public void onAddSubDiscuss(int disId);
	}

}
