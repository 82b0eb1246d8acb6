/*
 * One picture path for a post, stored in the local picpath_list table. Since _id is the row key
 * and id is a plain column, several rows can share one id, one per picture of the same post.
 */
package com.telvotia.fippedclassroom.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;

/**
 * 微博图片路径(相对路径)，id 为所属微博的 id
 */
@Table(name = "picpath_list")
public class PicpathList implements Serializable {

	@Id
	@Column(name = "_id")
	private int _id;
	@Column(name = "id")
	private int id;
	@Column(name = "picpath")
	private String picpath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
}
