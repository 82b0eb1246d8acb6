/*
 * Binds notice entities to rows built from the layout id passed in, showing a title, an
 * author-and-time line, an unread badge, an attachment icon and an avatar. getView creates the
 * row's views once per recycled view and caches them in a ViewHolder, then refills every view from
 * the entity at that position.
 */
package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.model.NoticeEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageNoticeAdapter extends BaseAdapter {
	private static String TAG = "MessageNoticeAdapter"; 
	private Context mContext; 
	private List<NoticeEntity> mData; 
	private int mResource; 
	private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
	
	public MessageNoticeAdapter(Context context, List<NoticeEntity> data, int resource) {
		mContext = context;
		mData = data;
		mResource = resource;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The Universal Image Loader singleton must already hold a configuration before getView
		// first calls displayImage.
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
			holder = new ViewHolder();			
		    holder.ivAvatar = (ImageView)convertView.findViewById(R.id.ivAvatar);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
			holder.tvComment = (TextView)convertView.findViewById(R.id.tvComment);
	        holder.badge = (ImageView)convertView.findViewById(R.id.badge);
	        holder.ivAttanch = (ImageView)convertView.findViewById(R.id.ivAttanch);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		NoticeEntity entity = mData.get(position);
		holder.tvTitle.setText(entity.getMesgname());
		// For nickname A and time T the line reads "A 于 T发表".
		holder.tvComment.setText(entity.getNickName() + " 于 " + entity.getCreatetime()+"发表");
		
    	//判断是否已经阅读
		if(entity.getIsRead()){
			// Each visibility is set in both branches so a recycled row never keeps the badge or
			// attachment state of an earlier notice.
			holder.badge.setVisibility(View.GONE);
		}else{
			holder.badge.setVisibility(View.VISIBLE);
		}

    	//是否有附件
		if(entity.getIsfile() == 1){
			// Only isfile equal to 1 shows the attachment icon; 0 or any other value hides it.
			holder.ivAttanch.setVisibility(View.VISIBLE);
		}else{
			holder.ivAttanch.setVisibility(View.GONE);
		}
		//头像
        imageLoader.displayImage(entity.getMinImageURL(),holder.ivAvatar);
		return convertView;
	}
	

	static class ViewHolder {
		ImageView ivAvatar;
		TextView tvTitle;
		TextView tvComment;
		ImageView badge;
		ImageView ivAttanch;
	}
}
