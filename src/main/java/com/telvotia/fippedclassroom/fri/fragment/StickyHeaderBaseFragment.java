/*
 * Base for fragments shown under a sticky header. It stores the activity id and head height that
 * subclasses read, and it declares the hooks that resize the child view and report whether its
 * list is scrolled to the top.
 */
package com.telvotia.fippedclassroom.fri.fragment;

import android.support.v4.app.Fragment;

/**
 * 所有fragment
 * 
 */
public abstract class StickyHeaderBaseFragment extends Fragment   {

	private int activityId;

	/**
	 * 0 means no height has been set; subclasses keep their layout height in that case.
	 */
	private int headHeight = 0;

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public int getHeadHeight() {
		return headHeight;
	}

	public void setHeadHeight(int headHeight) {
		this.headHeight = headHeight;
	}


	public abstract void initChildViewHeight(int headHeight);

	public abstract void initHeadView(int headHeight);
	
	public abstract boolean isListViewOnTop();
	


}
