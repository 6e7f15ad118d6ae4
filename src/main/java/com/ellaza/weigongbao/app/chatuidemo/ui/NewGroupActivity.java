/*
 * Lets the user create a chat group from a typed name. save checks the name, asks the chat client
 * to create the group and closes the screen on success; on failure the error message is shown and
 * the screen stays open so the user can try again.
 */
package com.ellaza.weigongbao.app.chatuidemo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/**
 * 新建群组
 */
public class NewGroupActivity extends BaseActivity {

	private EditText edit_group_name;
	private Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_new_group);
		initNavBar(true, R.string.The_new_group_chat);
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		edit_group_name = (EditText) findViewById(R.id.edit_group_name);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	protected void initDatas() {
	}

	private void save() {
		String groupName = edit_group_name.getText().toString();
		// An empty name never reaches the client; the user gets a toast and can edit the field.
		if (TextUtils.isEmpty(groupName)) {
			Toast.makeText(mContext, R.string.Group_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// createGroup blocks and throws HyphenateException on failure, so the success toast and
		// finish run only after the group was created.
		try {
			// 群主是当前用户，暂不邀请其他成员
			EMClient.getInstance().groupManager().createGroup(groupName, "", new String[0]);
			Toast.makeText(mContext, getString(R.string.The_new_group_chat) + "：" + groupName,
					Toast.LENGTH_SHORT).show();
			finish();
		} catch (HyphenateException e) {
			Toast.makeText(mContext, getString(R.string.Failed_to_create_groups) + e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}
}
