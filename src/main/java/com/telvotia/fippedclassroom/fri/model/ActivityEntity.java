/*
 * Adds nothing to ActBaseEntity, giving activities nested in NewsEntity their own type.
 */
package com.telvotia.fippedclassroom.fri.model;

/** 活动动态里的活动 */
public class ActivityEntity extends ActBaseEntity {
	private static final long serialVersionUID = 1L;
}
