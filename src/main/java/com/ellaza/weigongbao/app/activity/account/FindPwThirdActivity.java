/*
 * Last step of password recovery. It takes a new password, hashes it with MD5Util.toMD5, and sends
 * the digest with the phone and code carried from the earlier steps to LoadFindPw. A 200 reply
 * calls NavHome and closes this screen. Any other reply leaves the user here, with the server's
 * msg toasted.
 */
package com.ellaza.weigongbao.app.activity.account;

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
import com.ellaza.weigongbao.app.util.MD5Util;
import com.ellaza.weigongbao.app.util.ToastTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 *
 */
public class FindPwThirdActivity extends BaseActivity
{

	private EditText et_pass;
	private TextView tv_next;
	
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpw_third);
		initNavBar(true, R.string.find_password);
		initViews();
		initDatas();
	}

	@Override
	protected void initViews()
	{
		// Both values arrive from FindPwSecondActivity and are captured by the click listener for
		// every submit.
		final String phone = getIntent().getStringExtra("PHONE");
		final String code = getIntent().getStringExtra("CODE");
		
		mLoadingDialog = new LoadingDialog(mContext);

		et_pass = (EditText) findViewById(R.id.et_pass);
		tv_next = (TextView) findViewById(R.id.tv_next);

		tv_next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The password is trimmed before hashing, so leading and trailing spaces never
				// reach the digest. RegisterActivity does not trim its password fields.
				String pass = et_pass.getText().toString().trim();
				if (!TextUtils.isEmpty(pass))
				{
					mLoadingDialog.show();
					LoadFindPw(phone, code, pass);
				}
			}
		});
	}
	
	@Override
	protected void initDatas()
	{
		
	}
	
	/**
	 * 找回密码
	 * @param phone 手机号码
	 */
	private void LoadFindPw(String phone, String code, String pass)
	{
		// Only the MD5 digest of the password is sent, matching how RegisterActivity hashes before
		// registering and logging in.
		AsyncHttpClientUtil.getInstance(mContext).LoadFindPw(phone, code, MD5Util.toMD5(pass), new DefaultAsyncCallback(mContext, mLoadingDialog)
		{
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				LogUtil.i("忘记密码：" + t);
				try
				{
					JSONObject json = new JSONObject(t);
					if (json.getInt("code") == 200)
					{
						// Only a 200 reply leaves this screen. Other codes keep it open so the
						// user can try another password.
						NavHome();
						finish();
					}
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
