/*
 * Shows the text conversation with one chat partner as plain list rows and sends typed text to
 * that partner. The title name comes from DemoHelper's robot map when it has an entry for the
 * partner, and initDatas rebuilds the whole list from the client's stored conversation on each
 * resume and after each send.
 */
package com.ellaza.weigongbao.app.chatuidemo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.chatuidemo.DemoHelper;
import com.ellaza.weigongbao.app.chatuidemo.domain.RobotUser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天页面，extra "userId" 为对方的环信用户名
 */
public class ChatActivity extends BaseActivity {

	private String toChatUsername;
	private String nick;
	private ListView listView;
	private EditText et_sendmessage;
	private Button btn_send;
	private List<String> mList = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		// 对方昵称：robot 列表里有就用它的昵称，否则显示用户名
		nick = toChatUsername;
		Map<String, RobotUser> robotMap = DemoHelper.getInstance().getRobotList();
		if (robotMap != null && robotMap.containsKey(toChatUsername)) {
			nick = robotMap.get(toChatUsername).getNick();
		}
		initNavBar(true, nick);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here, not only in onCreate, picks up messages received while another screen
		// was in front.
		initDatas();
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mList);
		listView.setAdapter(mAdapter);
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = et_sendmessage.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
					EMClient.getInstance().chatManager().sendMessage(message);
					et_sendmessage.setText("");
					// Reloads the whole conversation so the message just handed to the client can
					// show as a row.
					initDatas();
				}
			}
		});
	}

	/**
	 * 加载与对方的全部消息
	 */
	@Override
	protected void initDatas() {
		mList.clear();
		for (EMMessage message : EMClient.getInstance().chatManager()
				.getConversation(toChatUsername).getAllMessages()) {
			// Rows read "name：text": messages from the partner carry the partner's nick, all
			// others are labeled 我, e.g. partner nick A with text hi gives "A：hi".
			String from = message.getFrom().equals(toChatUsername) ? nick : "我";
			mList.add(from + "：" + message.getBody().getMessage());
		}
		mAdapter.notifyDataSetChanged();
		// Scrolls to the newest row, the last one added.
		listView.setSelection(mList.size() - 1);
	}
}
