/*
 * Fills a list with one text row per AttachmentInfo, showing only its name. Row views are reused
 * through a ViewHolder kept in each view's tag.
 */
package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvotia.fippedclassroom.model.AttachmentInfo;
import com.telvotia.malafippedclassroom.R;

import java.util.List;

/**
 * 附件列表的Adapter: one row per attachment, showing its file name. The list is the caller's
 * own, so rows added to it show after notifyDataSetChanged.
 */
public class AttachFileAdapter extends BaseAdapter {

	/**
	 * The caller's list object itself, so getCount always reflects its current size.
	 */
	private List<AttachmentInfo> mData;
	private LayoutInflater mInflater;

	public AttachFileAdapter(Context context, List<AttachmentInfo> data) {
		this.mData = data;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Ids are positions, so they change when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.teacher_attachlist_item,
					parent, false);
			holder = new ViewHolder();
			holder.tv_attachName = (TextView) convertView
					.findViewById(R.id.tv_attachName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_attachName.setText(mData.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_attachName;
	}
}
