/*
 * Holds one page of activities the user joined and the total; rows starts as an empty list.
 */
package com.telvotia.fippedclassroom.fri.model;

import java.util.ArrayList;
import java.util.List;

/** One page: {"total":n,"rows":[MyJoinActivityEntity...]}. */
public class MyJoinListPojo {
	public int total;
	public List<MyJoinActivityEntity> rows = new ArrayList<MyJoinActivityEntity>();
}
