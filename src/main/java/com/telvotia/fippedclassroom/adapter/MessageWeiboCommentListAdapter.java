/*
 * Binds comment entities to list rows, showing author name, time, text, like count, like state and
 * an avatar loaded through the shared ImageLoader. Rows are recycled through a ViewHolder kept in
 * each row's tag, so getView rebinds every field on each call. Tapping the avatar opens a chat
 * with the comment's author, unless that author is the logged-in user whose id is read from
 * FLApplication.dbsp under "id". Tapping the like count goes to the listener set through
 * setMessageOneWeiboClickListener, and only while the comment is not yet liked.
 */
package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.activity.ChatActivity;
import com.telvotia.fippedclassroom.model.CommentEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/***
 * 微博评论ListView的Adapter
 */

public class MessageWeiboCommentListAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference and read on every call; after changing its contents, the owner
	 * should call notifyDataSetChanged so the ListView rebinds.
	 */
	private List<CommentEntity> mData;
	private LayoutInflater mInflater;
	/**
	 * This may stay null, in which case a like tap does nothing.
	 */
	private OnMessageOneWeiboClickListener messageOneWeiboClickListener;
	private static String TAG = "MessageWeiboCommentListAdapter";
	private Context mContext;
    ImageLoader imageLoader;
	/**
	 * The inflater and the image loader are fetched once here and reused for every row.
	 */
	public MessageWeiboCommentListAdapter(Context context,
			List<CommentEntity> data) {
		this.mContext = context;
		this.mData = data;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=ImageLoader.getInstance();
	}

	public OnMessageOneWeiboClickListener getMessageOneWeiboClickListener() {
		return messageOneWeiboClickListener;
	}

	public void setMessageOneWeiboClickListener(
			OnMessageOneWeiboClickListener messageOneWeiboClickListener) {
		this.messageOneWeiboClickListener = messageOneWeiboClickListener;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {

		return mData.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// 如果convertView为空则加载ListView的每item的布局文件
			convertView = mInflater.inflate(
					R.layout.message_weibo_commentdetail_item, parent, false);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			holder.tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			holder.tv_comment_star = (TextView) convertView
					.findViewById(R.id.tv_comment_star);

			// Storing the holder in the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommentEntity mCommentEntity = mData.get(position);
		
		holder.tv_username.setText(mCommentEntity.getTruenickname());
		holder.tv_comment_time.setText(String.valueOf(mCommentEntity.getBlogtime()));
		//判断是否是回复的回复
		String str = null;
		// The replied-to comment's content is only tested for null; the text shown is the
		// replied-to author's name and then this comment, so a reply "ok" to Li shows "@Li ok".
		if (mCommentEntity.getBcommentcontent() != null) {
				str = "@"+mCommentEntity.getBtruenickname()+" "+ mCommentEntity.getCommentcontent();
		} else {
			str = mCommentEntity.getCommentcontent();
		}
		
		holder.tv_comment_content.setText(str);
		holder.tv_comment_star.setText(String.valueOf(mCommentEntity.getZancount()));
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
		// to its minimum size first.
		Drawable mdrawable;
		/*判断评论喜欢显示*/
		if(mCommentEntity.getIszan()==1){
			// Only an iszan value of 1 shows the liked icon; any other value shows the plain one.
			mdrawable = mContext.getResources().getDrawable(R.drawable.zan_ed);
		}else{
			mdrawable = mContext.getResources().getDrawable(R.drawable.zan);
		}
		mdrawable.setBounds(0, 0, mdrawable.getMinimumWidth(),
				mdrawable.getMinimumHeight());
		holder.tv_comment_star.setCompoundDrawables(mdrawable, null, null, null);
		// Loading the avatar on every bind replaces whatever image the recycled row last showed.
		imageLoader.displayImage(mCommentEntity.getMinImageURL(), holder.ivAvatar);
		
		/*跳转到聊天页面*/
		holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both ids are turned into strings before they are compared, so a tap on the
				// user's own avatar does nothing.
				Integer id = FLApplication.dbsp.getInteger("id");
				String userId=String.valueOf(id);
				String touserId=String.valueOf(mCommentEntity.getUserid());
				if(!userId.equals(touserId))
				{
				Intent chatIntent = new Intent(mContext,
						ChatActivity.class);
				// The author's id, nickname and avatar URL travel to ChatActivity as string
				// extras.
				chatIntent.putExtra("userId", new StringBuilder(String
						.valueOf(mCommentEntity.getUserid())).toString());
				chatIntent.putExtra("userNick",new StringBuilder(String
						.valueOf(mCommentEntity.getTruenickname())).toString());
				chatIntent.putExtra("avatar",new StringBuilder(String
						.valueOf(mCommentEntity.getMinImageURL())).toString());
				// With FLAG_ACTIVITY_CLEAR_TOP, if a ChatActivity is already in the task, the
				// activities above it are finished and it is brought to the front.
				chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				mContext.startActivity(chatIntent);
				}
			}
		});
		holder.tv_comment_star.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps on an already-liked comment are ignored; the listener receives the tapped
				// TextView together with the comment.
				if (messageOneWeiboClickListener != null) {if(mCommentEntity.getIszan()!=1){
					messageOneWeiboClickListener.onStarClick((TextView) v,mCommentEntity);
				}}
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views so they are looked up only once per inflated row.
	 */
	public static class ViewHolder {
		ImageView ivAvatar;
		TextView tv_username;
		TextView tv_comment_time;
		TextView tv_comment_content;
		TextView tv_comment_star;
	}

	/**
	 * The host screen implements this to handle like taps on a comment.
	 */
	public interface OnMessageOneWeiboClickListener {

		/**
		 * 点赞
		 * 
		 * @param tvStar
		 *            点赞的textView
		 * @param commentEntity
		 *            对应的评论实体类
		 */
		void onStarClick(TextView tvStar, CommentEntity commentEntity);

	}
}
