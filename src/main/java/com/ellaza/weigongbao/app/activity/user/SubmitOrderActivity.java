/*
 * Order confirmation screen for a single ShopDetailItemBean passed in the ITEMBEAN extra. It lists
 * that one bean, shows its total plus freight, and on submit turns it into payment extras for
 * PaymentActivity. The bean is read in onCreate before initViews and initDatas, because both
 * depend on it.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.order.PaymentActivity;
import com.ellaza.weigongbao.app.activity.order.bean.PayShopBean;
import com.ellaza.weigongbao.app.activity.shop.bean.ShopDetailItemBean;
import com.ellaza.weigongbao.app.activity.user.adapter.SubmitOrderAdapter;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SubmitOrderActivity extends BaseActivity {

    private ListView xlistview;
    private TextView tv_all_money, tv_submit_order;
    /**
     * Holds only the one bean added in onCreate. SubmitOrderAdapter renders from this list, and
     * the submit handler reads the remark from index 0.
     */
    private List<ShopDetailItemBean> list = new ArrayList<ShopDetailItemBean>();
    private SubmitOrderAdapter mAdapter;

    public ShopDetailItemBean mBean = new ShopDetailItemBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subim_order);
        initTitleBar("提交订单");
        // The intent must carry extras containing ITEMBEAN, and the cast needs that extra to be a
        // ShopDetailItemBean.
        mBean = (ShopDetailItemBean) this.getIntent().getExtras().get("ITEMBEAN");
        list.add(mBean);
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        xlistview = (ListView) findViewById(R.id.xlistview);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_submit_order = (TextView) findViewById(R.id.tv_submit_order);
        // The freight string is parsed with Float.parseFloat, so a non-numeric freight throws
        // NumberFormatException here. The same expression builds MONEY on submit, so the shown
        // amount and the paid amount match.
        tv_all_money.setText("￥" + (mBean.getTotal() + Float.parseFloat(mBean.getFreightPrices())));
        xlistview = (ListView) findViewById(R.id.xlistview);
        mAdapter = new SubmitOrderAdapter(list, mContext);
        xlistview.setAdapter(mAdapter);
    }

    @Override
    protected void initDatas() {
        tv_submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pid = mBean.getPid();
                List<PayShopBean> list_pay = new ArrayList<PayShopBean>();
                List<ShopDetailItemBean.ItemsBean> items = mBean.getItems();
                // One PayShopBean per item. Each shares the bean's pid and pairs it with that
                // item's spec id and quantity. The list goes to PaymentActivity as JSON text in
                // PITEMS.
                for (ShopDetailItemBean.ItemsBean temp:items) {
                    list_pay.add(new PayShopBean(pid, temp.getSpecid(), temp.getSpecnum()));
                }
                Gson gson = new Gson();
                String pitems = gson.toJson(list_pay);

                Intent intent = new Intent(mContext, PaymentActivity.class);
                intent.putExtra("MONEY", (mBean.getTotal() + Float.parseFloat(mBean.getFreightPrices())) + "");
                intent.putExtra("AID", mBean.getAddGet().getAid());
                // SAID is an empty string when there is no send address, whereas AID needs
                // getAddGet to be non-null.
                intent.putExtra("SAID", mBean.getAddSend() == null ? "" : mBean.getAddSend().getAid());
                intent.putExtra("PITEMS", pitems);
                intent.putExtra("REMARKS", list.get(0).getRemark());
                startActivity(intent);
                // finish removes this screen, so going back from payment does not return here.
                finish();
            }
        });
    }


}
