/*
 * Lists the current user's chat contacts and opens ChatActivity for the tapped one. On each resume
 * it reads the contact ids from the chat server, shows them at once, then asks the app server for
 * the users' names; the reply replaces ids with names in the rows and adds a RobotUser per named
 * contact to DemoHelper's robot map, which ChatActivity reads for its title.
 */
package com.ellaza.weigongbao.app.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.base.BaseFragment;
import com.ellaza.weigongbao.app.bean.HXUserBean;
import com.ellaza.weigongbao.app.chatuidemo.DemoHelper;
import com.ellaza.weigongbao.app.chatuidemo.domain.RobotUser;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表，点击进入聊天
 */
public class ContactListFragment extends BaseFragment {

	private ListView listView;
	/**
	 * Chat ids in row order; nameList has the same length and order, so one row index picks both
	 * the shown name and the id.
	 */
	private List<String> contactList = new ArrayList<String>();
	/** What each row shows: the contact's user name once the server has told it, else the chat id. */
	private List<String> nameList = new ArrayList<String>();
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
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, nameList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ChatActivity.class);
				// The chat id, not the shown name, is passed, since ChatActivity looks the name up
				// itself.
				intent.putExtra("userId", contactList.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDatas() {
		contactList.clear();
		// On a failed fetch the list stays empty, the rows are cleared and the early return below
		// skips the name request.
		try {
			contactList.addAll(EMClient.getInstance().contactManager().getAllContactsFromServer());
		} catch (HyphenateException e) {
			LogUtil.e("联系人：" + e.getMessage());
		}
		nameList.clear();
		// Rows first show the raw ids, so a failed or slow name request still leaves a usable
		// list.
		nameList.addAll(contactList);
		mAdapter.notifyDataSetChanged();
		if (contactList.isEmpty()) {
			return;
		}
		// All ids go in one request as a comma-separated string, e.g. ids a1 and b2 are sent as
		// "a1,b2".
		AsyncHttpClientUtil.getInstance(mContext).getHXUserInfo(TextUtils.join(",", contactList),
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject json = new JSONObject(s);
							if (json.getInt("code") != 200) {
								return;
							}
							List<HXUserBean> users = new Gson().fromJson(json.getJSONObject("data").getString("items"),
									new TypeToken<List<HXUserBean>>() {
									}.getType());
							// The chat screen shows the names from the robot list, as SupplierActivity sets it.
							Map<String, RobotUser> robotList = new Hashtable<String, RobotUser>();
							// Entries set elsewhere are copied in first and kept unless a contact
							// here replaces them; the map is then published as a whole.
							if (DemoHelper.getInstance().getRobotList() != null) {
								robotList.putAll(DemoHelper.getInstance().getRobotList());
							}
							for (HXUserBean user : users) {
								// Results are matched to rows by chat id; a user not in the
								// contact list, or one without a name, leaves its row showing the
								// id.
								int i = contactList.indexOf(user.getEaseName());
								if (i < 0 || user.getNicky() == null) {
									continue;
								}
								nameList.set(i, user.getNicky());
								RobotUser robotUser = new RobotUser(user.getEaseName());
								robotUser.setAvatar(user.getLogo());
								robotUser.setNickname(user.getNicky());
								robotUser.setNick(user.getNicky());
								robotList.put(user.getEaseName(), robotUser);
							}
							DemoHelper.getInstance().setRobotList(robotList);
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							LogUtil.e("联系人信息：" + e.getMessage());
						}
					}
				});
	}
}
