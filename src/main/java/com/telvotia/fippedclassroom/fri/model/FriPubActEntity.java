/*
 * Adds nothing to ActBaseEntity, giving friends' activities their own type for their list.
 */
package com.telvotia.fippedclassroom.fri.model;

/** 好友的活动 */
public class FriPubActEntity extends ActBaseEntity {
	private static final long serialVersionUID = 1L;
}
