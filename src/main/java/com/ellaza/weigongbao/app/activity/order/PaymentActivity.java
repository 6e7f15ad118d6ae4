/*
 * Submits a new order and pays for it with either Alipay or WeChat, then reports the payment
 * outcome back to the server. The confirm button calls LoadOrderSubmit, which creates the order,
 * stores the returned key and starts the chosen payment SDK. Alipay hands its outcome to mHandler.
 * The WeChat outcome is collected in onResume from a WXPayEntryActivity registered in
 * ActivityManager. Both paths end in LoadPayResult, which sends the outcome with key and, on
 * success, opens MyBuyedActivity and closes this screen.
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

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.order.bean.OrderPayBean;
import com.ellaza.weigongbao.app.activity.user.MyBuyedActivity;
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

public class PaymentActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_sure, tv_money, tv_wechat, tv_alipay;
    private LinearLayout ll_alipay, ll_wechat;
    /**
     * Payment channel sent to the server: "1" for Alipay, the default that matches the preselected
     * tv_alipay, and "5" for WeChat. It also picks which SDK is started and which result path
     * applies.
     */
    private String payType = "1";
    /**
     * The order fields come from the Intent extras named below; key is set only by a successful
     * submit, and LoadPayResult reports against it.
     */
    private String money, aid, said, pitems, remarks,key;
    public static final String MONEY = "MONEY";
    public static final String AID = "AID";
    public static final String SAID = "SAID";
    public static final String PITEMS = "PITEMS";
    public static final String REMARKS = "REMARKS";
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Intent intent = getIntent();
        money = intent.getStringExtra(MONEY);
        aid = intent.getStringExtra(AID);
        said = intent.getStringExtra(SAID);
        pitems = intent.getStringExtra(PITEMS);
        remarks = intent.getStringExtra(REMARKS);
        initNavBar(true, R.string.payments);
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        mLoadingDialog = new LoadingDialog(mContext);
        // Not cancelable, so the user cannot dismiss it while a submit or result request is
        // showing it.
        mLoadingDialog.setCancelable(false);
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
        tv_money.setText("￥" + money);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A WeChat payment does not come back through a callback in this class, so every return to
        // this screen checks whether a WeChat result is waiting.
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
        LogUtil.i("----------onresume" + payType);
        // Only when WeChat is selected; with Alipay the outcome arrives through mHandler instead.
        if ("5".equals(payType)) {

            WXPayEntryActivity ac = (WXPayEntryActivity) ActivityManager.getInstance().getActivity(WXPayEntryActivity.class);
            LogUtil.i("----------ac"+ac);
            if (ac != null) {
                // Deleted before reporting. The lookup above is what allows a report, so this
                // deletion keeps a later onResume from reporting the same result a second time.
                ActivityManager.getInstance().deleteActivity(WXPayEntryActivity.class);
                int errCode = ac.getErrCode();
                LogUtil.i("----------errCode");
                // An errCode of 0 is reported as success (1), and any other code as failure (0).
                if (errCode == 0) {
                    LoadPayResult(1);
                } else {
                    LoadPayResult(0);
                }
            }
        }
    }

    /**
     * Creates the order on the server from the user, both address ids, payType, items and remarks,
     * then starts the SDK chosen by payType with the parameters returned. This must succeed before
     * any result report, because it is what sets key.
     */
    private void LoadOrderSubmit() {
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadOrderSubmit(MyApp.u, aid, said, payType, pitems, remarks, new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.i("结算："+t);
                try {
                    JSONObject response = new JSONObject(t);
                    int code = response.getInt("code");
                    if (code == 200) {
                        // The "data" field holds a JSON string that Gson turns into the payment
                        // parameters for both channels.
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
     * Sends res (1 for success, 0 for failure) with payType and the key from the submit. A 200
     * reply opens MyBuyedActivity and closes this screen, and a non-empty msg is shown as a toast
     * in either case.
     */
    private void LoadPayResult(int res) {
        // May already be null if the activity was destroyed before the payment outcome arrived.
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        AsyncHttpClientUtil.getInstance(mContext).LoadPayResult(payType,key, res, new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.i("订单同步回调："+t);
                try {
                    JSONObject response = new JSONObject(t);
                    int code = response.getInt("code");
                    if (code == 200) {
                        Intent intent = new Intent(mContext,MyBuyedActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    // If "msg" is missing, getString throws and the toast is skipped, though the
                    // navigation above has already run.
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
