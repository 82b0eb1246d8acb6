/*
 * Serializable holder whose public table list collects video entities and starts empty.
 */
package com.telvotia.fippedclassroom.mala.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoEntityPojo implements Serializable{

	private static final long serialVersionUID = 1L;

	public ArrayList<VideoEntity> table = new ArrayList<VideoEntity>();
	
}
