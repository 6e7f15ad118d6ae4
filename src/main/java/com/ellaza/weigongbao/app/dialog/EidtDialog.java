/*
 * Shows a centred dialog, two thirds of the screen wide, with an optional title image, a message,
 * two text boxes and either one confirm button or a pair of buttons. Callers fill the message and
 * boxes, then pick the button layout with setBtns or setTwoBtnOut, which each show one layout and
 * hide the other. Finally they read the trimmed box contents. Both constructors run the same view
 * setup; the second only swaps the window style.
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

/**
 * 可编辑的
 */
public class EidtDialog extends Dialog {

	public EidtDialog(Context context) {
		super(context, R.style.AlertDialog1);
		initViews();
	}

	public EidtDialog(Context context, int style) {
		super(context, style);
		initViews();
	}


	private TextView tv_ok, tv_true, tv_false, tv_msg;
	private EditText et_msg1, et_msg2;
	private LinearLayout ll_two_Btn;
	private ImageView imageview_title;

	@SuppressLint("InflateParams")
	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_alert_edit, null);
		setContentView(v);
		setCancelable(true);

		Window dlgWin = getWindow();
		dlgWin.setGravity(Gravity.CENTER);
		// Width is 2 × screen width / 3, multiplied first: a 1080-pixel screen gives 720.
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// 窗口的大小
		int w = 2 * ScreenUtil.getScreenWidth(getContext()) / 3;
		// 现设置width，若设置成WindowManager.LayoutParams.FILL_PARENT则dialog就充满屏幕了
		lp.width = w;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		et_msg1 = (EditText) findViewById(R.id.et_msg1);
		et_msg2 = (EditText) findViewById(R.id.et_msg2);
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
		// Finds tv_ok again by id instead of using the stored field; both lookups return the same
		// view.
		findViewById(R.id.tv_ok).setOnClickListener(listener);
	}

	public void setMsg(String msg) {
		tv_msg.setText(msg);
	}

	public void setEditHintMsg1(String hint) {
		et_msg1.setHint(hint);
		
	}

	public void setEditHintMsg2(String hint) {
		et_msg2.setHint(hint);
	}
	
	public void setEditMsg1(String text) {
		et_msg1.setText(text);
	}
	
	public void setEditMsg2(String text) {
		et_msg2.setText(text);
	}
	public void setEditInputType1(int type) {
		et_msg1.setInputType(type);
	}
	
	public void setEditInputType2(int type) {
		et_msg2.setInputType(type);
	}

	public String getEditMsg1() {
		// Leading and trailing whitespace is cut, so a box holding only spaces yields an empty
		// string.
		return et_msg1.getText().toString().trim();
	}
	
	public String getEditMsg2() {
		return et_msg2.getText().toString().trim();
	}

	/**
	 * Single-button mode: the given text labels tv_ok and the two-button row is hidden.
	 */
	public void setBtns(String submit) {
		tv_ok.setVisibility(View.VISIBLE);
		ll_two_Btn.setVisibility(View.GONE);
		tv_ok.setText(submit);
	}

	public void setTwoBtnOut() {
		ll_two_Btn.setVisibility(View.VISIBLE);
		tv_ok.setVisibility(View.GONE);
		
	}

	public void setOnTrueOkClickListener(View.OnClickListener listener) {
		tv_true.setOnClickListener(listener);
	}

	/**
	 * Also relabels the button, replacing the text the layout gave it.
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
		// An id of 0 hides the image view; any other value is shown as a drawable resource.
		if (id != 0) {
			imageview_title.setVisibility(View.VISIBLE);
			imageview_title.setImageResource(id);
		} else {
			imageview_title.setVisibility(View.GONE);
		}
	}
}
