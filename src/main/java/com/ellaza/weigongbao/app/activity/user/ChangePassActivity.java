/*
 * Changes the signed-in user's password. The confirm button checks that all three fields are
 * filled and that both new entries match, then changepass sends MD5 hashes of the old password and
 * both new entries. On a 200 reply the stored user gets the hash of the new password and is saved
 * back to shared preferences before the screen closes.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.MD5Util;
import com.ellaza.weigongbao.app.util.SharedPreferencesUtil;
import com.ellaza.weigongbao.app.util.TextUtil;
import com.ellaza.weigongbao.app.util.ToastTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassActivity extends BaseActivity {

    private LoadingDialog dialog;
    private EditText et_old_pass;
    private EditText et_new_pass1;
    private EditText et_new_pass2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        initTitleBar("修改密码");
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        dialog = new LoadingDialog(mContext);
        et_old_pass = (EditText) findViewById(R.id.et_old_pass);
        et_new_pass1 = (EditText) findViewById(R.id.et_new_pass1);
        et_new_pass2 = (EditText) findViewById(R.id.et_new_pass2);
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed, so surrounding spaces are neither checked nor hashed.
                String old = et_old_pass.getText().toString().trim();
                String new1 = et_new_pass1.getText().toString().trim();
                String new2 = et_new_pass2.getText().toString().trim();
                if(!TextUtil.isEmpty(old)&&!TextUtil.isEmpty(new1)&&!TextUtil.isEmpty(new2)){
                    // Example: new entries "abc1" and "abc2" are both filled but differ, so only
                    // the mismatch toast shows and no request is made.
                    if(new1.equals(new2)){
                        changepass(old,new1,new2);
                    }else{
                        ToastTools.showShort(mContext,"新密码不一致");
                    }
                }else{
                    ToastTools.showShort(mContext,"请将信息补充完整");
                }
            }
        });
    }

    // 修改密码
    protected void changepass(final String old, final String new1, String new2) {
        dialog.show();
        // Only MD5 hashes reach changePass; new2 is hashed as well even though it equals new1 by
        // this point.
        AsyncHttpClientUtil.getInstance(mContext).changePass(MD5Util.toMD5(old), MD5Util.toMD5(new1), MD5Util.toMD5(new2), new DefaultAsyncCallback(mContext, dialog) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    LogUtil.i("修改密码："+s);
                    JSONObject json = new JSONObject(s);
                    if(json.getInt("code")==200){
                        // Stores the hash, the same form sent to the server, and writes the user
                        // under "USER_BEAN" so the change outlasts a restart.
                        MyApp.userBean.setPassword(MD5Util.toMD5(new1));
                        SharedPreferencesUtil.setObjectToShare(mContext, MyApp.userBean, "USER_BEAN");
                        finish();
                    }
                    // The server's msg is shown for success and failure alike.
                    ToastTools.showShort(mContext,json.getString("msg"));
                } catch (JSONException e) {
                    // Non-JSON replies or ones without code are only logged, leaving the stored
                    // password unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initDatas() {

    }
}
