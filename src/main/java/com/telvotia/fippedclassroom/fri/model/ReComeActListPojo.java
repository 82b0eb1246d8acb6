/*
 * Holds one page of recommended activities with the total count sent alongside them.
 */
package com.telvotia.fippedclassroom.fri.model;

import java.util.ArrayList;
import java.util.List;

/** One page: {"total":n,"rows":[ReComeActEntity...]}. */
public class ReComeActListPojo {
	public int total;
	/**
	 * Starts as an empty list, not null.
	 */
	public List<ReComeActEntity> rows = new ArrayList<ReComeActEntity>();
}
