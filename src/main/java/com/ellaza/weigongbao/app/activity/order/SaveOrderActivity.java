/*
 * Shows a confirmation screen for one shop product and the specs chosen for it, both passed in the
 * launching Intent, and lets the user pick sender and recipient addresses before submitting the
 * order. initViews reads the extras and hands the spec list to an OrderItemAdapter, which edits
 * quantities on those same objects. Each adapter callback reruns calculation, which rebuilds the
 * total from scratch. Address picks come back through onActivityResult and set said and gaid.
 * Saving needs gaid, and LoadAddOrder turns the current quantities into JSON and posts them with
 * both address ids.
 */
package com.ellaza.weigongbao.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.order.adapter.OrderItemAdapter;
import com.ellaza.weigongbao.app.activity.order.bean.AddOrderItemBean;
import com.ellaza.weigongbao.app.activity.shop.bean.ShopDetailItemBean;
import com.ellaza.weigongbao.app.activity.user.AddressManagementActivity;
import com.ellaza.weigongbao.app.activity.user.bean.AddressBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.widget.noscrollgridview.NoScrollGridView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveOrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView image;
    private TextView tv_name,tv_content,tv_get_add,tv_freight,tv_smoney,tv_total_money,tv_get,tv_send,tv_save;
    private NoScrollGridView gridview;
    private LinearLayout ll_send,ll_get;
    /**
     * Request codes for the address picker, so onActivityResult can tell a sender result (1) from
     * a recipient result (2).
     */
    public static int SEND=1,GET=2;
    /**
     * Replaced in initViews by the "BILLLIST" extra, so this empty list only exists until then.
     */
    private List<ShopDetailItemBean.ItemsBean> list =new ArrayList<>();
    private ShopDetailItemBean mBean = new ShopDetailItemBean();
    /**
     * Reset to 0 and summed again on every calculation call, never adjusted step by step.
     */
    private float totalMoney = 0;
    private LoadingDialog mLoadingDialog;
    /**
     * Address id of the chosen sender; null until a sender pick returns RESULT_OK.
     */
    private String said;
    /**
     * Address id of the chosen recipient; while it is null or empty, the save button only shows a
     * toast.
     */
    private String gaid;
    private OrderItemAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_order);
        initNavBar(true,R.string.order_detail);
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        mLoadingDialog = new LoadingDialog(mContext);
        // Both extras must be present. If getExtras() returns null, this fails before any view
        // is set up.
        mBean = (ShopDetailItemBean) getIntent().getExtras().get("ITEMBEAN");
        list = (List<ShopDetailItemBean.ItemsBean>) getIntent().getSerializableExtra("BILLLIST");
        image = (ImageView) findViewById(R.id.image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_get_add = (TextView) findViewById(R.id.tv_get_add);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_get = (TextView) findViewById(R.id.tv_get);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_smoney = (TextView) findViewById(R.id.tv_smoney);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_save = (TextView) findViewById(R.id.tv_save);
        ll_get = (LinearLayout) findViewById(R.id.ll_get);
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        ll_get.setOnClickListener(this);
        ll_send.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        gridview = (NoScrollGridView) findViewById(R.id.gridview);
        // The adapter keeps this list reference rather than a copy, so quantity changes made in
        // the grid are what calculation and LoadAddOrder later read through mAdapter.list.
        mAdapter = new OrderItemAdapter(mContext,list);
        gridview.setAdapter(mAdapter);
        mAdapter.setOnEditClickListener(new OrderItemAdapter.OnEditClickListener(){
            @Override
            public void reduce() {
                calculation();
            }

            @Override
            public void add() {
                calculation();
            }
        });
        tv_name.setText(mBean.getSname());
        tv_content.setText(mBean.getContent());
        tv_freight.setText("￥" + mBean.getFreightPrices());
        ImageLoader.getInstance().displayImage(mBean.getImg(),image);
        // Runs once here so the price labels show the starting quantities before any plus or minus
        // tap.
        calculation();
    }

    @Override
    protected void initDatas() {
    }
    /**
     * Sums price times quantity over the adapter's items, e.g. prices "12.5" x2 and "3" x1 give
     * 25.0 + 3.0 = 28.0, shown as "￥28.0"; an empty list gives "￥0.0", and a null or non-numeric
     * price makes Float.parseFloat throw.
     */
    private void calculation() {
        totalMoney=0;
        for (ShopDetailItemBean.ItemsBean temp:mAdapter.list) {
            String specPrice = temp.getSpecPrice();
            totalMoney = totalMoney + Float.parseFloat(specPrice)*temp.getSpecnum();
        }
        tv_smoney.setText("￥"+totalMoney);
        tv_total_money.setText("￥" + totalMoney);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_save://保存订单
                if (TextUtils.isEmpty(gaid)){
                    ToastTools.showShort(mContext,"请填写收件人信息");
                }else {
                    LoadAddOrder();
                }
                break;
            case R.id.ll_send://发件人
                Intent intent = new Intent();
                intent.setClass(mContext, AddressManagementActivity.class);
                intent.putExtra(AddressManagementActivity.TAGSELECT, "2");
                // The "2" tag and the SEND request code go together; onActivityResult relies on
                // the request code to decide which fields to fill.
                startActivityForResult(intent,SEND);
                break;
            case R.id.ll_get://收件人
                Intent intent1 = new Intent();
                intent1.setClass(mContext, AddressManagementActivity.class);
                intent1.putExtra(AddressManagementActivity.TAGSELECT, "1");
                startActivityForResult(intent1,GET);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("request------"+requestCode+"result--------"+resultCode);
        // A cancelled pick leaves the previous address in place.
        if (resultCode==RESULT_OK){
            // On RESULT_OK the returned Intent must carry an "ADDRESS" extra; the cast and the
            // getAid calls below assume it.
            AddressBean address = (AddressBean) data.getExtras().get("ADDRESS");
            if (requestCode==SEND){
                said = address.getAid();
                tv_send.setText(address.getUserName()+"，"+address.getCellPhone());
                // The picked address is also stored on mBean, alongside the id kept in said.
                mBean.setAddSend(address);
            }
            if (requestCode==GET){
                gaid = address.getAid();
                tv_get.setText(address.getUserName() + "，" + address.getCellPhone());
                tv_get_add.setText(address.getAddress());
                mBean.setAddGet(address);
            }

        }

    }
    /**
     * Shows the loading dialog and hands it to DefaultAsyncCallback together with the request
     * callback.
     */
    private void LoadAddOrder() {
        mLoadingDialog.show();
        List<AddOrderItemBean> list_pay = new ArrayList<>();
        for (ShopDetailItemBean.ItemsBean temp : mAdapter.list) {
            // Each spec id string must parse as an int, or Integer.parseInt throws
            // NumberFormatException before any request is sent.
            list_pay.add(new AddOrderItemBean(Integer.parseInt(temp.getSpecid()), temp.getSpecnum()));
        }
        Gson gson = new Gson();
        // Gson uses the bean's field names as keys, so two lines become e.g.
        // [{"specId":3,"num":2},{"specId":5,"num":1}].
        String pitems = gson.toJson(list_pay);
        // The product id is turned into a string by appending "", and the user id comes from the
        // application-wide MyApp.userBean.
        AsyncHttpClientUtil.getInstance(mContext).LoadAddOrder(MyApp.userBean.getUid(), mBean.getPid() + "", said, gaid, pitems, new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    LogUtil.i("-------加入清单"+s);
                    JSONObject json = new JSONObject(s);
                    // Only code 200 closes the screen. Any other code shows the server's "msg",
                    // and a response that is not valid JSON only prints a stack trace, leaving the
                    // screen open.
                    if (json.getInt("code")==200){
                        finish();
                        ToastTools.showShort(SaveOrderActivity.this.mContext,"加入清单成功");
                    }else {
                        ToastTools.showShort(SaveOrderActivity.this.mContext,json.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
