/*
 * Loads small bitmaps for album cells. displayBmp answers from a soft-reference memory cache. On a
 * miss it starts a thread that decodes the thumbnail, or failing that the full image, then posts
 * to the main thread to cache the result and call back. The cache map is only written on the main
 * thread.
 */
package com.ellaza.weigongbao.app.activity.album.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 相册图片的缩略图加载，解码后的图片缓存在内存中
 */
public class BitmapCache {
	private static final int MAX_SIDE = 256;//解码后的最大边长
	private Handler h = new Handler(Looper.getMainLooper());
	/**
	 * Keyed by the path that was decoded; the garbage collector may clear entries, and a cleared
	 * entry counts as a miss.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 显示图片，有缩略图用缩略图，没有就用原图压缩
	 * @param thumbPath 缩略图路径
	 * @param sourcePath 原图路径，回调时作为params[0]
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		final String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		if (TextUtils.isEmpty(path)) {
			return;
		}
		SoftReference<Bitmap> reference = imageCache.get(path);
		if (reference != null && reference.get() != null) {
			if (callback != null) {
				callback.imageLoad(iv, reference.get(), sourcePath);
			}
			return;
		}
		iv.setImageBitmap(null);
		new Thread() {
			@Override
			public void run() {
				Bitmap bmp = decode(path);
				// If the thumbnail file does not decode, the source image is tried. When both fail
				// nothing is cached, so the next bind tries again.
				if (bmp == null && !path.equals(sourcePath)) {
					bmp = decode(sourcePath);
				}
				final Bitmap thumb = bmp;
				if (thumb != null) {
					h.post(new Runnable() {
						@Override
						public void run() {
							imageCache.put(path, new SoftReference<Bitmap>(thumb));
							if (callback != null) {
								callback.imageLoad(iv, thumb, sourcePath);
							}
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 按比例缩小解码，边长不超过MAX_SIDE
	 */
	private Bitmap decode(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int i = 1;
		// Doubles the sample size until both sides fit: 1000x600 checks 1000 at 1, 500 at 2, and
		// 250 and 150 at 4, so it decodes at 250x150.
		while ((options.outWidth / i > MAX_SIDE) || (options.outHeight / i > MAX_SIDE)) {
			i *= 2;
		}
		options.inSampleSize = i;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
