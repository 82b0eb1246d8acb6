/*
 * Fills the user-center grid, where each cell shows a drawable icon and a label from a
 * UserCenterEntity, plus an unread-count badge for entries that opt in. getView reuses recycled
 * cells through the ViewHolder tag and rebinds every field, including the badge's visibility, on
 * each call.
 */
package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.fri.adapter.MyPubActAdapter;
import com.telvotia.fippedclassroom.model.UserCenterEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserCenterAdapter extends BaseAdapter {
	private Context mContext;

	private List<UserCenterEntity> mData;

	private LayoutInflater mInflater;

	private static String TAG = MyPubActAdapter.class.getSimpleName();

	DisplayImageOptions options;

	ImageLoader mImageLoader;

	public UserCenterAdapter(Context context, List<UserCenterEntity> list) {

		this.mContext = context;
		this.mData = list;
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {

		return mData.size();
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

		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.user_grid_item, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			mViewHolder.tv_txt = (TextView) convertView.findViewById(R.id.tv_txt);
			mViewHolder.unread_applyfri = (TextView) convertView.findViewById(R.id.unread_applyfri);
			convertView.setTag(mViewHolder);	
		} 
		else 
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
			
		
		UserCenterEntity mCenterEntity = mData.get(position);
		final String txt = mCenterEntity.getTxt();
		mViewHolder.tv_txt.setText(txt);
		// getImage supplies a drawable resource id that is set directly, so this cell needs no
		// network loading.
		mViewHolder.image.setImageResource(mCenterEntity.getImage());
		// The badge needs both the flag and a positive count. For example, flag true with count 0
		// hides it, while flag true with count 3 shows "3". The GONE branch matters because a
		// recycled cell may still show a badge from an earlier row.
		if(mCenterEntity.isFlag() && mCenterEntity.getUnreadedCount() > 0)
		{
			mViewHolder.unread_applyfri.setVisibility(View.VISIBLE);
			mViewHolder.unread_applyfri.setText(mCenterEntity.getUnreadedCount()+"");
		}else 
		{
			mViewHolder.unread_applyfri.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView tv_txt;
		TextView unread_applyfri;
	}

}
