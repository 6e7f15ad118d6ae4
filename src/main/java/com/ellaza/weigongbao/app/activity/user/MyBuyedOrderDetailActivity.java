/*
 * Shows a buyer's view of one order and lets them pay for it, close it, confirm receipt or chat
 * with the seller. onCreate reads the order id from the intent, initViews binds the views and
 * click handlers, and initDatas requests the order detail and fills the labels, the item list and
 * the status-dependent panels. The status string in the response drives both setStatus, which
 * decides what is shown and how the buttons are labelled, and the two button handlers, which
 * decide what a tap does. The close and confirm-receipt requests reload the detail after a code
 * 200 reply, so the screen moves to the new status. The fields status, totalprice, remark and
 * mDetailBean are written by the load callback and read by the click handlers, and they keep their
 * initial values until a load succeeds.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.order.PaymentAgainActivity;
import com.ellaza.weigongbao.app.activity.user.adapter.PublicAdapter2;
import com.ellaza.weigongbao.app.activity.user.bean.OrderDetailBean;
import com.ellaza.weigongbao.app.activity.user.bean.ProdtctListBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.chatuidemo.DemoHelper;
import com.ellaza.weigongbao.app.chatuidemo.domain.RobotUser;
import com.ellaza.weigongbao.app.chatuidemo.ui.ChatActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.TextUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.widget.AutoListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我买的订单详情
 */
public class MyBuyedOrderDetailActivity extends BaseActivity {

    /**
     * Shows the order's items through PublicAdapter2, which is backed by mData.
     */
    private AutoListView listView;
    private LoadingDialog loadingDialog;
    /**
     * Order id taken from the OID extra. It is sent as a string when loading, and Integer.parseInt
     * turns it into an int for the close and confirm-receipt requests.
     */
    private String oid;
    // 全局Title
    private TextView tv_type;
    private TextView tv_consignee; // 收货人
    private TextView tv_phonenumber; // 收货人电话号码
    private TextView tv_adress; // 收货人地址
    private TextView tv_company_name; // 公司名称
    private TextView tv_goto_talking; // 跟商家对话
    private TextView tv_goods_money; // 商品
    private TextView tv_freight; // 运费
    /**
     * Repeats the freight as a note in parentheses next to the total, so the same value appears in
     * two places.
     */
    private TextView tv_freight2; // 运费
    private TextView tv_total_money; // 总共价格
    private TextView tv_total_money2; // 总共价格
    private TextView tv_maijia_shuode; // 备注

    /**
     * Editable buyer message, shown only while the order awaits payment; its trimmed text is sent
     * to the payment screen as REMARK.
     */
    private EditText et_maijia_liuyan; // 备注

    private TextView tv_order_number; // 订单编号
    private TextView tv_order_time; // 成交时间
    private TextView tv_express_company; // 快递公司
    private TextView tv_express_number; // 快递单号
    private TextView tv_close_change; // 关闭交易
    private TextView tv_pay_money; // 付款、确认收货
    private PublicAdapter2 mAdapter;
    private List<ProdtctListBean> mData;
    /**
     * Intent extra key under which callers must put the order id as a String.
     */
    public static final String OID = "OID";
    /**
     * Holds the close and pay buttons; setStatus shows it only for statuses "1" and "3".
     */
    private LinearLayout llayout_operation;// 操作
    private LinearLayout llayout_liuyan; // 买家留言
    private RelativeLayout rlayout_true_money; // 实付款
    /**
     * rlayout_4 and rlayout_5 are hidden whenever the loaded order has no express name or no
     * express number.
     */
    private RelativeLayout rlayout_4; // 快递公司
    private RelativeLayout rlayout_5;// 快递单号
    /**
     * Server status code. Codes "1", "2", "3", "5" and "6" are handled by setStatus and the click
     * handlers; other values change nothing.
     */
    private String status;
    /**
     * Total price from the last load, forwarded to the payment screen as MONEY.
     */
    private String totalprice;
    /**
     * Remarks from the last load; for statuses 2, 3, 5 and 6, setStatus shows the message panel
     * only when this is non-empty.
     */
    private String remark;
    /**
     * Starts as an empty bean so the chat handler can read it before any load finishes; a
     * successful load replaces it with the parsed bean.
     */
    private OrderDetailBean mDetailBean = new OrderDetailBean();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        initTitleBar("订单详情");
        oid = getIntent().getStringExtra(OID);
        // initViews must run before initDatas because it creates loadingDialog, mData and the
        // adapter, and the load callback uses all three.
        initViews();
        initDatas();
        loadingDialog.show();
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(mContext);
        // This is the same list instance the adapter was given, so the callback clears and refills
        // it in place and then calls notifyDataSetChanged.
        mData = new ArrayList<ProdtctListBean>();

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_consignee = (TextView) findViewById(R.id.tv_consignee);
        tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_goto_talking = (TextView) findViewById(R.id.tv_goto_talking);
        tv_goods_money = (TextView) findViewById(R.id.tv_goods_money);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_freight2 = (TextView) findViewById(R.id.tv_freight2);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_total_money2 = (TextView) findViewById(R.id.tv_total_money2);
        tv_maijia_shuode = (TextView) findViewById(R.id.tv_maijia_shuode);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_express_company = (TextView) findViewById(R.id.tv_express_company);
        tv_express_number = (TextView) findViewById(R.id.tv_express_number);
        tv_close_change = (TextView) findViewById(R.id.tv_close_change);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        et_maijia_liuyan = (EditText) findViewById(R.id.et_maijia_liuyan);

