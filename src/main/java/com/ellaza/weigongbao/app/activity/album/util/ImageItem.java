/*
 * One album image: its store id, thumbnail and full paths, and an upload order number.
 */
package com.ellaza.weigongbao.app.activity.album.util;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Serializable, Comparable<ImageItem> {
	private String imageId;//MediaStore里的图片id
	public String thumbnailPath;//缩略图路径
	public String imagePath;//原图路径
	private int num;//上传时的序号

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * 按id倒序，新拍的图片排在前面
	 */
	@Override
	public int compareTo(ImageItem another) {
		// Ids must parse as longs. With ids 12 and 7 this returns -1 for 12, so 12 sorts first.
		return Long.compare(Long.parseLong(another.imageId), Long.parseLong(imageId));
	}
}
