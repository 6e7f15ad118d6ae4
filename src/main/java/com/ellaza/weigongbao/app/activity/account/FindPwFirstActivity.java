/*
 * First step of password recovery: tapping next with a non-blank phone number shows the loading
 * dialog and asks the server for an SMS code. On a 200 reply it opens FindPwSecondActivity with
 * the number in the "PHONE" extra.
 */
package com.ellaza.weigongbao.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ToastTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 *
 */
public class FindPwFirstActivity extends BaseActivity
{

	private EditText et_phone;
	private TextView tv_next;

	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpw_first);
		initNavBar(true, R.string.find_password);
		initViews();
		initDatas();
	}

	@Override
	protected void initViews()
	{
		mLoadingDialog = new LoadingDialog(mContext);

		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_next = (TextView) findViewById(R.id.tv_next);

		// A blank or whitespace-only number is ignored silently: no toast and no request.
		tv_next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String phone = et_phone.getText().toString().trim();
				if (!TextUtils.isEmpty(phone))
				{
					mLoadingDialog.show();
					LoadSmsSend(phone);
				}
			}
		});
	}
	
	@Override
	protected void initDatas()
	{
		
	}
	
	/**
	 * 获取验证码
	 * @param phone 手机号码
	 */
	private void LoadSmsSend(final String phone)
	{
		// Passes "2" as the type where RegisterActivity passes "1". The dialog shown in the click
		// handler goes to the callback, and nothing in this class dismisses it.
		AsyncHttpClientUtil.getInstance(mContext).LoadSmsSend(phone, "2", "", new DefaultAsyncCallback(mContext, mLoadingDialog)
		{
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				LogUtil.i("发送短信：" + t);
				try
				{
					JSONObject json = new JSONObject(t);
					if (json.getInt("code") == 200)
					{
						Intent intent = new Intent(mContext, FindPwSecondActivity.class);
						intent.putExtra("PHONE", phone);
						startActivity(intent);
					}
					// The server's msg is toasted for both success and failure codes. A reply
					// without "code" or "msg" throws JSONException, which is only printed, so the
					// user sees nothing.
					if (!TextUtils.isEmpty(json.getString("msg")))
					{
						ToastTools.showShort(mContext, json.getString("msg"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
}
