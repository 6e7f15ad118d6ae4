/*
 * Pays again for an existing order, identified by the OID extra, using the same layout and the
 * same two payment channels as the first payment. The confirm button asks the server through
 * PayAgain for fresh payment parameters, stores key and starts Alipay or WeChat. The outcome comes
 * back through mHandler for Alipay, or through the onResume check for a waiting WXPayEntryActivity
 * for WeChat. Either way it ends in LoadPayResult, which reports it with key and closes the screen
 * on a 200 reply.
 */
package com.ellaza.weigongbao.app.activity.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.order.bean.OrderPayBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.manager.ActivityManager;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.ClickUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.wxapi.WXPayEntryActivity;
import com.ellaza.weigongbao.pay.util.AliPayUtil;
import com.ellaza.weigongbao.pay.util.PayResult;
import com.ellaza.weigongbao.pay.util.WXPayUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAgainActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_sure, tv_money, tv_wechat, tv_alipay;
    private LinearLayout ll_alipay, ll_wechat;
    /**
     * "1" selects Alipay, the default matching the preselected tv_alipay, and "5" selects WeChat;
     * the same value is sent to both server calls.
     */
    private String payType = "1";
    /**
     * oid, money and remark come from the extras below; key is set only after PayAgain succeeds.
     */
    private String money, oid, remark, key;
    public static final String MONEY = "MONEY";
    public static final String OID = "OID";
    public static final String REMARK = "REMARK";
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Intent intent = getIntent();
        oid = intent.getStringExtra(OID);
        money = intent.getStringExtra(MONEY);
        remark = intent.getStringExtra(REMARK);
        initNavBar(true, R.string.payments);
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        mLoadingDialog = new LoadingDialog(mContext);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        tv_alipay = (TextView) findViewById(R.id.tv_alipay);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
        tv_sure.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);
        tv_alipay.setSelected(true);
        // The amount is shown exactly as passed in and is never recalculated here.
        tv_money.setText("¥" + money);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WeChat outcome is picked up on each return to this screen, not through a callback.
        onWXPayResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set to null so that a late LoadPayResult skips show() through its null check.
        mLoadingDialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:  //付款
                if (!ClickUtil.isFastDoubleClick(5000)) {    //避免多次点击
                    LoadOrderSubmit();
                }
                break;
            case R.id.ll_alipay:     //阿里支付
                tv_alipay.setSelected(true);
                tv_wechat.setSelected(false);
                payType = "1";
                break;
            case R.id.ll_wechat:    //微信支付
                tv_alipay.setSelected(false);
                tv_wechat.setSelected(true);
                payType = "5";
                break;
        }
    }

    private void onWXPayResult() {
        // Only with WeChat selected; Alipay outcomes go through mHandler.
        if ("5".equals(payType)) {
            WXPayEntryActivity ac = (WXPayEntryActivity) ActivityManager.getInstance().getActivity(WXPayEntryActivity.class);
            if (ac != null) {
                // Deleted before reporting, so a later onResume finds no entry and does not report
                // the same result again.
                ActivityManager.getInstance().deleteActivity(WXPayEntryActivity.class);
                int errCode = ac.getErrCode();
                // An errCode of 0 counts as success (1), and anything else as failure (0).
                if (errCode == 0) {
                    LoadPayResult(1);
                } else {
                    LoadPayResult(0);
                }
            }
        }
    }

    /**
     * Asks the server to reissue payment parameters for order oid with the chosen payType and
     * remark. The loading dialog is not shown here; it is only passed to the callback. This call
     * must succeed before a result can be reported, because it sets key.
     */
    private void LoadOrderSubmit() {
        AsyncHttpClientUtil.getInstance(mContext).PayAgain(oid, payType, remark, new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.i("再次结算：" + t);
                try {
                    JSONObject response = new JSONObject(t);
                    int code = response.getInt("code");
                    if (code == 200) {
                        // The "data" field holds a JSON string that Gson turns into the payment
                        // parameters.
                        OrderPayBean bean = new Gson().fromJson(response.getString("data"), OrderPayBean.class);
                        key = bean.getObj().getKey();
                        if ("1".equals(payType)) {
                            OrderPayBean.AlipayObjBean aliBean = bean.getAlipayObj();
                            // The Alipay outcome is delivered later to mHandler, which this call
                            // receives.
                            AliPayUtil.pay(aliBean.getPartner(), aliBean.getSeller_id(), aliBean.getSubject(),
                                    aliBean.getBody(), aliBean.getTotal_fee(), aliBean.getNotify_url(), aliBean.getOut_trade_no(),
                                    aliBean.getRsa_private(), mHandler, (Activity) mContext);
                        }
                        if ("5".equals(payType)) {         //微信支付
                            OrderPayBean.WeChatObjBean chatBean = bean.getWeChatObj();
                            WXPayUtil.pay(mContext, chatBean.getAppid(), chatBean.getPartnerid(), chatBean.getPrepayid(),
                                    chatBean.getPackageX(), chatBean.getNoncestr(), chatBean.getTimestamp(), chatBean.getSign());
                        }
                    } else {
                        // A non-200 reply shows the server's msg, and no payment is started.
                        ToastTools.showShort(mContext, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                LoadPayResult(1);
            } else {
                // Every status other than "9000" is reported as failure.
                LoadPayResult(0);
            }
        }
    };

    /**
     * Sends res (1 for success, 0 for failure) with payType and key. A 200 reply only closes this
     * screen, returning to whichever screen opened it, and a non-empty msg is shown as a toast in
     * either case.
     */
    private void LoadPayResult(int res) {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        AsyncHttpClientUtil.getInstance(mContext).LoadPayResult(payType, key, res, new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.i("订单同步回调：" + t);
                try {
                    JSONObject response = new JSONObject(t);
                    int code = response.getInt("code");
                    if (code == 200) {
                       finish();
                    }
                    // If "msg" is missing, getString throws and the toast is skipped, though
                    // finish() has already been called.
                    if(!TextUtils.isEmpty(response.getString("msg"))){
                        ToastTools.showShort(mContext, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
