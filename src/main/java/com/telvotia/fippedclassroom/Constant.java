/*
 * Holds the role codes and the mutable state that screens share after login. Every field is
 * static, so a value stays until the process ends or other code overwrites it. Screens pass data
 * by setting a field such as currentCommentHomeWeibo before opening the next screen, which then
 * reads it.
 */
package com.telvotia.fippedclassroom;

import com.telvotia.fippedclassroom.model.ClassEntity;
import com.telvotia.fippedclassroom.model.HomeWorkEntity;
import com.telvotia.fippedclassroom.model.NoticeEntity;
import com.telvotia.fippedclassroom.model.WeiboEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 全局常量与登录期间共用的数据 */
public class Constant {
	/** 用户角色 */
	public static final int STUDENT = 0;
	/**
	 * MessageActivity compares the stored role integer against TEACHER and LEADER to decide
	 * whether the notice button appears.
	 */
	public static final int TEACHER = 1;
	public static final int LEADER = 2;
	public static final int FAMILY = 3;
	public static final int EDUCATION = 4;

	/** 登录得到的cookie */
	public static Map<String, String> myCookies = new HashMap<String, String>();
	/** 用户所在班级 */
	public static List<ClassEntity> classList = new ArrayList<ClassEntity>();
	/** 每个班级的作业, 以班级id为键 */
	public static Map<Integer, List<HomeWorkEntity>> homeworkList = new HashMap<Integer, List<HomeWorkEntity>>();
	public static List<String> picpaths = new ArrayList<String>();
	public static int tabIndex;
	public static int currentHomeWorkId;
	public static WeiboEntity currentCommentWeibo;
	public static WeiboEntity currentCommentHomeWeibo;
	public static NoticeEntity currentShowNotice;
}
