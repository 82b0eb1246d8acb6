/*
 * Holds one page of activities the user published and the total; rows starts as an empty list.
 */
package com.telvotia.fippedclassroom.fri.model;

import java.util.ArrayList;
import java.util.List;

/** One page: {"total":n,"rows":[MyPubActEntity...]}. */
public class MyPubListPojo {
	public int total;
	public List<MyPubActEntity> rows = new ArrayList<MyPubActEntity>();
}
