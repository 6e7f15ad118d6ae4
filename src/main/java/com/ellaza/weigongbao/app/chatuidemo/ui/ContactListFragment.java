package com.ellaza.weigongbao.app.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.base.BaseFragment;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表，点击进入聊天
 */
public class ContactListFragment extends BaseFragment {

	private ListView listView;
	private List<String> contactList = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_contact_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 每次回到页面都重新取联系人，新加的好友才能显示
		initDatas();
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.list);
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, contactList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("userId", contactList.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDatas() {
		contactList.clear();
		try {
			contactList.addAll(EMClient.getInstance().contactManager().getAllContactsFromServer());
		} catch (HyphenateException e) {
			LogUtil.e("联系人：" + e.getMessage());
		}
		mAdapter.notifyDataSetChanged();
	}
}
