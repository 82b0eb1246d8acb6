/*
 * Pairs a total count with one page of replies; rows starts null.
 */
package com.telvotia.fippedclassroom.model;

import java.util.List;

/**
 * 与我相关的评论和回复(一页)
 */
public class ReplyListPojo {
	public int total;
	public List<ReplyEntity> rows;
}
