/*
 * Shows a seller's view of one order, fetched by the order id passed in the intent, and lets the
 * seller act on it according to its status. onCreate reads the id, initViews binds views, dialogs
 * and listeners, and initDatas downloads the detail, stores it in the shared fields (mDetailBean,
 * mData, status, remark) and fills the views. setStatus then shows or hides the action buttons for
 * that status. The button handlers switch on the same status string; each server action (close,
 * change price, ship) re-runs initDatas on code 200, so the screen always redraws from a fresh
 * server copy.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.adapter.PublicAdapter2;
import com.ellaza.weigongbao.app.activity.user.bean.OrderDetailBean;
import com.ellaza.weigongbao.app.activity.user.bean.ProdtctListBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.chatuidemo.DemoHelper;
import com.ellaza.weigongbao.app.chatuidemo.domain.RobotUser;
import com.ellaza.weigongbao.app.chatuidemo.ui.ChatActivity;
import com.ellaza.weigongbao.app.dialog.EidtDialog;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.dialog.MyDialog;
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
 * 订单详情我卖的
 */
public class MySelledOrderDetailActivity extends BaseActivity {
	/**
	 * Intent extra key for the order id; it is read as a string, and each action handler parses it
	 * with Integer.parseInt before calling the server.
	 */
	public static final String OID = "OID";

	private String oid;
	/**
	 * Set only from a successful detail load; read by setStatus and by both button click handlers.
	 */
	private String status;
	private String totalprice;
	/**
	 * Copied from the loaded bean before setStatus runs, because setStatus reads this field to
	 * decide whether the message row is shown.
	 */
	private String remark;

	/**
	 * Starts as an empty bean so its getters can be called before the first load finishes; each
	 * successful load replaces the whole object.
	 */
	private OrderDetailBean mDetailBean=new OrderDetailBean();
	/**
	 * Shared with mAdapter: a reload clears and refills this same list and then notifies the
	 * adapter, so the adapter never needs a new list.
	 */
	private List<ProdtctListBean> mData;
	private PublicAdapter2 mAdapter;

	private TextView tv_type;
	private TextView tv_consignee;
	private TextView tv_phonenumber;
	private TextView tv_adress;
	private TextView tv_company_name;
	private TextView tv_order_number;
	private TextView tv_order_time;
	private TextView tv_maijia_shuode;
	private TextView tv_express_company;
	private TextView tv_express_number;
	private TextView tv_freight;
	private TextView tv_total_money2;
	private TextView tv_freight2;

	private TextView tv_goods_money;
	private TextView tv_total_money;
	private TextView tv_goto_talking;
	private TextView tv_close_change;
	private TextView tv_pay_money;
	private RelativeLayout rlayout_4;
	private RelativeLayout rlayout_5;
	private RelativeLayout rlayout_true_money;

	private AutoListView listView;
	private LoadingDialog loadingDialog;
	private LinearLayout llayout_operation;
	private LinearLayout llayout_liuyan;
	private EditText et_maijia_liuyan;
	private MyDialog mydialog;
	private EidtDialog sureSendDialog;

