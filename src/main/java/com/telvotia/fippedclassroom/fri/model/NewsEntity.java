/*
 * Holds one news-feed entry with plain getters and setters and no checks. Unlike the activity
 * types it is not Serializable, so it cannot go into an Intent extra as Serializable. honorCount
 * and commentCount default to 0 when unset, and createTime is kept as the string received.
 */
package com.telvotia.fippedclassroom.fri.model;

/**
 * One entry of the activity news feed: type is PROMOTE, REPLY, ATTEND or FRIEND; activity is null
 * for FRIEND. fromDevice names the client ("PC", "Android", other = iOS).
 */
public class NewsEntity {
	private String userName;
	private String createTime;
	/**
	 * Read type before this field: dereferencing it for a FRIEND entry fails.
	 */
	private ActivityEntity activity;
	private String type;
	private String fromDevice;
	private String relateUserName;
	private String userImgUrl;
	private int honorCount;
	private int commentCount;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public ActivityEntity getActivity() {
		return activity;
	}

	public void setActivity(ActivityEntity activity) {
		this.activity = activity;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFromDevice() {
		return fromDevice;
	}

	public void setFromDevice(String fromDevice) {
		this.fromDevice = fromDevice;
	}

	public String getRelateUserName() {
		return relateUserName;
	}

	public void setRelateUserName(String relateUserName) {
		this.relateUserName = relateUserName;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	public int getHonorCount() {
		return honorCount;
	}

	public void setHonorCount(int honorCount) {
		this.honorCount = honorCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
}
