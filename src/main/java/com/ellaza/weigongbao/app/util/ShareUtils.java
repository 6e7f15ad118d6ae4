/*
 * Prepares product images and hands them to other apps. savePicture downloads images through
 * ImageLoader and writes them as PNG files, so it must run off the UI thread; saveThenShare runs
 * such a save on a worker thread and then a share step on the UI thread. The three share methods
 * each start an ACTION_SEND_MULTIPLE intent with file Uris for the saved paths and then dismiss
 * the given loading dialog. insertImage builds the thumbnails used in product rows.
 */
package com.ellaza.weigongbao.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享工具：保存图片到本地，调起微信/微博的分享界面
 */
public class ShareUtils {

	/**
	 * 是否安装了微信
	 */
	public static boolean isInstallWeChart(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		return packageInfo != null;
	}

	/**
	 * 多图分享到微信朋友圈，Kdescription为配文
	 */
	public static void share9PicsToWXCircle(Context context, String Kdescription, List<String> paths, Dialog dialog) {
		Intent intent = new Intent();
		// Names one activity of that package, so the intent opens that screen directly instead of
		// offering a chooser.
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putExtra("Kdescription", Kdescription);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getImageUris(paths));
		// NEW_TASK lets the intent start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		dialog.dismiss();
	}

	/**
	 * 多图分享给微信好友（不使用SDK）
	 */
	public static void sharePicToFriendNoSDK(Context context, List<String> paths, Dialog dialog) {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getImageUris(paths));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		dialog.dismiss();
	}

	/**
	 * 多图分享到新浪微博
	 */
	public static void sharePicToWeibo(Context context, String title, List<String> paths, Dialog dialog) {
		Intent intent = new Intent();
		// Unlike the other two, this names only the package, so the system picks the matching
		// activity within it; the title goes as EXTRA_TEXT.
		intent.setPackage("com.sina.weibo");
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, title);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getImageUris(paths));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		dialog.dismiss();
	}

	private static ArrayList<Uri> getImageUris(List<String> paths) {
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		for (String path : paths) {
			// Plain file Uris of the saved paths, in the same order as paths.
			imageUris.add(Uri.fromFile(new File(path)));
		}
		return imageUris;
	}

	/**
	 * A save of images that runs off the UI thread; true when every image was written.
	 */
	public interface Save {
		boolean save();
	}

	/**
	 * Runs save on a worker thread, since it loads over the network, then share on the UI thread.
	 * A failed save closes the loading dialog and tells the user instead.
	 */
	public static void saveThenShare(final Activity activity, final Dialog dialog, final Save save,
			final Runnable share) {
		new Thread() {
			@Override
			public void run() {
				// save runs here, off the UI thread; only its boolean result crosses to the UI
				// thread.
				final boolean saved = save.save();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (saved) {
							share.run();
						} else {
							// On success the dialog stays open for share to close, as the share
							// methods of this class do.
							dialog.dismiss();
							ToastTools.showShort(activity, "图片保存失败");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 把商品图片保存为PNG：/sdcard/com/ellaza/weigongbao/images/<id>/MD5(i).png，返回本地路径
	 * It loads over the network, so it runs off the UI thread; null when an image could not be
	 * loaded or written.
	 */
	public static List<String> savePicture(String id, List<String> urls) {
		List<String> imgPaths = new ArrayList<String>();
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/com/ellaza/weigongbao/images/" + id + "/";
		File iFile = new File(path);
		if (!iFile.exists()) {
			iFile.mkdirs();
		}
		try {
			for (int i = 0; i < urls.size(); i++) {
				// Files are named by the MD5 of the index, e.g. the first image is MD5("0").png,
				// so saving the same id again overwrites the earlier files in place.
				File file = new File(path, MD5Util.toMD5(i + "") + ".png");
				if (!file.exists()) {
					file.createNewFile();
				}
				// loadImageSync blocks until the image is loaded or fails; null means it could not
				// be loaded, and the whole save then returns null.
				Bitmap bm = ImageLoader.getInstance().loadImageSync(urls.get(i));
				if (bm == null) {
					throw new IOException("not loaded: " + urls.get(i));
				}
				FileOutputStream fos = new FileOutputStream(file);
				try {
					if (!bm.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
						throw new IOException("not written: " + file);
					}
					fos.flush();
				} finally {
					fos.close();
				}
				imgPaths.add(file.getAbsolutePath());
				// The bitmap is recycled once written, since only the file path is kept.
				if (!bm.isRecycled()) {
					bm.recycle();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return imgPaths;
	}

	/**
	 * 一行四张图中的一张：正方形ImageView，图片由ImageLoader加载
	 */
	public static View insertImage(Context context, String url) {
		// Four squares per row: the screen width minus 40dp, split four ways; e.g. 1080px at
		// density 3 gives (1080 − 120) / 4 = 240px squares with a 15px right margin.
		int width = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 40)) / 4;
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.rightMargin = ScreenUtil.dip2px(context, 5);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}
}
