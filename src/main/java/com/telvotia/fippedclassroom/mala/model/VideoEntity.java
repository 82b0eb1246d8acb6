/*
 * Serializable holder for one chapter video of a course: a chapter number, a name and a play
 * address, plus a selection flag kept only on the device. The chapter number has a setter but no
 * getter here.
 */
package com.telvotia.fippedclassroom.mala.model;

import java.io.Serializable;

/** 课程的一个章节视频 */
public class VideoEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int seid;
	private String sename;
	private String lenovo_url;
	/** 是否正在播放, 只在本地用 */
	private boolean selected;

	/**
	 * The play address is the only value set at construction; number and name come through
	 * setters, and the selection flag starts false.
	 */
	public VideoEntity(String lenovo_url) {
		this.lenovo_url = lenovo_url;
	}

	public void setSeid(int seid) {
		this.seid = seid;
	}
	public String getSename() {
		return sename;
	}
	public void setSename(String sename) {
		this.sename = sename;
	}
	public String getLenovo_url() {
		return lenovo_url;
	}
	public void setLenovo_url(String lenovo_url) {
		this.lenovo_url = lenovo_url;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
