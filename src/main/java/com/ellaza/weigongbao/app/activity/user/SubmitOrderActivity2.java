/*
 * Order confirmation screen for a SubmitOrderBean passed as a Serializable under BEAN. It lists
 * the bean's items, shows its stored total price, and on submit asks the server to settle the
 * order by its omid. A 200 reply opens MyBuyedActivity and closes this screen. Any other reply, or
 * unreadable JSON, shows a toast and leaves the screen open.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.adapter.SubmitOrderAdapter2;
import com.ellaza.weigongbao.app.activity.user.bean.SubmitOrderBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.ClickUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ToastTools;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderActivity2 extends BaseActivity {
	
	private ListView listview;
	private TextView tv_all_money,tv_submit_order;

	private SubmitOrderBean bean;

	private SubmitOrderAdapter2 mAdapter;
	private LoadingDialog loadingDialog;
	/**
	 * Extra key that callers must use to pass the SubmitOrderBean.
	 */
	public static final String BEAN = "BEAN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subim_order);
		initTitleBar("提交订单");
		// bean must be non-null, because initViews and initDatas both dereference it. That is why
		// it is read first.
		bean = (SubmitOrderBean) getIntent().getSerializableExtra(BEAN);
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		loadingDialog = new LoadingDialog(mContext);
		listview = (ListView) findViewById(R.id.xlistview);
		tv_all_money = (TextView) findViewById(R.id.tv_all_money);
		tv_submit_order = (TextView) findViewById(R.id.tv_submit_order);
		tv_submit_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps flagged by ClickUtil.isFastDoubleClick are dropped, which keeps a quick
				// double tap from sending two settle requests.
				if (!ClickUtil.isFastDoubleClick()) {
					settleAccount();
				}
			}
		});
		mAdapter = new SubmitOrderAdapter2(bean.getItems(), mContext);
		listview.setAdapter(mAdapter);
	}

	protected void settleAccount() {
		loadingDialog.show();
		// loadingDialog is shown first and handed to DefaultAsyncCallback together with the
		// context.
		AsyncHttpClientUtil.getInstance(mContext).settleAccount(bean.getOmid(), new DefaultAsyncCallback(mContext, loadingDialog) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LogUtil.i("清单结算：" + result);
				try {
					JSONObject json = new JSONObject(result);
					if(json.getInt("code") == 200) {
						Intent intent = new Intent(mContext, MyBuyedActivity.class);
						startActivity(intent);
						finish();
					}else {
						ToastTools.showShort(mContext, json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastTools.showShort(mContext, "返回数据错误！");
				}
			}
		});
	}

	@Override
	protected void initDatas() {
		// The total comes straight from the bean rather than being summed from the items.
		// tv_all_money is assigned in initViews, which must run before this.
		tv_all_money.setText("¥" + bean.getTotalPrice());
	}

}
