/*
 * Shows one product's detail screen for the id passed in the "SHOPID" extra. On creation it wires
 * the views and dialogs, then sends two independent requests: one for the product detail (images,
 * text, price, shelf state, seller) and one for its specs, which fill the image grid and the spec
 * tags. A single onClick switch handles taps from this screen and from the share and bill dialogs,
 * which register this activity as their listener. The supplier page, chat and buying need a login:
 * an empty MyApp.u sends the user to LoginActivity instead. Sharing saves the images, shares them
 * and then reports a forward to the server.
 */
package com.ellaza.weigongbao.app.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.LoginActivity;
import com.ellaza.weigongbao.app.activity.SupplierActivity;
import com.ellaza.weigongbao.app.activity.order.OrderActivity;
import com.ellaza.weigongbao.app.activity.order.SaveOrderActivity;
import com.ellaza.weigongbao.app.activity.shop.adapter.ShopDetailImageAdapter;
import com.ellaza.weigongbao.app.activity.shop.bean.ShopDetailBean;
import com.ellaza.weigongbao.app.activity.shop.bean.ShopDetailItemBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.chatuidemo.DemoHelper;
import com.ellaza.weigongbao.app.chatuidemo.domain.RobotUser;
import com.ellaza.weigongbao.app.chatuidemo.ui.ChatActivity;
import com.ellaza.weigongbao.app.dialog.BillDialog;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.dialog.ShareDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ShareUtils;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.widget.customview.FlowLayout;
import com.ellaza.weigongbao.app.widget.customview.TagAdapter;
import com.ellaza.weigongbao.app.widget.customview.TagFlowLayout;
import com.ellaza.weigongbao.app.widget.noscrollgridview.NoScrollGridView;
import com.ellaza.weigongbao.app.widget.scrollimgiew.ScrollImgActivity;
import com.ellaza.weigongbao.app.widget.scrollimgiew.ShopImageBean;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shown by initDatas and handed only to the detail request's callback; share progress uses
	 * mLoadingDialog instead.
	 */
	private LoadingDialog mNetDialog;
	private TagFlowLayout flowlayout;
	private TextView tv_updown, tv_title, tv_price, tv_count, tv_forward;
	private LinearLayout ll_shelf_off, ll_shelf_on, ll_bottom;
	private ShareDialog mShareDialog;
	private LoadingDialog mLoadingDialog;
	private ShopDetailImageAdapter mImageAdapter;
	private TagAdapter<ShopDetailItemBean.ItemsBean> mTagAdapter;
	private NoScrollGridView gridview;
	/**
	 * Starts as an empty bean, so click handlers that run before the detail request returns call
	 * getters on an object rather than on null.
	 */
	private ShopDetailBean.ObjBean objBean = new ShopDetailBean.ObjBean();
	/**
	 * Replaced by the list from the detail response; the grid click listener and savePictures read
	 * this field when they run, so they see the latest list.
	 */
	private List<String> list_image;
	/**
	 * Replaced by the list from the spec response; refreshItem then builds a new adapter over the
	 * replacement list.
	 */
	private List<ShopDetailItemBean.ItemsBean> list_items;
	private BillDialog mBillDialog;
	/**
	 * Stays null until the spec request succeeds; it is passed to BillDialog.notifyBean and sent
	 * to the order screens as "ITEMBEAN".
	 */
	private ShopDetailItemBean itemBean;
	/**
	 * Empty until the detail arrives; it is the text copied to the clipboard and the Weibo share
	 * text.
	 */
	private String title = "";
	private String shopId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		initNavBar(true, R.string.shop_detail);
		initViews();
		// initViews must run first, because the request callbacks started here use the adapters,
		// dialogs and views it creates.
		initDatas();
	}

	@Override
	protected void initViews() {
		// May be null if the extra is missing; all three requests and ShareUtils.savePicture use
		// it.
		shopId = getIntent().getStringExtra("SHOPID");
        LogUtil.i("shopid"+shopId);
		mNetDialog = new LoadingDialog(mContext);
		mLoadingDialog = new LoadingDialog(mContext);
		mShareDialog = new ShareDialog(mContext);
		LinearLayout ll_mess = (LinearLayout) findViewById(R.id.ll_mess);
		LinearLayout ll_supplier = (LinearLayout) findViewById(R.id.ll_supplier);
		TextView tv_share_sale = (TextView) findViewById(R.id.tv_share_sale);
		TextView tv_now_buy = (TextView) findViewById(R.id.tv_now_buy);

		tv_share_sale.setOnClickListener(this);
		tv_now_buy.setOnClickListener(this);
		ll_mess.setOnClickListener(this);
		ll_supplier.setOnClickListener(this);
		tv_updown = (TextView) findViewById(R.id.tv_updown);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_forward = (TextView) findViewById(R.id.tv_forward);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_count = (TextView) findViewById(R.id.tv_count);
		ll_shelf_off = (LinearLayout) findViewById(R.id.ll_shelf_off);
		ll_shelf_on = (LinearLayout) findViewById(R.id.ll_shelf_on);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_forward.setOnClickListener(this);
		// The share dialog's buttons report to onClick, where their ids tv_cancle and img_share_*
		// are handled in the same switch as this screen's own views.
		mShareDialog.setOnShareSinaClickListener(this);
		mShareDialog.setOnShareWxClickListener(this);
		mShareDialog.setOnShareQQClickListener(this);
		mShareDialog.setOnCancleClickListener(this);
		/**
		 * 大图
		 */
		list_image = new ArrayList<String>();
		gridview = (NoScrollGridView) findViewById(R.id.gridview);
		mImageAdapter = new ShopDetailImageAdapter(mContext, list_image);
		gridview.setAdapter(mImageAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Wraps every image URL in a ShopImageBean and opens the viewer at the tapped
				// index; tapping the third thumbnail passes KEY_IMG_POS 2 with the whole list.
				List<ShopImageBean> listImgs = new ArrayList<ShopImageBean>();
				for (String img : list_image) {
					listImgs.add(new ShopImageBean(img, 0));
				}

				Intent intent = new Intent(mContext, ScrollImgActivity.class);
				intent.putExtra("KEY_IMG_POS", position);
				intent.putExtra("KEY_IMG_ITEMS", (Serializable) listImgs);
				startActivity(intent);
			}
		});
		/**
		 * 标签
		 */
		list_items = new ArrayList<ShopDetailItemBean.ItemsBean>();
		final LayoutInflater mInflater = LayoutInflater.from(mContext);
		flowlayout = (TagFlowLayout) findViewById(R.id.flowlayout);
		 // Starts with an adapter over the empty list, so the flow layout has one before the specs
		 // arrive.
		 mTagAdapter = new TagAdapter<ShopDetailItemBean.ItemsBean>(list_items) {

            @Override
            public View getView(FlowLayout parent, int position, ShopDetailItemBean.ItemsBean item) {
                TextView tv = (TextView) mInflater.inflate(R.layout.textview, flowlayout, false);
                tv.setText(item.getSpecTitle());
                return tv;
            }
        };
        flowlayout.setAdapter(mTagAdapter);
        mBillDialog=new BillDialog(mContext);
        // The bill dialog's close, add and buy ids (img_delete, dialog_add_bill, dialog_now_buy)
        // are handled in onClick.
        mBillDialog.setOnCloseListener(this);
        mBillDialog.setOnAddListener(this);
        mBillDialog.setOnBuyListener(this);
        flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
        {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent)
            {
                LogUtil.i("position"+position);
                // Overrides the product-level count and price set by UpdataUi with the tapped
                // spec's values; tapping the second tag shows list_items.get(1)'s stock and price.
                tv_count.setText(list_items.get(position).getStock()+"");
                tv_price.setText("￥"+list_items.get(position).getSpecPrice());
                return true;
            }
        });

		flowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                LogUtil.i("-----"+selectPosSet.toString());//打印所有选中的位置
            }
        });
		
	}

	@Override
	protected void initDatas() {
		// The two requests run at the same time and may finish in either order, so each callback
		// updates only its own part of the screen.
		mNetDialog.show();
		LoadProductView();
		LoadProductItem();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the share progress dialog when the user comes back from the app the images were
		// shared to.
		mLoadingDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forward:
			mShareDialog.show();
			break;
		case R.id.ll_supplier:
			if (TextUtils.isEmpty(MyApp.u)) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intents = new Intent(mContext, SupplierActivity.class);
				// The sid is turned into a string; before the detail arrives it is whatever the
				// empty bean returns.
				intents.putExtra("SID", objBean.getSid() + "");
				startActivity(intents);
			}
			break;
		case R.id.ll_mess:
			if (TextUtils.isEmpty(MyApp.u)) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				String EmId = objBean.getEasemobLoginName();
				// Chatting is refused when the seller's chat login name equals the signed-in
				// user's own; before the detail returns the seller is not known yet.
				if (EmId == null) {
					break;
				}
				if (EmId.equals(MyApp.userBean.getEasemobLoginName())) {
					ToastTools.showShort(mContext, "不能跟自己对话");
				} else {
					// Copies the helper's existing robot map into a new Hashtable, adds the
					// seller, then replaces the helper's map instead of changing the one it
					// returned.
					Map<String, RobotUser> robotList_new = new Hashtable<String, RobotUser>();
					Map<String, RobotUser> robotList_old = DemoHelper.getInstance().getRobotList();
					if (robotList_old != null) {
						for (Map.Entry<String, RobotUser> entry : robotList_old.entrySet()) {
							robotList_new.put(entry.getKey(), entry.getValue());
						}
					}
					// The seller's logo and name come from the detail, so the chat screen can show
					// who the user is talking to.
					RobotUser robotUser = new RobotUser(EmId);
					robotUser.setAvatar(objBean.getSlogo());
					robotUser.setNickname(objBean.getSusername());
					robotUser.setNick(objBean.getSusername());

					robotList_new.put(EmId, robotUser);
					DemoHelper.getInstance().setRobotList(robotList_new);

					// 进入聊天页面
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("userId", EmId);
					startActivity(intent);
				}
			}
			break;
		/**
		 * 分享弹出
		 */
		case R.id.tv_share_sale:
			mShareDialog.show();
			break;
		/**
		 * 开单购买弹出
		 */
		case R.id.tv_now_buy:
			// Buying is allowed only when UpOrdown is "1"; any other value, including a missing
			// one before the detail loads, shows the off-shelf toast.
			if("1".equals(objBean.getUpOrdown())){
				if (TextUtils.isEmpty(MyApp.u)) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					// itemBean is still null here if the spec request has not succeeded yet.
					mBillDialog.notifyBean(itemBean);
					mBillDialog.show();
				}
			}else{
				ToastTools.showShort(mContext, "商品已下架");
			}
			
			
			break;
		/**
		 * 弹出框的取消
		 */
		case R.id.tv_cancle:
			mShareDialog.cancel();
			break;
		case R.id.img_delete:
			mBillDialog.dismiss();
			break;
		/**
		 * 加入开单
		 */
		case R.id.dialog_add_bill:
			// With an empty bill list nothing happens and the dialog stays open.
			if (mBillDialog.getBillList().size() > 0) {
				Intent intent = new Intent(mContext, SaveOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ITEMBEAN", itemBean);
				intent.putExtra("BILLLIST", (Serializable) mBillDialog.getBillList());
				intent.putExtras(bundle);
				startActivity(intent);
				mBillDialog.dismiss();
			}
			break;
		/**
		 * 立即购买
		 */
		case R.id.dialog_now_buy:
			// Same extras as the add-bill case, but this opens OrderActivity instead of
			// SaveOrderActivity.
			if (mBillDialog.getBillList().size() > 0) {
				Intent intent = new Intent(mContext, OrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ITEMBEAN", itemBean);
				intent.putExtra("BILLLIST", (Serializable) mBillDialog.getBillList());
				intent.putExtras(bundle);
				startActivity(intent);
				mBillDialog.dismiss();
			}
			break;
		// The img_share_wx button passes false (share to a friend) and img_share_qq passes true
		// (share to the WeChat circle); both copy the title to the clipboard first.
		case R.id.img_share_wx:
			mShareDialog.cancel();
			mLoadingDialog.show();
			shareToWx(false);
			break;
		case R.id.img_share_qq:
			mShareDialog.cancel();
			mLoadingDialog.show();
			shareToWx(true);
			break;
		case R.id.img_share_sina:
			mShareDialog.cancel();
			mLoadingDialog.show();
			// The images are saved on a worker thread; the share goes on on the UI thread.
			final List<String> pictures = new ArrayList<String>();
			// Unlike the WeChat path, this neither copies the title to the clipboard nor checks
			// for an installed app, and it reports the forward after sharing.
			ShareUtils.saveThenShare(this, mLoadingDialog, savePictures(pictures), new Runnable() {
				@Override
				public void run() {
					ShareUtils.sharePicToWeibo(ShopDetailActivity.this, title, pictures, mLoadingDialog);
					LoadForward();
				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * 分享到微信
	 */
	private void shareToWx(final boolean isWXCircle) {
		/**
		 * 复制到剪粘板
		 */
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The toast tells the user to paste the title, because only the pictures are handed to the
		// share target.
		ToastTools.showShort(mContext, "请直接粘贴文字内容");
		cm.setText(title);

		// The images are saved on a worker thread; the share goes on on the UI thread.
		final List<String> pictures = new ArrayList<String>();
		// save() fills pictures before this Runnable runs, so the share calls below read the saved
		// paths.
		ShareUtils.saveThenShare(this, mLoadingDialog, savePictures(pictures), new Runnable() {
			@Override
			public void run() {
				// Without WeChat the progress dialog is dismissed, a toast is shown and no forward
				// is reported.
				if (ShareUtils.isInstallWeChart(mContext)) {
					
					/**
					 * 转发
					 */
					LoadForward();
					
					if (isWXCircle) {
						ShareUtils.share9PicsToWXCircle(mContext, "", pictures, mLoadingDialog);
					} else {
						ShareUtils.sharePicToFriendNoSDK(mContext, pictures, mLoadingDialog);
					}
				} else {
					mLoadingDialog.dismiss();
					ToastTools.showShort(mContext, "微信未安装");
				}
			}
		});
	}

	/**
	 * Saves the product's images with ShareUtils.savePicture and puts their paths into pictures.
	 */
	private ShareUtils.Save savePictures(final List<String> pictures) {
		return new ShareUtils.Save() {
			@Override
			public boolean save() {
				// A null result means saving failed; returning false reports that to saveThenShare
				// and leaves pictures unchanged.
				List<String> saved = ShareUtils.savePicture(shopId, list_image);
				if (saved == null) {
					return false;
				}
				pictures.addAll(saved);
				return true;
			}
		};
	}

	/**
	 * 刷新界面元素
	 */
	private void UpdataUi() {
		// The off-shelf marker shows for any UpOrdown other than "1".
		tv_updown.setVisibility("1".equals(objBean.getUpOrdown()) ? View.GONE : View.VISIBLE);
		tv_title.setText(objBean.getContent());
		tv_forward.setText("1".equals(objBean.getIsForward()) ? "已转发" : "转发");
		// Status "1" shows the on-shelf block, the bottom action bar and the product-level stock
		// and price; any other status hides the bar, so none of its buy or share actions can be
		// reached.
		if ("1".equals(objBean.getStatus())) {
			ll_shelf_on.setVisibility(View.VISIBLE);
			ll_shelf_off.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.VISIBLE);
			tv_count.setText(objBean.getInventory() + "");
			tv_price.setText("￥" + objBean.getPrice());
		} else {
			ll_shelf_on.setVisibility(View.GONE);
			ll_shelf_off.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.GONE);
		}

	}
	

	/**
	 * Builds a fresh adapter over the current list_items and preselects the first tag.
	 */
	private void refreshItem() {
		final LayoutInflater mInflater = LayoutInflater.from(mContext);
		 mTagAdapter = new TagAdapter<ShopDetailItemBean.ItemsBean>(list_items) {

            @Override
            public View getView(FlowLayout parent, int position, ShopDetailItemBean.ItemsBean item) {
                TextView tv = (TextView) mInflater.inflate(R.layout.textview, flowlayout, false);
                tv.setText(item.getSpecTitle());
                return tv;
            }
        };
        flowlayout.setAdapter(mTagAdapter);
        // 默认选中第一项
        mTagAdapter.setSelectedList(new int[]{0});
	}

	/**
	 * 获取商品详情
	 */
	private void LoadProductView() {
		AsyncHttpClientUtil.getInstance(mContext).LoadProductView(MyApp.u, shopId, "",
				new DefaultAsyncCallback(mContext, mNetDialog) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.i("商品详情：" + result);
						JSONObject response;
						try {
							response = new JSONObject(result);
							// Only code 200 counts as success; otherwise the server's msg is
							// shown, and unreadable JSON is only logged.
							if (response.getInt("code") == 200) {
								String data = response.getString("data");
								ShopDetailBean productBean = new Gson().fromJson(data, ShopDetailBean.class);
								// Both fields are replaced here, and title is updated for sharing
								// before UpdataUi redraws the screen.
								objBean = productBean.getObj();
								list_image = productBean.getImgList();

								mImageAdapter.updateData(list_image);
								title = objBean.getContent();
								UpdataUi();
							} else {
								ToastTools.showShort(mContext, response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取商品规格
	 */
	private void LoadProductItem() {
		AsyncHttpClientUtil.getInstance(mContext).LoadProductItem(shopId,
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.i("规格列表：" + result);
						JSONObject response;
						try {
							response = new JSONObject(result);
							if (response.getInt("code") == 200) {
								String data = response.getString("data");
								// Kept in a field for the bill dialog and the order screens, not
								// only for the tag list.
								itemBean = new Gson().fromJson(data, ShopDetailItemBean.class);
								list_items = itemBean.getItems();
								refreshItem();
							} else {
								ToastTools.showShort(mContext, response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * 转发
	 */
	private void LoadForward(){
		AsyncHttpClientUtil.getInstance(mContext).LoadForward(MyApp.u, shopId,
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.i("转发：" + result);
						JSONObject response;
						try {
							response = new JSONObject(result);
							// Only a failure is shown; a success leaves the tv_forward label as it
							// is until UpdataUi runs again.
							if (response.getInt("code") != 200) {
								ToastTools.showShort(mContext, response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});		
	}
}
