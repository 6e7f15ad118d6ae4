/*
 * Shows people the server suggests the user may know, loaded once when the screen opens. The user
 * can send a contact request to one of them through the EMClient contact manager, or open
 * SearchFriendActivity with the typed text. mList is shared with NewFriendAdapter, so changes to
 * it followed by notifyDataSetChanged redraw the list. pnum and state steer how replies fill the
 * list and how loading ends.
 */
package com.ellaza.weigongbao.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.adapter.NewFriendAdapter;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.bean.NewFriendBean;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的朋友
 *
 */
public class NewFriendActivity extends BaseActivity
{

	private EditText et_search;
	private TextView tv_search;
	private XListView xlistview;
	private NewFriendAdapter mAdapter;
	
	/**
	 * The same list object is given to the adapter. It must be changed in place, never reassigned,
	 * or the adapter keeps showing the old list.
	 */
	private List<NewFriendBean> mList;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend);
		initNavBar(true, "添加好友");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews()
	{
		mLoadingDialog = new LoadingDialog(mContext);
		
		tv_search = (TextView) findViewById(R.id.tv_search);
		et_search = (EditText) findViewById(R.id.et_search);
		
		mList = new ArrayList<NewFriendBean>();
		
		xlistview = (XListView) findViewById(R.id.xlistview);
		mAdapter = new NewFriendAdapter(mList, mContext);
		xlistview.setAdapter(mAdapter);
		// Pull-to-refresh is off, and load-more is switched off after every reply, so the one
		// request from initDatas is the only load.
		xlistview.setPullRefreshEnable(false);
		
		mAdapter.setOnAddClickListener(new NewFriendAdapter.OnAddClickListener()
		{
			@Override
			public void onAdd(int position)
			{
				// The position is used directly as an index into mList, the list the adapter was
				// built on.
				addFriend(mList.get(position).getEasemobLoginName());
			}
		});
		
		tv_search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, SearchFriendActivity.class);
				// The text is passed under the key "CONTNT" exactly as spelled. finish() means
				// backing out of the search does not return here.
				intent.putExtra("CONTNT", et_search.getText().toString());
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	protected void initDatas()
	{
		LoadKnowFriend();
	}

	/**
	 * 添加好友
	 * @param userName 好友账号
	 */
	private void addFriend(final String userName)
	{
		mLoadingDialog.show();
		// addContact blocks, so it runs on a worker thread. The dialog and the toasts are touched
		// only inside runOnUiThread.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					String s = getResources().getString(R.string.Add_a_friend);
					// The request message sent with the invitation is the Add_a_friend string
					// resource.
					EMClient.getInstance().contactManager().addContact(userName, s);
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							mLoadingDialog.dismiss();
							String s1 = getResources().getString(R.string.send_successful);
							Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
							// Success closes the screen. Failure keeps it open and appends the
							// exception message to the toast.
							finish();
						}
					});
				}
				catch (final Exception e)
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							mLoadingDialog.dismiss();
							String s2 = getResources().getString(R.string.Request_add_buddy_failure);
							Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * pnum counts successful loads, and 0 means the next reply replaces the list instead of
	 * appending to it. state is handed to onComplete unchanged.
	 */
	private int pnum = 0;// 当前页
	private int state = 1;// 刷新状态
	/**
	 * 获取可能认识的联系人列表
	 */
	private void LoadKnowFriend()
	{
		AsyncHttpClientUtil.getInstance(mContext).LoadKnowFriend(new DefaultAsyncCallback(mContext)
		{
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				LogUtil.i("可能认识的人：" + t);
				try
				{
					JSONObject json = new JSONObject(t);
					int code = json.getInt("code");
					if (code == 200)
					{
						String data = json.getString("data");
						JSONObject dataobj = new JSONObject(data);
						String items = dataobj.getString("items");
						// The anonymous TypeToken subclass keeps the generic type
						// List<NewFriendBean> at runtime, so Gson builds beans rather than plain
						// maps.
						Type type = new TypeToken<List<NewFriendBean>>()
						{}.getType();
						// 其中，第二个参数代表的是你要转化的类型
						List<NewFriendBean> newData = new Gson().fromJson(items, type);
						// On the first load, for example with 5 items, the list is cleared, the 5
						// are added and pnum becomes 1. A later reply would append to them.
						if (pnum == 0)
						{
							mList.clear();
						}
						mList.addAll(newData);
						mAdapter.notifyDataSetChanged();
						pnum++;
						xlistview.setPullLoadEnable(false);
						xlistview.BottomVisible(true);
					}
					else if (code == 404)
					{
						xlistview.setPullLoadEnable(false);
						xlistview.BottomVisible(true);
						if (pnum == 0)
						{
							mList.clear();
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				catch (JSONException e)
				{
					LogUtil.e(e.toString());
				}
				finally
				{
					// Runs after 200, 404, any other code or a parse error. onFail also calls it,
					// so the list's loading state always ends.
					onComplete(xlistview, state);
				}
			}

			@Override
			public void onFail(int type, String content)
			{
				super.onFail(type, content);
				onComplete(xlistview, state);
			}
		});
	}
	
}
