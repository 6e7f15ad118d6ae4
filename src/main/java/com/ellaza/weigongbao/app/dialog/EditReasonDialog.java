/*
 * Shows a centred dialog, three quarters of the screen wide, holding a title, one text box and two
 * buttons, and lets the caller read back what was typed.
 */
package com.ellaza.weigongbao.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.util.ScreenUtil;

/**
 * 只有编辑框
 */
public class EditReasonDialog extends Dialog {

	public EditReasonDialog(Context context) {
		super(context, R.style.AlertDialog1);
		initViews();
	}


	private TextView tv_title, tv_true, tv_false;
	private EditText et_msg;

	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_alert_edit_reason, null);
		setContentView(v);
		setCancelable(true);

		Window dlgWin = getWindow();
		dlgWin.setGravity(Gravity.CENTER);
		// Width is 3 × screen width / 4, so a 1080-pixel screen gives 810; the height follows the
		// content.
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// 窗口的大小
		int w = 3 * ScreenUtil.getScreenWidth(getContext()) / 4;
		// 现设置width，若设置成WindowManager.LayoutParams.FILL_PARENT则dialog就充满屏幕了
		lp.width = w;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlgWin.setAttributes(lp);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_true = (TextView) findViewById(R.id.tv_true);
		tv_false = (TextView) findViewById(R.id.tv_false);
		et_msg = (EditText) findViewById(R.id.et_msg);
		
	}

	/**
	 * Overloads Dialog.setTitle for String arguments and writes into the layout's tv_title view; a
	 * call with another CharSequence still reaches Dialog's own version.
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}
	
	public String getContent() {
		// Returns the text as typed, untrimmed, so surrounding spaces are kept.
		return et_msg.getText().toString();
	}
	
	
	public void setOnTrueOkClickListener(View.OnClickListener listener) {
		tv_true.setOnClickListener(listener);
	}
	
	public void setOnFalseOkClickListener(View.OnClickListener listener) {
		tv_false.setOnClickListener(listener);
	}
	
}
