/*
 * Renders a feed of news items, each describing a user action such as publishing, replying to or
 * attending an activity, or making a friend. getView inflates and caches the row views once per
 * row, then binds the user name, time, source-device label and a title chosen by the item's type
 * string. When the item carries an ActivityEntity, the activity block with cover, counts, dates,
 * description and organizer is shown and filled. Otherwise that whole block is hidden. Visibility
 * is set in both branches on every call because rows are recycled between items with and without
 * an activity.
 */
package com.telvotia.fippedclassroom.fri.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotia.fippedclassroom.fri.model.ActivityEntity;
import com.telvotia.fippedclassroom.fri.model.NewsEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private static String TAG = NewsAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    /**
     * The caller's list is used directly. Its size drives getCount, and its entries are read by
     * position in getItem and getView.
     */
    private List<NewsEntity> mData;
    ImageLoader mImageLoader;
    DisplayImageOptions options;
    /**
     * These strings are the type values compared in getView. The equals calls are made on the
     * constant, so a null type matches none and does not throw.
     */
    private static final String PROMOTE = "PROMOTE";
    private static final String REPLY = "REPLY";
    private static final String ATTEND = "ATTEND";
    private static final String FRIEND = "FRIEND";

    public enum Type {
        PROMOTE,
        REPLY,
        ATTEND,
        FRIEND
    }

    static class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvType;
        TextView clientType;
        TextView tvContent;
        TextView tvTitle;
        TextView tv_reply;
        ImageView cover_image;
        TextView tvComment;
        TextView tvStar;
        TextView tvUpdateTime;
        ImageView ivDelete;

        TextView act_user;
        TextView act_eventstart;
        TextView act_eventend;
        TextView act_location;
        TextView act_des;
        LinearLayout act_content;
    }

    public NewsAdapter(Context context, List<NewsEntity> data) {
        this.mData = data;
        this.mInflater = (LayoutInflater) context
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
        // Positions double as ids, which makes them stable only while the list order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without attaching, because the adapter view adds returned rows to itself.
            convertView = mInflater.inflate(R.layout.activity_fri_news_items,
                    parent, false);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.clientType = (TextView) convertView.findViewById(R.id.clientType);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.cover_image = (ImageView) convertView.findViewById(R.id.cover_image);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            holder.tvStar = (TextView) convertView.findViewById(R.id.tvStar);
            holder.tvUpdateTime = (TextView) convertView.findViewById(R.id.tvUpdateTime);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);

            holder.act_user = (TextView) convertView.findViewById(R.id.act_user);
            holder.act_eventstart = (TextView) convertView.findViewById(R.id.act_eventstart);
            holder.act_eventend = (TextView) convertView.findViewById(R.id.act_eventend);
            holder.act_location = (TextView) convertView.findViewById(R.id.act_loction);
            holder.act_des = (TextView) convertView.findViewById(R.id.act_des);
            holder.act_content = (LinearLayout) convertView.findViewById(R.id.act_content);
            // The tag carries the holder so that later calls with this recycled view reuse the
            // cached child references.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsEntity mNewsEntity = mData.get(position);
        holder.tvName.setText(mNewsEntity.getUserName());
        holder.tvTime.setText(mNewsEntity.getCreateTime());
        holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
        Log.d(TAG, position + "" + mNewsEntity.getActivity());
        ActivityEntity activityEntity = mNewsEntity.getActivity();
        // The type string picks the title further down, and the activity reference decides which
        // branch of the visibility logic runs.
        String type = mNewsEntity.getType();

        // fromDevice must be non-null, since contains is called on it directly.
        String fromDevice = mNewsEntity.getFromDevice();
        // PC is tested first, so a value containing both PC and Android gets the PC label. Any
        // value containing neither, including an empty one, falls through to the iOS label.
        if (fromDevice.contains("PC")) {
            holder.clientType.setText("来自PC");
        } else if (fromDevice.contains("Android")) {
            holder.clientType.setText("来自Android端");
        } else {
            holder.clientType.setText("来自IOS端");
        }

        // If the type matches none of the four constants, tvTitle is not written, so a recycled
        // row keeps the title of the item it showed before.
        if (PROMOTE.equals(type)) {
            holder.tvTitle.setText("发布了新活动");
        } else if (REPLY.equals(type)) {
            holder.tvTitle.setText("回复了活动");
        } else if (ATTEND.equals(type)) {
            holder.tvTitle.setText("出席了活动");
        } else if (FRIEND.equals(type)) {
            // Only FRIEND items read the related user's name, which is spliced into the middle of
            // the title.
            String friendName = mNewsEntity.getRelateUserName();
            holder.tvTitle.setText("与" + friendName + "成为了好友");
        }
        // The avatar is loaded for every item, whether or not it has an activity.
        mImageLoader.displayImage(mNewsEntity.getUserImgUrl(), holder.ivAvatar);
        if (activityEntity != null) {
            holder.tvContent.setText(activityEntity.getName() + "");
            // The cover path is prefixed with a fixed host, while the user image URL above is used
            // as given.
            mImageLoader.displayImage("http://classroom.example/" + activityEntity.getCoverImage(), holder.cover_image);
            // The "" concatenation turns the counts into strings, so setText gets text and not an
            // int that would be read as a resource id.
            holder.tvStar.setText(mNewsEntity.getHonorCount() + "");
            holder.tvComment.setText(mNewsEntity.getCommentCount() + "");
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.cover_image.setVisibility(View.VISIBLE);
            holder.tvStar.setVisibility(View.VISIBLE);
            holder.tvComment.setVisibility(View.VISIBLE);

            holder.act_eventstart.setVisibility(View.VISIBLE);
            holder.act_eventend.setVisibility(View.VISIBLE);
            // Location stays hidden here as well as in the else branch, even though its text is
            // filled below.
            holder.act_location.setVisibility(View.GONE);
            holder.act_des.setVisibility(View.VISIBLE);
            holder.act_user.setVisibility(View.VISIBLE);
            holder.act_content.setVisibility(View.VISIBLE);

            // These getActivity calls return the same object as activityEntity, which was already
            // checked for null.
            holder.act_eventstart.setText("开始:" + mNewsEntity.getActivity().getEventStartDate());
            holder.act_eventend.setText("结束:" + mNewsEntity.getActivity().getEventEndDate());
            holder.act_location.setText("地点:" + mNewsEntity.getActivity().getLocation());
            holder.act_des.setText("说明:" + mNewsEntity.getActivity().getDescription());
            holder.act_user.setText("发起者:" + mNewsEntity.getActivity().getOrganizerName());
        } else {
            // Every view shown in the activity branch is hidden here, so a recycled row never
            // keeps an activity block from an earlier item.
            holder.tvContent.setVisibility(View.GONE);
            holder.cover_image.setVisibility(View.GONE);
            holder.tvStar.setVisibility(View.GONE);
            holder.tvComment.setVisibility(View.GONE);


            holder.act_eventstart.setVisibility(View.GONE);
            holder.act_eventend.setVisibility(View.GONE);
            holder.act_location.setVisibility(View.GONE);
            holder.act_des.setVisibility(View.GONE);
            holder.act_user.setVisibility(View.GONE);
            holder.act_content.setVisibility(View.GONE);
        }
        Log.d(TAG, "convertView" + convertView);
        return convertView;
    }

}
