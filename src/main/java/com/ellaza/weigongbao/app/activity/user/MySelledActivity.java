/*
 * Lists the orders the user has sold, one page at a time, filtered by order status. Two tab sets
 * select the filter: a horizontal strip inflated in initDatas and a drop-down panel of seven fixed
 * labels. Both call changecolor, which highlights the tab, clears the list, sets the shared static
 * status and reloads from page 0. loadOrderInfo reads pageIndex, status and state, and each
 * accepted reply appends a page, advances pageIndex and shows the running total. Row buttons
 * either open another screen or call a server action that reloads page 0 on success, and onStart
 * reloads page 0 each time the screen becomes visible.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.order.PaymentAgainActivity;
import com.ellaza.weigongbao.app.activity.user.adapter.MySelledAdapter;
import com.ellaza.weigongbao.app.activity.user.bean.OrderBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.EidtDialog;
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

/**
 * 
 * 我卖出的
 * 
 * 
 */
public class MySelledActivity extends BaseActivity {
	private XListView xlistview;
	/**
	 * Static, so the adapter reads it here; onCreate resets it, as a new screen starts on "全部".
	 * null requests all orders.
	 */
	public static String status = null;
	private MySelledAdapter mAdapter;
	private List<OrderBean.ItemsBean> mData;
	private int pageIndex;
	private int state;
	private LoadingDialog dialog;

