/*
 * Pairs a total count with one page of discussion comments; rows starts empty.
 */
package com.telvotia.fippedclassroom.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程讨论一页: 总条数和本页的评论
 */
public class CourseDiscusListPojo {
	public int total;
	public List<CourseDiscusEntity> rows = new ArrayList<CourseDiscusEntity>();
}
