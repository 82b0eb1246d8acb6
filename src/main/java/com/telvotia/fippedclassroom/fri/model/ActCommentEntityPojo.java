/*
 * Holds one page of activity comments and the total; rows starts as an empty list.
 */
package com.telvotia.fippedclassroom.fri.model;

import java.util.ArrayList;
import java.util.List;

/** One page: {"total":n,"rows":[ActCommentEntity...]}. */
public class ActCommentEntityPojo {
	public int total;
	public List<ActCommentEntity> rows = new ArrayList<ActCommentEntity>();
}
