/*
 * Streams a URL's body into a file in the external storage root, 1024 bytes at a time, moving the
 * progress dialog forward as bytes arrive.
 */
package com.ellaza.weigongbao.app.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到外部存储根目录（文件名取自URL），同时更新进度框；需在子线程调用
 */
public class DownLoadManager {

	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		// 获取文件的大小
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		// The file name is the text after the last "/", e.g. a path ending in /apk/app.apk is
		// saved as app.apk; an existing file of that name is overwritten.
		File file = new File(Environment.getExternalStorageDirectory(), path.substring(path.lastIndexOf("/") + 1));
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = bis.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			// 获取当前下载量
			pd.setProgress(total);
		}
		fos.close();
		bis.close();
		is.close();
		return file;
	}
}
