/*
 * Collects a phone number and password, checks that both are filled, and sends them with the
 * device ID to the login request on AsyncHttpClientUtil. onClick sends the login label to
 * LoadUserLogin and the register and forget-password labels to their own activities. On a 200
 * response the returned user object is parsed with Gson and stored both in shared preferences and
 * in the static fields on MyApp. EMLogin is then called with the loading dialog still open; on any
 * other code or a failure the dialog is dismissed here. The server's msg text is toasted whenever
 * it is non-empty.
 */
package com.ellaza.weigongbao.app.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.account.FindPwFirstActivity;
import com.ellaza.weigongbao.app.activity.account.RegisterActivity;
import com.ellaza.weigongbao.app.activity.user.bean.UserBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.DeviceUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.MD5Util;
import com.ellaza.weigongbao.app.util.SharedPreferencesUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  登陆
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_phone,et_password;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initNavBar(true, R.string.login);

        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        mLoadingDialog = new LoadingDialog(mContext);
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_password = (EditText)findViewById(R.id.et_password);

        TextView tv_login = (TextView)findViewById(R.id.tv_login);
        TextView tv_register = (TextView)findViewById(R.id.tv_register);
        TextView tv_forget = (TextView)findViewById(R.id.tv_forget);

        // setFlags replaces the paint's whole flag set with the underline flag, so the
        // forget-password label is drawn underlined.
        tv_forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // The phone is trimmed, so input of only spaces counts as empty; the password is
                // not trimmed, so its spaces are sent as typed.
                String phone = et_phone.getText().toString().trim();
                String pw = et_password.getText().toString();//注意密码不要自己修改

                if(TextUtils.isEmpty(phone)){
                    ToastTools.showShort(mContext, "请输入手机号");
                    return;
                }

                if(TextUtils.isEmpty(pw)){
                    ToastTools.showShort(mContext, "请输入密码");
                    return;
                }


                // The device ID travels as the token argument of LoadUserLogin.
                String deviceId = DeviceUtil.getDeviceId(mContext);

                //密码通过MD5加密
                LoadUserLogin(phone, MD5Util.toMD5(pw),deviceId);

                break;
            case R.id.tv_register:
                Intent intent = new Intent(mContext,RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget:
                Intent forgetIntent = new Intent(mContext,FindPwFirstActivity.class);
                startActivity(forgetIntent);
                break;
            default:
                break;
        }
    }


    /** 请求  登陆
     * @param loginName 电话号码/邮箱
     * @param password 密码
     * @param token 设备ID
     */
    private void LoadUserLogin(String loginName ,String password ,String token){
        // The dialog opened here is closed on the non-200, JSON-error and onFail paths below; on
        // success it is handed to EMLogin instead.
        mLoadingDialog.show();

        AsyncHttpClientUtil.getInstance(mContext).LoadUserLogin(loginName, password,token, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                try {
                    JSONObject data = new JSONObject(body);
                    // 响应中含有用户密码，只记录状态码
                    LogUtil.i("登录："+data.optInt("code"));
                    // optInt above yields 0 when code is missing, so logging cannot throw; getInt
                    // here throws and lands in the catch block.
                    if (data.getInt("code")==200) {
                        // The data field holds a JSON string that is parsed a second time to reach
                        // obj, the user object.
                        String datas = new JSONObject(data.getString("data")).getString("obj");
                        Gson gson = new Gson();
                        UserBean mBean = gson.fromJson(datas, UserBean.class);

                        //保存数据
                        SharedPreferencesUtil.setObjectToShare(mContext, mBean, "USER_BEAN");//保存对象
                        // MyApp.userBean and MyApp.u are set after the preferences write, so the
                        // in-memory session and the stored copy hold the same bean.
                        MyApp.userBean = mBean;
                        MyApp.u = mBean.getU();

                        EMLogin(mBean.getEasemobLoginName(), mBean.getPassword(),mLoadingDialog);
                    }else {
                        mLoadingDialog.dismiss();
                    }
                    // Runs for every code, so a non-empty server message shows on success and on
                    // refusal alike.
                    if (!TextUtils.isEmpty(data.getString("msg"))) {
                        ToastTools.showShort(mContext, data.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoadingDialog.dismiss();
                    ToastTools.showShort(mContext, "返回数据错误！");
                }

            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                mLoadingDialog.dismiss();
            }
        });
    }


}
