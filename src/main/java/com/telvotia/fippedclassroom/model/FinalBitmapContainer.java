/*
 * Both fields are static, so every screen in the process sees one shared selection.
 */
package com.telvotia.fippedclassroom.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选的结果：已选张数和所选图片的路径，由发微博页面取走
 */
public class FinalBitmapContainer {
	public static int count = 0;
	public static List<String> tmpAddr = new ArrayList<String>();
}
