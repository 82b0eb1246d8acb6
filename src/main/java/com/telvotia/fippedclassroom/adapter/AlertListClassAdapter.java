package com.telvotia.fippedclassroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvotia.fippedclassroom.model.ClassEntity;
import com.telvotia.malafippedclassroom.R;

import java.util.List;

/**
 * 选择班级对话框的Adapter: one row per class, its name and a check box showing
 * ClassEntity.isCheck(). The row's tag is its ViewHolder; the caller toggles cb_select on a row
 * tap and stores the state back in the entity.
 */
public class AlertListClassAdapter extends BaseAdapter {

	private List<ClassEntity> mData;
	private LayoutInflater mInflater;

	public AlertListClassAdapter(Context context, List<ClassEntity> data) {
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

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.selected_class_listitem,
					parent, false);
			holder = new ViewHolder();
			holder.cb_select = (CheckBox) convertView
					.findViewById(R.id.cb_select);
			holder.tv_classname = (TextView) convertView
					.findViewById(R.id.tv_classname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassEntity entity = mData.get(position);
		holder.tv_classname.setText(entity.getClassname());
		holder.cb_select.setChecked(entity.isCheck());
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cb_select;
		TextView tv_classname;
	}
}
