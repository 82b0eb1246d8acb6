/*
 * Holds one page of news rows together with the total count sent alongside them.
 */
package com.telvotia.fippedclassroom.fri.model;

import java.util.ArrayList;
import java.util.List;

/** One page: {"total":n,"rows":[NewsEntity...]}. */
public class NewsListPojo {
	public int total;
	/**
	 * Starts as an empty list, so it is not null unless something assigns null.
	 */
	public List<NewsEntity> rows = new ArrayList<NewsEntity>();
}
