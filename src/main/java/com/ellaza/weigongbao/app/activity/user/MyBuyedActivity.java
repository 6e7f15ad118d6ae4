/*
 * Shows the buyer's own orders in a paged list with seven status tabs, duplicated in a top strip
 * and a drop-down panel, and routes each row action from MyBuyedAdapter to another screen or a
 * server call. Picking a tab clears the shared list mData, sets the static status filter, resets
 * pageIndex and calls loadOrderInfo, whose reply fills mData for the adapter. Pull-to-refresh and
 * load-more call the same loader with the state flag set first. Closing an order, confirming
 * receipt or changing a price reloads from page 0 on success.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.order.PaymentAgainActivity;
import com.ellaza.weigongbao.app.activity.user.adapter.MyBuyedAdapter;
import com.ellaza.weigongbao.app.activity.user.adapter.MyBuyedAdapter.MyBuyedListener;
import com.ellaza.weigongbao.app.activity.user.bean.OrderBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.dialog.MyDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ScreenUtil;
import com.ellaza.weigongbao.app.util.TextUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.widget.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBuyedActivity extends BaseActivity {

	private LinearLayout emptyview;
	/**
	 * Tab labels; their count sizes v_line and txteView, and changecolor also uses it to index the
	 * seven-entry txteView2, so both strips must keep the same length.
	 */
	private List<String> horizontalData;
	private XListView xlistview;
	/**
	 * Backs the adapter; every position passed to the adapter callbacks is an index into this
	 * list.
	 */
	private List<OrderBean.ItemsBean> mData;
	private View[] v_line;
	private TextView[] txteView;
	private LinearLayout llayout;
	private LinearLayout llayout_donw;
	private MyBuyedAdapter mAdapter;
	/**
	 * Zero-based page to request next; it advances only after a successful reply, so a failed
	 * load-more retries the same page.
	 */
	private int pageIndex;
	private int state;
	private LoadingDialog dialog;
	private MyDialog mydialog;
	private MyDialog sureGetDialog;
	private TextView[] txteView2;
	/**
	 * Static, so the adapter reads the chosen filter here; onCreate resets it, as a new screen
	 * starts on "全部". A null value requests all orders.
	 */
	public static String status;
	/**
	 * Row position saved by onGetGoods, because the confirm button's listener is set once and
	 * reads it later.
	 */
	private int item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_buyed);
		initTitleBar("我买到的");
		status = null;
		initViews();
		initDatas();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading from page 0 each time the screen becomes visible shows current orders after
		// returning from the payment, detail or refund screens.
		pageIndex = 0;
		loadOrderInfo();
	}

	@Override
	protected void initViews() {
		sureGetDialog=new MyDialog(mContext);
		sureGetDialog.setTwoBtnOut();
		emptyview = (LinearLayout) findViewById(R.id.emptyview);
		dialog=new LoadingDialog(mContext);
		// Shown before the first request, which onStart sends.
		dialog.show();
		mydialog=new MyDialog(mContext);
		mData = new ArrayList<OrderBean.ItemsBean>();
		llayout = (LinearLayout) findViewById(R.id.llayout);
		llayout_donw = (LinearLayout) findViewById(R.id.llayout_donw);
		txteView2 = new TextView[7];
		txteView2[0] = (TextView) findViewById(R.id.tv1);
		txteView2[1] = (TextView) findViewById(R.id.tv2);
		txteView2[2] = (TextView) findViewById(R.id.tv3);
		txteView2[3] = (TextView) findViewById(R.id.tv4);
		txteView2[4] = (TextView) findViewById(R.id.tv5);
		txteView2[5] = (TextView) findViewById(R.id.tv6);
		txteView2[6] = (TextView) findViewById(R.id.tv7);
		// Entry i of the drop-down selects the same tab as entry i of the top strip, then hides
		// the panel.
		for (int i = 0; i < txteView2.length; i++) {
			final int index = i;
			txteView2[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changecolor(index);
					llayout_donw.setVisibility(View.GONE);
				}
			});
		}
		xlistview = (XListView) findViewById(R.id.xlistview);
		mAdapter = new MyBuyedAdapter(mData, mContext);
		mAdapter.setonMyBuyedListener(new MyBuyedListener() {

			@Override
			public void onSendGoods(int position) {

			}

			@Override
			public void onPayMoney(int position) {
				Intent intent=new Intent(mContext,PaymentAgainActivity.class);
				// The payment screen gets the total price and the order id as a string.
				intent.putExtra("MONEY", mData.get(position).getTotalPrice());
				intent.putExtra("OID",mData.get(position).getOid()+"");
				startActivity(intent);
			}

			@Override
			public void onOperation(int position) {

			}

			@Override
			public void onDetail(int position) {
				Intent intent=new Intent(mContext,OnRefundDetailActivity.class);
				intent.putExtra("OID",mData.get(position).getOid()+"");
				intent.putExtra("USER", "1");
				startActivity(intent);
			}

			@Override
			public void onClose(int position) {
				closeOrder(mData.get(position).getOid());
			}

			@Override
			public void onChangePrice(final int position) {
				// The OK listener is replaced on each show so it captures this row's position.
				mydialog.show();
				mydialog.setOnOkClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mydialog.dismiss();
						String editMsg=mydialog.getEditMsg();
						// Empty input only shows a toast; the keyboard is limited to numbers by
						// setEditInputType, and the text is sent unchanged.
						if (!TextUtil.isEmpty(editMsg)) {
							changePriceOrder(mData.get(position).getOid(),editMsg);
						}else{
							ToastTools.showShort(mContext,"输入价格有误");
						}
					}
				});
			}

			@Override
			public void item(int position) {
				Intent intent=new Intent(mContext,MyBuyedOrderDetailActivity.class);
				intent.putExtra("OID",mData.get(position).getOid()+"");
				startActivity(intent);
			}

			@Override
			public void onGetGoods(int position) {//确认收货
				item=position;
				sureGetDialog.setMsg("是否确认收货？");
				sureGetDialog.show();
			}

			@Override
			public void onRefund(int position) {
				Intent intent=new Intent(mContext,OnRefundApplyActivity.class);
				intent.putExtra("OID",mData.get(position).getOid()+"");
				startActivity(intent);
			}
		});
		xlistview.setAdapter(mAdapter);
		// Refresh restarts at page 0 with state 1; load-more keeps pageIndex, so it requests the
		// page after the last loaded one, with state 2.
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = 1;
				pageIndex = 0;
				loadOrderInfo();
			}

			@Override
			public void onLoadMore() {
				state = 2;
				loadOrderInfo();
			}
		});
		// view_up hides the drop-down panel and rlayout_down shows it.
		findViewById(R.id.view_up).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llayout_donw.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.rlayout_down).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llayout_donw.setVisibility(View.VISIBLE);
			}
		});
		mydialog.setBtns("确定");
		mydialog.setMsgAndEdit("修改价格","请输入修改价格");
		mydialog.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		sureGetDialog.setOnTrueOkClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sureGetDialog.dismiss();
				// Uses the position stored in item by onGetGoods.
				getGoods(mData.get(item).getOid());
			}
		},"确认");
		sureGetDialog.setOnFalseOkClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sureGetDialog.dismiss();
			}
		},"取消");
	}

	@Override
	protected void initDatas() {
		horizontalData = new ArrayList<String>();
		horizontalData.add("全部");
		horizontalData.add("待付款");
		horizontalData.add("待发货");
		horizontalData.add("待收货");
		horizontalData.add("交易完成");
		horizontalData.add("交易关闭");
		horizontalData.add("退款");
		v_line = new View[horizontalData.size()];
		txteView = new TextView[horizontalData.size()];
		for (int i = 0; i < horizontalData.size(); i++) {
			final int index = i;
			// Inflated with no parent, then appended to the top strip in label order, so view i
			// matches tab index i.
			View v = LayoutInflater.from(mContext).inflate(R.layout.view_horizonal_item, null);
			txteView[i] = (TextView) v.findViewById(R.id.tv_text);
			v_line[i] = v.findViewById(R.id.view_line);
			ViewGroup.LayoutParams layoutParams = v_line[i].getLayoutParams();
			// Each indicator is one fifth of the screen width, e.g. 216 px on a 1080 px screen.
			layoutParams.width = ScreenUtil.getScreenWidth(mContext) / 5;
			v_line[i].setLayoutParams(layoutParams);
			txteView[i].setText(horizontalData.get(i));
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changecolor(index);
				}
			});
			llayout.addView(v);
		}
		// Highlights tab 0 to match the null status set in onCreate.
		v_line[0].setBackgroundColor(getResources().getColor(R.color.main_color));
		txteView[0].setTextColor(getResources().getColor(R.color.main_color));
		txteView2[0].setSelected(true);
	}

	/**
	 * 改变选择状态
	 * @param index
	 */
	private void changecolor(int index) {
		// Clears every tab in both strips before highlighting the chosen one.
		for (int j = 0; j < horizontalData.size(); j++) {
			v_line[j].setBackgroundColor(getResources().getColor(R.color.line_gray));
			txteView[j].setTextColor(getResources().getColor(R.color.text_normal));
			txteView2[j].setSelected(false);
		}
		v_line[index].setBackgroundColor(getResources().getColor(R.color.main_color));
		txteView[index].setTextColor(getResources().getColor(R.color.main_color));
		txteView2[index].setSelected(true);
		// Emptied at once, so rows from the previous filter never show while the new page loads.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		// Tab index maps to the status sent: 1 to 3 send "1" to "3", while 4, 5 and 6 send "5",
		// "6" and "7"; no tab sends "4".
		if (index==0) {//全部
			status=null;
			pageIndex = 0;
			loadOrderInfo();
		}else if (index==1) {//待付款
			status="1";
			pageIndex = 0;
			loadOrderInfo();
		}else if (index==2) {//待发货
			status="2";
			pageIndex = 0;
			loadOrderInfo();
		}else if (index==3) {//待收货
			status="3";
			pageIndex = 0;
			loadOrderInfo();
		}else if (index==4) {//交易完成
			status="5";
			pageIndex = 0;
			loadOrderInfo();
		}else if (index==5) {//交易关闭
			status="6";
			pageIndex = 0;
			loadOrderInfo();
		}else if (index==6) {//退款
			status="7";
			pageIndex = 0;
			loadOrderInfo();
		}
	}

	/**
	 * 订单列表我买到的
	 */
	private void loadOrderInfo() {
		// The state field starts at 0 and is set to 1 by pull-to-refresh and 2 by load-more; onStart
		// and tab changes keep the last value. onComplete receives the request's own. A reply that
		// a refresh or tab change has overtaken (pageIndex or status changed meanwhile) is dropped.
		final int page = pageIndex;
		// Snapshot of the request's parameters, compared with the live fields when the reply
		// arrives.
		final String filter = status;
		final int pull = state;
		AsyncHttpClientUtil.getInstance(mContext).loadOrderInfo("2",page,filter, new DefaultAsyncCallback(mContext, dialog) {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					LogUtil.i("订单列表我买到的："+s);
					// E.g. a page 0 request for status "1" is sent, then the user picks tab 2;
					// status is now "2", so the late reply is ignored rather than mixed into the
					// new list.
					if (page != pageIndex || !TextUtils.equals(filter, status)) {
						return;
					}
					JSONObject json=new JSONObject(s);
					if (json.getInt("code")==200) {
						String data=json.getString("data");
						OrderBean bean=new Gson().fromJson(data,OrderBean.class);
						// Page 0 replaces the list, later pages append to it.
						if(page == 0){
							mData.clear();
						}
						mData.addAll(bean.getItems());
						// E.g. with 20 rows held and a total of 25, load-more stays on; once all
						// 25 are held, load-more turns off and the list bottom is shown.
						if (mData.size() < bean.getTotal()) {
							xlistview.setPullLoadEnable(true);
							xlistview.BottomVisible(false);
						} else {
							xlistview.BottomVisible(true);
							xlistview.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						xlistview.setxListViewItemNum(mData.size());
						pageIndex++;
					}else{
						// A non-200 code on the first page empties the list and attaches the empty
						// view; on later pages the loaded rows stay.
						if(page == 0){
							mData.clear();
							mAdapter.notifyDataSetChanged();
						}
						xlistview.setEmptyView(emptyview);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs even when parsing throws, so the list's refresh state is always passed
					// to onComplete.
					onComplete(xlistview, pull);
				}
			}
			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				// pageIndex is untouched on failure, so the next attempt asks for the same page.
				onComplete(xlistview, pull);
			}
			
		});
	}

	/**
	 * 关闭交易
	 * @param oid
	 */
	protected void closeOrder(int oid) {
		// On code 200 the list reloads from page 0 with the current filter; any other code shows
		// the server's msg.
		dialog.show();
		AsyncHttpClientUtil.getInstance(mContext).closeOrder(oid,new DefaultAsyncCallback(mContext, dialog) {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					LogUtil.i("关闭交易："+s);
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == 200) {
						pageIndex=0;
						loadOrderInfo();
					}else{
						ToastTools.showShort(mContext,json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * 确定收货
	 * @param oid
	 */
	protected void getGoods(int oid) {
		// Same flow as closeOrder: reload from page 0 on code 200, otherwise toast the server's
		// msg.
		dialog.show();
		AsyncHttpClientUtil.getInstance(mContext).getGoods(oid,new DefaultAsyncCallback(mContext, dialog) {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					LogUtil.i("确认收货："+s);
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == 200) {
						pageIndex=0;
						loadOrderInfo();
					}else{
						ToastTools.showShort(mContext,json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 改价
	 * @param oid
	 */
	protected void changePriceOrder(int oid,String price) {
		// The price string is passed as typed; on code 200 the list reloads from page 0, otherwise
		// the server's msg is shown.
		dialog.show();
		AsyncHttpClientUtil.getInstance(mContext).changePriceOrder(oid,price,new DefaultAsyncCallback(mContext, dialog) {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					LogUtil.i("改价："+s);
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == 200) {
						pageIndex=0;
						loadOrderInfo();
					}else{
						ToastTools.showShort(mContext,json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
