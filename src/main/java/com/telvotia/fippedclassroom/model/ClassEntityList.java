/*
 * Holds the classes of that reply under classInfoList, a list that starts empty.
 */
package com.telvotia.fippedclassroom.model;

import java.util.ArrayList;
import java.util.List;

/** getUserClassid的回复 */
public class ClassEntityList {
	public List<ClassEntity> classInfoList = new ArrayList<ClassEntity>();
}
