/*
 * Builds the order confirmation screen from a shop item and its chosen line items, both passed in
 * the starting Intent, and collects sender and receiver addresses before handing the order on.
 * OrderItemAdapter fills the grid and calls back on every add or reduce. Each callback reruns
 * calculation(), which keeps the goods subtotal and the freight-inclusive price in step with the
 * quantities. The two address rows open AddressManagementActivity for a result, and
 * onActivityResult writes the chosen address into both the text row and itemBean. Submitting needs
 * a receiver address, then passes the filled itemBean to SubmitOrderActivity and closes this
 * screen.
 */
package com.ellaza.weigongbao.app.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.order.adapter.OrderItemAdapter;
import com.ellaza.weigongbao.app.activity.shop.bean.ShopDetailItemBean;
import com.ellaza.weigongbao.app.activity.user.AddressManagementActivity;
import com.ellaza.weigongbao.app.activity.user.SubmitOrderActivity;
import com.ellaza.weigongbao.app.activity.user.bean.AddressBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.widget.noscrollgridview.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_price, tv_freight, tv_send, tv_get, item_freight, item_price, tv_submit;
    private ImageView image;
    private NoScrollGridView gridview;
    /**
     * Line items shown in the grid; initViews replaces this empty list with the BILLLIST extra.
     */
    private List<ShopDetailItemBean.ItemsBean> list = new ArrayList<ShopDetailItemBean.ItemsBean>();
    private OrderItemAdapter mAdapter;
    /**
     * Order being built; initViews replaces it with the ITEMBEAN extra, and it later gets the
     * addresses, items and total before submit.
     */
    private ShopDetailItemBean itemBean = new ShopDetailItemBean();
    /**
     * Goods subtotal only, without freight; calculation() rebuilds it from zero and submit passes
     * it on as the order total.
     */
    private float totalMoney = 0;
    /**
     * Address ids of the sender (said) and receiver (gaid), set in onActivityResult; only gaid is
     * checked before submitting.
     */
    private String said, gaid;
    private LinearLayout ll_get, ll_send;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell which address
     * row a result belongs to.
     */
    public static final int SEND = 1;
    public static final int GET = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initNavBar(true, R.string.order);
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        // Both extras must be present, since a missing bundle or a null itemBean would throw here
        // or at toString below.
        itemBean = (ShopDetailItemBean) getIntent().getExtras().get("ITEMBEAN");
        list = (List<ShopDetailItemBean.ItemsBean>) getIntent().getSerializableExtra("BILLLIST");
        LogUtil.i("-------------"+itemBean.toString());
        image = (ImageView) findViewById(R.id.image);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_get = (TextView) findViewById(R.id.tv_get);
        item_freight = (TextView) findViewById(R.id.item_freight);
        item_price = (TextView) findViewById(R.id.item_price);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_get = (LinearLayout) findViewById(R.id.ll_get);
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        ll_get.setOnClickListener(this);
        ll_send.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        gridview = (NoScrollGridView) findViewById(R.id.gridview);
        // calculation() sums over the adapter's list field, not over this activity's list.
        mAdapter = new OrderItemAdapter(mContext, list);
        gridview.setAdapter(mAdapter);
        tv_title.setText(itemBean.getContent());
        item_freight.setText("运费:￥" + itemBean.getFreightPrices());
        tv_freight.setText("(含运费" + itemBean.getFreightPrices() + "元)");
        ImageLoader.getInstance().displayImage(itemBean.getImg(), image);

        // Run once up front so the prices show before any quantity change; the listener below
        // reruns it after each add or reduce.
        calculation();
        mAdapter.setOnEditClickListener(new OrderItemAdapter.OnEditClickListener() {
            @Override
            public void reduce() {
                calculation();
            }

            @Override
            public void add() {
                calculation();
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    /**
     * Sums specPrice × specnum over the adapter's items. For example, "12.5"×2 plus "3"×1 gives
     * 28.0, shown as "小计:￥28.0", and with freight "5" the price row shows "￥33.0". Prices and
     * freight are strings read by Float.parseFloat, so a null or non-numeric value throws.
     */
    private void calculation() {
        // Reset before summing, because the method runs again on every quantity change.
        totalMoney = 0;
        for (ShopDetailItemBean.ItemsBean temp : mAdapter.list) {
            String specPrice = temp.getSpecPrice();
            totalMoney = totalMoney + Float.parseFloat(specPrice) * temp.getSpecnum();
        }
        item_price.setText("小计:￥" + totalMoney);
        // The total is shown with the freight that tv_freight says it holds; totalMoney stays the
        // goods alone, as SubmitOrderActivity adds the freight itself.
        tv_price.setText("￥" + (totalMoney + Float.parseFloat(itemBean.getFreightPrices())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both address rows open the same picker; they differ only in the TAGSELECT value and
            // the request code.
            case R.id.ll_get:    //去选择收货人
                Intent intent = new Intent();
                intent.setClass(mContext, AddressManagementActivity.class);
                intent.putExtra(AddressManagementActivity.TAGSELECT, "1");
                startActivityForResult(intent, GET);
                break;
            case R.id.ll_send:
                Intent intent2 = new Intent();
                intent2.setClass(mContext, AddressManagementActivity.class);
                intent2.putExtra(AddressManagementActivity.TAGSELECT, "2");
                startActivityForResult(intent2, SEND);
                break;
            case R.id.tv_submit:
                // Only the receiver address blocks submission; an empty sender address goes
                // through.
                if (TextUtils.isEmpty(gaid)) {
                    ToastTools.showShort(mContext, "请填写收件人信息");
                    return;
                }
                // The bean carries the items, the subtotal and the addresses set in
                // onActivityResult, so SubmitOrderActivity gets the whole order in one extra.
                itemBean.setItems(list);
                itemBean.setTotal(totalMoney);
                Intent intent3 = new Intent();
                intent3.setClass(mContext, SubmitOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ITEMBEAN", itemBean);
                intent3.putExtras(bundle);
                startActivity(intent3);
                // Closing here means going back from SubmitOrderActivity skips this screen.
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("request------"+requestCode+"result--------"+resultCode);
        // A cancelled picker leaves the earlier selection and text as they were; an OK result must
        // carry an ADDRESS extra, or the cast or getAid call fails.
        if (resultCode == Activity.RESULT_OK) {
            AddressBean address = (AddressBean) data.getExtras().get("ADDRESS");
            if (requestCode == SEND) {
                said = address.getAid();
                tv_send.setText(address.getUserName() + "，" + address.getCellPhone() + "，" + address.getAddress());
                itemBean.setAddSend(address);
            }
            if (requestCode == GET) {
                gaid = address.getAid();
                tv_get.setText(address.getUserName() + "，" + address.getCellPhone() + "，" + address.getAddress());
                itemBean.setAddGet(address);
            }
        }
    }
}
