/*
 * Lets the user add, edit or delete a recipient or sender address, with the mode taken from the
 * STATUS intent extra: "0" adds a recipient, "1" edits one, "2" adds a sender, "3" edits one.
 * onCreate reads the extras. initViews then sets the title, labels and prefilled text for the mode
 * and wires the clear, save and delete controls. Saving and deleting both go through
 * AsyncHttpClientUtil, and the screen closes only when the JSON reply carries code 200. Each text
 * field has a clear button that shows only while the trimmed text is non-empty.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.bean.AddressBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.dialog.MyDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.TextUtil;
import com.ellaza.weigongbao.app.util.ToastTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收寄件人界面
 * 
 */
public class AddConsigneeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the mode string; callers put "0" to "3" under it.
     */
    public static String STATUS = "STATUS";
    private LinearLayout llayout_delete_name;
    private LinearLayout llayout_delete_phone;
    private LinearLayout llayout_delete_address;
    private EditText et_name, et_phone, et_address;
    /**
     * The address passed under the "ADDRESS" extra; the edit modes prefill from it, and it
     * supplies the aid for save and delete.
     */
    private AddressBean addresssbean;
    /**
     * onCreate overwrites this with the intent extra, so the default matters only until then.
     */
    private String status = "0";
    private TextView tv_save;
    private TextView tv_delete, tv_name;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_consignee);
        // Read before initViews because the mode switch there depends on it.
        status = getIntent().getStringExtra(STATUS);
        // getExtras() is dereferenced directly, so the starting intent must carry extras even in
        // the add modes; get returns null when there is no "ADDRESS" entry.
        addresssbean = (AddressBean) getIntent().getExtras().get("ADDRESS");
        LogUtil.i("----------" + status);
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        mLoadingDialog = new LoadingDialog(mContext);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        llayout_delete_name = (LinearLayout) findViewById(R.id.llayout_delete_name);
        llayout_delete_phone = (LinearLayout) findViewById(R.id.llayout_delete_phone);
        llayout_delete_address = (LinearLayout) findViewById(R.id.llayout_delete_address);
        tv_save = (TextView) findViewById(R.id.tv_save);
        // The add modes hide the delete button because no stored address exists yet; the edit
        // modes keep it and fill the three fields from addresssbean, which must therefore be
        // present.
        switch (status) {
            case "0":
                initTitleBar("添加收件人");
                tv_delete.setVisibility(View.GONE);
                tv_name.setText("收件人");
                et_name.setHint("收件人姓名");
                et_name.setHint("收件人姓名");
                break;
            case "1":
                initTitleBar("编辑收件人");
                tv_name.setText("收件人");
                et_name.setHint("收件人姓名");
                et_name.setText(addresssbean.getUserName());
                et_phone.setText(addresssbean.getCellPhone());
                et_address.setText(addresssbean.getAddress());
                break;
            case "2":
                initTitleBar("添加寄件人");
                tv_delete.setVisibility(View.GONE);
                tv_name.setText("寄件人");
                et_name.setHint("寄件人姓名");
                break;
            case "3":
                initTitleBar("编辑寄件人");
                tv_name.setText("寄件人");
                et_name.setHint("寄件人姓名");
                et_name.setText(addresssbean.getUserName());
                et_phone.setText(addresssbean.getCellPhone());
                et_address.setText(addresssbean.getAddress());
                break;
        }
        tv_delete.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        llayout_delete_name.setOnClickListener(this);
        llayout_delete_phone.setOnClickListener(this);
        llayout_delete_address.setOnClickListener(this);
        // Watchers are added after the edit modes prefill the fields, so the prefill does not
        // trigger them and the clear buttons start with the visibility the layout gives them.
        textChange();
    }

    @Override
    protected void initDatas() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.llayout_delete_name:
                // Setting empty text fires this field's watcher, which then hides the clear
                // button.
                et_name.setText("");
                break;
            case R.id.llayout_delete_phone:
                et_phone.setText("");
                break;
            case R.id.llayout_delete_address:
                et_address.setText("");
                break;
            case R.id.tv_delete:
                // Deletion runs only after the user confirms in a two-button dialog; cancel just
                // dismisses it.
                final MyDialog myDialog = new MyDialog(mContext);
                myDialog.setTwoBtnOut();
                myDialog.setMsg("确定删除地址吗？");
                myDialog.setOnFalseOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                }, "取消");
                myDialog.setOnTrueOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        // Uses the logged-in user's uid from MyApp.userBean; tv_delete is visible
                        // only in the edit modes, where addresssbean was supplied.
                        LoadDeleteAdd(MyApp.userBean.getUid(), addresssbean.getAid());
                    }
                }, "确定");
                myDialog.show();
                break;
            case R.id.tv_save:
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                // Name and phone are trimmed but the address is sent as typed; empty values are
                // not rejected here, and the server's reply decides the outcome.
                String address = et_address.getText().toString();
                // An empty aid is sent when no address was passed, as in the add modes.
                String aid = "";
                if (addresssbean != null) {
                    aid = addresssbean.getAid();
                }
                // Type follows the mode: recipient modes "0" and "1" send "2", sender modes "2"
                // and "3" send "1"; isDef is always sent as an empty string.
                LoadSaveAdd(MyApp.userBean.getUid(), aid, name, phone, address, "",
                        status.equals("0") || status.equals("1") ? "2" : "1");
                break;
        }
    }

    /**
     * 保存地址
     *
     * @param uid       用户ID
     * @param aid       地址ID
     * @param userName  收件人名字
     * @param cellPhone 用户电话
     * @param address   送货地址
     * @param isDef     是否默认
     * @param type      地址类型
     */
    private void LoadSaveAdd(String uid, String aid, String userName, String cellPhone, String address, String isDef,
                             String type) {
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadSaveAdd(uid, aid, userName, cellPhone, address, isDef, type, new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i("保存地址：" + result);
                JSONObject response;
                try {
                    response = new JSONObject(result);
                    // Only code 200 closes the screen; the server's msg is shown as a toast in
                    // every case, even after finish, since the toast uses the context already
                    // held.
                    if (response.getInt("code") == 200) {
                        finish();
                    }
                    ToastTools.showShort(mContext, response.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除地址
     *
     * @param uid 用户ID
     * @param aid 地址ID
     */
    private void LoadDeleteAdd(String uid, String aid) {
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadDeleteAdd(uid, aid, new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i("删除地址：" + result);
                JSONObject response;
                try {
                    response = new JSONObject(result);
                    // Same handling as saving: code 200 closes the screen and msg is shown either
                    // way.
                    if (response.getInt("code") == 200) {
                        finish();
                    }
                    ToastTools.showShort(mContext, response.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each watcher acts only in afterTextChanged and sets its field's clear button from the
     * trimmed text, so input of only spaces keeps the button hidden.
     */
    private void textChange() {
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString().trim();
                if (TextUtil.isEmpty(name)) {
                    llayout_delete_name.setVisibility(View.GONE);
                } else {
                    llayout_delete_name.setVisibility(View.VISIBLE);
                }
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString().trim();
                if (TextUtil.isEmpty(phone)) {
                    llayout_delete_phone.setVisibility(View.GONE);
                } else {
                    llayout_delete_phone.setVisibility(View.VISIBLE);
                }
            }
        });
        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String address = s.toString().trim();
                if (TextUtil.isEmpty(address)) {
                    llayout_delete_address.setVisibility(View.GONE);
                } else {
                    llayout_delete_address.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
