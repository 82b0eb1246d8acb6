/*
 * Holds an image's path, its thumbnail path and a selection flag starting false.
 */
package com.telvotia.fippedclassroom.model;

/**
 * 相册中的一张图片
 */
public class ImageItem {
	public String path;
	public String thumbnailPath;
	public boolean isSelected = false;
}
