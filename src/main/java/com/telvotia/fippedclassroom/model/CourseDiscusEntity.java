/*
 * Serializable bean for one comment in a course discussion: its id, the author's user id, nickname
 * and small avatar address, the text, and the creation time kept as the text it arrives in. Every
 * field has both a getter and a setter.
 */
package com.telvotia.fippedclassroom.model;

import java.io.Serializable;

/**
 * 课程讨论区的一条评论
 */
public class CourseDiscusEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * userid is a separate value from id, so both must be set for a complete comment.
	 */
	private int userid;
	private String nickName;
	private String minImageURL;
	private String content;
	private String createtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMinImageURL() {
		return minImageURL;
	}

	public void setMinImageURL(String minImageURL) {
		this.minImageURL = minImageURL;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