	private LinearLayout llayout;
	private View[] v_line;
	private TextView[] txteView;
	private TextView[] txteView2;
	private List<String> horizontalData;
	private MyDialog mydialog;
	private LinearLayout llayout_donw;
	@Override @SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myselled);
		initTitleBar("我卖出的");
		tv_right = (TextView) findViewById(R.id.tv_right);
		// tv_right is turned into plain wrap-content text in the main colour; loadOrderInfo writes
		// the "累计¥" total into it.
		tv_right.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv_right.setBackground(null);
		tv_right.setTextColor(getResources().getColor(R.color.main_color));
		status = null;
		// initViews must run first, because initDatas and changecolor index txteView2, which
		// initViews fills.
		initViews();
		initDatas();
	}
	@Override protected void onStart() {
		super.onStart();
		// onCreate does not load any orders. This first run, and every return from a detail or
		// payment screen, fetches page 0 again with the current status.
		pageIndex = 0;
		loadOrderInfo();
	}
	@Override protected void initViews() {
		sureSendDialog = new EidtDialog(mContext);
		sureSendDialog.setTwoBtnOut();
		emptyview = (LinearLayout)findViewById(R.id.emptyview);
		dialog = new LoadingDialog(mContext);
		// The loading dialog opened here is handed to the callbacks of the requests below.
		dialog.show();
		mydialog = new MyDialog(mContext);
		mData = new ArrayList<OrderBean.ItemsBean>();
		llayout = (LinearLayout) findViewById(R.id.llayout);
		llayout_donw = (LinearLayout) findViewById(R.id.llayout_donw);
		// Must hold as many labels as horizontalData has entries (seven), because changecolor
		// walks all three arrays with one index.
		txteView2 = new TextView[7];
		txteView2[0] = (TextView) findViewById(R.id.tv1);
		txteView2[1] = (TextView) findViewById(R.id.tv2);
		txteView2[2] = (TextView) findViewById(R.id.tv3);
		txteView2[3] = (TextView) findViewById(R.id.tv4);
		txteView2[4] = (TextView) findViewById(R.id.tv5);
		txteView2[5] = (TextView) findViewById(R.id.tv6);
		txteView2[6] = (TextView) findViewById(R.id.tv7);
		for (int i = 0; i < txteView2.length; i++) {
			// A final copy of i, so each listener keeps its own tab index; picking a tab from the
			// drop-down also hides the panel.
			final int  a =i;
			txteView2[i].setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					changecolor(a);
					llayout_donw.setVisibility(View.GONE);
				}
			});
		}
		xlistview = (XListView) findViewById(R.id.xlistview);
		mAdapter = new MySelledAdapter(mData, mContext);
		mAdapter.setonMySelledListener(new MySelledAdapter.MySelledListener() {
			@Override public void onOperation(int position) {

			}

			@Override public void onClose(int position) {
				closeOrder(mData.get(position).getOid());
			}

			// A new OK listener is set on each open, bound to this row's position. The dialog is
			// dismissed before the check, so empty input only shows a toast and the user must open
			// the dialog again.
			@Override public void onChangePrice(final int position) {
				mydialog.show();
				mydialog.setEditMsg("");
				mydialog.setOnOkClickListener(new View.OnClickListener() {
					@Override public void onClick(View arg0) {
						mydialog.dismiss();
						String money = mydialog.getEditMsg();
						if(!TextUtil.isEmpty(money)){
							changePriceOrder(mData.get(position).getOid(), money);
						}else{
							ToastTools.showShort(mContext, "输入价格有误");
							return;
						}
					}
				});
			}

			@Override public void item(int position) {
				// The order id is sent as a String extra.
				Intent intent = new Intent(mContext, MySelledOrderDetailActivity.class);
				intent.putExtra("OID", mData.get(position).getOid() + "");
				startActivity(intent);
			}

			@Override public void onPayMoney(int position) {
				Intent intent = new Intent(mContext, PaymentAgainActivity.class);
				intent.putExtra("MONEY", mData.get(position).getTotalPrice());
				intent.putExtra("OID", mData.get(position).getOid() + "");
				startActivity(intent);
			}

			@Override public void onGetGoods(int position) {
				getGoods(mData.get(position).getOid());
			}

			@Override public void onSendGoods(int position) {
				// Kept in a field because the confirm listener is installed once in initViews and
				// reads the row from item when pressed.
				item = position;
				sureSendDialog.setMsg("确认已发货");
				sureSendDialog.setEditMsg1("");
				sureSendDialog.setEditMsg2("");
				sureSendDialog.show();
			}

			@Override public void onDetail(int position) {
				Intent intent = new Intent(mContext, OnRefundDetailActivity.class);
				intent.putExtra("OID", mData.get(position).getOid() + "");
				intent.putExtra("USER", "2");
				startActivity(intent);
			}
		});
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override public void onRefresh() {
				// state is 1 after a refresh and 2 after a load-more; loadOrderInfo passes it to
				// onComplete.
				state = 1;
				pageIndex = 0;
				loadOrderInfo();
			}

			@Override public void onLoadMore() {
				// Load-more keeps pageIndex, which the last successful reply already moved to the
				// next page.
				state = 2;
				loadOrderInfo();
			}
		});
		findViewById(R.id.view_up).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Tapping view_up hides the drop-down panel; rlayout_down shows it again.
				llayout_donw.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.rlayout_down).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				llayout_donw.setVisibility(View.VISIBLE);
			}
		});
		mydialog.setBtns("确定");
		mydialog.setMsgAndEdit("修改价格", "请输入修改价格");
		mydialog.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		sureSendDialog.setOnTrueOkClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// Both fields must be filled, otherwise the dialog stays open. sendGoods receives
				// them as company name and order number.
				if(!TextUtil.isEmpty(sureSendDialog.getEditMsg1())&&!TextUtil.isEmpty(sureSendDialog.getEditMsg2())){
					sureSendDialog.dismiss();
					sendGoods(mData.get(item).getOid(),sureSendDialog.getEditMsg1(),sureSendDialog.getEditMsg2());
				}else{
					ToastTools.showShort(mContext, "请填写完整信息");
					return;
				}
				
			}
		}, "确认");
		sureSendDialog.setOnFalseOkClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				sureSendDialog.dismiss();
			}
		}, "取消");
	}

	@Override protected void initDatas() {
		horizontalData = new ArrayList<String>();
		horizontalData.add("全部");
		horizontalData.add("待付款");
		horizontalData.add("待发货");
		horizontalData.add("待收货");
		horizontalData.add("交易完成");
		horizontalData.add("交易关闭");
		horizontalData.add("退款");
		// Both arrays are sized by the tab list, so a new tab here also needs a matching label in
		// txteView2.
		v_line = new View[horizontalData.size()];
		txteView = new TextView[horizontalData.size()];
		for (int i = 0; i < horizontalData.size(); i++) {
			final int a =i;
			View v = LayoutInflater.from(mContext).inflate(R.layout.view_horizonal_item, null);

			txteView[i] = (TextView) v.findViewById(R.id.tv_text);
			v_line[i] = v.findViewById(R.id.view_line);

			ViewGroup.LayoutParams layoutParams = v_line[i].getLayoutParams();
			// Each underline is a fifth of the screen width: on a 1080 px screen that is 216 px,
			// or 1512 px for all seven tabs, wider than the screen.
			layoutParams.width = ScreenUtil.getScreenWidth(mContext) / 5;
			v_line[i].setLayoutParams(layoutParams);

			txteView[i].setText(horizontalData.get(i));
			v.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					changecolor(a);
				}

			});
			llayout.addView(v);
		}
		// Tab 0 is lit to match status null; the orders themselves are loaded by onStart.
		v_line[0].setBackgroundColor(getResources().getColor(R.color.main_color));
		txteView[0].setTextColor(getResources().getColor(R.color.main_color));
		txteView2[0].setSelected(true);
	}

	private void changecolor(int a) {
		for (int j = 0; j < horizontalData.size(); j++) {
			v_line[j].setBackgroundColor(getResources().getColor(R.color.line_gray));
			txteView[j].setTextColor(getResources().getColor(R.color.text_normal));
			txteView2[j].setSelected(false);
		}
		v_line[a].setBackgroundColor(getResources().getColor(R.color.main_color));
		txteView[a].setTextColor(getResources().getColor(R.color.main_color));
		txteView2[a].setSelected(true);
		// Clearing before the request keeps rows of the old filter from showing while the new ones
		// load.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		// Tab index maps to status as 0 to null (all), 1 to "1", 2 to "2", 3 to "3", 4 to "5", 5
		// to "6", 6 to "7"; each branch restarts at page 0.
		if (a == 0) {
			status = null;
			pageIndex = 0;
			loadOrderInfo();
		} else if (a == 1) {
			status = "1";
			pageIndex = 0;
			loadOrderInfo();
		} else if (a == 2) {
			status = "2";
			pageIndex = 0;
			loadOrderInfo();
		} else if (a == 3) {
			status = "3";
			pageIndex = 0;
			loadOrderInfo();
		} else if (a == 4) {
			status = "5";
			pageIndex = 0;
			loadOrderInfo();
		} else if (a == 5) {
			status = "6";
			pageIndex = 0;
			loadOrderInfo();
		} else if (a == 6) {
			status = "7";
			pageIndex = 0;
			loadOrderInfo();
			
		}
	}

	private void loadOrderInfo() {
		// A reply that a refresh or tab change has overtaken (pageIndex or status changed meanwhile) is
		// dropped; each reply closes its own refresh header or load-more footer.
		final int page = pageIndex;
		final String filter = status;
		final int pull = state;
		AsyncHttpClientUtil.getInstance(mContext).loadOrderInfo("1", page, filter,
				new DefaultAsyncCallback(mContext, dialog) {
					@Override public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							LogUtil.i("订单列表我卖的：" + s);
							// TextUtils.equals treats two nulls as equal, so a reply for the "全部"
							// tab still matches while that tab is shown.
							if (page != pageIndex || !TextUtils.equals(filter, status)) {
								return;
							}
							JSONObject json = new JSONObject(s);
							if (json.getInt("code") == 200) {
								String data = json.getString("data");
								OrderBean bean = new Gson().fromJson(data, OrderBean.class);
								tv_right.setText("累计¥" + bean.getAllTotalPrice());
								// Page 0 replaces the list; later pages append to it.
								if (page == 0) {
									mData.clear();
								}
								mData.addAll(bean.getItems());
								// Load-more stays on while fewer rows are held than total. With 20
								// of 25 held it stays on; once a reply brings the count to 25 it
								// is switched off and the bottom is shown.
								if (mData.size() < bean.getTotal()) {
									xlistview.setPullLoadEnable(true);
									xlistview.BottomVisible(false);
								} else {
									xlistview.BottomVisible(true);
									xlistview.setPullLoadEnable(false);
								}
								mAdapter.notifyDataSetChanged();
								xlistview.setxListViewItemNum(mData.size());
								// pageIndex grows only after a code-200 reply, so a failed or
								// rejected load-more asks for the same page next time.
								pageIndex++;
							} else {
								// Other codes wipe the list only for page 0; on a later page the
								// rows already shown stay. The empty view is set in both cases.
								if (page == 0) {
									mData.clear();
									mAdapter.notifyDataSetChanged();
								}
								xlistview.setEmptyView(emptyview);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Placed in finally so the pull header or footer is closed even when
							// parsing throws.
							onComplete(xlistview, pull);
						}
					}
					@Override public void onFail(int code, String s) {
						super.onFail(code, s);
						// pageIndex is left as it is, so the next refresh or load-more repeats the
						// request.
						onComplete(xlistview, pull);
					}
				});
	}

	/**
	 * Ends an order. On code 200 the list reloads from page 0 with the current status; any other
	 * code shows the server's msg.
	 */
	protected void closeOrder(int oid) {
		dialog.show();
		AsyncHttpClientUtil.getInstance(mContext).closeOrder(oid,
				new DefaultAsyncCallback(mContext, dialog) {
					@Override public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							LogUtil.i("关闭交易：" + s);
							JSONObject json = new JSONObject(s);
							if (json.getInt("code") == 200) {
								// Resetting pageIndex before the reload also makes loadOrderInfo
								// drop the reply of any load-more still in flight.
								pageIndex = 0;
								loadOrderInfo();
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
	 * 
	 * @param oid
	 */
	protected void getGoods(int oid) {
		// Same flow as closeOrder: code 200 reloads page 0, and any other code shows the server's
		// msg.
		dialog.show();
		AsyncHttpClientUtil.getInstance(mContext).getGoods(oid,
				new DefaultAsyncCallback(mContext, dialog) {
					@Override public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							LogUtil.i("确认收货：" + s);
							JSONObject json = new JSONObject(s);
							if (json.getInt("code") == 200) {
								pageIndex = 0;
								loadOrderInfo();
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
	 * 确认发货
	 * 
	 * @param oid
	 */
	protected void sendGoods(int oid,String companyName,String orderNumber) {
		// Same flow as closeOrder, sending the company name and order number typed into the
		// confirm dialog.
		dialog.show();
		AsyncHttpClientUtil.getInstance(mContext).sendGoods(oid,companyName,orderNumber,
				new DefaultAsyncCallback(mContext, dialog) {
					@Override public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							LogUtil.i("确认发货：" + s);
							JSONObject json = new JSONObject(s);
							if (json.getInt("code") == 200) {
								pageIndex = 0;
								loadOrderInfo();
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
	 * 
	 * @param oid
	 */
	protected void changePriceOrder(int oid,String price) {
		// Same flow as closeOrder; price is the text from the change-price dialog, whose input
		// type is TYPE_CLASS_NUMBER.
		dialog.show();
		AsyncHttpClientUtil.getInstance(mContext).changePriceOrder(oid,price,
				new DefaultAsyncCallback(mContext, dialog) {
					@Override public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							LogUtil.i("改价：" + s);
							JSONObject json = new JSONObject(s);
							if (json.getInt("code") == 200) {
								pageIndex = 0;
								loadOrderInfo();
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
	 * Position of the row whose shipping dialog is open, set by onSendGoods.
	 */
	private int item;
	private TextView tv_right;
	/**
	 * Set as the list's empty view when a load returns a code other than 200.
	 */
	private LinearLayout emptyview;
	private EidtDialog sureSendDialog;
}
