/*
 * Adds nothing to ActBaseEntity, giving activities the user joined their own type.
 */
package com.telvotia.fippedclassroom.fri.model;

/** 我参加的活动 */
public class MyJoinActivityEntity extends ActBaseEntity {
	private static final long serialVersionUID = 1L;
}
