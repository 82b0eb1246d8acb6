/*
 * Holds the fields of one activity as the activity lists give it, with plain getters and setters
 * and no checks. Four subclasses share it, each adding only its own serialVersionUID, so any
 * activity list can feed the same detail screen. Being Serializable, an instance can travel in an
 * Intent extra or a Bundle.
 */
package com.telvotia.fippedclassroom.fri.model;

import java.io.Serializable;

/**
 * An activity as every activity list gives it; the detail screen reads any of them through this
 * type. coverImage is relative (each screen puts its host in front), organizerImageUrl is a full
 * URL. memberCount, discuss and image are the counts the list rows show.
 */
public class ActBaseEntity implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances still load after fields that keep
	 * compatibility are added or removed.
	 */
	private static final long serialVersionUID = 6329318713340713422L;

	private int id;
	/** ACTIVE, CANCLE or CLOSE */
	private String status;
	/** user id of the organizer */
	private int organizer;
	private String name;
	private String organizerName;
	private int organizerRole;
	private String organizerImageUrl;
	private String coverImage;
	/**
	 * Start and end dates are kept as the strings received; nothing here parses or checks them.
	 */
	private String eventStartDate;
	private String eventEndDate;
	private String description;
	private String location;
	/**
	 * Counts default to 0, as does any int field the source leaves unset.
	 */
	private int memberCount;
	private int discuss;
	private int image;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getOrganizer() {
		return organizer;
	}

	public void setOrganizer(int organizer) {
		this.organizer = organizer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrganizerName() {
		return organizerName;
	}

	public void setOrganizerName(String organizerName) {
		this.organizerName = organizerName;
	}

	public int getOrganizerRole() {
		return organizerRole;
	}

	public void setOrganizerRole(int organizerRole) {
		this.organizerRole = organizerRole;
	}

	public String getOrganizerImageUrl() {
		return organizerImageUrl;
	}

	public void setOrganizerImageUrl(String organizerImageUrl) {
		this.organizerImageUrl = organizerImageUrl;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getEventStartDate() {
		return eventStartDate;
	}

	public void setEventStartDate(String eventStartDate) {
		this.eventStartDate = eventStartDate;
	}

	public String getEventEndDate() {
		return eventEndDate;
	}

	public void setEventEndDate(String eventEndDate) {
		this.eventEndDate = eventEndDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getDiscuss() {
		return discuss;
	}

	public void setDiscuss(int discuss) {
		this.discuss = discuss;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}
}