        llayout_operation = (LinearLayout) findViewById(R.id.llayout_operation);
        llayout_liuyan = (LinearLayout) findViewById(R.id.llayout_liuyan);
        rlayout_true_money = (RelativeLayout) findViewById(R.id.rlayout_true_money);
        rlayout_4 = (RelativeLayout) findViewById(R.id.rlayout_4);
        rlayout_5 = (RelativeLayout) findViewById(R.id.rlayout_5);

        listView = (AutoListView) findViewById(R.id.listview);
        mAdapter = new PublicAdapter2(mData, mContext);
        listView.setAdapter(mAdapter);
        // Passes vertical drags between the multi-line message box and its scrolling parent, so
        // the box's text can scroll without the whole page moving.
        et_maijia_liuyan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Finger Y for this event, compared with the previous event's Y stored in curry.
                float y = event.getY();
                // First grants or releases the parent based on whether the text can scroll at all;
                // a MOVE event may override this below.
                if(canVerticalScroll(et_maijia_liuyan)){
                    v.getParent().requestDisallowInterceptTouchEvent(true);//当内部可以滑动的话，就不让父View滑动
                }else{
                    v.getParent().requestDisallowInterceptTouchEvent(false);//让父View拦截触摸事件
                }
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    // A larger y than last time means the finger moved down. For example, with
                    // curry 100, y 120 and scrollY 0, the text is already at its top, so the
                    // parent takes the drag. The mirror case, a finger moving up with scrollY at
                    // the bottom expression, also releases the parent. Any other move keeps the
                    // drag in the box.
                    if(curry < y && et_maijia_liuyan.getScrollY() ==0){//手指下滑
                        //已经滑到最顶端，需要父view处理滑动事件
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }else if(curry > y && et_maijia_liuyan.getScrollY() == et_maijia_liuyan.getLayout().getHeight() - et_maijia_liuyan.getHeight()+et_maijia_liuyan.getTotalPaddingTop()+et_maijia_liuyan.getTotalPaddingBottom()){//手指上滑
                        //此时ScrollY应该等于EditText中文字的高度 - EditText控件本身的高度 + 文字上下的padding(如果有的话)
                        //已经滑到最底端，需要父view处理滑动事件
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }else{
                        v.getParent().requestDisallowInterceptTouchEvent(true);//当内部可以滑动的话，就不让父View滑动
                    }
                }
                // Saved for the next event; curry is a field, so it carries over between touch
                // callbacks.
                curry = y;
                // Returning false leaves the event to the EditText itself, so its cursor and
                // scrolling still work.
                return false;

            }
        });

        tv_goto_talking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the detail has loaded (or when its load failed) there is no seller to chat with.
                if (mDetailBean.getEasemobLoginName() == null) {
                    return;
                }
                // Compares the seller's chat login name with the logged-in user's, so that a user
                // cannot open a chat with themselves.
                if (mDetailBean.getEasemobLoginName()
                        .equals(MyApp.userBean.getEasemobLoginName())) {
                    ToastTools.showShort(mContext, "不能跟自己对话");
                } else {

                    // Builds a fresh Hashtable holding a copy of the current robot list plus the
                    // seller, then installs it with setRobotList; the old map is only read.
                    Map<String, RobotUser> robotList_new = new Hashtable<String, RobotUser>();
                    Map<String, RobotUser> robotList_old = DemoHelper
                            .getInstance().getRobotList();
                    if (robotList_old != null) {
                        for (Map.Entry<String, RobotUser> entry : robotList_old
                                .entrySet()) {
                            // Prints each copied entry to standard output.
                            System.out.println("key= " + entry.getKey()
                                    + " and value= " + entry.getValue());
                            robotList_new.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // The seller's entry uses the chat login name as its key, the seller logo as
                    // the avatar and susername for both name fields. It replaces any earlier entry
                    // with the same key.
                    RobotUser robotUser = new RobotUser(mDetailBean.getEasemobLoginName());
                    robotUser.setAvatar(mDetailBean.getSlogo());
                    robotUser.setNickname(mDetailBean
                            .getSusername());
                    robotUser.setNick(mDetailBean
                            .getSusername());
                    robotList_new.put(mDetailBean.getEasemobLoginName(), robotUser);
                    DemoHelper.getInstance().setRobotList(robotList_new);

                    // Opens the chat screen with the seller's chat login name as the userId extra.
                    Intent intent0 = new Intent(mContext, ChatActivity.class);
                    intent0.putExtra("userId", mDetailBean.getEasemobLoginName());
                    startActivity(intent0);
                }
            }
        });

        // 关闭交易
        tv_close_change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only statuses "1" (awaiting payment) and "2" (awaiting shipment) act, and both
                // send a close request for this order. setStatus hides this button for status 2,
                // so in practice only awaiting payment reaches it.
                switch (status) {
                    case "1":// 待付款关闭交易
                        closeOrder(Integer.parseInt(oid));
                        break;
                    case "2":// 待发货关闭交易
                        closeOrder(Integer.parseInt(oid));
                        break;
                    case "3":// 待收货
                        break;
                    case "5":// 交易成功
                        break;
                    case "6":// 交易关闭
                        break;
                }
            }
        });
        // 付款确认
        tv_pay_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Button action follows the label setStatus gave it: pay for status 1, refund
                // detail or confirm receipt for status 3, and nothing for the others.
                switch (status) {
                    case "1":// 待付款去付款
                        // Hands over the amount, the order id and the current buyer message to the
                        // payment screen.
                        Intent intent = new Intent(mContext,
                                PaymentAgainActivity.class);
                        intent.putExtra("MONEY", totalprice);
                        intent.putExtra("OID", oid);
                        intent.putExtra("REMARK", et_maijia_liuyan.getText().toString()
                                .trim());
                        startActivity(intent);
                        break;
                    case "2":// 待发货
                        break;
                    case "3":// 待收货：退款详情或确认收货
                        // Refund status "1" or "2" means setStatus labelled the button "退款详情", so
                        // it opens the refund detail (USER "1") instead of confirming receipt.
                        if ("1".equals(mDetailBean.getRefundStatus())
                                || "2".equals(mDetailBean.getRefundStatus())) {
                            Intent intent1 = new Intent(mContext,OnRefundDetailActivity.class); // 商品退款明细
                            intent1.putExtra("OID", oid);
                            intent1.putExtra("USER", "1");
                            startActivity(intent1);
                        } else {
                            // Otherwise the button reads "确认收货" and sends the confirm-receipt
                            // request.
                            getGoods(Integer.parseInt(oid));
                        }
                        break;
                    case "5":// 交易成功
                        break;
                    case "6":// 交易关闭
                        break;
                }
            }
        });
    }

    /**
     * 判断 EditText 是否可以垂直滑动
     * @param editText
     * @return
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getTotalPaddingTop() - editText.getTotalPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // Prints the scroll offset and the scrollable range on each check.
        System.out.println("----" + scrollY + "----" + scrollDifference);
        // A difference of 0 means the text exactly fills the visible area.
        if(scrollDifference == 0) {
            return false;
        }
        // Example: layout height 600, view height 220 and paddings 10 and 10 give an extent of 200
        // and a difference of 400, so scrollY 0 gives 0 < 399, which is true. Text shorter than
        // the box gives a negative difference: with scrollY 0, both tests fail and the result is
        // false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Y of the previous touch event, starting at 0; only the message box's touch listener reads
     * and writes it.
     */
    private float curry;

    @Override
    protected void initDatas() {
        // Loads the detail of order oid, passing "2" as the second argument, and fills the whole
        // screen from the reply. closeOrder and getGoods also call this to refresh after they
        // succeed.
        AsyncHttpClientUtil.getInstance(mContext).loadOrderDetailInfo(oid, "2",
                new DefaultAsyncCallback(mContext, loadingDialog) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            LogUtil.i("订单列表我买的：" +s);
                            JSONObject json = new JSONObject(s);
                            // Only code 200 counts as success. getString returns the JSON text of
                            // data.obj, which Gson maps onto OrderDetailBean.
                            if (json.getInt("code") == 200) {
                                JSONObject json2 = json.getJSONObject("data");
                                String obj = json2.getString("obj");
                                Gson gson = new Gson();
                                OrderDetailBean bean = gson.fromJson(obj,
                                        OrderDetailBean.class);
                                // Must be replaced before setStatus runs, because the status-3
                                // branch reads the refund status from mDetailBean.
                                mDetailBean = bean;
                                mData.clear();
                                mData.addAll(bean.getItems());
                                mAdapter.notifyDataSetChanged();

                                // status, totalprice and remark are stored before calling
                                // setStatus, because setStatus reads remark to decide whether to
                                // show the message panel.
                                status = bean.getStatus();
                                totalprice = bean.getTotalPrice();
                                remark = bean.getRemarks();
                                setStatus(status);
                                tv_maijia_shuode.setText(bean.getRemarks());
                                tv_consignee.setText(bean.getUserName()); // 收货人
                                tv_phonenumber.setText(bean.getCellPhone()); // 收货人电话号码
                                tv_adress.setText(bean.getAddress()); // 收货人地址
                                tv_company_name.setText(bean.getName()); // 公司名称
                                tv_goods_money.setText("¥" + bean.getAllPrice()); // 商品
                                tv_freight.setText("¥" + bean.getFreight()); // 运费
                                tv_freight2.setText("(含运费¥"+bean.getFreight()+")");
                                tv_total_money.setText("¥" + bean.getTotalPrice()); // 总共价格
                                tv_total_money2.setText("¥" + bean.getTotalPrice()); // 总共价格
                                tv_order_number.setText(bean.getOrderNum()); // 订单编号
                                tv_order_time.setText(bean.getCreateDate()); // 成交时间
                                // Hides the express rows when there is no express name or number,
                                // so an unshipped order shows no empty rows.
                                if (TextUtil.isEmpty(bean.getExpressName())) {
                                    rlayout_4.setVisibility(View.GONE);
                                } else {
                                    rlayout_4.setVisibility(View.VISIBLE);
                                    tv_express_company.setText(bean
                                            .getExpressName()); // 快递公司
                                }
                                if (TextUtil.isEmpty(bean.getExpressNo())) {
                                    rlayout_5.setVisibility(View.GONE);
                                } else {
                                    rlayout_5.setVisibility(View.VISIBLE);
                                    tv_express_number.setText(bean.getExpressNo()); // 快递单号
                                }
                            } else {
                                // On a non-200 reply, the server's msg is shown and every view
                                // keeps its previous content.
                                ToastTools.showShort(mContext, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed, and the screen stays as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }

    protected void setStatus(String status) {
        // Sets the status label and colour, then which panels show and how the buttons read. A
        // code not listed leaves all views unchanged. For example, status "3" with refund status
        // "2" ends with a visible button reading "退款详情".
        switch (status) {
            case "1":// 待付款
                tv_type.setText("待付款");
                tv_type.setTextColor(getResources().getColor(R.color.smallRed));
                llayout_operation.setVisibility(View.VISIBLE);
                tv_close_change.setVisibility(View.VISIBLE);
                tv_pay_money.setVisibility(View.VISIBLE);
                et_maijia_liuyan.setVisibility(View.VISIBLE);
                rlayout_true_money.setVisibility(View.VISIBLE);
                // Status 1 is the only state that shows the editable message, the paid-amount row
                // and both buttons.
                tv_close_change.setText("关闭交易");
                tv_pay_money.setText("付款");
                llayout_liuyan.setVisibility(View.VISIBLE);
                break;
            case "2":// 待发货
                tv_type.setText("待发货");
                tv_type.setTextColor(getResources()
                        .getColor(R.color.dark_yellow));
                llayout_operation.setVisibility(View.GONE);
                tv_close_change.setVisibility(View.GONE);
                et_maijia_liuyan.setVisibility(View.GONE);
                tv_pay_money.setVisibility(View.GONE);
                rlayout_true_money.setVisibility(View.GONE);
                // Sets the close label even though the button is hidden in this state.
                tv_close_change.setText("关闭交易");
                if (!TextUtil.isEmpty(remark)) {
                    llayout_liuyan.setVisibility(View.VISIBLE);
                } else {
                    llayout_liuyan.setVisibility(View.GONE);
                }
                break;
            case "3":// 待收货
                tv_type.setText("待收货");
                tv_type.setTextColor(getResources().getColor(R.color.smallBule));
                llayout_operation.setVisibility(View.VISIBLE);
                tv_close_change.setVisibility(View.GONE);
                et_maijia_liuyan.setVisibility(View.GONE);
                rlayout_true_money.setVisibility(View.GONE);
                if (!TextUtil.isEmpty(remark)) {
                    llayout_liuyan.setVisibility(View.VISIBLE);
                } else {
                    llayout_liuyan.setVisibility(View.GONE);
                }
                // Sets the default label first; the refund check below overwrites it when a refund
                // exists.
                tv_pay_money.setText("确认收货");
                tv_pay_money.setVisibility(View.VISIBLE);
                if ("1".equals(mDetailBean.getRefundStatus())
                        || "2".equals(mDetailBean.getRefundStatus())) {
                    tv_pay_money.setText("退款详情");
                }
                break;
            case "5":// 交易成功
                tv_type.setText("交易成功");
                tv_type.setTextColor(getResources().getColor(R.color.main_color));
                // Hiding the whole operation container removes both buttons here, even though
                // their own visibility is left as it was.
                llayout_operation.setVisibility(View.GONE);
                et_maijia_liuyan.setVisibility(View.GONE);
                rlayout_true_money.setVisibility(View.GONE);
                if (!TextUtil.isEmpty(remark)) {
                    llayout_liuyan.setVisibility(View.VISIBLE);
                } else {
                    llayout_liuyan.setVisibility(View.GONE);
                }
                break;
            case "6":// 交易关闭
                tv_type.setText("交易关闭");
                tv_type.setTextColor(getResources().getColor(R.color.text_normal));
                // A closed order also hides the operation container, so neither button can be
                // tapped.
                llayout_operation.setVisibility(View.GONE);
                et_maijia_liuyan.setVisibility(View.GONE);
                rlayout_true_money.setVisibility(View.GONE);
                if (!TextUtil.isEmpty(remark)) {
                    llayout_liuyan.setVisibility(View.VISIBLE);
                } else {
                    llayout_liuyan.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 关闭交易
     */
    protected void closeOrder(final int oid) {
        // The parameter oid shadows the field of the same name. The dialog is shown before the
        // request and handed to the callback.
        loadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).closeOrder(oid,
                new DefaultAsyncCallback(mContext, loadingDialog) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            LogUtil.i("关闭交易：" + s);
                            JSONObject json = new JSONObject(s);
                            if (json.getInt("code") == 200) {
                                // On success, reloads the detail so the status, label and buttons
                                // show the closed order.
                                initDatas();
                            } else {
                                ToastTools.showShort(mContext, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 确认收货
     */
    protected void getGoods(final int oid) {
        // Same pattern as closeOrder, but for the confirm-receipt request on this order.
        loadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).getGoods(oid,
                new DefaultAsyncCallback(mContext, loadingDialog) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            LogUtil.i("确认收货：" + s);
                            JSONObject json = new JSONObject(s);
                            if (json.getInt("code") == 200) {
                                // Reloads after success so the screen shows the order's new
                                // status.
                                initDatas();
                            } else {
                                ToastTools.showShort(mContext, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 改价
     */
    protected void changePriceOrder(final int oid, String price) {
        // Sends a new price for the order as a string, and on a code 200 reply reloads the detail
        // to show the updated totals.
        loadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).changePriceOrder(oid, price,
                new DefaultAsyncCallback(mContext, loadingDialog) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            LogUtil.i("改价：" + s);
                            JSONObject json = new JSONObject(s);
                            if (json.getInt("code") == 200) {
                                initDatas();
                            } else {
                                // A failed price change shows the server's msg and leaves the
                                // shown totals untouched.
                                ToastTools.showShort(mContext, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
