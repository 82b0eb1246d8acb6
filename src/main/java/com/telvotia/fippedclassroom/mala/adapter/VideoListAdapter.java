/*
 * List adapter that shows the name of each VideoEntity in a row and marks the selected entries by
 * colour. It follows the same holder pattern as the course list: inflate and look up the TextView
 * once, store the holder as the row's tag, and reuse it when the list recycles a row. Selection is
 * read from each entity on every bind, so changing isSelected and refreshing the list recolours
 * the rows.
 */
package com.telvotia.fippedclassroom.mala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvotia.fippedclassroom.mala.model.VideoEntity;
import com.telvotia.malafippedclassroom.R;

import java.util.List;

public class VideoListAdapter extends BaseAdapter{
	private static String TAG = "VideoListAdapter";
	private List<VideoEntity> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	
    public VideoListAdapter(Context ctx, List<VideoEntity> data) {
       this.mContext = ctx;
       this.mData = data;
       mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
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
            ViewHolder viewHolder;
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.fragment_video_listitem, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.mVideoName = (TextView) convertView.findViewById(R.id.videoname);
                convertView.setTag( viewHolder );
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            VideoEntity entity = mData.get(position);
            // Concatenation turns the getSename value into a String for setText; a null reference
            // would show as the text null.
            viewHolder.mVideoName.setText(  entity.getSename() + "" ) ;
            // Both branches set a colour because rows are recycled: without the else, a reused row
            // that was once selected would stay green.
            if( entity.isSelected() ){
            	viewHolder.mVideoName.setTextColor(mContext.getResources().getColor( R.color.about_green ));
            }else{
            	viewHolder.mVideoName.setTextColor(mContext.getResources().getColor( R.color.gray ));
            }
            
            return convertView;
}
    
    static class ViewHolder {
    	TextView mVideoName;
    }
}
