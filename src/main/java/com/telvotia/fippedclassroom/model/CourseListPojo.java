/*
 * Pairs a total count with one page of courses; rows starts empty.
 */
package com.telvotia.fippedclassroom.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表一页: 总条数和本页的课程
 */
public class CourseListPojo {
	public int total;
	public List<CourseEntity> rows = new ArrayList<CourseEntity>();
}
