/*
 * A class the user belongs to, stored in the local class_entity table through the ORM annotations
 * and serializable. It pairs a local row key with the server's class number, name and type.
 */
package com.telvotia.fippedclassroom.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;

/** 班级 */
@Table(name = "class_entity")
public class ClassEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * _id is the local row key; id is kept as its own column beside it.
	 */
	@Id
	@Column(name = "_id")
	private int _id;
	@Column(name = "id")
	private int id;
	@Column(name = "classname")
	private String classname;
	@Column(name = "classtype")
	private int classtype;
	/** 是否选中, 只在本地用 */
	private boolean check;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public int getClasstype() {
		return classtype;
	}
	public void setClasstype(int classtype) {
		this.classtype = classtype;
	}
	/**
	 * check has no Column annotation, unlike the stored fields, and starts false in each new
	 * object.
	 */
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
