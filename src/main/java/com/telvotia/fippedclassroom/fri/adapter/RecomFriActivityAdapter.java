/*
 * Lists recommended users, one row per FriendEntity, showing name, role label, school, main class,
 * city and a middle-size avatar. getView inflates and caches the row views in a ViewHolder tag,
 * rebinds them for the entity at each position, and sets a fresh click handler on the add-friend
 * icon. A tap opens FriDetailApplyActivity with that row's entity passed as an intent extra.
 * setRole maps the numeric role code to a label. The adapter also stores an
 * OnRecomFriActivityListener through its getter and setter.
 */
package com.telvotia.fippedclassroom.fri.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.fri.activity.FriDetailApplyActivity;
import com.telvotia.fippedclassroom.fri.model.FriendEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecomFriActivityAdapter extends BaseAdapter {
    private static String TAG = "RecomFriActivityAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference. The list must be non-null, and its order defines both the row order and
     * the position-based ids.
     */
    private List<FriendEntity> mData;
    ImageLoader mImageLoader;
    DisplayImageOptions options;
    private OnRecomFriActivityListener mRecomFriActivityListener;

    static class ViewHolder {
        ImageView ivAvatar;
        TextView tv_UserName;
        TextView tv_mainClassName;
        TextView tv_UserType;
        TextView tv_SchoolName;
        TextView tv_CityName;
        ImageView add_fri;
    }

    public RecomFriActivityAdapter(Context context, List<FriendEntity> data) {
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

    public OnRecomFriActivityListener getmRecomFriActivityListener() {
        return mRecomFriActivityListener;
    }

    public void setmRecomFriActivityListener(OnRecomFriActivityListener mRecomFriActivityListener) {
        this.mRecomFriActivityListener = mRecomFriActivityListener;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id identifies a slot, not a particular user.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Not attached to parent, because the list view attaches returned rows itself. Passing
            // parent keeps the XML layout params.
            convertView = mInflater.inflate(R.layout.activity_frientity_listitem,
                    parent, false);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.tv_UserName = (TextView) convertView.findViewById(R.id.tv_UserName);
            holder.tv_mainClassName = (TextView) convertView.findViewById(R.id.tv_mainClassName);
            holder.tv_UserType = (TextView) convertView.findViewById(R.id.tv_UserType);
            holder.tv_SchoolName = (TextView) convertView.findViewById(R.id.tv_SchoolName);
            holder.tv_CityName = (TextView) convertView.findViewById(R.id.tv_CityName);
            holder.add_fri = (ImageView) convertView.findViewById(R.id.add_fri);
            // The holder in the tag is what the else branch reads back when this row is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous click listener below can capture it.
        final FriendEntity mFriendEntity = mData.get(position);
        holder.tv_UserName.setText(mFriendEntity.getUserName());
        // setRole always writes tv_UserType, even for unknown roles, so a recycled row cannot keep
        // the previous user's label.
        setRole(holder, mFriendEntity);
        holder.tv_SchoolName.setText(mFriendEntity.getSchoolName4WB());
        holder.tv_mainClassName.setText(mFriendEntity.getMainClassName());
        holder.tv_CityName.setText(mFriendEntity.getCityName());

        // A new listener replaces the old one on every bind, so a recycled row opens the entity
        // now shown and not the one it held before.
        holder.add_fri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,mFriendEntity.toString());
                Intent intent = new Intent(mContext, FriDetailApplyActivity.class);
                // Compiles only because FriendEntity is a type putExtra accepts, either
                // Serializable or Parcelable. The receiving activity reads it back under the same
                // key.
                intent.putExtra("FriendEntity", mFriendEntity);
                // Starts the detail screen from the adapter's context. Starting from a
                // non-Activity context would require FLAG_ACTIVITY_NEW_TASK on the intent.
                mContext.startActivity(intent);
            }
        });

        // The avatar loads asynchronously. The loader ties the request to this ImageView, so
        // rebinding a recycled row requests the new user's image for it.
        mImageLoader.displayImage(mFriendEntity.getMiddleImageURL(), holder.ivAvatar);
        return convertView;
    }

    /**
     * Sets the label for each role code; any other code clears the text the recycled row had.
     */
    private void setRole(ViewHolder holder, FriendEntity entity) {
        int role = entity.getRole();
        // Codes are compared in order with the Constant role values. For example, Constant.FAMILY
        // passes three checks before its label is set.
        if (role == Constant.TEACHER) {
            holder.tv_UserType.setText("老师");
        } else if (role == Constant.STUDENT) {
            holder.tv_UserType.setText("学生");
        } else if (role == Constant.LEADER) {
            holder.tv_UserType.setText("校领导");
        } else if (role == Constant.FAMILY) {
            holder.tv_UserType.setText("家长");
        } else if (role == Constant.EDUCATION) {
            holder.tv_UserType.setText("教育局");
        } else {
            holder.tv_UserType.setText("");
        }
    }

    /**
     * 监听接口 回调
     */
    public interface OnRecomFriActivityListener {
        void onDetail(FriendEntity entity);
    }
}
