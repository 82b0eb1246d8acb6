/*
 * Adapter for an expandable contact list whose groups are the inner lists of childLists, in order.
 * Each group row shows a fixed title chosen by position and its member count. Each child row shows
 * the user's nick and avatar. updateHeader serves both getGroupView and TreeView.HeaderUpdater, so
 * group rows and the TreeView header are filled the same way.
 */
package com.telvotia.fippedclassroom.activity.groupchatFragment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.markmao.treeview.widget.TreeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotia.fippedclassroom.model.User;
import com.telvotia.malafippedclassroom.R;

import java.util.List;

/**
 * 联系人分组列表：0 好友，1 学生，2 老师，3 校领导；分组标题固定在列表顶部
 */
public class AllContactPinnerListAdapter extends BaseExpandableListAdapter implements TreeView.HeaderUpdater {
	/**
	 * Indexed by group position, so childLists may hold at most four groups, and they must be in
	 * this order: friends, students, teachers, school leaders.
	 */
	private static final String[] GROUP_NAMES = { "好友", "学生", "老师", "校领导" };

	private List<List<User>> mChildLists;
	private LayoutInflater mInflater;

	public AllContactPinnerListAdapter(Activity context, TreeView treeView, List<List<User>> childLists) {
		mChildLists = childLists;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return mChildLists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildLists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mChildLists.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildLists.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, and hasStableIds returns false, so the list does not rely on
		// them across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_group_view, parent, false);
		}
		// Reuses the header filler, so a group row shows the same name and count as the header for
		// that group.
		updateHeader(convertView, groupPosition);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_view, parent, false);
		}
		User user = (User) getChild(groupPosition, childPosition);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView name = (TextView) convertView.findViewById(R.id.contact_list_item_name);
		name.setText(user.getNick());
		// The default avatar is set before the async load, so a recycled row does not show the
		// previous user's face while the new one loads.
		icon.setImageResource(R.drawable.default_avatar);
		ImageLoader.getInstance().displayImage(user.getAvatar(), icon);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/** 分组标题：组名和人数 */
	@Override
	public void updateHeader(View header, int groupPosition) {
		((TextView) header.findViewById(R.id.group_name)).setText(GROUP_NAMES[groupPosition]);
		((TextView) header.findViewById(R.id.online_count)).setText(String.valueOf(getChildrenCount(groupPosition)));
	}
}
