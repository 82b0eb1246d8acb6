/*
 * count is a field apart from bucket's size, so whoever fills the list keeps them in step.
 */
package com.telvotia.fippedclassroom.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册(一个文件夹)中的图片
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> bucket = new ArrayList<ImageItem>();
}
