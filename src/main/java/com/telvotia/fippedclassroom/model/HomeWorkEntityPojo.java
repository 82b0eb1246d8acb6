/*
 * Pairs a total count with one page of homework items; rows starts empty.
 */
package com.telvotia.fippedclassroom.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表一页: 总条数和本页的作业
 */
public class HomeWorkEntityPojo {
	public int total;
	public List<HomeWorkEntity> rows = new ArrayList<HomeWorkEntity>();
}
