/*
 * Binds a list of chat messages to rows that show either a right-hand bubble when the item's
 * isSelf flag is set or a left-hand bubble otherwise. Each item is a map read for its avatar URL,
 * message text and isSelf flag. getView inflates the fixed row layout once per recycled view and
 * caches its four views in a ViewHolder. It then toggles the two sides and loads the avatar
 * through one image downloader shared by all rows.
 */
package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.telvotia.malafippedclassroom.R;

import java.util.List;
import java.util.Map;

public class MessageChatAdapter extends BaseAdapter {
	private static String TAG = "MessageChatAdapter"; 
	private Context mContext; 
	private List mData; 
	private int mResource; 
	private LayoutInflater mInflater;
	private String[] mFrom;
	/**
	 * View ids in a fixed order, read as mTo[0] to mTo[3] in getView: left avatar, left text,
	 * right avatar, right text.
	 */
	private int[] mTo;
	private AbImageDownloader mAbImageDownloader = null;
	
	public MessageChatAdapter(Context context, List data, int resource, String[] from, int[] to) {
		mContext = context;
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Every avatar is scaled to 100 by 100, with placeholder drawables for the loading, error
		// and no-image states.
		mAbImageDownloader = new AbImageDownloader(mContext);
		mAbImageDownloader.setWidth(100);
		mAbImageDownloader.setHeight(100);
		mAbImageDownloader.setType(AbImageDownloader.SCALEIMG);
		mAbImageDownloader.setLoadingImage(R.drawable.image_loading);
		mAbImageDownloader.setErrorImage(R.drawable.image_error);
		mAbImageDownloader.setNoImage(R.drawable.image_no);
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
			convertView = mInflater.inflate(R.layout.message_chat_items, parent, false);
			holder = new ViewHolder();			
		    holder.ivAvatarLeft = (ImageView)convertView.findViewById(mTo[0]);
		    holder.tvMessageLeft = (TextView)convertView.findViewById(mTo[1]);
		    holder.ivAvatarRight = (ImageView)convertView.findViewById(mTo[2]);
		    holder.tvMessageRight = (TextView)convertView.findViewById(mTo[3]);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> obj = (Map<String, Object>) mData.get(position);

		String imageUrl = (String) obj.get("ivAvatar");
		// The shared downloader is pointed at this row's progress bar just before display is
		// called for the row.
		mAbImageDownloader.setLoadingView(convertView.findViewById(R.id.progressBar)); 
		//自己
		if(Boolean.parseBoolean(obj.get("isSelf").toString())){
			// isSelf is turned to text and parsed, so only true or the string "true" in any case
			// selects the right side, and each map must hold a non-null isSelf. Both sides are
			// reset every time because a recycled row keeps the visibility left by its last
			// message; INVISIBLE keeps the unused side's space.
			holder.ivAvatarLeft.setVisibility(View.INVISIBLE);
			holder.tvMessageLeft.setVisibility(View.INVISIBLE);
			holder.ivAvatarRight.setVisibility(View.VISIBLE);
			holder.tvMessageRight.setVisibility(View.VISIBLE);
			
			holder.tvMessageRight.setText((String)obj.get("tvMessage"));
			mAbImageDownloader.display(holder.ivAvatarRight, imageUrl);

		}else{
			holder.ivAvatarLeft.setVisibility(View.VISIBLE);
			holder.tvMessageLeft.setVisibility(View.VISIBLE);
			holder.ivAvatarRight.setVisibility(View.INVISIBLE);
			holder.tvMessageRight.setVisibility(View.INVISIBLE);
			
			holder.tvMessageLeft.setText((String)obj.get("tvMessage"));
			mAbImageDownloader.display(holder.ivAvatarLeft, imageUrl);

		}
		
		return convertView;
	}
	

	static class ViewHolder {
		ImageView ivAvatarLeft;
		TextView tvMessageLeft;
		ImageView ivAvatarRight;
		TextView tvMessageRight;
		ImageButton itemsBtn;
	}
}
