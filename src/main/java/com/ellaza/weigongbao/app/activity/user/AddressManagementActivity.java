/*
 * Lists the user's saved addresses, split into recipients and senders, and either opens one for
 * editing or hands the chosen one back to the calling screen. The TAGSELECT extra picks the mode
 * in onCreate: "0" or absent manages the book, "1" picks a recipient, "2" picks a sender. The
 * isReceive field ("0" recipient, "2" sender) is shared by the tab clicks, the add buttons, item
 * clicks and the request in initDatas. That request runs from onResume, so the list reloads each
 * time the screen comes back to the front, such as after an address is added or edited.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.order.OrderActivity;
import com.ellaza.weigongbao.app.activity.user.adapter.AddressManagementAdapter;
import com.ellaza.weigongbao.app.activity.user.bean.AddressBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagementActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout emptyview;
    private TextView empty_mess;
    private TextView empty_add;
    private LinearLayout nav_right;
    private TextView tv_consignee;
    private TextView tv_sender;
    private ListView listview;
    private LoadingDialog mLoadingDialog;
    private List<AddressBean> list;
    private AddressManagementAdapter mAdapter;
    /**
     * Which address book is shown: "0" for recipients, "2" for senders; any change must be
     * followed by initDatas to reload the list.
     */
    private String isReceive = "0";
    /**
     * Screen mode taken from the TAGSELECT extra; "0" opens tapped items for editing, any other
     * value returns them to the caller.
     */
    private String isSelectAdd = "0";
    /**
     * Intent extra key that callers use to pass the mode read into isSelectAdd.
     */
    public static String TAGSELECT = "TAGSELECT";
    private RelativeLayout ll_address;
    private RelativeLayout ll_choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_management);
        isSelectAdd = getIntent().getStringExtra(TAGSELECT);
        // A missing or empty extra falls back to management mode.
        if(TextUtils.isEmpty(isSelectAdd)){
            isSelectAdd = "0";
        }
        // initTitleBar creates the loading dialog and finds the layouts, and initViews finds the
        // empty-state texts, so both must run before the switch below and before setEmpty touches
        // those views.
        initTitleBar();
        initViews();
        // Any value other than "0", "1" or "2" matches no case, leaving the layouts as inflated
        // and isReceive at its "0" default.
        switch (isSelectAdd){
            case "0":
                ll_address.setVisibility(View.VISIBLE);
                ll_choose.setVisibility(View.GONE);
                setEmpty();
                break;
            case "1":
                ll_address.setVisibility(View.GONE);
                ll_choose.setVisibility(View.VISIBLE);
                nav_right.setVisibility(View.VISIBLE);
                initNavBar(true,"收件人");
                // Picking a recipient fixes the book to recipients, whose request type is "2" in
                // initDatas.
                isReceive = "0";
                setEmpty();
                break;
            case "2":
                ll_address.setVisibility(View.GONE);
                ll_choose.setVisibility(View.VISIBLE);
                nav_right.setVisibility(View.VISIBLE);
                initNavBar(true,"寄件人");
                // Picking a sender fixes the book to senders, whose request type is "1".
                isReceive = "2";
                setEmpty();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first show and again whenever the activity resumes, so the list
        // is fetched again after returning from AddConsigneeActivity.
        initDatas();
    }

    private void initTitleBar() {
        ll_address = (RelativeLayout) findViewById(R.id.ll_address);
        ll_choose = (RelativeLayout) findViewById(R.id.ll_choose);
        nav_right = (LinearLayout) findViewById(R.id.nav_right);
        mLoadingDialog = new LoadingDialog(mContext);
        tv_consignee = (TextView) findViewById(R.id.tv_consignee);
        tv_sender = (TextView) findViewById(R.id.tv_sender);
        tv_consignee.setOnClickListener(this);
        tv_sender.setOnClickListener(this);
        nav_right.setOnClickListener(this);
        findViewById(R.id.bar_left).setOnClickListener(this);
        findViewById(R.id.bar_right).setOnClickListener(this);
        // The recipient tab starts selected to match the "0" default of isReceive.
        tv_consignee.setSelected(true);
        tv_sender.setSelected(false);
    }

    @Override
    protected void initViews() {

        // The adapter holds this list from the start; later loads hand it a new list through
        // upData.
        list = new ArrayList<AddressBean>();
        listview = (ListView) findViewById(R.id.listview);
        mAdapter = new AddressManagementAdapter(list,mContext);
        listview.setAdapter(mAdapter);

        emptyview = (LinearLayout) findViewById(R.id.emptyview);
        empty_mess = (TextView) findViewById(R.id.empty_mess);
        empty_add = (TextView) findViewById(R.id.empty_add);
        empty_add.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Management mode opens the tapped address for editing; the edit status is "1" for
                // a recipient and "3" for a sender, while the add buttons pass isReceive itself.
                if("0".equals(isSelectAdd)){
                    Intent intent = new Intent(mContext,AddConsigneeActivity.class);
                    if(isReceive.equals("0")){
                        intent.putExtra(AddConsigneeActivity.STATUS, "1");
                    }
                    else if(isReceive.equals("2")){
                        intent.putExtra(AddConsigneeActivity.STATUS, "3");
                    }
                    Bundle bundle = new Bundle();
                    // position indexes list, which is replaced on each successful load, so it
                    // lines up with the rows the adapter was last given.
                    bundle.putSerializable("ADDRESS",list.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext,OrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ADDRESS",list.get(position));
                    intent.putExtras(bundle);
                    // Selection mode returns the tapped address under the key "ADDRESS"; setResult
                    // delivers it to whichever screen started this one for a result, whatever
                    // class the intent names.
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        // Maps the tab to the server's type: isReceive "0" sends "2", anything else sends "1";
        // isDef is sent empty.
        LoadListAdd(MyApp.userBean.getUid(),"",isReceive.equals("0") ? "2" : "1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                // 点击返回按钮
                finish();
                break;
            case R.id.bar_right:
                Intent intent0 = new Intent(mContext, AddConsigneeActivity.class);
                // Adding passes isReceive unchanged, so the add screen gets "0" for a recipient or
                // "2" for a sender.
                intent0.putExtra(AddConsigneeActivity.STATUS, isReceive);
                startActivity(intent0);
                break;
            case R.id.tv_consignee:
                isReceive = "0";
                tv_consignee.setSelected(true);
                tv_sender.setSelected(false);
                // The request is asynchronous, so setEmpty updates the empty-state text before the
                // new list arrives.
                initDatas();
                setEmpty();
                break;
            case R.id.tv_sender:
                isReceive = "2";
                tv_consignee.setSelected(false);
                tv_sender.setSelected(true);
                initDatas();
                setEmpty();
                break;
            case R.id.empty_add:
                Intent intent2 = new Intent(mContext, AddConsigneeActivity.class);
                intent2.putExtra(AddConsigneeActivity.STATUS, isReceive);
                startActivity(intent2);
                break;
            case R.id.nav_right:
                Intent intent = new Intent(mContext, AddConsigneeActivity.class);
                intent.putExtra(AddConsigneeActivity.STATUS, isReceive);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void setEmpty() {
        // Only "0" counts as recipients; every other value shows the sender texts.
        if ("0".equals(isReceive)) {
            empty_mess.setText("你还没有收件人");
            empty_add.setText("添加收件人");
        } else {
            empty_mess.setText("你还没有寄件人");
            empty_add.setText("添加寄件人");
        }
    }

    // 查询地址簿
    private void LoadListAdd(String uid, final String isDef, String type) {
        // Shown before the request; the same dialog goes to DefaultAsyncCallback along with the
        // context.
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadListAdd(uid,isDef, type, new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String t) {
                // The base callback runs first, before the body is parsed.
                super.onSuccess(t);
                LogUtil.i("我的地址："+t);
                try {
                    JSONObject response = new JSONObject(t);
                    // Expects a body like {"code":200,"data":{"items":[...]}}; data is read as
                    // text and parsed again to reach the items array, which Gson turns into
                    // AddressBean objects.
                    if (response.getInt("code") == 200) {
                        String data = response.getString("data");
                        JSONObject json = new JSONObject(data);
                        data = json.getString("items");
                        Type listType = new TypeToken<List<AddressBean>>(){}.getType();
                        //清空
                        list.clear();
                        // The parsed list replaces the field, so item clicks from now on index
                        // into the new data.
                        list = new Gson().fromJson(data,listType);
                        mAdapter.upData(list);
                    }else{
                        // Any code other than 200 attaches the empty view and hands the adapter an
                        // empty list.
                        listview.setEmptyView(emptyview);
                        //清空
                        list.clear();
                        mAdapter.upData(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
