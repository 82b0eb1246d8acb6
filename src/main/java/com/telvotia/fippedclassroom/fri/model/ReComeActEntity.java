/*
 * Recommended-activity type that adds nothing to ActBaseEntity but its serialization version.
 */
package com.telvotia.fippedclassroom.fri.model;

/** 推荐活动 */
public class ReComeActEntity extends ActBaseEntity {
	private static final long serialVersionUID = 1L;
}
