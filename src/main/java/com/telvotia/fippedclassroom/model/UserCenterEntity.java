/*
 * Plain bean for one cell of the personal center grid: an image resource id, label text, a type
 * number, a flag and an unread count, each with a getter and setter.
 */
package com.telvotia.fippedclassroom.model;

/**
 * 个人中心九宫格的一项：图标、文字、类型，以及是否显示未读数角标
 */
public class UserCenterEntity {
	/**
	 * flag and unreadedCount are set apart, so a count can be nonzero while flag is false.
	 */
	private boolean flag;
	private int image;
	private int type;
	private String txt;
	private int unreadedCount;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public int getUnreadedCount() {
		return unreadedCount;
	}

	public void setUnreadedCount(int unreadedCount) {
		this.unreadedCount = unreadedCount;
	}
}
