/*
 * Binds a list of published activities to rows that use the same item layout as the
 * joined-activity list. Each row gets the activity name, organizer and role label, dates,
 * location, description, member, reply and photo counts, plus an avatar and a cover image. Child
 * views are looked up once per inflated row and cached in a ViewHolder tag, so recycled rows are
 * only rebound. getRole converts the organizer's numeric role to a label, and the ImageLoader
 * singleton fetches both images asynchronously.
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
import com.telvotia.fippedclassroom.fri.model.MyPubActEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyPubActAdapter extends BaseAdapter {
    private static String TAG = MyPubActAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The list passed in is kept as is, not copied. getCount, getItem and getView all index into
     * it, so it must stay non-null and match what the list view was last told.
     */
    private List<MyPubActEntity> mData;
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

    public MyPubActAdapter(Context context, List<MyPubActEntity> data) {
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
        // Returns the position itself as the id, so ids change when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The parent supplies layout params, but attachToRoot stays false because the adapter
            // view attaches the row on its own.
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
            // Only freshly inflated rows get a holder. A recycled convertView already carries one
            // from an earlier pass through this branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each field is rewritten here, which keeps a reused row from showing values left by its
        // previous item.
        MyPubActEntity mPubActEntity = mData.get(position);
        holder.tv_playName.setText(mPubActEntity.getName());
        String who = mPubActEntity.getOrganizerName();
        int role = mPubActEntity.getOrganizerRole();
        // With an unknown role code getRole returns null, so the who line ends in the text null.
        String reString = getRole(role);
        holder.tv_who.setText("发起： " + who + " " + reString);
        holder.act_eventstart.setText("开始:" + mPubActEntity.getEventStartDate());
        holder.act_eventend.setText("结束:" + mPubActEntity.getEventEndDate());
        holder.act_location.setText("地点:" + mPubActEntity.getLocation());
        holder.act_des.setText("说明:" + mPubActEntity.getDescription());
        holder.tv_memberCount.setText(mPubActEntity.getMemberCount() + "人参与");
        holder.tv_discuss.setText(mPubActEntity.getDiscuss() + "人回复");
        holder.tv_imageCount.setText(mPubActEntity.getImage() + "张照片");
        mImageLoader.displayImage(mPubActEntity.getOrganizerImageUrl(), holder.ivAvatar);
        // The cover value is appended to a fixed host prefix before loading. The avatar URL is
        // used exactly as the entity returns it.
        mImageLoader.displayImage("http://classroom.example/" + mPubActEntity.getCoverImage(), holder.cover_image);
        return convertView;
    }

    private String getRole(int role) {
        // Starts as null and changes only if one of the five Constant role codes matches. For
        // example, Constant.STUDENT stops at the second branch.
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
