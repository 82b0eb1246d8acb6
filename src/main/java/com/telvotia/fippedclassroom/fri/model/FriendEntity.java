/*
 * Holds one user with plain getters and setters and no checks. FriendContactAdapter reads
 * userName, role, schoolName4WB, mainClassName, cityName and middleImageURL to fill its rows.
 * Being Serializable, it can travel in an Intent extra or a Bundle.
 */
package com.telvotia.fippedclassroom.fri.model;

import java.io.Serializable;

/**
 * A user as the friendship and activity lists give it (recommended friends, my friends, people in
 * an activity). The JSON names are the field names; "isFriend" fills setFriend.
 */
public class FriendEntity implements Serializable {

	private static final long serialVersionUID = 4419861234417212073L;

	private int id;
	private String userName;
	private String nickName;
	/**
	 * Compared with the Constant role codes when FriendContactAdapter picks a label; a code
	 * matching none of them shows a blank role.
	 */
	private int role;
	private String cityName;
	private String schoolName4WB;
	private String mainClassName;
	/**
	 * Handed unchanged to the image loader as the avatar address.
	 */
	private String middleImageURL;
	/**
	 * false when the source never sets it.
	 */
	private boolean friend;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSchoolName4WB() {
		return schoolName4WB;
	}

	public void setSchoolName4WB(String schoolName4WB) {
		this.schoolName4WB = schoolName4WB;
	}

	public String getMainClassName() {
		return mainClassName;
	}

	public void setMainClassName(String mainClassName) {
		this.mainClassName = mainClassName;
	}

	public String getMiddleImageURL() {
		return middleImageURL;
	}

	public void setMiddleImageURL(String middleImageURL) {
		this.middleImageURL = middleImageURL;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

	@Override
	public String toString() {
		// Labels the boolean "isFriend", the name used in the JSON, though the field is called
		// friend.
		return "FriendEntity [id=" + id + ", userName=" + userName + ", nickName=" + nickName
				+ ", role=" + role + ", cityName=" + cityName + ", schoolName4WB=" + schoolName4WB
				+ ", mainClassName=" + mainClassName + ", middleImageURL=" + middleImageURL
				+ ", isFriend=" + friend + "]";
	}
}
