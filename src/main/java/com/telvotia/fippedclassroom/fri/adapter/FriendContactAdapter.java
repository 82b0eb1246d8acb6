/*
 * Binds friends to rows with avatar, name, role label, school, class and city. Rows recycle
 * through ViewHolder tags, and each bind sets every field, the invite button's visibility and its
 * click handler, so a recycled view keeps nothing of its previous friend. The edit flag is fixed
 * at construction, and invite taps reach the listener given to setListener.
 */
package com.telvotia.fippedclassroom.fri.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.fri.model.FriendEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * My friends, one row each. When edit is true every row shows an invite button that hands the
 * row's friend to OnInviteFrendListener.
 */
public class FriendContactAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<FriendEntity> mData;
    /**
     * Set only by the constructor, so switching invite mode on or off needs a new adapter.
     */
    private boolean edit;
    private ImageLoader mImageLoader;
    /**
     * Must be set before any invite button can be tapped; the click handler calls it without a
     * check.
     */
    private OnInviteFrendListener listener;

    static class ViewHolder {
        ImageView ivAvatar;
        TextView tv_UserName;
        TextView tv_UserType;
        TextView tv_SchoolName;
        TextView tv_mainClassName;
        TextView tv_CityName;
        Button invite;
    }

    public FriendContactAdapter(Context context, List<FriendEntity> data, boolean edit) {
        this.mData = data;
        this.edit = edit;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageLoader.getInstance();
    }

    public void setListener(OnInviteFrendListener listener) {
        this.listener = listener;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_fricontact_listitem, parent, false);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.tv_UserName = (TextView) convertView.findViewById(R.id.tv_UserName);
            holder.tv_UserType = (TextView) convertView.findViewById(R.id.tv_UserType);
            holder.tv_SchoolName = (TextView) convertView.findViewById(R.id.tv_SchoolName);
            holder.tv_mainClassName = (TextView) convertView.findViewById(R.id.tv_mainClassName);
            holder.tv_CityName = (TextView) convertView.findViewById(R.id.tv_CityName);
            holder.invite = (Button) convertView.findViewById(R.id.invite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click handler created below captures this row's friend.
        final FriendEntity mFriendEntity = mData.get(position);
        holder.tv_UserName.setText(mFriendEntity.getUserName());
        holder.tv_UserType.setText(getRole(mFriendEntity.getRole()));
        holder.tv_SchoolName.setText(mFriendEntity.getSchoolName4WB());
        holder.tv_mainClassName.setText(mFriendEntity.getMainClassName());
        holder.tv_CityName.setText(mFriendEntity.getCityName());
        mImageLoader.displayImage(mFriendEntity.getMiddleImageURL(), holder.ivAvatar);

        // GONE also frees the button's space when the list is not in edit mode.
        holder.invite.setVisibility(edit ? View.VISIBLE : View.GONE);
        // A new handler on each bind replaces the previous friend's, so a tap on a recycled row
        // invites the friend the row now shows; it is attached even while the button is hidden.
        holder.invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.invite(mFriendEntity);
            }
        });
        return convertView;
    }

    /**
     * Maps the role codes in Constant to labels for teacher, student, school leader, parent and
     * education bureau, testing them in that order; any other code gives an empty label, so the
     * role line shows blank.
     */
    private String getRole(int role) {
        if (role == Constant.TEACHER) {
            return "老师";
        } else if (role == Constant.STUDENT) {
            return "学生";
        } else if (role == Constant.LEADER) {
            return "校领导";
        } else if (role == Constant.FAMILY) {
            return "家长";
        } else if (role == Constant.EDUCATION) {
            return "教育局";
        }
        return "";
    }

    /**
     * Called with the row's friend when its invite button is tapped.
     */
    public interface OnInviteFrendListener {
        /**
         * Receives the friend bound to the row whose button was tapped.
         */
        void invite(FriendEntity mFriendEntity);
    }
}
