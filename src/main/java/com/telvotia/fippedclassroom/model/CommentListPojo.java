/*
 * Pairs a comment count with one page of comment rows; rows starts null.
 */
package com.telvotia.fippedclassroom.model;

import java.util.List;

/**
 * 一条微博的评论(一页)
 */
public class CommentListPojo {
	public int total;
	public List<CommentEntity> rows;
}
