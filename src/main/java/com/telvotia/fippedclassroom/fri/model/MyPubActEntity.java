/*
 * Adds nothing to ActBaseEntity, giving activities the user published their own type.
 */
package com.telvotia.fippedclassroom.fri.model;

/** 我发布的活动 */
public class MyPubActEntity extends ActBaseEntity {
	private static final long serialVersionUID = 1L;
}
