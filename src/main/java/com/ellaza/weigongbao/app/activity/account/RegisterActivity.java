/*
 * Registration screen. The count-down label requests an SMS code, and the finish button checks
 * phone, code, nickname and two passwords in turn. A successful registration chains into a login
 * with the same phone, password digest and device id. The login stores the returned UserBean in
 * shared preferences and MyApp, then logs into the chat account through EMLogin. The phone field
 * is set only by the send-code tap, so the number that got the SMS can differ from the one
 * registered if the field is edited afterwards.
 */
package com.ellaza.weigongbao.app.activity.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.bean.UserBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.DeviceUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.MD5Util;
import com.ellaza.weigongbao.app.util.SharedPreferencesUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity
{

	private TextView tv_count_down;
	private EditText et_phone, et_code, et_pw1, et_pw2, et_name;
	private TextView tv_finish;
	/**
	 * Created in initViews and cancelled in onDestroy.
	 */
	private CountDownTimer mDownTimer;

	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initNavBar(true, R.string.register);
		initViews();
		initDatas();
	}

	@Override
	protected void initViews()
	{
		mLoadingDialog = new LoadingDialog(mContext);
		
		tv_count_down = (TextView) findViewById(R.id.count_down);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pw1 = (EditText) findViewById(R.id.et_pw1);
		et_pw2 = (EditText) findViewById(R.id.et_pw2);
		et_name = (EditText) findViewById(R.id.et_name);
		// Runs 60 000 ms with a tick every 1000 ms. The label shows the remaining whole seconds by
		// integer division, so 42 700 ms displays as （42）.
		mDownTimer = new CountDownTimer(1000 * 60, 1000)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				// The label stays unclickable while ticking and becomes clickable again in
				// onFinish, which blocks a second SMS request during the count.
				tv_count_down.setClickable(false);
				tv_count_down.setText("（" + millisUntilFinished / 1000 + "）");
			}

			@Override
			public void onFinish()
			{
				tv_count_down.setClickable(true);
				tv_count_down.setText(getResources().getString(R.string.send_code));
			}
		};
	}

	@Override
	protected void initDatas()
	{
		tv_count_down.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mDownTimer != null)
				{
					// Stored in the field that LoadSmsSend reads, since that method takes no
					// arguments.
					phone = et_phone.getText().toString().trim();
					if (TextUtils.isEmpty(phone))
					{
						ToastTools.showShort(mContext, "请输入手机号");
					}
					else
					{
						mLoadingDialog.show();
						LoadSmsSend();
					}
				}
			}
		});
		tv_finish.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checks stop at the first empty field, giving one toast per tap. Only the phone
				// is trimmed; the code, nickname and passwords are used as typed.
				String mobile = et_phone.getText().toString().trim();
				if (TextUtils.isEmpty(mobile))
				{
					ToastTools.showShort(mContext, "请输入手机号");
				}
				else
				{
					String code = et_code.getText().toString();
					if (TextUtils.isEmpty(code))
					{
						ToastTools.showShort(mContext, "请输入验证码");
					}
					else
					{
						String name = et_name.getText().toString();
						if (TextUtils.isEmpty(name))
						{
							ToastTools.showShort(mContext, "请输入昵称");
						}
						else
						{
							String pw1 = et_pw1.getText().toString();
							if (TextUtils.isEmpty(pw1))
							{
								ToastTools.showShort(mContext, "请输入密码");
							}
							else
							{
								String pw2 = et_pw2.getText().toString();
								if (TextUtils.isEmpty(pw2))
								{
									ToastTools.showShort(mContext, "请再次输入密码");
								}
								else
								{
									if (!pw1.equals(pw2))
									{
										ToastTools.showShort(mContext, "两次输入密码不一致");
									}
									else
									{
										mLoadingDialog.show();
										
										String deviceId = DeviceUtil.getDeviceId(mContext);
										// Both digests are sent. They are equal because the plain
										// texts were compared just above. The device id goes out
										// as the token.
										LoadUserReg(mobile, MD5Util.toMD5(pw1), MD5Util.toMD5(pw2), code, deviceId, name);
									}
								}
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * 发送短信
	 */
	private void LoadSmsSend()
	{
		AsyncHttpClientUtil.getInstance(mContext).LoadSmsSend(phone, "1", "", new DefaultAsyncCallback(mContext, mLoadingDialog)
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
						// The timer starts only on 200. After a failed send the label stays
						// clickable so the user can retry at once.
						mDownTimer.start();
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
	
	/**
	 * 注册
	 * @param loginName 用户账号
	 * @param password 输入密码摘要MD5（密码明文）
	 * @param repassword 再次输入密码
	 * @param inpcode 验证码
	 * @param token 设备编号
	 * @param username 用户名
	 */
	private void LoadUserReg(final String loginName, final String password, String repassword, String inpcode, final String token, String username)
	{
		AsyncHttpClientUtil.getInstance(mContext).LoadUserReg(loginName, password, repassword, inpcode, token, username, new DefaultAsyncCallback(mContext, mLoadingDialog)
		{
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				LogUtil.i("注册：" + t);
				try
				{
					JSONObject json = new JSONObject(t);
					if (json.getInt("code") == 200)
					{
						// A 200 reply leads straight into login with the registration values. The
						// msg below is still toasted.
						LoadUserLogin(loginName, password, token);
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

	/**
	 * 登录 
	 * */
	private void LoadUserLogin(final String loginName, final String password, String deviceId)
	{
		// Shown again before the second request; the same dialog is given to the login callback.
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadUserLogin(loginName, password, deviceId, new DefaultAsyncCallback(mContext, mLoadingDialog)
		{
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				// 响应中含账号密码，不记录内容
				LogUtil.i("登录");
				try
				{
					JSONObject json = new JSONObject(t);
					if (json.getInt("code") == 200)
					{
						// "data" holds a JSON string whose "obj" field is deserialized into the
						// UserBean.
						String data = json.getString("data");
						
						json = new JSONObject(data);
						String obj = json.getString("obj");
						
						final UserBean user = new Gson().fromJson(obj, UserBean.class);

						// 保存用户信息
						SharedPreferencesUtil.setObjectToShare(mContext, user, "USER_BEAN");
						// Besides the stored copy, the user and its u value are put into static
						// fields of MyApp, so code reading either place sees the new login.
						MyApp.userBean = user;
						MyApp.u = user.getU();
						// 登录环信账号
						EMLogin(user.getEasemobLoginName(), user.getPassword(), mLoadingDialog);
					}
					else
					{
						// Unlike the registration step, msg is toasted here only when the code is
						// not 200.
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

	/**
	 * 取消倒计时
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the timer so onTick and onFinish do not touch views after the screen is destroyed.
		if (mDownTimer != null)
		{
			mDownTimer.cancel();
		}
	}

	/**
	 * Written by the send-code tap and read by LoadSmsSend. Registration reads et_phone afresh
	 * instead.
	 */
	private String phone;

}
