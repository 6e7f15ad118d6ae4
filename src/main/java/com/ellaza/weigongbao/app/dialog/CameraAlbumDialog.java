/*
 * Shows a centred dialog, three quarters of the screen wide and as tall as its content, in one of
 * two modes: a camera or album picker, or a phone prompt. Camera() and Phone() each show one of
 * the two sections and hide the other, and Phone() also relabels the cancel button. The listener
 * setters look their views up by id on every call instead of using the stored fields.
 */
package com.ellaza.weigongbao.app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.util.ScreenUtil;

/**
 * 相机或相册
 */
public class CameraAlbumDialog extends Dialog {

	public CameraAlbumDialog(Context context) {
		super(context, R.style.AlertDialog1);
		initViews();
	}

	private LinearLayout camera, phone;
	private TextView title;
	private TextView tv_cancle;

	@SuppressLint("InflateParams")
	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_alert_camera_album, null);
		setContentView(v);
		setCancelable(true);

		Window dlgWin = getWindow();
		dlgWin.setGravity(Gravity.CENTER);
		// Width is three quarters of the screen, multiplied first: a 1080-pixel screen gives 810.
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// 窗口的大小
		int w = 3 * ScreenUtil.getScreenWidth(getContext()) / 4;
		// 现设置width，若设置成WindowManager.LayoutParams.FILL_PARENT则dialog就充满屏幕了
		lp.width = w;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		title = (TextView) findViewById(R.id.tv_title);
		camera = (LinearLayout) findViewById(R.id.ll_camera);
		phone = (LinearLayout) findViewById(R.id.ll_phone);
	}

	/**
	 * 标题
	 * 
	 * @param s
	 */
	public void setMyTitle(String s) {
		title.setText(s);
	}

	/**
	 * 相机用
	 */
	public void Camera() {
		camera.setVisibility(LinearLayout.VISIBLE);
		phone.setVisibility(LinearLayout.GONE);
	}

	/**
	 * 电话用
	 */
	public void Phone() {
		camera.setVisibility(LinearLayout.GONE);
		phone.setVisibility(LinearLayout.VISIBLE);
		// Phone mode renames the cancel button to 确定 (confirm); Camera() does not set it back, so
		// switching modes on one instance keeps that label.
		tv_cancle.setText("确定");
	}

	public void setOnCameraClickListener(View.OnClickListener listener) {
		findViewById(R.id.tv_camera).setOnClickListener(listener);
	}

	public void setOnAlbumClickListener(View.OnClickListener listener) {
		findViewById(R.id.tv_album).setOnClickListener(listener);
	}

	public void setOnCancleClickListener(View.OnClickListener listener) {
		findViewById(R.id.tv_cancle).setOnClickListener(listener);
	}
}
