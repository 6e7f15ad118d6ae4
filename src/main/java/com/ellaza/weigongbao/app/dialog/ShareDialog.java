/*
 * Shows a bottom sheet, full width and a third of the screen high, with three share icons and a
 * cancel button. Each setter attaches a caller's listener to one of these views, and the dialog
 * adds no click handling of its own.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.util.ScreenUtil;

public class ShareDialog extends Dialog{
	public ShareDialog(Context context) {
		super(context, R.style.AlertDialog1);
		initView();
	}

	private TextView tv_cancle;
	private ImageView img_share_sina;
	private ImageView img_share_wx;
	private ImageView img_share_qq;

	@SuppressLint("InflateParams")
	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_share, null);
		setContentView(view);
		setCancelable(true);

		Window dlgWin = getWindow();
		dlgWin.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// 窗口的大小
		int height = ScreenUtil.getScreenHeight(getContext()) / 3;
		// 现设置width，若设置成WindowManager.LayoutParams.FILL_PARENT则dialog就充满屏幕了
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Integer third of the screen height: 1920 gives 640, and 1000 gives 333.
		lp.height = height;
		dlgWin.setAttributes(lp);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		
		img_share_sina = (ImageView) findViewById(R.id.img_share_sina);

		
		img_share_wx = (ImageView) findViewById(R.id.img_share_wx);

		img_share_qq = (ImageView) findViewById(R.id.img_share_qq);
	}

	public void setOnShareSinaClickListener(View.OnClickListener listener) {
		img_share_sina.setOnClickListener(listener);
	}

	public void setOnShareWxClickListener(View.OnClickListener listener) {
		img_share_wx.setOnClickListener(listener);
	}
	
	public void setOnShareQQClickListener(View.OnClickListener listener) {
		img_share_qq.setOnClickListener(listener);
	}
	
	
	public void setOnCancleClickListener(View.OnClickListener listener) {
		tv_cancle.setOnClickListener(listener);
	}
}
