/*
 * Holds one page of users; getRows returns the held list itself, so edits change the page.
 */
package com.telvotia.fippedclassroom.fri.model;

import java.util.ArrayList;

/** One page of users: {"total":n,"rows":[FriendEntity...]}. */
public class FriendUserEntityListPojo {
	public int total;
	public ArrayList<FriendEntity> rows = new ArrayList<FriendEntity>();

	public ArrayList<FriendEntity> getRows() {
		return rows;
	}
}
