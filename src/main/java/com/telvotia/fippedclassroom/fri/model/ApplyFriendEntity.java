/*
 * Holds one friend application with plain getters and setters and no checks. Being Serializable,
 * it can travel in an Intent extra or a Bundle. toString writes out every field, which suits log
 * output.
 */
package com.telvotia.fippedclassroom.fri.model;

import java.io.Serializable;

/**
 * A friend application sent to the current user: id is the application's id (sent back to accept
 * or reject it), the other fields describe the applicant.
 */
public class ApplyFriendEntity implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances still load after fields that keep
	 * compatibility are added or removed.
	 */
	private static final long serialVersionUID = -2303361570512862331L;

	private int id;
	private String name;
	private String image;
	private int userRole;
	private String schoolName;
	private String cityName;
	private String mainClassName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getUserRole() {
		return userRole;
	}

	public void setUserRole(int userRole) {
		this.userRole = userRole;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getMainClassName() {
		return mainClassName;
	}

	public void setMainClassName(String mainClassName) {
		this.mainClassName = mainClassName;
	}

	@Override
	public String toString() {
		// Includes every field, so a null name or image shows as "null" in the output.
		return "ApplyFriendEntity [id=" + id + ", name=" + name + ", image=" + image + ", userRole="
				+ userRole + ", schoolName=" + schoolName + ", cityName=" + cityName
				+ ", mainClassName=" + mainClassName + "]";
	}
}
