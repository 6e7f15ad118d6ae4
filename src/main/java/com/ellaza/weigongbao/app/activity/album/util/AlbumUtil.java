/*
 * Reads the device's external image store and groups the images by folder. The first build, or a
 * refresh, maps image ids to thumbnail paths, then walks every image, groups it by folder id and
 * attaches its thumbnail path. init must store a ContentResolver before the first build. The
 * singleton keeps both maps between calls, so calls without refresh return the same buckets.
 */
package com.ellaza.weigongbao.app.activity.album.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 读取手机相册，按文件夹分组
 */
public class AlbumUtil {
	private static AlbumUtil instance;
	private ContentResolver cr;
	// 图片id -> 缩略图路径
	private HashMap<String, String> thumbnailList = new HashMap<String, String>();
	// 文件夹id -> 文件夹
	private HashMap<String, ImageBucket> bucketList = new HashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumUtil() {
	}

	public static AlbumUtil getInstance() {
		if (instance == null) {
			instance = new AlbumUtil();
		}
		return instance;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		// Only the first context's resolver is kept; later calls change nothing.
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * 得到缩略图
	 */
	private void getThumbnail() {
		thumbnailList.clear();
		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				// A later row for the same image id overwrites an earlier one.
				thumbnailList.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
	}

	/**
	 * 得到图片集
	 */
	private void buildImagesBucketList() {
		// Thumbnails are read first so that each ImageItem can look up its own; an image with no
		// thumbnail row keeps a null thumbnailPath.
		getThumbnail();
		bucketList.clear();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				String id = cur.getString(0);
				String bucketId = cur.getString(1);
				String path = cur.getString(2);
				String bucketName = cur.getString(3);
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(bucketId, bucket);
				}
				bucket.count++;
				ImageItem imageItem = new ImageItem();
				imageItem.setImageId(id);
				imageItem.imagePath = path;
				imageItem.thumbnailPath = thumbnailList.get(id);
				bucket.imageList.add(imageItem);
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}

	/**
	 * 得到图片集
	 * @param refresh 是否重新读取相册
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// The list is new but holds the cached bucket objects, in HashMap iteration order.
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}
}
