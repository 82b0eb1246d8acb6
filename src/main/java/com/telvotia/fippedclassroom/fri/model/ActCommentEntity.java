/*
 * Models one discussion comment together with its replies as a Serializable bean. Replies nest as
 * ActCommentEntity objects in subDiscussList, so a thread forms a tree. Content and time are
 * stored raw and only converted when read: the getters strip HTML markup and reformat the
 * timestamp.
 */
package com.telvotia.fippedclassroom.fri.model;

import android.text.Html;

import com.telvotia.fippedclassroom.utils.TimeDateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActCommentEntity implements Serializable{

	/**
	 * Fixed so that serialized instances still deserialize after the class changes.
	 */
	private static final long serialVersionUID = -7053491431295532868L;
	//讨论表主键
	private int id;
	//回复的id
	private int parentId;
	//用户id
	private int userId;
	//用户头像
	private String userImage;
	//用户名称
	private String name;
	//讨论
	private String content;
	//图片url
	private String disImage;
	//建立时间
	private String time;
	
	//回复列表
	private List<ActCommentEntity> subDiscussList=new ArrayList<ActCommentEntity>();

	@Override
	public String toString() {
		return "ActCommentEntity [id=" + id + ", parentId=" + parentId
				+ ", userId=" + userId + ", userImage=" + userImage + ", name="
				+ name + ", content=" + content + ", disImage=" + disImage
				+ ", time=" + time + ", subDiscussList=" + subDiscussList
				+ "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		if(null!=content){
			// Html.fromHtml parses the markup and toString drops the styling, so "<b>ok</b>" is
			// returned as "ok"; a null content skips this and comes back null.
			return Html.fromHtml(content).toString();
		}
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDisImage() {
		return disImage;
	}

	public void setDisImage(String disImage) {
		this.disImage = disImage;
	}

	public String getTime() {
		// The raw time string is never returned: it is parsed into a Date by TimeDateUtils and
		// then formatted again for display.
		Date createDate = TimeDateUtils.getStrTimeFriend(time);
		return TimeDateUtils.format(createDate);
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<ActCommentEntity> getSubDiscussList() {
		return subDiscussList;
	}

	public void setSubDiscussList(List<ActCommentEntity> subDiscussList) {
		this.subDiscussList = subDiscussList;
	}
	
	
}