	/**
	 * Order matters: oid must be read before initDatas sends it, and initViews must run first
	 * because initDatas shows the loading dialog and writes into views that initViews creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		initTitleBar("订单详情");
		oid = getIntent().getStringExtra(OID);
		initViews();
		initDatas();
	}

	/**
	 * Creates the dialogs and the item list, finds every view, and installs the listeners. The
	 * button listeners read status when clicked, not when installed.
	 */
	@Override
	protected void initViews() {
		loadingDialog = new LoadingDialog(mContext);
		mydialog=new MyDialog(mContext);
		sureSendDialog=new EidtDialog(mContext);
		sureSendDialog.setTwoBtnOut();
		sureSendDialog.setMsg("确认已发货");
		// Built before the adapter below, which keeps this list as its data.
		mData=new ArrayList<ProdtctListBean>();
		tv_type=(TextView)findViewById(R.id.tv_type);
		tv_consignee=(TextView)findViewById(R.id.tv_consignee);
		tv_phonenumber=(TextView)findViewById(R.id.tv_phonenumber);
		tv_adress=(TextView)findViewById(R.id.tv_adress);
		tv_company_name=(TextView)findViewById(R.id.tv_company_name);
		tv_goto_talking=(TextView)findViewById(R.id.tv_goto_talking);
		tv_goods_money=(TextView)findViewById(R.id.tv_goods_money);
		tv_freight=(TextView)findViewById(R.id.tv_freight);
		tv_freight2=(TextView)findViewById(R.id.tv_freight2);
		tv_total_money=(TextView)findViewById(R.id.tv_total_money);
		tv_total_money2=(TextView)findViewById(R.id.tv_total_money2);
		tv_maijia_shuode=(TextView)findViewById(R.id.tv_maijia_shuode);
		tv_order_number=(TextView)findViewById(R.id.tv_order_number);
		tv_order_time=(TextView)findViewById(R.id.tv_order_time);
		tv_express_company=(TextView)findViewById(R.id.tv_express_company);
		tv_express_number=(TextView)findViewById(R.id.tv_express_number);
		tv_close_change=(TextView)findViewById(R.id.tv_close_change);
		tv_pay_money=(TextView)findViewById(R.id.tv_pay_money);

		et_maijia_liuyan=(EditText)findViewById(R.id.et_maijia_liuyan);
		llayout_operation=(LinearLayout)findViewById(R.id.llayout_operation);
		llayout_liuyan=(LinearLayout)findViewById(R.id.llayout_liuyan);
		rlayout_true_money=(RelativeLayout)findViewById(R.id.rlayout_true_money);
		rlayout_4=(RelativeLayout)findViewById(R.id.rlayout_4);//快递公司
		rlayout_5=(RelativeLayout)findViewById(R.id.rlayout_5);//快递单号

		listView = (AutoListView) findViewById(R.id.listview);
		mAdapter=new PublicAdapter2(mData, mContext);
		listView.setAdapter(mAdapter);


		// Configures the single-button price dialog once; its OK listener is attached later, on
		// each click of the price button.
		mydialog.setBtns("确定");
		mydialog.setMsgAndEdit("修改价格","请输入修改价格");
		// TYPE_CLASS_NUMBER makes the keyboard offer digits. Only emptiness is checked before the
		// text is sent as the new price.
		mydialog.setEditInputType(InputType.TYPE_CLASS_NUMBER);


		// Lets the multi-line message box scroll its own text inside a scrolling parent. While the
		// text can scroll, the parent is told not to take the gesture. On a move at the top or
		// bottom edge, the gesture is handed back to the parent. Returning false leaves the event
		// for the EditText itself.
		et_maijia_liuyan.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float y = event.getY();

				if (canVerticalScroll(et_maijia_liuyan)) {
					//禁止父控件拦截触摸事件
					v.getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					//允许父控件拦截触摸事件
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {

					// curry is the previous y. With curry 100 and y 120 the finger moved down; if
					// scrollY is already 0 the text is at its top, so the parent may scroll. The
					// second test is the same at the bottom, when scrollY equals the maximum
					// offset.
					if (curry < y && et_maijia_liuyan.getScrollY() == 0) {
						//已到顶部，允许父控件拦截触摸事件
						v.getParent().requestDisallowInterceptTouchEvent(false);
					} else if (curry > y && et_maijia_liuyan.getScrollY() == (et_maijia_liuyan.getLayout().getHeight() - et_maijia_liuyan.getHeight() + et_maijia_liuyan.getTotalPaddingTop() + et_maijia_liuyan.getTotalPaddingBottom())) {
						//已到底部，允许父控件拦截触摸事件
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}else {
						//禁止父控件拦截触摸事件
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}

				}
				// Kept across events for the next comparison; the first event compares against the
				// field's default of 0.
				curry = y;
				return false;
			}
		});





		tv_goto_talking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the detail has loaded (or when its load failed) there is no peer to chat with.
				if (mDetailBean.getEasemobLoginName() == null) {
					return;
				}
				if (mDetailBean.getEasemobLoginName().equals(MyApp.userBean.getEasemobLoginName())) {
					ToastTools.showShort(mContext, "不能跟自己对话");
				} else {//自己聊天给别人，别人的信息也出现
					// The helper's existing map is copied entry by entry into a new Hashtable, and
					// this order's peer is added. Adding under an existing login name overwrites
					// that entry.
					Map<String, RobotUser> robotList_new = new Hashtable<>();
					Map<String, RobotUser> robotList_old = DemoHelper.getInstance()
							.getRobotList();// 已有的机器人列表
					/**
					 * MAP集合的遍历，  把集合的元素取出来保存
					 */
					if (robotList_old != null) {
						for (Map.Entry<String, RobotUser> entry : robotList_old.entrySet()) {
							System.out.println("key= " + entry.getKey()
									+ " and value= " + entry.getValue());
							robotList_new.put(entry.getKey(), entry.getValue());
						}
					}
					// The peer is keyed by login name; the same value is passed below as the
					// chat's userId extra.
					RobotUser robotUser = new RobotUser(mDetailBean.getEasemobLoginName());//对方的用户名，即LoginName
					robotUser.setAvatar(mDetailBean.getSlogo());//放入对方的logo
					robotUser.setNickname(mDetailBean.getSusername());//对方的名称
					robotUser.setNick(mDetailBean.getSusername());//对方的名称
					robotList_new.put(mDetailBean.getEasemobLoginName(), robotUser);//唯一标识
					// The merged map is installed before the chat screen is started.
					DemoHelper.getInstance().setRobotList(robotList_new);//重新设置list
					Intent intent0 = new Intent(mContext, ChatActivity.class);//跳转聊天窗口
					intent0.putExtra("userId", mDetailBean.getEasemobLoginName());//用户id==唯一标识
					startActivity(intent0);
				}
			}
		});


		tv_close_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*  status
				 * 1 待付款  2 待发货  3 待收货 5 交易成功 6 交易关闭
				 */
				switch(status) {
					case "1":
						closeOrder(Integer.parseInt(oid));
						break;
					case "2":
						break;
					case "3":
						break;
					case "5":
						break;
					case "6":
						break;
				}
			}
		});


		tv_pay_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*  status
				 * 1 待付款  2 待发货  3 待收货 5 交易成功 6 交易关闭
				 */
				switch(status) {
					case "1":
						//弹出改价对话框
						mydialog.show();
						// The listener is attached after show on every click. On OK the dialog is
						// dismissed before the input is checked, so empty input closes it and only
						// shows a toast.
						mydialog.setOnOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mydialog.dismiss();
								String msg=mydialog.getEditMsg();
								if (!TextUtil.isEmpty(msg)){
									// The entered text is sent unchanged as the price string.
									changePriceOrder(Integer.parseInt(oid),msg);
								}else {
									ToastTools.showShort(mContext,"输入价格有误");
								}
							}
						});
						break;
					case "2":
						// Uses the same test as setStatus, which labels this button as refund
						// details when the refund status is "1" or "2". The refund screen receives
						// USER "2" and the order id as a string.
						if ("1".equals(mDetailBean.getRefundStatus())
								||"2".equals(mDetailBean.getRefundStatus())){
							Intent intent = new Intent(mContext, OnRefundDetailActivity.class);
							intent.putExtra("USER", "2");
							intent.putExtra("OID", oid);
							startActivity(intent);
						}else{
							//输入快递信息
							sureSendDialog.show();
							// Both fields are required. If either is empty, the dialog stays open
							// with a toast. The first field goes out as the express company and
							// the second as the tracking number.
							sureSendDialog.setOnTrueOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (TextUtil.isEmpty(sureSendDialog.getEditMsg1())
											||TextUtil.isEmpty(sureSendDialog.getEditMsg2())){
										ToastTools.showShort(mContext,"请填写完整信息");
										return ;
									}else{
										sureSendDialog.dismiss();
										sendGoods(Integer.parseInt(oid),sureSendDialog.getEditMsg1(),sureSendDialog.getEditMsg2());
									}
								}
							},"确认");
							sureSendDialog.setOnFalseOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sureSendDialog.dismiss();
								}
							},"取消");
						}

						break;
					case "3":
						break;
					case "5":
						break;
					case "6":
						break;
				}
			}
		});
	}

	private float curry;
	/**
	 * curry holds the last touch y for the listener above. Example: layout height 300 and view
	 * height 200 with 20 of padding give an extent of 180 and a difference of 120, so at scrollY 0
	 * the test 0 < 119 returns true. With text shorter than the view the difference is negative
	 * (say -50), so at scrollY 0 both tests fail and the result is false.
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

		System.out.println("----"+scrollY+"----"+scrollDifference);

		// Text exactly fills the visible area, so there is nothing to scroll.
		if(scrollDifference == 0) {
			return false;
		}

		// Scrollable when already scrolled down, or when still more than one pixel above the
		// bottom offset.
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	/**
	 * Loads the order detail for oid and redraws the screen. The action methods below call it
	 * again after each successful change.
	 */
	@Override
	protected void initDatas() {
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).loadOrderDetailInfo(oid, "1", new DefaultAsyncCallback(mContext,loadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					LogUtil.i("订单列表我买的：" + s);
					JSONObject json = new JSONObject(s);
					// Only code 200 updates the screen; any other code shows the server's msg. A
					// JSONException is printed and the views keep their previous content.
					if (json.getInt("code") == 200) {
						// The order itself is a JSON string under data.obj, which Gson maps onto
						// OrderDetailBean.
						String data = json.getJSONObject("data").getString("obj");
						OrderDetailBean bean = new Gson().fromJson(data, OrderDetailBean.class);
						// Assigned before setStatus, which reads the refund status from
						// mDetailBean.
						mDetailBean = bean;
						mData.clear();
						mData.addAll(bean.getItems());
						mAdapter.notifyDataSetChanged();
						status = bean.getStatus();
						totalprice=bean.getTotalPrice();
						remark=bean.getRemarks();

						// Runs after status, remark and mDetailBean have all been updated from
						// this bean.
						setStatus(status);
						tv_consignee.setText(bean.getUserName());
						tv_phonenumber.setText(bean.getCellPhone());
						tv_adress.setText(bean.getAddress());
						tv_company_name.setText(bean.getName());
						tv_goods_money.setText("¥" + bean.getAllPrice());
						tv_freight.setText("¥" + bean.getFreight());
						tv_freight2.setText("(含运费¥" + bean.getFreight() + ")");
						tv_total_money.setText("¥" + bean.getTotalPrice());
						tv_total_money2.setText("¥" + bean.getTotalPrice());
						tv_maijia_shuode.setText(bean.getRemarks());
						tv_order_number.setText(bean.getOrderNum());
						tv_order_time.setText(bean.getCreateDate());
						// The express rows are hidden while the name or number is empty, and shown
						// with the value once the server returns one.
						if (TextUtil.isEmpty(bean.getExpressName())){
							rlayout_4.setVisibility(View.GONE);
						}else{
							rlayout_4.setVisibility(View.VISIBLE);
							tv_express_company.setText(bean.getExpressName());
						}
						if (TextUtil.isEmpty(bean.getExpressNo())){
							rlayout_5.setVisibility(View.GONE);
						}else{
							rlayout_5.setVisibility(View.VISIBLE);
							tv_express_number.setText(bean.getExpressNo());
						}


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
	 * 订单状态
	 * @param status::1 待付款  2 待发货  3 待收货 5 交易成功 6 交易关闭
	 */
	protected  void setStatus(String status){
		/*  status
		 * 1 待付款  2 待发货  3 待收货  5 交易成功 6 交易关闭
		 */
		switch(status) {
			// Sets the label, colour and visible controls for each status code. Only "1" shows
			// both action buttons (close and change price). "2" shows one button for shipping or
			// refund details. "3", "5" and "6" hide the action row. A code not listed changes
			// nothing. The message row follows the remark field in every listed case.
			case "1":
				//待付款
				tv_type.setText("待付款");
				tv_type.setTextColor(getResources().getColor(R.color.smallRed));
				llayout_operation.setVisibility(View.VISIBLE);
				tv_close_change.setVisibility(View.VISIBLE);
				tv_pay_money.setVisibility(View.VISIBLE);
				// The editable message box is hidden in every listed status; the remark is shown
				// through llayout_liuyan instead.
				et_maijia_liuyan.setVisibility(View.GONE);
				rlayout_true_money.setVisibility(View.VISIBLE);
				tv_close_change.setText("关闭交易");
				tv_pay_money.setText("改价");

				if (!TextUtil.isEmpty(remark)){
					llayout_liuyan.setVisibility(View.VISIBLE);
				}else{
					llayout_liuyan.setVisibility(View.GONE);
				}
				break;
			case "2":
				//待发货
				tv_type.setText("待发货");
				tv_type.setTextColor(getResources().getColor(R.color.dark_yellow));
				llayout_operation.setVisibility(View.VISIBLE);
				tv_close_change.setVisibility(View.GONE);
				et_maijia_liuyan.setVisibility(View.GONE);
				rlayout_true_money.setVisibility(View.GONE);
				if (!TextUtil.isEmpty(remark)){
					llayout_liuyan.setVisibility(View.VISIBLE);
				}else{
					llayout_liuyan.setVisibility(View.GONE);
				}


				// The default label is for confirming shipment; it is replaced by the refund label
				// when the loaded refund status is "1" or "2".
				tv_pay_money.setText("确认发货");
				tv_pay_money.setVisibility(View.VISIBLE);
				if ("1".equals(mDetailBean.getRefundStatus()) ||"2".equals(mDetailBean.getRefundStatus())){
					tv_pay_money.setText("退款详情");
				}
				break;
			case "3":
				//待收货
				tv_type.setText("待收货");
				tv_type.setTextColor(getResources().getColor(R.color.smallBule));
				// Awaiting receipt: the seller has no action here, so the whole action row is
				// hidden.
				llayout_operation.setVisibility(View.GONE);
				et_maijia_liuyan.setVisibility(View.GONE);
				rlayout_true_money.setVisibility(View.GONE);
				if (!TextUtil.isEmpty(remark)){
					llayout_liuyan.setVisibility(View.VISIBLE);
				}else{
					llayout_liuyan.setVisibility(View.GONE);
				}
				break;
			case "5":
				//交易成功
				tv_type.setText("交易成功");
				tv_type.setTextColor(getResources().getColor(R.color.main_color));
				llayout_operation.setVisibility(View.GONE);
				et_maijia_liuyan.setVisibility(View.GONE);
				rlayout_true_money.setVisibility(View.GONE);
				if (!TextUtil.isEmpty(remark)){
					llayout_liuyan.setVisibility(View.VISIBLE);
				}else{
					llayout_liuyan.setVisibility(View.GONE);
				}
				break;
			case "6":
				//交易关闭
				tv_type.setText("交易关闭");
				tv_type.setTextColor(getResources().getColor(R.color.text_normal));
				llayout_operation.setVisibility(View.GONE);
				et_maijia_liuyan.setVisibility(View.GONE);
				rlayout_true_money.setVisibility(View.GONE);
				if (!TextUtil.isEmpty(remark)){
					llayout_liuyan.setVisibility(View.VISIBLE);
				}else{
					llayout_liuyan.setVisibility(View.GONE);
				}
				break;
		}
	}


	/**
	 * Shows the loading dialog and asks the server to close the order. On code 200 it reloads
	 * through initDatas, and setStatus then applies the new status; any other code shows the
	 * server's msg.
	 */
	protected  void closeOrder(int oid){
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).closeOrder(oid, new DefaultAsyncCallback(mContext,loadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					LogUtil.i("关闭交易：" + s);
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == 200) {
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
	 * Uses the same request-then-reload pattern as closeOrder, here for confirming receipt of the
	 * order.
	 */
	protected  void getGoods(int oid){
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).getGoods(oid, new DefaultAsyncCallback(mContext,loadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					LogUtil.i("确认收货：" + s);
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == 200) {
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
	 * Sends the express company and tracking number from the shipping dialog. On code 200 the
	 * detail is reloaded, and the express rows appear if the reloaded detail carries them.
	 */
	protected  void sendGoods(int oid,String companyName,String orderNumber){
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).sendGoods(oid,companyName,orderNumber, new DefaultAsyncCallback(mContext,loadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					LogUtil.i("确认发货：" + s);
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == 200) {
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
	 * Sends the entered price text. On code 200 the detail is reloaded, so the totals redraw from
	 * the server's values.
	 */
	protected void changePriceOrder(int oid,String price){
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).changePriceOrder(oid, price,new DefaultAsyncCallback(mContext,loadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					LogUtil.i("改价：" + s);
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == 200) {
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
}
