/*
 * Static picking state shared across screens: the pick limit, zero until set, and the picked
 * images.
 */
package com.ellaza.weigongbao.app.activity.album.util;

import java.util.ArrayList;

/**
 * 相册选择的公共数据：当前可选的最大张数和已选中的图片
 */
public class Bimp {
	public static int max = 0;//最多可选张数
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();//选中的图片
}
