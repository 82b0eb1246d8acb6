/*
 * Binds weibo posts to list rows: author name and role label, pinned marker, comment and like
 * counts, HTML-stripped text, client type, creation and latest-comment times, an image grid and an
 * avatar. Each bind builds a fresh ChildImageGridViewAdapter from the post's picture paths, and
 * tapping a picture opens ImagePagerActivity at that index. Like, comment and delete taps go to
 * the listener given at construction, but a comment tap opens MessageOneWeiboHomeActivity directly
 * when the post already has replies. Whether the delete icon shows, and whether the avatar opens a
 * chat, both depend on comparing the post's author with the logged-in id stored under "id" in
 * FLApplication.dbsp.
 */
package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.activity.ChatActivity;
import com.telvotia.fippedclassroom.activity.ImagePagerActivity;
import com.telvotia.fippedclassroom.activity.MessageOneWeiboHomeActivity;
import com.telvotia.fippedclassroom.model.PicpathList;
import com.telvotia.fippedclassroom.model.WeiboEntity;
import com.telvotia.fippedclassroom.view.NoScrollGridView;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/***
 * 微博主页ListView的Adapter
 */

public class MessageWeiboHomeAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference; getView and the comment click handler both index into it by
	 * position.
	 */
	private List<WeiboEntity> mData;
	private LayoutInflater mInflater;
	private OnMessageWeiboClickListener onMessageWeiboClickListener;
	private static String TAG = MessageWeiboHomeAdapter.class.getSimpleName();
	private Context mContext;
	/**
	 * A single shared ImageLoader instance, used for the author avatars.
	 */
	ImageLoader imageLoader;

	/**
	 * The listener may be null. Star, comment and delete taps check for this and do nothing.
	 */
	public MessageWeiboHomeAdapter(Context context, List<WeiboEntity> data,
			OnMessageWeiboClickListener mOnMessageWeiboClickListener) {
		this.mContext = context;
		this.mData = data;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onMessageWeiboClickListener = mOnMessageWeiboClickListener;
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {

		return mData.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable across list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// 如果convertView为空则加载ListView的每item的布局文件
			convertView = mInflater.inflate(
					R.layout.message_weibo_items, parent, false);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvComment = (TextView) convertView
					.findViewById(R.id.tvComment);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.tvStar = (TextView) convertView.findViewById(R.id.tvStar);
			holder.ivDelete = (ImageView) convertView
					.findViewById(R.id.ivDelete);
			holder.lv_gridView = ((NoScrollGridView) convertView
					.findViewById(R.id.lv_gridView));
			holder.clientType = ((TextView) convertView
					.findViewById(R.id.clientType));
			holder.tvisTop = (TextView) convertView
					.findViewById(R.id.tvisTop);
			holder.tvUpdateTime = ((TextView) convertView
					.findViewById(R.id.tvUpdateTime));
			// The holder kept in the tag lets recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WeiboEntity weibo = mData.get(position);
		weibo.getBlogtype();
		// 设置微博展示内容
		holder.tvName.setText(weibo.getNickname());
		
		// Maps the role code to a label: teacher, student, school leader or parent.
		int role = weibo.getRole();
		if (role == Constant.TEACHER) {
			holder.tvType.setText("老师");
		} else if (role == Constant.STUDENT) {
			holder.tvType.setText("学生");
		} else if (role == Constant.LEADER) {
			holder.tvType.setText("校领导");
		} else if (role == Constant.FAMILY) {
			holder.tvType.setText("家长");
		}
		int isTop = weibo.getIstop();
		
		// Only an istop value of 1 shows the pinned marker, and every other value hides it, so a
		// recycled row is reset either way.
		if (isTop==1) {
			holder.tvisTop.setVisibility(View.VISIBLE);
		} else {
			holder.tvisTop.setVisibility(View.GONE);
		}
		/*评论数*/
		holder.tvComment.setText(String.valueOf(weibo.getMreply()));
		String content=weibo.getBlogcontent();
		// Blog content may contain HTML. fromHtml removes tags and decodes entities, and toString
		// drops the styling. For example, "<b>hi</b> &amp; bye" becomes "hi & bye".
		content= Html.fromHtml(content).toString();
		holder.tvContent.setText(content);
		holder.tvStar.setText(String.valueOf(weibo.getZancount()));
		// The client type is shown after the prefix "来自" ("from").
		holder.clientType.setText("来自"+weibo.getClienttype());
		
		String createtime=weibo.getCreatetime();
		holder.tvTime.setText(createtime);
		
		String updatetime=weibo.getUpdatetime();
		//当前微博没有评论隐藏最新评论时间
		if(updatetime.equals("null")){
			holder.tvUpdateTime.setVisibility(View.GONE);
		}else{
			holder.tvUpdateTime.setText("最新评论于:"+updatetime);
			holder.tvUpdateTime.setVisibility(View.VISIBLE);
		}
		//微博图片设置
		List<PicpathList> picpathList=weibo.getPicpathLists();
		
		// Each stored path is appended to a fixed media base URL. The list is final because the
		// grid click handler reads it later.
		final List<String> picpaths=new ArrayList<String>();
		// A null picture list leaves picpaths empty, so the grid gets an adapter with no items.
		if (picpathList != null) {
			for (int i = 0; i < picpathList.size(); i++) {
			
				picpaths.add("http://media.example/"+picpathList.get(i).getPicpath());
			}
		}
		
		// A new grid adapter on every bind replaces the images a recycled row was showing.
		ChildImageGridViewAdapter adapter=new ChildImageGridViewAdapter(mContext, picpaths);
		
	    holder.lv_gridView.setAdapter(adapter);
	
		
		holder.lv_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String[] array;
				// Here, position is the tapped grid cell rather than the list row; the URL array
				// is built from this row's paths at tap time.
				array=picpaths.toArray(new String[picpaths.size()]);
				imageBrowser(position, array);
			}

		});
		
	
		Drawable mdrawable;
		//设置微博喜欢显示
		if (weibo.isIszan()) {
			mdrawable = mContext.getResources().getDrawable(
					R.drawable.zan_ed);
		} else {
			mdrawable = mContext.getResources().getDrawable(
					R.drawable.zan);
		}
		// Bounds are required before setCompoundDrawables, or the icon is not drawn.
		mdrawable.setBounds(0, 0, mdrawable.getMinimumWidth(),
				mdrawable.getMinimumHeight());
		holder.tvStar.setCompoundDrawables(mdrawable, null, null, null);
		holder.tvComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If the post has replies, the entity is sent whole as the "weiboEntity" extra to
				// the single-post screen; if it has none, the listener gets the row position and
				// the post instead.
				if (weibo.getMreply() > 0) {
					WeiboEntity weiboEntity = mData.get(position);
					Intent intent = new Intent(mContext,
							MessageOneWeiboHomeActivity.class);
					intent.putExtra("weiboEntity", weiboEntity);
					mContext.startActivity(intent);
				} else {
					if (onMessageWeiboClickListener != null) {
						onMessageWeiboClickListener.onCommentClick(
								position, weibo);
					}
				}
			}
		});
		holder.tvStar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onMessageWeiboClickListener != null) {
					// A post that is already liked ignores like taps.
					if (!weibo.isIszan()) {
						onMessageWeiboClickListener.onStarClick(
								(TextView) arg0, weibo);
					}
				}
			}
		});

		// 对应微博属于谁，删除图标是否显示
		int userid = FLApplication.dbsp.getInteger("id");
		// The delete icon is visible only when the author id equals the stored user id. Visibility
		// is set in both branches so a recycled row never keeps a stale icon.
		int authorId = weibo.getUserid();
		if (userid==authorId) {
			holder.ivDelete.setVisibility(View.VISIBLE);
		} else {
			holder.ivDelete.setVisibility(View.GONE);
		}
		// The listener is attached even when the icon is GONE, but a GONE view gets no taps.
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMessageWeiboClickListener != null) {
					onMessageWeiboClickListener.onDeleteClick(position, weibo);
				}
			}
		});
		// Loading the avatar on every bind replaces any image left over from the recycled row.
		imageLoader.displayImage(weibo.getMinImageURL(), holder.ivAvatar);
		/*跳转到聊天页面*/
		holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both ids are compared as strings, so tapping your own avatar does nothing.
				Integer id = FLApplication.dbsp.getInteger("id");
				String userId=String.valueOf(id);
				String touserId=String.valueOf(weibo.getUserid());
				if(!userId.equals(touserId))
				{
				Intent chatIntent = new Intent(mContext,
						ChatActivity.class);
				chatIntent.putExtra("userId", new StringBuilder(String
						.valueOf(weibo.getUserid())).toString());
				chatIntent.putExtra("userNick",new StringBuilder(String
						.valueOf(weibo.getNickname())).toString());
				chatIntent.putExtra("avatar",new StringBuilder(String
						.valueOf(weibo.getMinImageURL())).toString());
				// CLEAR_TOP finishes any activities above an existing ChatActivity in the task and
				// brings that ChatActivity to the front.
				chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				mContext.startActivity(chatIntent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Public holder fields let code outside the adapter reach a row's views through its tag.
	 */
	public static class ViewHolder {
		public ImageView ivAvatar;
		public TextView tvName;
		public TextView tvType;
		public TextView tvTime;
		public TextView tvComment;
		public TextView tvContent;
		public TextView tvStar;
		public ImageView ivDelete;
		public NoScrollGridView lv_gridView;
		public TextView clientType;
		public TextView tvisTop;
		public TextView tvUpdateTime;
		
	}

	/**
	 * 图片浏览方法
	 * 
	 * @param position
	 * @param urls
	 */
	private void imageBrowser(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		// The pager gets the full URL array and the start index under the keys "image_urls" and
		// "image_index", which must match the keys ImagePagerActivity reads.
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * The host screen implements this; every call is skipped when the listener passed to the
	 * constructor is null.
	 */
	public interface OnMessageWeiboClickListener {

		/**
		 * 点赞
		 * 
		 * @param tvStar
		 *            点赞的textView
		 * @param weibo
		 *            对应的微博实体类
		 */
		void onStarClick(TextView tvStar, WeiboEntity weibo);

		/**
		 * 评论功能
		 * 
		 * @param position
		 *            列表中的位置
		 * @param weibo
		 *            对应的微博实体类
		 */
		void onCommentClick(int position, WeiboEntity weibo);

		/**
		 * 删除功能
		 * 
		 * @param position
		 *            列表中的位置
		 * @param weibo
		 *            对应的微博实体类
		 */
		void onDeleteClick(int position, WeiboEntity weibo);
	}
}
