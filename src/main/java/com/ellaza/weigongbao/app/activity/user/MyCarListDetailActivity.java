/*
 * Shows the detail of one order list whose id arrives in the OMID intent extra. It loads the
 * detail from the server, fills the item adapter and the sender, receiver, freight, goods and
 * total views, and lets the user change item quantities, pick another sender address and save.
 * initViews has to run before initDatas because it creates the loading dialog and the adapter that
 * initDatas uses. The shared obj bean holds the running total: each quantity step moves it by one
 * unit price, and the goods cost is always shown as total minus freight.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.adapter.CarListDetailAdapter;
import com.ellaza.weigongbao.app.activity.user.bean.AddressBean;
import com.ellaza.weigongbao.app.activity.user.bean.MyCarListDetailBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.TextUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的清单详情
 */
public class MyCarListDetailActivity extends BaseActivity {
	private LinearLayout llayout_ji;
	private TextView tv_jijianren, tv_shoujianren, tv_address_detail, tv_huokuan, tv_yunfei, tv_zongji, tv_save;
	private ListView mlistview;

	private List<MyCarListDetailBean.ItemsBean> mData;
	private CarListDetailAdapter mAdapter;
	private LoadingDialog mDialog;
	/**
	 * Set only when the detail request succeeds with code 200; the quantity callbacks read and
	 * update its total price, so it stays null until then.
	 */
	private MyCarListDetailBean.ObjBean obj;
	/**
	 * The order list id from the intent, sent both by the detail request and by the save request.
	 */
	private String omid;
	
	/**
	 * Request code for the sender address picker, matched again in onActivityResult.
	 */
	public static final int SEND=1;
	
