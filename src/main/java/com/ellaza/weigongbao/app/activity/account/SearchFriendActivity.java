/*
 * Searches for users by keyword through the app server and lists the results page by page in an
 * XListView backed by NewFriendAdapter. Tapping add on a row sends a contact request through the
 * Hyphenate EMClient. The first search uses the "CONTNT" intent extra. The search button,
 * pull-to-refresh and load-more all rerun LoadSearchFriend with the current text. pnum and state
 * are shared across these callbacks, and each request copies them when it is sent. If the add
 * request succeeds, the page closes; if it fails, the page stays open.
 */
package com.ellaza.weigongbao.app.activity.account;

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
 * 搜索好友页
 */

public class SearchFriendActivity extends BaseActivity {
    /**
     * Holds mList by reference, so every change to mList shows after notifyDataSetChanged.
     */
    private NewFriendAdapter mAdapter;
    private List<NewFriendBean> mList;
    private XListView xlistview;
    private EditText et_search;
    private TextView tv_search;
    private int pnum = 0;
    /**
     * Each request copies this value as pull when it is sent, so changing it later does not affect
     * how an earlier request closes the list view.
     */
    private int state = 1;
    /**
     * Shown only while a contact request is in flight.
     */
    private LoadingDialog mLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_new_friend);
        initNavBar(true,"搜索好友");
        initViews();
        initDatas();
    }

    /**
     * Must run before initDatas, which writes to et_search and relies on the adapter and list view
     * being set up.
     */
    protected void initViews() {
        mLoadingDialog = new LoadingDialog(mContext);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_search = (EditText) findViewById(R.id.et_search);
        mList = new ArrayList<NewFriendBean>();
        xlistview = (XListView) findViewById(R.id.xlistview);
        mAdapter = new NewFriendAdapter(mList,mContext);
        xlistview.setAdapter(mAdapter);
        mAdapter.setOnAddClickListener(new NewFriendAdapter.OnAddClickListener() {
            @Override
            public void onAdd(int position) {
                // position is used directly as an index into mList, the list the adapter shows.
                addFriend(mList.get(position).getEasemobLoginName());
            }
        });
        //上拉刷新
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Starts over at page 0 so the reply replaces the list instead of appending to it.
                pnum = 0;
                state =1;
                LoadSearchFriend(et_search.getText().toString());
            }

            @Override
            public void onLoadMore() {
                // Leaves pnum unchanged, so this requests the page after the last one parsed.
                state =2;
                LoadSearchFriend(et_search.getText().toString());
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search always starts at page 0 with whatever text is in the box.
                pnum = 0;
                state =1;
                LoadSearchFriend(et_search.getText().toString());
            }
        });
    }

    protected void initDatas() {
        // The box is filled so that later refreshes and load-mores repeat the same query.
        et_search.setText(getIntent().getStringExtra("CONTNT"));
        LoadSearchFriend(getIntent().getStringExtra("CONTNT"));
    }

    /**
     * addContact runs on a worker thread. Both outcomes are posted back with runOnUiThread,
     * because the dialog and toasts must be touched on the UI thread.
     */
    private void addFriend(final String name){
        mLoadingDialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Sent to the other user as the reason for the request.
                    String reason = getResources().getString(R.string.Add_a_friend);
                    EMClient.getInstance().contactManager().addContact(name, reason);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mLoadingDialog.dismiss();
                            String s1 = getResources().getString(R.string.send_successful);
                            Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mLoadingDialog.dismiss();
                            String s2 = getResources().getString(R.string.Request_add_buddy_failure);
                            // The exception message is appended to the failure text, and the page
                            // stays open so the user can try again.
                            Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 加载搜索好友
     * @param content
     */
    private void LoadSearchFriend(String content){
        // pnum goes out as the page index, with 0 meaning the first page. It only advances after a
        // page is parsed, so a failed request asks for the same page again next time. A refresh or
        // new search resets it meanwhile, and the late reply of an earlier request is then dropped.
        final int page = pnum;
        final int pull = state;
        AsyncHttpClientUtil.getInstance(mContext).LoadSearchFriend(content,page+"",new DefaultAsyncCallback(mContext){
            @Override
            public void onSuccess(String result) {
                // The base callback handles the reply first, then this override parses it.
                super.onSuccess(result);
                LogUtil.i("搜索好友："+result);
                try{
                    // pnum has moved since this request was sent, so this reply belongs to an
                    // earlier search or page and is dropped.
                    if(page != pnum){
                        return;
                    }
                    JSONObject rsp = new JSONObject(result);
                    int code = rsp.getInt("code");
                    if(code == 200){
                        String data = rsp.getString("data");
                        // data is read as a string and parsed again. items is then turned into a
                        // list through a TypeToken, because a plain List class would lose the
                        // NewFriendBean element type.
                        JSONObject dataobj =new JSONObject(data);
                        String items = dataobj.getString("items");
                        Type type = new TypeToken<List<NewFriendBean>>() {}.getType();
                        List<NewFriendBean> tempList = new Gson().fromJson(items,type);
                        // Page 0 replaces the list and later pages append. Example: page 0 brings
                        // 10 rows and pnum becomes 1; load-more then sends "1" and its rows go
                        // after those 10.
                        if(page == 0){
                            mList.clear();
                        }
                        mList.addAll(tempList);
                        mAdapter.notifyDataSetChanged();
                        pnum ++;
                        // More pages may follow; the server's 404 past the last one ends paging.
                        xlistview.BottomVisible(false);
                        xlistview.setPullLoadEnable(true);
                    }else if(code == 404){
                        xlistview.setPullLoadEnable(false);
                        xlistview.BottomVisible(true);
                        if(page == 0){
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }catch(JSONException e){
                    LogUtil.e(e.toString());
                }finally{
                    // Runs on success, on any other code and after a parse error, so the list
                    // view's refresh or load-more state is always closed. pull, the request's
                    // state, is 1 for a refresh and 2 for load-more.
                    onComplete(xlistview,pull);
                }
            }
            @Override
            public void onFail(int statusCode, String errorMsg) {
                super.onFail(statusCode, errorMsg);
                // A failed request only closes the refresh or load-more state. pnum is untouched,
                // so the same page is asked for again.
                onComplete(xlistview,pull);
            }
        });
    }
}
