/*
 * Bean for one notice, stored in the local notice_entity table through ORM annotations and
 * serializable. It carries the server id, the sender's user id, nickname and small avatar,
 * mesgname, the creation time as text, a read flag and an isfile number; each stored field has a
 * matching getter and setter.
 */
package com.telvotia.fippedclassroom.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;

/** 通知列表的一条 */
@Table(name = "notice_entity")
public class NoticeEntity implements Serializable {
	/**
	 * _id is the local row key, apart from the server's id.
	 */
	@Id
	@Column(name = "_id")
	private int _id;
	@Column(name = "id")
	private int id;
	@Column(name = "userid")
	private int userid;
	@Column(name = "mesgname")
	private String mesgname;
	@Column(name = "nickName")
	private String nickName;
	@Column(name = "createtime")
	private String createtime;
	/**
	 * Unlike the local-only flags in ClassEntity and VideoEntity, isRead carries a Column
	 * annotation, so it is stored with the row.
	 */
	@Column(name = "isRead")
	private boolean isRead;
	/**
	 * isfile is an int rather than a boolean; its values are whatever is assigned.
	 */
	@Column(name = "isfile")
	private int isfile;
	@Column(name = "minImageURL")
	private String minImageURL;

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
	public String getMesgname() {
		return mesgname;
	}
	public void setMesgname(String mesgname) {
		this.mesgname = mesgname;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	/**
	 * Named getIsRead, not isIsRead, so bean introspection reports the property as isRead.
	 */
	public boolean getIsRead() {
		return isRead;
	}
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
	public int getIsfile() {
		return isfile;
	}
	public void setIsfile(int isfile) {
		this.isfile = isfile;
	}
	public String getMinImageURL() {
		return minImageURL;
	}
	public void setMinImageURL(String minImageURL) {
		this.minImageURL = minImageURL;
	}
}
