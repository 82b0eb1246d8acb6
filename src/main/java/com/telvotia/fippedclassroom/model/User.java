/*
 * A contact stored in the local user table through ORM annotations: the account name, nickname,
 * avatar, a header text, a role number and a friend flag, each with a getter and a setter, plus an
 * unread count that is not a column.
 */
package com.telvotia.fippedclassroom.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;

/** 通讯录中的一个联系人, username 是用户id */
@Table(name = "user")
public class User implements Serializable {
	@Id
	@Column(name = "_id")
	private int _id;
	@Column(name = "username")
	private String username;
	@Column(name = "nick")
	private String nick;
	@Column(name = "avatar")
	private String avatar;
	@Column(name = "header")
	private String header;
	/**
	 * role is a plain int; its meaning comes from whatever value is stored.
	 */
	@Column(name = "role")
	private int role;
	@Column(name = "friend")
	private boolean friend;
	/**
	 * unreadMsgCount has no Column annotation and the class offers no setter for it, so a new
	 * object reports 0.
	 */
	private int unreadMsgCount;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}
	public boolean isFriend() {
		return friend;
	}
	public void setFriend(boolean friend) {
		this.friend = friend;
	}
	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}
}
