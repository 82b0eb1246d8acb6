/*
 * Supplies list rows for a collection of recommended activity entries. Each row shows the activity
 * name, the organizer with a role label, start and end dates, location, description, participant,
 * reply and photo counts, an organizer avatar and a cover image. getView inflates the row layout
 * only when no recycled view is offered and caches the row's child views in a ViewHolder stored as
 * the view's tag. It then fills those views from the entry at that position, using getRole for the
 * organizer label and the shared Universal Image Loader instance for both images.
 */
package com.telvotia.fippedclassroom.fri.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.fri.model.ReComeActEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecomeActAdapter extends BaseAdapter {
	private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so a caller that changes this list must call
     * notifyDataSetChanged for the rows to refresh.
     */
    private List<ReComeActEntity> mData;
    private static String TAG = RecomeActAdapter.class.getSimpleName();
    
    private static final String REPLY="REPLY";
    private static final String PROMOTE="PROMOTE";
    private static final String ATTEND="ATTEND";
    private static final String FRIEND="FRIEND";
    
    ImageLoader mImageLoader;
    
    DisplayImageOptions options;
    
    public RecomeActAdapter(Context context, List<ReComeActEntity> data) {
        mContext = context;
        mData = data;
        mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Process-wide loader singleton; displayImage is called below without per-call options, so
        // the loader's default display options apply.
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
        // The id is just the position, so ids do not stay attached to an entry when the list
        // changes.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        ViewHolder holder;
        // A null convertView means there is no recycled row: inflate one with attachToRoot false,
        // since the ListView attaches it, and look up its children once. Recycled rows reuse the
        // holder kept in their tag, which avoids repeated findViewById calls while scrolling.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_fri_act_items, parent,false);
            holder = new ViewHolder();
            holder.ivAvatar=(ImageView)convertView.findViewById(R.id.iv_header_circle);
            holder.tv_playName=(TextView) convertView.findViewById(R.id.tv_playName);
            holder.tv_who=(TextView) convertView.findViewById(R.id.tv_who);
            holder.tv_memberCount=(TextView) convertView.findViewById(R.id.tv_memberCount);
            holder.tv_discuss=(TextView) convertView.findViewById(R.id.tv_discuss);
            holder.tv_imageCount=(TextView) convertView.findViewById(R.id.tv_imageCount);
            holder.cover_image=(ImageView) convertView.findViewById(R.id.cover_image);
            holder.act_eventstart=(TextView) convertView.findViewById(R.id.act_eventstart);
            holder.act_eventend=(TextView) convertView.findViewById(R.id.act_eventend);
            holder.act_location=(TextView) convertView.findViewById(R.id.act_loction);
            holder.act_des=(TextView) convertView.findViewById(R.id.act_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        ReComeActEntity mRecomActEntity=mData.get(position);

        // Every field is rebound on each call, because a recycled row still shows the previous
        // entry's values.
        holder.tv_playName.setText(mRecomActEntity.getName());

        String organizerName = mRecomActEntity.getOrganizerName();
        int organizerRole = mRecomActEntity.getOrganizerRole();
        String role = getRole(organizerRole);
        
        holder.tv_who.setText("发起： " + organizerName+" " + role);

        holder.act_eventstart.setText("开始:"+mRecomActEntity.getEventStartDate());
        holder.act_eventend.setText("结束:"+mRecomActEntity.getEventEndDate());
        holder.act_location.setText("地点:"+mRecomActEntity.getLocation());
        holder.act_des.setText("说明:"+mRecomActEntity.getDescription());
        
        // Counts are concatenated with a unit suffix; for example, a member count of 12 shows as
        // 12 followed by the participation suffix.
        holder.tv_memberCount.setText(mRecomActEntity.getMemberCount()+"人参与");
        holder.tv_discuss.setText(mRecomActEntity.getDiscuss()+"人回复");
        holder.tv_imageCount.setText(mRecomActEntity.getImage()+"张照片");
        
        // The avatar URL is used as given, while the cover field holds a path that is appended to
        // a fixed server base address. Each call rebinds the recycled ImageView to the current
        // entry's image.
        mImageLoader.displayImage(mRecomActEntity.getOrganizerImageUrl(), holder.ivAvatar);
        mImageLoader.displayImage("http://school.example/" + mRecomActEntity.getCoverImage(), holder.cover_image);
        
       
    	return convertView;
    }

	static class ViewHolder {
    	ImageView ivAvatar;
        ImageView cover_image;
    	TextView tv_memberCount;
    	TextView tv_playName;
    	TextView tv_who;
    	TextView tv_discuss;
    	TextView tv_imageCount;
    	TextView act_eventstart;
    	TextView act_eventend;
    	TextView act_location;
    	TextView act_des;
    }

    /**
     * Maps an organizer role code to its label by comparing it in turn with the five role codes in
     * Constant; any other code gives null.
     */
    private String getRole(int role) {
        String ret = null;
        if (role == Constant.TEACHER) {
            ret = "老师";
        }
        else if (role == Constant.STUDENT) {
            ret = "学生";
        }
        else if (role == Constant.LEADER) {
            ret = "校领导";
        }
        else if (role == Constant.FAMILY) {
            ret = "家长";
        }
        else if (role == Constant.EDUCATION) {
            ret = "教育局";
        }
        return ret;
    }

}
