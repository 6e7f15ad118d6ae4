/*
 * Search screen: the user types a keyword, and a search from the keyboard or the search bar
 * fetches a paged product list from the server into an XListView. Pull-down reloads from page 0
 * and pull-up appends the next page, both through LoadStoreProduct, with pnum and state shared
 * between the request and its callback. Each row's callbacks set a follow or unfollow on the
 * supplier, open the image viewer or supplier page, or pick the item (stored in item) to share.
 * Sharing saves that item's images to external storage off the UI thread, then copies its text to
 * the clipboard and hands the image paths to WeChat.
 */
package com.ellaza.weigongbao.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.shop.ShopDetailActivity;
import com.ellaza.weigongbao.app.adapter.ShopFragmentAdapter;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.bean.ShopBean;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.dialog.ShareDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.JPushUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.MD5Util;
import com.ellaza.weigongbao.app.util.ShareUtils;
import com.ellaza.weigongbao.app.util.TextUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.widget.scrollimgiew.ScrollImgActivity;
import com.ellaza.weigongbao.app.widget.scrollimgiew.ShopImageBean;
import com.ellaza.weigongbao.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_search;
	private XListView xlistview;
	private ImageView img_delete; // 清除
	private ShareDialog mShareDialog;
	private List<ShopBean> list;
	private ShopFragmentAdapter mAdapter;
	private LoadingDialog mlLoadingDialog;
	/**
	 * Index of the next page to request: 0 after a refresh or a new search, and raised by one
	 * after each page that is accepted.
	 */
	private int pnum = 0;// 分页标识
	/**
	 * 1 for a refresh or a new search, 2 for load-more; it is passed to onComplete so the list can
	 * end the matching pull gesture.
	 */
	private int state = 1;// 是否加载更多
	/**
	 * List index of the product whose share button was tapped last; savePicture, the clipboard
	 * text and LoadForward all read it.
	 */
	private int item;
	/**
	 * Absolute paths of the images saved by the last savePicture that succeeded; the WeChat share
	 * sends these.
	 */
	private List<String> imgPaths = new ArrayList<String>();
	private List<File> files = new ArrayList<File>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seach);
		initViews();
	}

	/**
	 * Wires the views, the share dialog and the row, list and text callbacks; no request is sent
	 * here, so the list stays empty until the first search.
	 */
	@Override
	protected void initViews() {
		mlLoadingDialog = new LoadingDialog(mContext);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		et_search = (EditText) findViewById(R.id.et_search);
		xlistview = (XListView) findViewById(R.id.xlistview);
		LinearLayout nav_left = (LinearLayout) findViewById(R.id.nav_left);
		LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);
		nav_left.setOnClickListener(this);
		img_delete.setOnClickListener(this);
		list = new ArrayList<ShopBean>();

		mAdapter = new ShopFragmentAdapter(mContext, list);
		xlistview.setAdapter(mAdapter);
		xlistview.setPullLoadEnable(true);
		LinearLayout emptyview = (LinearLayout) findViewById(R.id.emptyview);
		xlistview.setEmptyView(emptyview);
		
		mShareDialog = new ShareDialog(mContext);
		mShareDialog.setOnShareSinaClickListener(this);
		mShareDialog.setOnShareWxClickListener(this);
		mShareDialog.setOnShareQQClickListener(this);
		mShareDialog.setOnCancleClickListener(this);
		
		mAdapter.setOnShopShareListener(new ShopFragmentAdapter.OnShopShareListener() {
			@Override
			public void toShare(int position) {
				item = position;
				mShareDialog.show();
			}

			@Override
			public void toFollow(int position) {
				if (TextUtils.isEmpty(MyApp.u)) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					// "0" means the supplier is not followed yet, so this follows it by sid;
					// otherwise it unfollows by the stored collect id.
					if ("0".equals(list.get(position).getIsColl())) {
						LoadCollectColl(list.get(position).getSid());
					} else {
						LoadCollectDel(String.valueOf(list.get(position)
								.getCollectId()));
					}
				}
			}

			@Override
			public void imgDetail(int position, int imgPos) {
				List<String> imgitems = list.get(position).getImgitems();
				List<ShopImageBean> listImgs = new ArrayList<ShopImageBean>();
				for (String imgUrl : imgitems) {
					listImgs.add(new ShopImageBean(imgUrl, 0));
				}
				Intent intent = new Intent(mContext, ScrollImgActivity.class);
				intent.putExtra("KEY_IMG_POS", imgPos);
				intent.putExtra("KEY_IMG_ITEMS",
						(Serializable) listImgs);
				startActivity(intent);
			}

			@Override
			public void toSupplier(int position) {
				if (TextUtils.isEmpty(MyApp.u)) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intents = new Intent(mContext, SupplierActivity.class);
					intents.putExtra("SID", list.get(position).getSid() + "");
					startActivity(intents);
				}
			}
		});
		
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, ShopDetailActivity.class);
				// The list view's positions run one ahead of the list's indexes, so a tap at
				// position 1 opens list.get(0).
				intent.putExtra("SHOPID", list.get(position - 1).getPid() + "");
				LogUtil.i("pid" + list.get(position - 1).getPid()); // 资源id
				startActivity(intent);
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			// 下拉
			public void onRefresh() {
				xlistview.setPullLoadEnable(true);
				pnum = 0;
				state = 1;
				LoadStoreProduct();
			}

			// 上拉
			public void onLoadMore() {
				state = 2;
				LoadStoreProduct();
			}

		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Send, Done or an Enter key-down all start a search. An empty box is ignored, and
				// returning false lets the editor go on with its default handling.
				if ((actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_DONE || (event != null
							&& KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event
								.getAction() == KeyEvent.ACTION_DOWN))) {
					if(et_search.getText().toString().length()>0){
						initDatas();
					}
				}
				return false;
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String name = s.toString();
				if (TextUtil.isEmpty(name)) {
					img_delete.setVisibility(View.GONE);
				} else {
					img_delete.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes a loading dialog left open, for example after the share hands off to WeChat and
		// the user comes back.
		mlLoadingDialog.dismiss();
	}

	@Override
	protected void initDatas() {
		mlLoadingDialog.show();
		// A new search always starts again from page 0 as a refresh, so the first reply replaces
		// the old results.
		pnum = 0;
		state = 1;
		// 加载数据
		LoadStoreProduct();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			mShareDialog.cancel();
			break;
		case R.id.img_delete: // 清除内容
			et_search.setText("");
			break;
		case R.id.img_share_wx:
			mShareDialog.cancel();
			shareToWx(false);
			break;
		case R.id.img_share_qq:
			mShareDialog.cancel();
			shareToWx(true);
			break;
		case R.id.nav_left: // 返回
			finish();
			break;
		case R.id.ll_search: // 搜索
			if(et_search.getText().toString().length()>0){
				initDatas();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 加载商品列表
	 */
	private void LoadStoreProduct() {
		// The page asked for; a refresh or new search resets pnum meanwhile, and the late reply of
		// an earlier request is then dropped.
		final int page = pnum;
		// Captured now because the callback runs later; onComplete must end the gesture that
		// started this request even if state has changed since.
		final int pull = state;
		AsyncHttpClientUtil.getInstance(mContext).LoadStoreProduct(MyApp.u,
				"", page, et_search.getText().toString(), new DefaultAsyncCallback(mContext,
						mlLoadingDialog) {
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.i("商品列表：" + result);
						try {
							// A stale reply returns here, but the finally block still calls
							// onComplete, so the pull spinner is always stopped.
							if (page != pnum) {
								return;
							}
							JSONObject response = new JSONObject(result);
							int code = response.getInt("code");
							if (code == 200) {
								String data = response.getString("data");
								String items = new JSONObject(data)
										.getString("items");
								Type type = new TypeToken<List<ShopBean>>() {
								}.getType();
								List<ShopBean> beans = new Gson().fromJson(
										items, type);
								// Page 0 replaces the old results; later pages are appended.
								if (page == 0) {
									list.clear();
								}
								list.addAll(beans);
								mAdapter.updateData(list);
								pnum++;
								int count = new JSONObject(data).getInt("total");
								// Load-more stays on while fewer rows are held than the server's
								// total. With a total of 25 and 10 rows per page, the pages give
								// 10, 20 and then 25 rows, and the third page turns load-more off
								// and shows the footer.
								if (list.size() < count) {
									xlistview.BottomVisible(false);
									xlistview.setPullLoadEnable(true);
								} else {
									xlistview.setPullLoadEnable(false);
									xlistview.BottomVisible(true);
								}
							} else if (code == 404) {
								xlistview.setPullLoadEnable(false);
								xlistview.BottomVisible(true);
								if (page == 0) {
									list.clear();
									mAdapter.updateData(list);
								}
							}
						} catch (JSONException e) {
							LogUtil.e(e.toString());
						} finally {
							onComplete(xlistview, pull);
						}
					}

					public void onFail(int code, String message) {
						super.onFail(code, message);
						onComplete(xlistview, pull);
					}
				});
	}

	/**
	 * 关注供应商
	 * 
	 * @param itemid
	 */
	private void LoadCollectColl(final int itemid) {
		AsyncHttpClientUtil.getInstance(mContext).LoadCollectColl(MyApp.u,
				itemid, new DefaultAsyncCallback(mContext) {
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.i("关注：" + result);
						try {
							JSONObject response = new JSONObject(result);
							if (response.getInt("code") == 200) {
								// After a follow succeeds, the list is fetched again from page 0
								// so each row's follow state and collect id come from the server,
								// and the push tags are reset from the returned tagitems.
								pnum = 0;
								state = 1;
								LoadStoreProduct();
								Type type = new TypeToken<List<String>>() {
								}.getType();
								List<String> tags = new Gson().fromJson(
										response.getJSONObject("data")
												.getJSONObject("obj")
												.getString("tagitems"), type);
								// 设置标签
								JPushUtil.setAlias(mContext,
										MyApp.userBean.getUserName(), tags);
							}
							ToastTools.showShort(mContext,
									response.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 取消关注供应商
	 * 
	 * @param itemid
	 */
	private void LoadCollectDel(String itemid) {
		AsyncHttpClientUtil.getInstance(mContext).LoadCollectDel(MyApp.u,
				itemid, new DefaultAsyncCallback(mContext) {
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.i("关注：" + result);
						try {
							JSONObject response = new JSONObject(result);
							if (response.getInt("code") == 200) {
								// The same as a follow: reload from page 0, then reset the push
								// tags from the tag list in the reply.
								pnum = 0;
								state = 1;
								LoadStoreProduct();
								Type type = new TypeToken<List<String>>() {
								}.getType();
								List<String> tags = new Gson().fromJson(
										response.getJSONObject("data")
												.getJSONObject("obj")
												.getString("tagitems"), type);
								// 设置标签
								JPushUtil.setAlias(mContext,
										MyApp.userBean.getUserName(), tags);
							}
							ToastTools.showShort(mContext,
									response.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 保存图片到本地
	 * It loads over the network, so it runs off the UI thread; false when an image could not be
	 * loaded or written.
	 */
	public boolean savePicture() {
		String localTempImgDir = "com/ellaza/weigongbao/images";
		// One folder per product id; file names are the MD5 of each image's index, so sharing the
		// same product again writes over the same files.
		String savePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + localTempImgDir + "/" + list.get(item).getPid() + "/";
		// Cleared first, so a failed save never leaves paths from an earlier share; imgPaths is
		// filled only after every image has been written.
		files.clear();
		imgPaths.clear();
		File savePathFile = new File(savePath);
		if (!savePathFile.exists()) {
			savePathFile.mkdirs();
		}
		try {
			for (int i = 0; i < list.get(item).getImgitems().size(); i++) {
				File file = new File(savePath, MD5Util.toMD5("" + i) + ".png");
				if (!file.exists()) {
					file.createNewFile();
				}
				// This call is synchronous and blocks until the bitmap is loaded; null when it
				// could not be.
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
						list.get(item).getImgitems().get(i));
				if (bitmap == null) {
					throw new IOException("not loaded: " + list.get(item).getImgitems().get(i));
				}
				FileOutputStream stream = new FileOutputStream(file);
				try {
					if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
						throw new IOException("not written: " + file);
					}
					stream.flush();
				} finally {
					stream.close();
				}
				files.add(file);
				// The bitmap is no longer needed once it is compressed to disk.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		for (File file : files) {
			imgPaths.add(file.getAbsolutePath());
		}
		return true;
	}

	private void shareToWx(final boolean isWXCircle) {
		// The dialog stays up through saving and sharing; the share helpers get it so they can
		// dismiss it, and onResume closes it too.
		mlLoadingDialog.show();
		// The images are saved on a worker thread; the share goes on on the UI thread.
		ShareUtils.saveThenShare(this, mlLoadingDialog, new ShareUtils.Save() {
			@Override
			public boolean save() {
				return savePicture();
			}
		}, new Runnable() {
			@Override
			public void run() {
				// 调用剪切板
				ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ToastTools.showShort(mContext, "请直接粘贴文字内容");
				// WeChat receives only the images, so the product text goes to the clipboard for
				// the user to paste.
				cm.setText(list.get(item).getContent());
				if (ShareUtils.isInstallWeChart(mContext)) {
					// Reports the forward to the server before the share starts; this runs only
					// when WeChat is installed.
					LoadForward(); // 转发
					if (isWXCircle) {
						ShareUtils.share9PicsToWXCircle(mContext, "", imgPaths,
								mlLoadingDialog);
					} else {
						ShareUtils.sharePicToFriendNoSDK(mContext, imgPaths,
								mlLoadingDialog);
					}
				} else {
					mlLoadingDialog.dismiss();
					ToastTools.showShort(mContext, "微信未安装");
				}
			}
		});
	}

	/**
	 * 转发
	 */
	private void LoadForward() {
		// Sent only when a user token is set; the reply is only logged and parsed, and nothing on
		// screen changes.
		if (MyApp.u != null) {
			AsyncHttpClientUtil.getInstance(mContext).LoadForward(MyApp.u,
					list.get(item).getPid() + "", new DefaultAsyncCallback(
							mContext) {
						public void onSuccess(String result) {
							super.onSuccess(result);
							LogUtil.i("转发：" + result);
							try {
								JSONObject response = new JSONObject(result);
								int code = response.getInt("code");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

}
