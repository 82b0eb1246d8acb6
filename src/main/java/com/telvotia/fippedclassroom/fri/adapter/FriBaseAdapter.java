/*
 * Generic base adapter that owns its item list and offers methods to add, prepend, remove or clear
 * items, each followed by a view refresh. getView forwards to getXView, which subclasses must
 * supply.
 */
package com.telvotia.fippedclassroom.fri.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class FriBaseAdapter<T> extends BaseAdapter {
	private static final String TAG = FriBaseAdapter.class.getSimpleName();

	/**
	 * Public and mutable; edits made directly on it skip the notifyDataSetChanged call that the
	 * helper methods make.
	 */
	public List<T> lists = new ArrayList<T>();
	public ImageLoader mImageLoader = ImageLoader.getInstance();

	public List<T> getList() {
		return this.lists;
	}

	/**
	 * A null list is ignored and triggers no refresh.
	 */
	public void appendList(List<T> list) {
		if (list != null) {
			lists.addAll(list);
			notifyDataSetChanged();
		}
	}

	// 最新的放最前面
	public void appendTopList(List<T> list) {
		// The whole batch is inserted at index 0 in its own order, and the refresh runs even when
		// the list is null.
		if (list != null) {
			lists.addAll(0, list);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * index must lie within lists, or List.remove throws IndexOutOfBoundsException before any
	 * refresh.
	 */
	public void removeList(int index) {
		lists.remove(index);
		this.notifyDataSetChanged();
	}

	public void clearList() {
		lists.clear();
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public abstract View getXView(int position, View convertView,
			ViewGroup parent);

	public View getView(int position, View convertView, ViewGroup parent) {
		return getXView(position, convertView, parent);
	}
}
