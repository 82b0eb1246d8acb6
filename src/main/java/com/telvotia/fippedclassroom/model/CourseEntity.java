/*
 * Serializable bean for one course: its number, name, cover image path and a video id. Each field
 * has a getter and a setter.
 */
package com.telvotia.fippedclassroom.model;

import java.io.Serializable;

/**
 * 一门课程: 编号, 名称, 封面(相对路径), 视频编号(点开课程时取得)
 */
public class CourseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String courseName;
	private String imageUrl;
	/**
	 * vid is held as text rather than a number and stays null until set.
	 */
	private String vid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
