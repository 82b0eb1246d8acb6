/*
 * Binds reply entities to rows that show avatar, nickname, time, the reply text, the text it
 * answers, and a reply button. The answered text is the parent comment when one exists, and
 * otherwise the original post. Rows reuse a ViewHolder kept in the view tag. The reply button
 * passes the entity and its position to the listener set through setMessageReplyClickListener.
 */
package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.model.ReplyEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/***
 * 微博的评论或回复ListView的Adapter
 */

public class MessageWeiboReplyListAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference; each call reads it through position.
	 */
	private List<ReplyEntity> mData;
	private LayoutInflater mInflater;
	/**
	 * This must be set before any reply button is tapped, because the click handler calls it with
	 * no null check.
	 */
	private OnMessageReplyClickListener mOnMessageReplyClickListener;
	private static String TAG = MessageWeiboReplyListAdapter.class
			.getSimpleName();
	private Context mContext;
ImageLoader imageLoader;
	/**
	 * The inflater and the ImageLoader instance are fetched once and reused for every row.
	 */
	public MessageWeiboReplyListAdapter(Context context, List<ReplyEntity> data) {
		this.mContext = context;
		this.mData = data;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=ImageLoader.getInstance();
	}

	public OnMessageReplyClickListener getMessageReplyClickListener() {
		return mOnMessageReplyClickListener;
	}

	public void setMessageReplyClickListener(
			OnMessageReplyClickListener mOnMessageReplyClickListener) {
		this.mOnMessageReplyClickListener = mOnMessageReplyClickListener;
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
			// 如果convertView为空则加载ListView的每item的布局文件
			convertView = mInflater.inflate(
					R.layout.message_weiboreply_detail_item, parent, false);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tv_createtime = (TextView) convertView
					.findViewById(R.id.tv_createtime);
			holder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.tv_commentcontent = (TextView) convertView
					.findViewById(R.id.tv_commentcontent);
			holder.tv_original_content = (TextView) convertView
					.findViewById(R.id.tv_orangle_content);
			holder.btn_reply = (Button) convertView.findViewById(R.id.btn_reply);
			// Keeping the holder in the tag lets recycled rows skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReplyEntity mReplyEntity = mData.get(position);
		String replacetime = mReplyEntity.getCreatetime();
		// Every "T" in the time is replaced with a space, so a value shaped like
		// "yyyy-MM-ddTHH:mm:ss" displays as "yyyy-MM-dd HH:mm:ss".
		replacetime = replacetime.replace("T", " ");
		holder.tv_createtime.setText(replacetime);
		holder.tv_nickname.setText(mReplyEntity.getTruenickname());
		holder.tv_commentcontent.setText(mReplyEntity.getCommentcontent());
		// A null parent comment means the reply answers the post itself, so the post's content is
		// shown instead.
		if (mReplyEntity.getBcommentcontent() == null) {
			holder.tv_original_content.setText(mReplyEntity.getBlogcontent());
		} else {
			holder.tv_original_content.setText(mReplyEntity.getBcommentcontent());
		}
		// Loading the avatar on every bind replaces any image left over from the recycled row.
		imageLoader.displayImage(mReplyEntity.getMinImageURL(), holder.ivAvatar);
		holder.btn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The captured position and entity are those of this bind, so a recycled row's
				// button reports its current item.
				mOnMessageReplyClickListener.onReplyClick(mReplyEntity, position);
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views so they are looked up once per inflated row.
	 */
	public static class ViewHolder {
		ImageView ivAvatar;
		TextView tv_createtime;
		TextView tv_nickname;
		TextView tv_commentcontent;
		TextView tv_original_content;
		Button btn_reply;
	}

	/**
	 * 评论功能接口
	 * */
	public interface OnMessageReplyClickListener {
		/**
		 * 评论功能
		 * 
		 * @param replyEntity
		 *            对应的回复实体类
		 * @param position
		 *            列表中的位置
		 */
		void onReplyClick(ReplyEntity replyEntity, int position);
	}
}
