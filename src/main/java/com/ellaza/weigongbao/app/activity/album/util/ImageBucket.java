/*
 * One image folder: its display name, image count and image items.
 */
package com.ellaza.weigongbao.app.activity.album.util;

import java.util.List;

/**
 * 文件夹
 */
public class ImageBucket {

	public int count = 0;//图片的数量
	public String bucketName;//图片显示的名称
	public List<ImageItem> imageList;//图片的集合

}
