/*
 * Shows a paged list of forwarded products from the server and lets the user open a product's
 * detail or order it through a bill dialog. The first load comes from onResume, and
 * pull-to-refresh and load-more from the XListView also go through initDatas. Each reply adds rows
 * to mData, the list the adapter shares, and moves pageIndex on only when it succeeds. Tapping
 * submit on a row fetches that product's specs in LoadProductItem, keeps them in itemBean and
 * shows BillDialog. The dialog's buttons come back through onClick, which passes itemBean and the
 * chosen bill list to an order screen.
 */
package com.ellaza.weigongbao.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.order.OrderActivity;
import com.ellaza.weigongbao.app.activity.order.SaveOrderActivity;
import com.ellaza.weigongbao.app.activity.shop.ShopDetailActivity;
import com.ellaza.weigongbao.app.activity.shop.bean.ShopDetailItemBean;
import com.ellaza.weigongbao.app.adapter.ForwardAdapter;
import com.ellaza.weigongbao.app.base.BaseFragment;
import com.ellaza.weigongbao.app.bean.ForwardBean;
import com.ellaza.weigongbao.app.dialog.BillDialog;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.widget.xlistview.XListView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已转发
 */
public class ForwardFragment extends BaseFragment implements View.OnClickListener {

	private LoadingDialog dialog;
	private LinearLayout emptyview;
	/**
	 * Next page to request, where 0 is the first page; it changes only on a successful reply or a
	 * reset to 0.
	 */
	private int pageIndex = 0;
	private XListView xlistview;

	private ForwardAdapter mAdapter;
	/**
	 * One list instance, handed to the adapter and never reassigned, so its contents show up after
	 * notifyDataSetChanged.
	 */
	private List<ForwardBean.ShopBean2> mData;
	/**
	 * 1 for refresh or resume, 2 for load-more; each request captures it and passes it to
	 * onComplete when its reply ends.
	 */
	private int state;

	private BillDialog mBillDialog;
	/**
	 * Specs of the last product whose submit was tapped; onClick sends it to the order screens.
	 */
	private ShopDetailItemBean itemBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_forward, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNavBar(false, R.string.tab_Forward);
		initViews();
	}

	protected void initViews() {
		emptyview = (LinearLayout) findViewById(R.id.emptyview);
		dialog = new LoadingDialog(mContext);
		// Shown before the first request; each DefaultAsyncCallback receives this same dialog.
		dialog.show();

		mData = new ArrayList<ForwardBean.ShopBean2>();

		xlistview = (XListView) findViewById(R.id.xlistview);
		mAdapter = new ForwardAdapter(mContext, mData);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 0;
				state = 1;
				initDatas();
			}

			@Override
			public void onLoadMore() {
				state = 2;
				initDatas();
			}
		});
		mAdapter.setOnForwardListener(new ForwardAdapter.ForwardListener() {
			@Override
			public void onSubmit(int position) {
				// The row's product specs must be fetched before the bill dialog can show them.
				LoadProductItem(mData.get(position).getPid());
			}

			@Override
			public void onItem(int position) {
				Intent intent = new Intent(mContext, ShopDetailActivity.class);
				intent.putExtra("SHOPID",
						mData.get(position).getPid() + "");
				startActivity(intent);
			}

		});

		mBillDialog = new BillDialog(mContext);
		// The fragment handles close, add and buy itself; onClick tells them apart by view id.
		mBillDialog.setOnCloseListener(ForwardFragment.this);
		mBillDialog.setOnAddListener(ForwardFragment.this);
		mBillDialog.setOnBuyListener(ForwardFragment.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// initViews does not load data, so this reset to page 0 gives the first load and also
		// reloads on every return.
		pageIndex = 0;
		state = 1;
		initDatas();
	}

	@Override
	protected void initDatas() {
		// The page asked for; a refresh or resume resets pageIndex meanwhile, and the late reply
		// of an earlier request is then dropped.
		final int page = pageIndex;
		final int pull = state;

		AsyncHttpClientUtil.getInstance(mContext).Forward(page,
				new DefaultAsyncCallback(mContext, dialog) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);

						try {

							LogUtil.i("--------------已转发：" + s);
							if (page != pageIndex) {
								return;
							}

							JSONObject json = new JSONObject(s);
							if (json.getInt("code") == 200) {
								String data = json.getString("data");
								ForwardBean bean = new Gson().fromJson(data,
										ForwardBean.class);

								// Page 0 replaces the rows and later pages append; for a total of
								// 25, load-more stays on at 20 rows and turns off at 25.
								if (page == 0) {
									mData.clear();
								}
								mData.addAll(bean.getItems());

								// 判断是不是最后一页
								if (mData.size() < bean.getTotal()) {
									xlistview.setPullLoadEnable(true);
									xlistview.BottomVisible(false);
								} else {
									xlistview.BottomVisible(true);
									xlistview.setPullLoadEnable(false);
								}
								mAdapter.notifyDataSetChanged();
								// 当加载成功后pageIndex才+1
								pageIndex++;
							} 
							else {
								// On a non-200 code the first page empties the list; on a later
								// page the rows stay and pageIndex is kept, so the next load-more
								// asks for the same page again.
								if (page == 0) {
									mData.clear();
									mAdapter.notifyDataSetChanged();
								}
							}
							xlistview.setEmptyView(emptyview);
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs after the stale-page return and after a JSON error too, so the
							// list's refresh or load state is ended on every reply.
							onComplete(xlistview, pull);
						}
					}
				});
	}
	
	@Override
    public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.img_delete:
	        mBillDialog.dismiss();
	        break;
	    case R.id.dialog_add_bill:
	    	// Both order buttons act only when at least one bill entry is chosen; otherwise the
	    	// dialog stays open.
	    	if(mBillDialog.getBillList().size() > 0){
				Intent intent = new Intent(mContext,SaveOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ITEMBEAN", itemBean);
				intent.putExtra("BILLLIST", (Serializable)mBillDialog.getBillList());
				intent.putExtras(bundle);
				startActivity(intent);
				mBillDialog.dismiss();
			}
	        break;
	    case R.id.dialog_now_buy:
	    	if(mBillDialog.getBillList().size() > 0){
				Intent intent = new Intent(mContext,OrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ITEMBEAN", itemBean);
				intent.putExtra("BILLLIST", (Serializable)mBillDialog.getBillList());
				intent.putExtras(bundle);
				startActivity(intent);
				mBillDialog.dismiss();
			}
	        break;
	    }
    }

	

	/**
	 * On code 200 the specs go to itemBean and then into the dialog, which is shown; on any other
	 * code the server's msg is shown as a toast, and a JSON error is only logged.
	 */
	private void LoadProductItem(int pid) {
		dialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadProductItem(
				pid + "", new DefaultAsyncCallback(mContext, dialog) {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.i("规格列表：" + t);
						try {
							JSONObject response = new JSONObject(t);
							if (response.getInt("code") == 200) {
								String data = response.getString("data");
								itemBean = new Gson().fromJson(data,
										ShopDetailItemBean.class);
								mBillDialog.notifyBean(itemBean);
								mBillDialog.show();
							} else {
								ToastTools.showShort(mContext,
										response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

}
