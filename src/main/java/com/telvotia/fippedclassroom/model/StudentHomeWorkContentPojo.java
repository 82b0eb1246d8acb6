/*
 * Pairs a total count with one page of homework answers; rows starts empty.
 */
package com.telvotia.fippedclassroom.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业回答列表一页: 总条数和本页的回答
 */
public class StudentHomeWorkContentPojo {
	public int total;
	public List<StudentHomeWorkContent> rows = new ArrayList<StudentHomeWorkContent>();
}
