/*
 * Shows the pictures attached to a homework answer in a grid, with a delete control on each cell.
 * mData holds the image URIs, which are drawn through the shared Universal Image Loader using
 * options built once in the constructor. filenamelist is a parallel list of file names from the
 * caller. Deleting a cell removes the same index from both lists and refreshes the grid, so both
 * lists must have the same length and order.
 */
package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class StudyHomeworkPicAdapter extends BaseAdapter {
	private Context mContext;

	private List<Uri> mData;

	private LayoutInflater mInflater;

	private static String TAG = StudyHomeworkPicAdapter.class.getSimpleName();

	private int[] screenWH;
	
	private List<String> filenamelist =null;
	DisplayImageOptions options;

	ImageLoader imageLoader;

	/**
	 * Both lists are stored by reference, so removals made by the delete control change the
	 * caller's lists too.
	 */
	public StudyHomeworkPicAdapter(Context context, List<Uri> list,List<String> filenamelist) {
		super();
		this.mContext = context;
		this.mData = list;
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.filenamelist =filenamelist;
		
		
		// Besides the commented settings, resetViewBeforeLoading clears a recycled cell before its
		// new picture loads, EXACTLY scales to the view size, and RGB_565 uses 2 bytes per pixel
		// instead of the 4 used by ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_no)
				.showImageOnFail(R.drawable.image_error) // 设置图片加载或解码过程中发生错误显示的图片
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)) // 图片加载好后渐入的动画时间
                .build(); // 构建完成

		imageLoader = ImageLoader.getInstance();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.study_stuwork_attachpic_grid, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_del_img = (TextView) convertView.findViewById(R.id.tv_del_img);
			mViewHolder.iv_attachimg = (ImageView) convertView.findViewById(R.id.iv_attachimg);
			convertView.setTag(mViewHolder);	
		} 
		else 
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Uri imgUri = mData.get(position);
		 // The URI is passed to the loader in its string form.
		 imageLoader.displayImage(imgUri.toString(), mViewHolder.iv_attachimg, options);
		 
		
		// The listener captures the position from this bind. After removing that index from both
		// lists, notifyDataSetChanged rebinds the cells so their listeners get the shifted
		// indices. For example, deleting index 1 of three images leaves two, and the former index
		// 2 is rebound as index 1.
		mViewHolder.tv_del_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				filenamelist.remove(position);
				mData.remove(position);
				notifyDataSetChanged();	
			}
		});
		return convertView;

	}

	static class ViewHolder {
		TextView tv_del_img;
		ImageView iv_attachimg;
	}

}
