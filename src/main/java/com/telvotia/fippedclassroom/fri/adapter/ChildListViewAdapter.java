/*
 * Turns a list of replies into rows showing the author's name with a colon and the reply text. Row
 * views are recycled through ViewHolder tags. The list is held by reference, so the caller changes
 * it and calls notifyDataSetChanged to refresh.
 */
package com.telvotia.fippedclassroom.fri.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvotia.fippedclassroom.fri.model.ActCommentEntity;
import com.telvotia.malafippedclassroom.R;

import java.util.List;

/**
 * The replies under one activity comment: "name:" and the reply text per row.
 */
public class ChildListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ActCommentEntity> mData;

	/**
	 * The list must not be null: getCount calls size() on it with no check.
	 */
	public ChildListViewAdapter(Context context, List<ActCommentEntity> data) {
		this.mData = data;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.childlist_item, parent, false);
			holder = new ViewHolder();
			holder.tv_CommentName = (TextView) convertView.findViewById(R.id.tv_CommentName);
			holder.tv_CommentContent = (TextView) convertView.findViewById(R.id.tv_CommentContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActCommentEntity reply = mData.get(position);
		// The colon is appended here, so a name N shows as "N:" in front of the reply text.
		holder.tv_CommentName.setText(reply.getName() + ":");
		holder.tv_CommentContent.setText(reply.getContent());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_CommentName;
		TextView tv_CommentContent;
	}
}
