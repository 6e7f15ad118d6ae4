/*
 * Converts between Bitmap and InputStream: encoding writes JPEG at quality 100 fully into memory,
 * and decoding returns null when the stream cannot be decoded.
 */
package com.ellaza.weigongbao.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtil {

	/**
	 * Bitmap转InputStream（JPEG）
	 */
	public static InputStream bitmapToInputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * InputStream转Bitmap
	 */
	public static Bitmap InputStreamToBitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}
}
