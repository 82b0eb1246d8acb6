/*
 * Feeds a list view with one row per joined activity. Each row shows the activity name, the
 * organizer with a role label, start and end dates, location, description, member, reply and photo
 * counts, the organizer avatar and a cover image. getView inflates the row layout once, caches its
 * child views in a ViewHolder kept as the view's tag, and on every call rebinds those views from
 * the entity at that position. getRole maps the organizer's numeric role to a label. Images load
 * asynchronously through the shared ImageLoader singleton, which has to be initialised before the
 * first row is bound.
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
import com.telvotia.fippedclassroom.fri.model.MyJoinActivityEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyJoinActAdapter extends BaseAdapter {
    private static String TAG = MyJoinActAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list, held by reference and not copied. Later edits to it show only after the
     * adapter is told its data changed, and a null list fails at the first getCount call.
     */
    private List<MyJoinActivityEntity> mData;
    ImageLoader mImageLoader;
    DisplayImageOptions options;
    private static final String PROMOTE = "PROMOTE";
    private static final String REPLY = "REPLY";
    private static final String ATTEND = "ATTEND";
    private static final String FRIEND = "FRIEND";

    static class ViewHolder {
        ImageView ivAvatar;
        TextView tv_playName;
        TextView tv_who;
        TextView tv_memberCount;
        TextView tv_discuss;
        TextView tv_imageCount;
        ImageView cover_image;
        TextView act_eventstart;
        TextView act_eventend;
        TextView act_location;
        TextView act_des;
    }

    public MyJoinActAdapter(Context context, List<MyJoinActivityEntity> data) {
        mContext = context;
        this.mData = data;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The id is just the row position, so it does not follow an item when entries are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself. The parent is
            // passed only so the layout params from the XML are applied.
            convertView = mInflater.inflate(R.layout.activity_fri_act_items,
                    parent, false);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_header_circle);
            holder.tv_playName = (TextView) convertView.findViewById(R.id.tv_playName);
            holder.tv_who = (TextView) convertView.findViewById(R.id.tv_who);
            holder.tv_memberCount = (TextView) convertView.findViewById(R.id.tv_memberCount);
            holder.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
            holder.tv_imageCount = (TextView) convertView.findViewById(R.id.tv_imageCount);
            holder.cover_image = (ImageView) convertView.findViewById(R.id.cover_image);
            holder.act_eventstart = (TextView) convertView.findViewById(R.id.act_eventstart);
            holder.act_eventend = (TextView) convertView.findViewById(R.id.act_eventend);
            holder.act_location = (TextView) convertView.findViewById(R.id.act_loction);
            holder.act_des = (TextView) convertView.findViewById(R.id.act_des);
            // Keeping the holder in the tag lets a recycled row skip all the findViewById lookups
            // in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text view is set on every call, so nothing from the item a recycled row showed
        // before is left on screen.
        MyJoinActivityEntity mJoinActivityEntity = mData.get(position);
        holder.tv_playName.setText(mJoinActivityEntity.getName());
        String who = mJoinActivityEntity.getOrganizerName();
        int role = mJoinActivityEntity.getOrganizerRole();
        // A role that matches no Constant value gives null, which the concatenation below prints
        // as the literal text null.
        String reString = getRole(role);
        holder.tv_who.setText("发起： " + who + " " + reString);
        holder.act_eventstart.setText("开始:" + mJoinActivityEntity.getEventStartDate());
        holder.act_eventend.setText("结束:" + mJoinActivityEntity.getEventEndDate());
        holder.act_location.setText("地点:" + mJoinActivityEntity.getLocation());
        holder.act_des.setText("说明:" + mJoinActivityEntity.getDescription());
        holder.tv_memberCount.setText(mJoinActivityEntity.getMemberCount() + "人参与");
        holder.tv_discuss.setText(mJoinActivityEntity.getDiscuss() + "人回复");
        holder.tv_imageCount.setText(mJoinActivityEntity.getImage() + "张照片");
        mImageLoader.displayImage(mJoinActivityEntity.getOrganizerImageUrl(), holder.ivAvatar);
        // Only the cover path gets a fixed host prefix. The organizer avatar URL is passed to the
        // loader unchanged.
        mImageLoader.displayImage("http://classroom.example/" + mJoinActivityEntity.getCoverImage(), holder.cover_image);
        return convertView;
    }

    private String getRole(int role) {
        // Branches are tested in order against the Constant role codes, and the first match wins.
        // A code that matches none returns the initial null.
        String reString = null;
        if (role == Constant.TEACHER) {
            reString = "老师";
        } else if (role == Constant.STUDENT) {
            reString = "学生";
        } else if (role == Constant.LEADER) {
            reString = "校领导";
        } else if (role == Constant.FAMILY) {
            reString = "家长";
        } else if (role == Constant.EDUCATION) {
            reString = "教育局";
        }
        return reString;
    }

}