	public static final String OMID="OMID";
	/**
	 * Sender address id sent on save; first taken from the server's said field, then replaced by
	 * any address the user picks.
	 */
	private String jAdressID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carlistdetail);
		initTitleBar("清单详情");
		// Read before initDatas because the detail request needs the id.
		omid=getIntent().getStringExtra(OMID);
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		// The adapter keeps this same list instance, so initDatas clears and refills it in place
		// instead of assigning a new list.
		mData = new ArrayList<MyCarListDetailBean.ItemsBean>();
		mDialog = new LoadingDialog(mContext);
		llayout_ji = (LinearLayout) findViewById(R.id.llayout_ji);
		tv_jijianren = (TextView) findViewById(R.id.tv_jijianren);
		tv_shoujianren = (TextView) findViewById(R.id.tv_shoujianren);
		tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
		tv_huokuan = (TextView) findViewById(R.id.tv_huokuan);
		tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
		tv_zongji = (TextView) findViewById(R.id.tv_zongji);
		tv_save = (TextView) findViewById(R.id.tv_save);

		mlistview = (ListView) findViewById(R.id.listView);
		mAdapter = new CarListDetailAdapter(mData, mContext);
		mlistview.setAdapter(mAdapter);

		mAdapter.setonCarListListener(new CarListDetailAdapter.CarListListener() {// 改变了数量

					@Override
					public void subtractNumber(final int position1, final int position2, final int position3,
							final TextView et_number, final View subtractbtn, final int number, int max, int min) {

						// Example: with number 1 and min 1, 0 < 1, so only a toast is shown and no
						// request is sent.
						if (number - 1 < min) {
							System.out.println("------" + number);
							Toast.makeText(mContext, "订购数量不能为0，但您可以删除", Toast.LENGTH_SHORT).show();
						} else {
							// The button stays disabled until the server answers so a second tap
							// cannot send another change based on the same stale number; both
							// onSuccess and onFail enable it again.
							subtractbtn.setEnabled(false);

							// The three positions index items, then pitems, then specitems to
							// reach the spec row whose ompId identifies it to the server.
							long ompId = mData.get(position1).getPitems().get(position2).getSpecitems().get(position3)
									.getOmpId();
							AsyncHttpClientUtil.getInstance(mContext).MyCarListNumberChange(ompId, -1,
									new DefaultAsyncCallback(mContext, mDialog) {
										@Override
										public void onSuccess(String response) {
											super.onSuccess(response);

											try {
												subtractbtn.setEnabled(true);
												LogUtil.i("--------------清单规格+-：" + response);
												JSONObject json = new JSONObject(response);
												int code = json.getInt("code");
												if (code == 200) {
													et_number.setText(number - 1 + "");
													// 数量
													mData.get(position1).getPitems().get(position2).getSpecitems()
															.get(position3).setNum(number - 1);
													try {
														// Worked example: total "500", spec price "20",
														// freight 30 gives tolPrice 480 and goods 450.
														// Prices are parsed as whole numbers; a parse
														// failure is swallowed, so the quantity still
														// changes but the totals stay as they were.
														int tolPrice = -Integer.parseInt(mData.get(position1)
																.getPitems().get(position2).getSpecitems()
																.get(position3).getSpecPrice())
																+ Integer.parseInt(obj.getTotalPrice());
														int jiage = tolPrice
																- obj.getTotalFreightPrices();// 总价-运费
														obj.setTotalPrice(tolPrice + "");

														/**
														 * 修改显示
														 */
														tv_zongji.setText(obj.getTotalPrice()); // 总计
														tv_huokuan.setText(jiage + ""); // 货款
													} catch (Exception e) {
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFail(int code, String response) {
											subtractbtn.setEnabled(true);
										}
									});
						}

					}

					@Override
					public void addNumber(final int position1, final int position2, final int position3,
							final TextView et_number, final View addbtn, final int number, int max, int min) {

						// Example: with number 5 and max 5, 6 > 5, so the user is told stock is
						// short and nothing is sent.
						if (number + 1 > max) {
							Toast.makeText(mContext, "库存不足！", Toast.LENGTH_SHORT).show();
						} else {
							addbtn.setEnabled(false);
							long ompId = mData.get(position1).getPitems().get(position2).getSpecitems().get(position3)
									.getOmpId();
							AsyncHttpClientUtil.getInstance(mContext).MyCarListNumberChange(ompId, 1,
									new DefaultAsyncCallback(mContext, mDialog) {
								@Override
								public void onSuccess(String response) {
									super.onSuccess(response);
									try {
										addbtn.setEnabled(true);
										LogUtil.i("--------------清单规格+-：" + response);
										JSONObject json = new JSONObject(response);
										int code = json.getInt("code");
										if (code == 200) {
											// The bean is updated before the view so the adapter
											// shows the new count if it redraws.
											mData.get(position1).getPitems().get(position2).getSpecitems()
											.get(position3).setNum(number + 1);
											et_number.setText(number + 1 + "");// 数量
											try {
												// Mirror of the decrement: one unit price is added
												// to the stored total, and the goods cost is derived
												// again from it.
												int tolPrice = Integer.parseInt(mData.get(position1).getPitems().get(position2).getSpecitems().get(position3).getSpecPrice()) + Integer.parseInt(obj.getTotalPrice());
												int jiage = tolPrice - obj.getTotalFreightPrices();// 总价-运费
												obj.setTotalPrice(tolPrice + "");
												tv_zongji.setText(obj.getTotalPrice()); // 总计
												tv_huokuan.setText(jiage + ""); // 货款
												
											} catch (Exception e) {
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFail(int code, String response) {
									addbtn.setEnabled(true);
								}
							});
						}

					}
				});

		// Opens the address list in select mode "2" and waits for a result under SEND, which
		// onActivityResult applies to the sender.
		llayout_ji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mContext, AddressManagementActivity.class);
				intent.putExtra(AddressManagementActivity.TAGSELECT, "2");
				startActivityForResult(intent,SEND );
				
			}
		});

		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves using the current jAdressID, so a picked address is sent even though it
				// was never shown to the server before; the screen closes only on code 200.
				AsyncHttpClientUtil.getInstance(mContext).saveCarListDetail(omid,
						jAdressID, new DefaultAsyncCallback(mContext, mDialog) {
							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);

								try {
									LogUtil.i("清单详情修改保存：" + response);
									JSONObject json = new JSONObject(response);
									int code = json.getInt("code");
									if (code == 200) {
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

			}
		});

	}

	@Override
	protected void initDatas() {
		// The dialog is also handed to the callback so it can be tied to the request's lifetime.
		mDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).MyCarListDetail(omid,
				new DefaultAsyncCallback(mContext, mDialog) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {

							LogUtil.i("--------------清单详情：" + response);
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");
							if (code == 200) {
								String data = json.getString("data");
								// The data field is itself a JSON object string that Gson maps
								// onto the bean.
								MyCarListDetailBean bean = new Gson().fromJson(data,MyCarListDetailBean.class);
								mData.clear();
								mData.addAll(bean.getItems());
								mAdapter.notifyDataSetChanged();
								
								// Kept separately from obj so the address picker can replace it
								// without touching the loaded bean.
								jAdressID=bean.getObj().getSaid();//寄件人ID
								
								obj = bean.getObj();

								// The sender line is filled only when a sender name exists;
								// otherwise the layout's own text stays.
								if (!TextUtil.isEmpty(obj.getSusername())) {
									tv_jijianren
											.setText(obj.getSusername()
													+ "," + obj.getScellphone());
								}
								tv_shoujianren.setText(obj.getRusername() +","+ obj.getRcellphone());
								tv_address_detail.setText(obj.getRaddress());
								tv_yunfei.setText(obj.getTotalFreightPrices()+"");
								tv_zongji.setText(obj.getTotalPrice()); // 总计
								try {
									// Goods cost is the total minus freight, for example 500 - 30
									// = 450.
									int jiage = Integer.parseInt(obj.getTotalPrice())- obj.getTotalFreightPrices();// 总计-运费
									tv_huokuan.setText(jiage + ""); // 货款
								} catch (Exception e) {
								}
								
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i("request------"+requestCode+"result--------"+resultCode);
		

		// The returned intent is read only on RESULT_OK, and it is expected to carry an
		// AddressBean under the ADDRESS key.
		if (RESULT_OK == resultCode) {
			// 判断来源
			AddressBean address = (AddressBean) data.getExtras().get("ADDRESS");
			// Only the sender request code is handled; other request codes are ignored.
			if(requestCode==SEND){
				jAdressID=address.getAid();
				tv_jijianren.setText(address.getUserName()+","+address.getCellPhone());
			}
		}

	}
}
