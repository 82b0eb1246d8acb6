/*
 * Holds the posts of one page in rows, beside the counts total, page and pageSize.
 */
package com.telvotia.fippedclassroom.model;

import java.util.List;

/**
 * 微博列表(一页)
 */
public class WeiboListPojo {
	public int total;
	public int page;
	public int pageSize;
	public List<WeiboEntity> rows;
}
