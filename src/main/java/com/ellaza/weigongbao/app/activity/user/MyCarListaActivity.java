/*
 * Shows the user's paged lists (清单), each holding items that in turn hold spec rows. It keeps a
 * bottom total for the selected lists, lets edit mode delete the selected spec rows, and submits
 * one selected list as an order. onStart resets pageIndex and calls initDatas, which fetches a
 * page into mData; mData is the same list instance the CarListAdapter draws from. Adapter
 * callbacks change selection flags and quantities in mData, then recompute the total. The title's
 * right button switches edit mode by changing button texts, and those texts decide what item taps
 * and the bottom button do.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.adapter.CarListAdapter;
import com.ellaza.weigongbao.app.activity.user.bean.MyCarListBean;
import com.ellaza.weigongbao.app.activity.user.bean.SubmitBean;
import com.ellaza.weigongbao.app.activity.user.bean.SubmitOrderBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.dialog.MyDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.ClickUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.widget.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarListaActivity extends BaseActivity {

	private LoadingDialog dialog;
	/**
	 * Next page to request; set to 0 on start, on refresh and after a delete, and increased only
	 * after a page has been applied, so page 0 always replaces mData.
	 */
	private int pageIndex;
	/**
	 * Pull gesture handed to onComplete; onStart does not set it, so a load started there reuses
	 * the last value, which is 0 before any pull.
	 */
	private int state;
	private XListView xlistview;
	private MyDialog myDialog;
	private LinearLayout emptyview;
	private RelativeLayout rlayout;
	private TextView tv_all_money,tv_consignee_number,tv_is_contain,tv_submit_order,tv_right;
	private CarListAdapter mAdapter;

	/**
	 * Three levels deep: each list holds getPitems(), and each item holds getSpecitems(), the rows
	 * that carry quantity, price and ompId.
	 */
	private List<MyCarListBean.MyCarListBean1> mData;
	/**
	 * Reused buffer of spec rows to delete; it is cleared before each collection.
	 */
	private List<SubmitBean> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carlist);
		initTitleBar("清单", "编辑", android.R.color.transparent);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Every return to this screen reloads from page 0, so counts and prices changed on other
		// screens show up here.
		dialog.show();
		pageIndex=0;
		initDatas();
	}

	@Override
	protected void initViews() {

		emptyview = (LinearLayout) findViewById(R.id.emptyview);
		emptyview.setVisibility(View.GONE);

		// Created before the adapter, which keeps this same instance; later changes only need
		// notifyDataSetChanged.
		mData = new ArrayList<>();
		list = new ArrayList<>();
		dialog = new LoadingDialog(mContext);
		myDialog = new MyDialog(mContext);
		myDialog.setBtns("确定");
		// Shown by subtractNumber when a decrement would go below the minimum.
		myDialog.setMsg("订购数量不能为0，但您可以删除此订单");
		myDialog.setOnOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		xlistview = (XListView) findViewById(R.id.xlistview);
		rlayout = (RelativeLayout) findViewById(R.id.rlayout);
		tv_all_money = (TextView) findViewById(R.id.tv_all_money);
		tv_consignee_number = (TextView) findViewById(R.id.tv_consignee_number);
		tv_is_contain = (TextView) findViewById(R.id.tv_is_contain);
		tv_submit_order = (TextView) findViewById(R.id.tv_submit_order);
		tv_right = (TextView) findViewById(R.id.tv_right);

		mAdapter = new CarListAdapter(mData, mContext);
		xlistview.setAdapter(mAdapter);

		xlistview.setPullLoadEnable(true);

		//条目监听$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
		mAdapter.setonCarListListener(new CarListAdapter.CarListListener() {

			/**
			 *      非编辑模式下点击item，进入清单详情
			 */
			@Override
			public void onItem(int position) {
				// Edit mode is read from the title text, so tapping a row opens its detail only
				// outside edit mode.
				String right = tv_right.getText().toString().trim();
				if("编辑".equals(right)){
					Intent intent = new Intent(mContext, MyCarListDetailActivity.class);
					intent.putExtra("OMID", mData.get(position).getOmid()+"");
					startActivity(intent);
				}
			}
			/**
			 *      1,点击清单列表，改变清单状态
			 */
			@Override
			public void selectConsignee(int position,boolean isSelect) {
				// Selecting or deselecting a list cascades down to all its items and their spec
				// rows.
				float allprice = 0;
				mData.get(position).setSelect(isSelect);
				for (int i = 0; i < mData.get(position).getPitems().size(); i++) {
					mData.get(position).getPitems().get(i).setSelect(isSelect);
					for (int j = 0; j < mData.get(position).getPitems().get(i).getSpecitems().size(); j++) {
						mData.get(position).getPitems().get(i).getSpecitems().get(j).setSelect(isSelect);
					}
				}
				mAdapter.notifyDataSetChanged();
				// The total sums getTotalPrice of flagged lists only, for example selected lists
				// "30" and "12.5" give "¥42.5"; flags on items or spec rows alone do not count.
				for (int i = 0; i < mData.size(); i++) {
					if(mData.get(i).isSelect()){
						allprice += Float.parseFloat(mData.get(i).getTotalPrice());
					}
				}
				tv_all_money.setText("¥"+allprice);
			}
			/**
			 *      2,点击商品列表，改变商品状态
			 */
			@Override
			public void selectBean(int position1,int position2,boolean isSelect) {
				// Deselection moves up to the list, but selection does not: selecting every item
				// of a list leaves the list flag unchanged.
				if(isSelect==false){                //任何一个未选中，清单未选中
					mData.get(position1).setSelect(isSelect);
				}
				mData.get(position1).getPitems().get(position2).setSelect(isSelect);
				for (int i = 0; i < mData.get(position1).getPitems().get(position2).getSpecitems().size(); i++) {
					mData.get(position1).getPitems().get(position2).getSpecitems().get(i).setSelect(isSelect);
				}

				mAdapter.notifyDataSetChanged();
				// A deselected list leaves the bottom total.
				float allprice = 0;
				for (int i = 0; i < mData.size(); i++) {
					if(mData.get(i).isSelect()){
						allprice += Float.parseFloat(mData.get(i).getTotalPrice());
					}
				}
				tv_all_money.setText("¥"+allprice);
			}

			/**
			 *      3,点击商品规格列表，改变商品规格状态
			 */
			@Override
			public void selectBeanFormat(int position1,int position2,int position3,boolean isSelect) {

				// Clearing one spec row also clears its item and list flags, which drops that list
				// from the total.
				if(isSelect==false){                //任何一个未选中，清单、商品未选中
					mData.get(position1).setSelect(isSelect);
					mData.get(position1).getPitems().get(position2).setSelect(isSelect);
				}
				mData.get(position1).getPitems().get(position2).getSpecitems().get(position3).setSelect(isSelect);

				mAdapter.notifyDataSetChanged();
				// A deselected list leaves the bottom total.
				float allprice = 0;
				for (int i = 0; i < mData.size(); i++) {
					if(mData.get(i).isSelect()){
						allprice += Float.parseFloat(mData.get(i).getTotalPrice());
					}
				}
				tv_all_money.setText("¥"+allprice);

			}

			/* 4, 商品数量加
			 */
			@Override
			public void addNumber(final int position1, final int position2,final int position3,final TextView et_number,final View addbtn,final int number, int max, int minnum) {

				// The limit is checked before any request, e.g. number 5 with max 5 shows the
				// stock toast and sends nothing.
				if(number + 1 > max){
					Toast.makeText(mContext, "库存不足！", Toast.LENGTH_SHORT).show();
				}else{
					// The button stays disabled until the reply arrives, so repeated taps cannot
					// send overlapping changes; both onSuccess and onFail enable it again.
					addbtn.setEnabled(false);
				long ompId = mData.get(position1).getPitems().get(position2).getSpecitems().get(position3).getOmpId();

				// Sends a change of +1 for this spec row's ompId; the server applies the change
				// relative to its own count.
				AsyncHttpClientUtil.getInstance(mContext)

				.MyCarListNumberChange(ompId,1,new DefaultAsyncCallback(mContext, dialog){

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {

							addbtn.setEnabled(true);

							LogUtil.i("--------------清单规格+-："+s);
							JSONObject json = new JSONObject(s);
							// Local quantity and price change only on code 200; any other code
							// leaves the screen as it was, without a message.
							if (json.getInt("code") == 200) {
								mData.get(position1).getPitems().get(position2).getSpecitems().get(position3).setNum(number+1);
								et_number.setText(number+1+"");  //改变数量

								// The list's total is moved by one unit price, with both strings
								// read as integers, e.g. total "100" plus spec price "25" stores
								// "125".
								int newtotalprice = Integer.parseInt(mData.get(position1).getTotalPrice())+Integer.parseInt(mData.get(position1).getPitems().get(position2).getSpecitems().get(position3).getSpecPrice());
								mData.get(position1).setTotalPrice(newtotalprice+"");     //总价
								mAdapter.notifyDataSetChanged();
								float allprice = 0;
								for (int i = 0; i < mData.size(); i++) {
									if(mData.get(i).isSelect()){
										allprice += Float.parseFloat(mData.get(i).getTotalPrice());
									}
								}
								tv_all_money.setText("¥"+allprice);     //底部总账

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFail(int code, String s) {
						
						addbtn.setEnabled(true);
					}

				});
				}
			}
		
			
			/* 5, 商品数量减
			 */
			@Override
			public void subtractNumber(final int position1, final int position2,final int position3,final TextView et_number,final View subtractbtn,final int number, final int max, int minnum) {
				// For example number 1 with minnum 1 shows the dialog instead of sending a
				// request.
				if(number - 1 < minnum){
					System.out.println("------"+number);
					myDialog.show();
				}else{
					subtractbtn.setEnabled(false);
					long ompId = mData.get(position1).getPitems().get(position2).getSpecitems().get(position3).getOmpId();

					AsyncHttpClientUtil.getInstance(mContext).MyCarListNumberChange(ompId,-1,new DefaultAsyncCallback(mContext, dialog){

						@Override
						public void onSuccess(String s) {
							super.onSuccess(s);
							try {
								subtractbtn.setEnabled(true);
								
								LogUtil.i("--------------清单规格+-："+s);
								JSONObject json = new JSONObject(s);
								if (json.getInt("code") == 200) {
									et_number.setText(number-1+"");  //改变数量
									mData.get(position1).getPitems().get(position2).getSpecitems().get(position3).setNum(number-1);

									// Mirrors addNumber: one unit price is taken off the list
									// total, e.g. "125" minus "25" stores "100".
									int newtotalprice = Integer.parseInt(mData.get(position1).getTotalPrice())-Integer.parseInt(mData.get(position1).getPitems().get(position2).getSpecitems().get(position3).getSpecPrice());
									mData.get(position1).setTotalPrice(newtotalprice+"");     //总价
									mAdapter.notifyDataSetChanged();
									float allprice = 0;
									for (int i = 0; i < mData.size(); i++) {
										if(mData.get(i).isSelect()){
											allprice += Float.parseFloat(mData.get(i).getTotalPrice());
										}
									}
									tv_all_money.setText("¥"+allprice);     //底部总账

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFail(int code, String s) {
							
							subtractbtn.setEnabled(true);
						}
						
					});

				}
			}
		});

		//刷新$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at page 0 and resets the total, because the reloaded lists
				// carry the server's selection flags.
				state = 1;
				pageIndex = 0;
				initDatas();
				tv_all_money.setText("¥0");
			}

			@Override
			public void onLoadMore() {
				// Load more keeps pageIndex, which already points at the next page.
				state = 2;
				initDatas();
			}
		});


		//底部点击监听$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
		tv_submit_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The bottom button's text, set in RightOnCick, decides between deleting and
				// submitting.
				String right = tv_submit_order.getText().toString().trim();
				if("删除".equals(right)){             //编辑模式
					// Collects every selected spec row across all lists, each paired with its
					// list's raid; with nothing selected, an empty JSON array "[]" is still sent.
					list.clear();
					for (int i = 0; i < mData.size(); i++) {
						for (int j = 0; j < mData.get(i).getPitems().size(); j++) {   //清单每款
							for (int j2 = 0; j2 < mData.get(i).getPitems().get(j).getSpecitems().size(); j2++) {
								if(mData.get(i).getPitems().get(j).getSpecitems().get(j2).isSelect()){
									SubmitBean submitBean = new SubmitBean();
									submitBean.setOmpId(mData.get(i).getPitems().get(j).getSpecitems().get(j2).getOmpId());
									submitBean.setRaid(mData.get(i).getRaid());
									list.add(submitBean);
								}
							}
						}
					}

					String pitems = new Gson().toJson(list);
					deleteMeger(pitems);
				}else{                                     //选择模式
					// Only the first selected list is submitted, even when several are flagged.
					if(!ClickUtil.isFastDoubleClick()){
						for (int i = 0; i < mData.size(); i++) {
							if(mData.get(i).isSelect()){
								long omid = mData.get(i).getOmid();

								submitCarlist(omid);

								break;
							}
						}
					}

				}
			}
		});

	}

	/* 删除清单@@@@@@@@@@@@@@@@@@@@@@@@@@@@
	 */
	protected void deleteMeger(String pitems) {
		dialog.show();

		AsyncHttpClientUtil.getInstance(mContext).deleteCarlist(pitems,new DefaultAsyncCallback(mContext,dialog){

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					LogUtil.i("--------------删除规格："+s);
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == 200) {
						// A successful delete reloads page 0 like a refresh, with state 1 so the
						// pull header is the one closed.
						dialog.show();
						state = 1;
						pageIndex = 0;
						initDatas();
						tv_all_money.setText("¥0");
					}else{
						// Server rejections are shown using the reply's msg text.
						Toast.makeText(mContext,json.getString("msg") , Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


		});
	}

	/* 清单提交订单下一页@@@@@@@@@@@@@@@@@@@@@@@@@@@@
	 */
	protected void submitCarlist(long omid) {
		dialog.show();

		AsyncHttpClientUtil.getInstance(mContext).submitCarlist(omid,new DefaultAsyncCallback(mContext,dialog){

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					LogUtil.i("--------------提交清单："+s);
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == 200) {
						String data = json.getString("data");
						// The order preview is passed on as the Serializable extra "BEAN"; nothing
						// in this list changes here.
						SubmitOrderBean bean = new Gson().fromJson(data, SubmitOrderBean.class);
						Intent intent = new Intent(MyCarListaActivity.this,SubmitOrderActivity2.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("BEAN", bean);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/* 初始化总清单@@@@@@@@@@@@@@@@@
	 */
	@Override
	protected void initDatas() {
		// The page and the gesture are kept with the request: a reply that a reload has overtaken (pageIndex
		// was reset meanwhile) is dropped, and each reply closes its own header or footer.
		final int page = pageIndex;
		final int pull = state;
		AsyncHttpClientUtil.getInstance(mContext).MyCarList(page,new DefaultAsyncCallback(mContext,dialog){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					LogUtil.i("--------------我的清单："+s);
					// A reply for a page other than the current pageIndex is ignored, e.g. page 1
					// arriving after a refresh has reset pageIndex to 0.
					if (page != pageIndex) {
						return;
					}
					JSONObject json = new JSONObject(s);

					if (json.getInt("code") == 200) {

						String data = json.getString("data");
						MyCarListBean bean = new Gson().fromJson(data, MyCarListBean.class);

					if(page==0){
							mData.clear();
						}

						mData.addAll(bean.getItems());

						// More pages remain while fewer rows are loaded than the server's total,
						// e.g. 10 of 25 keeps load-more on; at 25 it is turned off and the bottom
						// is shown.
						if(mData.size()<bean.getTotal()){
							xlistview.setPullLoadEnable(true);
							xlistview.BottomVisible(false);
						}else{
							xlistview.BottomVisible(true);
							xlistview.setPullLoadEnable(false);
						}
						xlistview.setxListViewItemNum(mData.size());
						
						mAdapter.notifyDataSetChanged();
						// Increased only after the page has been added, so a failed or rejected
						// request retries the same page.
						pageIndex++;
					} else {
						// A rejected first page clears the list and falls back to the empty view;
						// a rejected later page keeps what is loaded.
						if(page==0){
							mData.clear();
							mAdapter.notifyDataSetChanged();
						}
						xlistview.setEmptyView(emptyview);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs even when the JSON cannot be read, so the pull header or footer is
					// always closed with the request's state (1 = refresh, 2 = load more).
					onComplete(xlistview, pull);
				}
			}

			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				onComplete(xlistview, pull);
			}
		});
	}

	/*  编辑@@@@@@@@@@@@@@@@@
	 */
	@Override
	protected void RightOnCick() {
		super.RightOnCick();

		// Edit mode hides the bottom total bar (INVISIBLE keeps its space) and turns off
		// pull-to-refresh, so selections made for deletion stay while editing.
		String right = tv_right.getText().toString().trim();
		if("编辑".equals(right)){    //按钮编辑
			tv_right.setText("完成");
			tv_submit_order.setText("删除");
			mAdapter.upData(true);       //编辑模式true
			rlayout.setVisibility(View.INVISIBLE);
			xlistview.setPullRefreshEnable(false);
		}else{
			tv_right.setText("编辑");
			tv_submit_order.setText("提交订单");
			mAdapter.upData(false);       //编辑模式false
			xlistview.setPullRefreshEnable(true);
			rlayout.setVisibility(View.VISIBLE);
		}
	}

}
