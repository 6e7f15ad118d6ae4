/*
 * Sends the text typed on the feedback screen to the server and closes the screen once the server
 * accepts it. The submit button reads the field, skips empty input, and passes the text to
 * LoadAdviceFeedBack, which shows the loading dialog and posts it through AsyncHttpClientUtil.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ToastTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *    desc   : App;意见反馈界面
 * </pre>
 */
public class AdviceSendActivity extends BaseActivity {

    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局内容
        setContentView(R.layout.activity_send_advice);
        initNavBar(true, "意见反馈");
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        // 初始化View
        loadingDialog = new LoadingDialog(mContext);
        final EditText et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = et_content.getText().toString();
                // An empty field sends nothing and shows no message; input is not trimmed, so
                // whitespace alone is still sent.
                if (!TextUtils.isEmpty(content)) {
                    LoadAdviceFeedBack(content);
                }
            }
        });
    }

    @Override
    protected void initDatas() {
    }

    //意见反馈
    private void LoadAdviceFeedBack(String content) {
        loadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadAdviceFeedBack(content, new DefaultAsyncCallback(mContext, loadingDialog) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    LogUtil.i("意见反馈:" + s);
                    JSONObject json = new JSONObject(s);
                    // On code 200 the screen finishes; the server's msg is toasted in every case,
                    // so a rejection shows its reason and leaves the text in place for another
                    // try.
                    if (json.getInt("code") == 200) {
                        finish();
                    }
                    ToastTools.showShort(mContext, json.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
