/*
 * Second step of password recovery: it only collects the verification code. It forwards that code,
 * with the phone number from the first step, to FindPwThirdActivity as the "CODE" and "PHONE"
 * extras. No request is made here, so a wrong code surfaces only in the third step's server reply.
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

/**
 * 找回密码（输入验证码）
 *
 */
public class FindPwSecondActivity extends BaseActivity
{

	private EditText et_code;
	private TextView tv_next;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpw_second);
		initNavBar(true, R.string.find_password);
		initViews();
		initDatas();
	}

	@Override
	protected void initViews()
	{
		// Read once and captured by the listener. If the extra is absent, null is passed on
		// unchanged.
		final String phone =  getIntent().getStringExtra("PHONE");
		
		et_code = (EditText) findViewById(R.id.et_code);
		tv_next = (TextView) findViewById(R.id.tv_next);

		tv_next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String code = et_code.getText().toString().trim();
				// An empty code does nothing. This screen stays on the back stack after the next
				// one opens.
				if (!TextUtils.isEmpty(code))
				{
					Intent intent = new Intent(mContext, FindPwThirdActivity.class);
					intent.putExtra("PHONE", phone);
					intent.putExtra("CODE", code);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void initDatas()
	{
		
	}
	
}
