/*
 * Serializable holder whose public Table list collects course entities and starts out empty, never
 * null.
 */
package com.telvotia.fippedclassroom.mala.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MalsCourseEntityPOJO implements Serializable{

	private static final long serialVersionUID = 3158640194432910503L;
	public ArrayList<MalsCourseEntity> Table = new ArrayList<MalsCourseEntity>();
}
