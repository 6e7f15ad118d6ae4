/*
 * Has no UI of its own. It sends the scan key passed in the KEY extra to the server through
 * scanCode, toasts the server's message on success, and closes itself once the request succeeds or
 * fails.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.os.Bundle;

import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ToastTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanRelativeActivity extends BaseActivity {

    /**
     * Intent extra name that callers use to pass the scanned key; without that extra, key is null
     * and is sent as is.
     */
    public static final String KEY = "KEY";
    private String key;
    private LoadingDialog dialog;
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getStringExtra(KEY);
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        // Runs straight from onCreate, so this activity lives only for the time the request is in
        // flight.
        AsyncHttpClientUtil.getInstance(mContext).scanCode(key, new DefaultAsyncCallback(mContext, dialog) {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    LogUtil.i("扫码：" + s);
                    JSONObject json = new JSONObject(s);
                    int code = json.getInt("code");
                    // The message is toasted whatever the code is. A missing "code" or "msg" key
                    // throws JSONException, and the screen still closes below.
                    ToastTools.showShort(mContext, json.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Back to the screen the scan started from, followed or not.
                finish();
            }

            @Override
            public void onFail(int code, String s) {
                // On failure the base handling runs first, then the screen closes.
                super.onFail(code, s);
                finish();
            }
        });
    }
}
