/*
 * Binds post entities to feed rows and turns taps on a row into navigation or callbacks. getView
 * caches each row's views in a ViewHolder. For posts of blogtype 1 it fills in author, role label,
 * pinned flag, counts, plain-text content, times and a picture grid, and wires listeners that
 * capture the row's position and entity. Opening a thread, a picture viewer or a chat is done here
 * through mContext. Liking, commenting on an unanswered post and deleting are passed to the
 * OnMessageWeiboClickListener given to the constructor, which may be null.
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
import com.telvotia.fippedclassroom.activity.MessageOneWeiboActivity;
import com.telvotia.fippedclassroom.model.PicpathList;
import com.telvotia.fippedclassroom.model.WeiboEntity;
import com.telvotia.fippedclassroom.view.NoScrollGridView;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageWeiboAdapter extends BaseAdapter {
	private static String TAG = "MessageWeiboAdapter"; 
	private Context mContext; 
	private List<WeiboEntity> mData; 
	private LayoutInflater mInflater;
	private OnMessageWeiboClickListener onMessageWeiboClickListener;
    ImageLoader imageLoader;

	public MessageWeiboAdapter(Context context, List<WeiboEntity> data, OnMessageWeiboClickListener onMessageWeiboClickListener) {
		mContext = context;
		mData = data;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onMessageWeiboClickListener = onMessageWeiboClickListener;
		imageLoader = ImageLoader.getInstance();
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.message_weibo_items, parent, false);
			holder = new ViewHolder();		
	        holder.ivAvatar = (ImageView)convertView.findViewById(R.id.ivAvatar);  
	        holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
	        holder.tvType = (TextView)convertView.findViewById(R.id.tvType);
	        holder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
		
		    holder.tvComment = (TextView)convertView.findViewById(R.id.tvComment);
		    holder.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
		    holder.tvStar = (TextView)convertView.findViewById(R.id.tvStar);

		    holder.ivDelete = (ImageView)convertView.findViewById(R.id.ivDelete);
		    holder.lv_gridView = (NoScrollGridView)convertView.findViewById(R.id.lv_gridView);
		    holder.clientType = (TextView)convertView.findViewById(R.id.clientType);

		    holder.tvisTop = (TextView)convertView.findViewById(R.id.tvisTop);
		    holder.tvUpdateTime = (TextView)convertView.findViewById(R.id.tvUpdateTime);



            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final WeiboEntity weibo = mData.get(position);

		// Only blogtype 1 is bound; for any other value the view is returned without its contents
		// being set.
		final int blogtype = weibo.getBlogtype();
		//weibo
		if(blogtype == 1){

			holder.tvName.setText(weibo.getNickname());

			int role = weibo.getRole();
			// Teacher, student, leader and family roles get their labels; any other role leaves
			// tvType with whatever text it already had.
			if(role == Constant.TEACHER){
				holder.tvType.setText("老师");
			}else if(role == Constant.STUDENT){
				holder.tvType.setText("学生");
			}else if(role ==Constant.LEADER){
				holder.tvType.setText("校领导");
			}else if(role == Constant.FAMILY){
				holder.tvType.setText("家长");
			}

			int isTop = weibo.getIstop();
			if(isTop == 1){
				holder.tvisTop.setVisibility(View.VISIBLE);
			}else{
				holder.tvisTop.setVisibility(View.GONE);
			}

			holder.tvComment.setText(String.valueOf(weibo.getMreply()));

			String blogcontent = weibo.getBlogcontent();
			// Strips markup to plain text: "<b>hi</b> &amp; bye" becomes "hi & bye".
			blogcontent = Html.fromHtml(blogcontent).toString();

			holder.tvContent.setText(blogcontent);
			holder.tvStar.setText(String.valueOf(weibo.getZancount()));
			holder.clientType.setText("来自"+weibo.getClienttype());
			String createtime = weibo.getCreatetime();
			holder.tvTime.setText(createtime);

			String updatetime = weibo.getUpdatetime();
			// The literal text "null" marks a post with no later reply and hides the label, so
			// getUpdatetime must return a string, not a null reference, for equals to run.
			if(updatetime.equals("null")){
				holder.tvUpdateTime.setVisibility(View.GONE);
			}else{
				holder.tvUpdateTime.setText("最新评论于:"+updatetime);
				holder.tvUpdateTime.setVisibility(View.VISIBLE);
			}

			List<PicpathList> picpathList = weibo.getPicpathLists();
			final List<String> picpaths= new ArrayList<String>();

			// A post without a picture list gets an empty grid. Each picpath is appended to the
			// fixed base URL, so "a.jpg" becomes that base followed by "a.jpg".
			if(picpathList != null){
				for(int i=0;i<picpathList.size();i++){
					picpaths.add("http://images.example/" + picpathList.get(i).getPicpath());
				}
			}


			// A fresh grid adapter is built on every bind so the grid shows the current post's
			// pictures.
			ChildImageGridViewAdapter adapter = new ChildImageGridViewAdapter(mContext, picpaths);
			holder.lv_gridView.setAdapter(adapter);
			holder.lv_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Here position is the tapped picture's index within picpaths, shadowing the
					// row position, so the viewer opens at that picture.
					String[] array = picpaths.toArray(new String[picpaths.size()]);
					imageBrowser(position,array);
				}
			});


			//赞的图标
			Drawable drawable = null;
			if(weibo.isIszan()){
				drawable = mContext.getResources().getDrawable(R.drawable.zan_ed);
			}else{
				drawable = mContext.getResources().getDrawable(R.drawable.zan);
			}

			// setCompoundDrawables draws only drawables that have bounds, so the icon's bounds are
			// set to its own minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

			holder.tvStar.setCompoundDrawables(drawable, null, null, null);


			//评论
			holder.tvComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A post with replies opens its thread screen, and the entity is sent as an
					// intent extra, so WeiboEntity must be Serializable or Parcelable. A post with
					// no replies goes to onCommentClick instead.
					if (weibo.getMreply() > 0){
						WeiboEntity weiboEntity = mData.get(position);
						Intent intent = new Intent(mContext, MessageOneWeiboActivity.class);
						intent.putExtra("weiboEntity", weiboEntity);
						mContext.startActivity(intent);
					} else {
						if (onMessageWeiboClickListener != null){
							onMessageWeiboClickListener.onCommentClick(position, weibo);
						}
					}


				}
			});

			//赞
			holder.tvStar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (onMessageWeiboClickListener != null){
						// A post the user already liked ignores further taps; otherwise the tapped
						// star view and the entity go to onStarClick.
						if (!weibo.isIszan()){
							onMessageWeiboClickListener.onStarClick((TextView) arg0, weibo);
						}

					}
				}
			});



			//如果是自己发表的话，才可以删除
			int userid = FLApplication.dbsp.getInteger("id");
			// The current user's id is read from the stored "id" entry, and the delete icon
			// appears only on posts whose author id matches it. The click handler is attached
			// either way, but a GONE view takes no taps.
			int authorId = weibo.getUserid();
			if(userid == authorId){
				holder.ivDelete.setVisibility(View.VISIBLE);
			}else{
				holder.ivDelete.setVisibility(View.GONE);
			}
			holder.ivDelete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					if (onMessageWeiboClickListener != null){
						onMessageWeiboClickListener.onDeleteClick(position, weibo);
					}
				}
			});

			imageLoader.displayImage(weibo.getMinImageURL(),holder.ivAvatar);

			holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// The ids are compared as strings, so tapping the avatar on a post whose
					// author id equals the stored id does nothing. Any other author opens a chat,
					// and CLEAR_TOP removes activities stacked above an existing ChatActivity in
					// the task.
					Integer id = FLApplication.dbsp.getInteger("id");

					String userId = String.valueOf(id);
					if(!userId.equals(String.valueOf(weibo.getUserid()))){

						// 进入聊天页面
						Intent chatIntent = new Intent(mContext, ChatActivity.class);

						chatIntent.putExtra("userId", String.valueOf(weibo.getUserid()));
						chatIntent.putExtra("userNick", String.valueOf(weibo.getNickname()));
						chatIntent.putExtra("avatar",String.valueOf(weibo.getMinImageURL()));
						chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mContext.startActivity(chatIntent);
					}
				}
			});

		}


		
		return convertView;
	}
	
	/**
	 * Callbacks for the actions this adapter does not handle itself; getView checks for a null
	 * listener before each call.
	 */
	public static interface OnMessageWeiboClickListener {
		public void onStarClick(TextView tvStar, WeiboEntity weiboEntity);
		public void onCommentClick(int position, WeiboEntity weiboEntity);
		public void onDeleteClick(int position, WeiboEntity weibo);

	}
	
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
	 * Opens the full-screen picture pager with the whole URL array and the index to start at.
	 */
	private void  imageBrowser(int position,String urls[]){
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}


}
