/*
 * Holds one page of friends' activities and the total; rows starts as an empty list.
 */
package com.telvotia.fippedclassroom.fri.model;

import java.util.ArrayList;
import java.util.List;

/** One page: {"total":n,"rows":[FriPubActEntity...]}. */
public class FriPubActListPojo {
	public int total;
	public List<FriPubActEntity> rows = new ArrayList<FriPubActEntity>();
}
