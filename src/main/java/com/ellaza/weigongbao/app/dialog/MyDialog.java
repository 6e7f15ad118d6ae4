/*
 * Shows a centred dialog, two thirds of the screen wide, whose body is a message, a text box or
 * both, with an optional title image and either a single confirm button or a two-button row.
 * setMsg, setEditHintMsg and setEditMsg each show one of the message and the box and hide the
 * other, while setMsgAndEdit shows both, so the last of these calls decides what is visible.
 * setBtns and setTwoBtnOut switch the button layout in the same way.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.util.ScreenUtil;

public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context, R.style.AlertDialog1);
		initViews();
	}

	public MyDialog(Context context, int style) {
		super(context, style);
		initViews();
	}

	private TextView tv_ok, tv_true, tv_false, tv_msg;
	private EditText et_msg;
	private ImageView imageview_title;
	private LinearLayout ll_two_Btn;

	@SuppressLint("InflateParams")
	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_alert_login_success, null);
		setContentView(v);
		setCancelable(true);

		Window dlgWin = getWindow();
		dlgWin.setGravity(Gravity.CENTER);
		// Width is 2 × screen width / 3, so a 1080-pixel screen gives 720; the height follows the
		// content.
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// 窗口的大小
		int w = 2 * ScreenUtil.getScreenWidth(getContext()) / 3;
		// 现设置width，若设置成WindowManager.LayoutParams.FILL_PARENT则dialog就充满屏幕了
		lp.width = w;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		et_msg = (EditText) findViewById(R.id.et_msg);
		tv_true = (TextView) findViewById(R.id.tv_true);
		tv_false = (TextView) findViewById(R.id.tv_false);
		ll_two_Btn = (LinearLayout) findViewById(R.id.ll_two_Btn);
		imageview_title = (ImageView) findViewById(R.id.imageview_title);
	}

	/**
	 * 确定关闭监听
	 * 
	 * @param listener
	 */
	public void setOnOkClickListener(View.OnClickListener listener) {
		findViewById(R.id.tv_ok).setOnClickListener(listener);
	}

	public void setMsg(String msg) {
		tv_msg.setText(msg);
		// Message mode hides the text box, so a later getEditMsg reads a box the user could not
		// see.
		tv_msg.setVisibility(View.VISIBLE);
		et_msg.setVisibility(View.GONE);
	}

	public void setEditHintMsg(String hint) {
		et_msg.setHint(hint);
		et_msg.setVisibility(View.VISIBLE);
		tv_msg.setVisibility(View.GONE);
	}
	public void setEditMsg(String text) {
		et_msg.setText(text);
		et_msg.setVisibility(View.VISIBLE);
		tv_msg.setVisibility(View.GONE);
	}
	/**
	 * Changes only the keyboard type and leaves visibility alone, so pair it with a call that
	 * shows the box.
	 */
	public void setEditInputType(int type) {
		et_msg.setInputType(type);
	}

	public void setMsgAndEdit(String msg,String hint) {
		et_msg.setHint(hint);
		tv_msg.setText(msg);
		et_msg.setVisibility(View.VISIBLE);
		tv_msg.setVisibility(View.VISIBLE);
	}

	public String getEditMsg() {
		// Trimmed, so "  abc " comes back as "abc".
		return et_msg.getText().toString().trim();
	}
	public void setBtns(String submit) {
		tv_ok.setVisibility(View.VISIBLE);
		ll_two_Btn.setVisibility(View.GONE);
		tv_ok.setText(submit);
	}
	/**
	 * Two-button mode: shows the tv_true/tv_false row and hides tv_ok.
	 */
	public void setTwoBtnOut() {
		ll_two_Btn.setVisibility(View.VISIBLE);
		tv_ok.setVisibility(View.GONE);
		
	}
	public void setOnTrueOkClickListener(View.OnClickListener listener) {
		tv_true.setOnClickListener(listener);
	}
	/**
	 * Sets the label before the listener, replacing the layout's text.
	 */
	public void setOnTrueOkClickListener(View.OnClickListener listener,String text) {
		tv_true.setText(text);
		tv_true.setOnClickListener(listener);
	}
	public void setOnFalseOkClickListener(View.OnClickListener listener) {
		tv_false.setOnClickListener(listener);
	}
	public void setOnFalseOkClickListener(View.OnClickListener listener,String text) {
		tv_false.setText(text);
		tv_false.setOnClickListener(listener);
	}
	public void setImage(int id) {
		// An id of 0 hides the title image; any other id is set as its drawable.
		if (id != 0) {
			imageview_title.setVisibility(View.VISIBLE);
			imageview_title.setImageResource(id);
		} else {
			imageview_title.setVisibility(View.GONE);
		}
	}
}
