/*
 * Searches the product list by the text in et_search and shows the results page by page in an
 * XListView backed by mList and MyPublishAdapter. A search starts from the search button or from
 * the keyboard's send, done or enter key through initDatas, which resets paging; pull-to-refresh
 * also resets it, while load-more keeps the page number. LoadStoreProduct is the single request
 * path: it sends MyApp.u, pnum and the current query text, replaces or appends the results,
 * advances pnum and turns load-more on or off against the server's total. Row actions from the
 * adapter refresh a product on the server, open it for editing, show its images in the scrolling
 * viewer, or share it through OnekeyShare.
 */
package com.ellaza.weigongbao.app.activity;

import android.content.Intent;
import android.os.Bundle;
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

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.shop.PublishShopActivity;
import com.ellaza.weigongbao.app.activity.shop.ShopDetailActivity;
import com.ellaza.weigongbao.app.activity.shop.adapter.MyPublishAdapter;
import com.ellaza.weigongbao.app.activity.shop.bean.MyPublishBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.TextUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.widget.scrollimgiew.ScrollImgActivity;
import com.ellaza.weigongbao.app.widget.scrollimgiew.ShopImageBean;
import com.ellaza.weigongbao.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class MySearchActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private EditText et_search;
	private ImageView img_delete;

	private XListView xlistview;
	private List<MyPublishBean> mList;
	private MyPublishAdapter mAdapter;
	private LoadingDialog mLoadingDialog;

	/**
	 * Page index sent with each request; 0 makes the next successful response replace mList rather
	 * than append to it, and each successful page adds one.
	 */
	private int pnum = 0;
	// 1刷新 2加载更多
	private int state = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seach);
		initViews();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		et_search = (EditText) findViewById(R.id.et_search);
		xlistview = (XListView) findViewById(R.id.xlistview);
		LinearLayout nav_left = (LinearLayout) findViewById(R.id.nav_left);
		LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);

		ll_search.setOnClickListener(this);
		nav_left.setOnClickListener(this);
		img_delete.setOnClickListener(this);

		mList = new ArrayList<MyPublishBean>();
		mAdapter = new MyPublishAdapter(mContext, mList);
		xlistview.setAdapter(mAdapter);
		xlistview.setPullLoadEnable(true);
		LinearLayout emptyview = (LinearLayout) findViewById(R.id.emptyview);
		xlistview.setEmptyView(emptyview);

		mAdapter.setOnShopShareListener(new MyPublishAdapter.OnShopShareListener() {

			@Override
			public void onRefresh(int position) {
				// The numeric pid is turned into a string, the form the refresh request takes.
				LoadRefreshProduct(mList.get(position).getPid() + "");
			}

			@Override
			public void onEdit(int position) {
				Intent intent = new Intent(mContext, PublishShopActivity.class);
				intent.putExtra("SHOPID", mList.get(position).getPid() + "");
				startActivity(intent);
			}

			@Override
			public void imgDetail(int position, int imgindex) {
				// Each image URL is wrapped in a ShopImageBean; the ArrayList is Serializable,
				// which lets it travel as an intent extra, and imgindex chooses the image shown
				// first.
				List<String> imgitems = mList.get(position).getImgitems();

				List<ShopImageBean> listImgs = new ArrayList<ShopImageBean>();
				for (String s : imgitems) {
					listImgs.add(new ShopImageBean(s, 0));
				}
				// 跳转图片浏览页面
				Intent intent = new Intent(mContext, ScrollImgActivity.class);
				intent.putExtra("KEY_IMG_POS", imgindex);
				intent.putExtra("KEY_IMG_ITEMS",
						(Serializable) listImgs);
				startActivity(intent);

			}

			@Override
			public void onShare(int position) {
				showShare(mList.get(position).getContent(), mList.get(position)
						.getImgUrl(), mList.get(position).getLink());
			}
		});

		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, ShopDetailActivity.class);
				// The click position runs one ahead of the mList index here, so position 1 opens
				// mList.get(0).
				intent.putExtra("SHOPID",
						mList.get(position - 1).getPid() + "");
				LogUtil.i("pid" + mList.get(position - 1).getPid());
				startActivity(intent);
			}
		});

		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Load-more is switched back on because an earlier last page may have turned it
				// off, and pnum returns to 0 so the list is rebuilt.
				xlistview.setPullLoadEnable(true);
				pnum = 0;
				state = 1;
				LoadStoreProduct();

			}

			@Override
			public void onLoadMore() {
				// pnum is left as it is, so this requests the page after the last one received.
				state = 2;
				LoadStoreProduct();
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
					// The clear icon shows only while there is text; clearing the box in onClick
					// fires this watcher and hides it again.
					img_delete.setVisibility(View.GONE);
				} else {
					img_delete.setVisibility(View.VISIBLE);
				}
			}
		});

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null for plain IME actions, so it is checked before its key code is
				// read.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (et_search.getText().toString().length() > 0) {
						initDatas();
					}
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
	}

	@Override
	protected void initDatas() {
		// Only a new search shows the dialog; pull-to-refresh and load-more reach LoadStoreProduct
		// without it.
		mLoadingDialog.show();
		pnum = 0;
		state = 1;
		LoadStoreProduct();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_delete:
			et_search.setText("");
			break;

		case R.id.nav_left:
			finish();
			break;
		case R.id.ll_search:
			LogUtil.i("--------search----" + et_search.getText().toString());
			if (et_search.getText().toString().length() > 0) {
				initDatas();
			}

		default:
			break;
		}
	}

	private void LoadStoreProduct() {
		// The query is read from et_search when the request is made, so load-more sends whatever
		// the box holds at that moment.
		AsyncHttpClientUtil.getInstance(mContext)
				.LoadPublishList(MyApp.u, pnum + "",
						et_search.getText().toString(),
						new DefaultAsyncCallback(mContext, mLoadingDialog) {
							@Override
							public void onSuccess(String body) {
								super.onSuccess(body);
								LogUtil.i("我的发布商品列表：" + body);
								try {
									JSONObject data = new JSONObject(body);
									int code = data.getInt("code");
									if (code == 200) {
										String dataStr = data.getString("data");
										// data is a JSON string parsed again to reach items and,
										// below, total.
										String items = new JSONObject(dataStr).getString("items");

										Gson gson = new Gson();
										Type type = new TypeToken<List<MyPublishBean>>() {
										}.getType();
										List<MyPublishBean> list = gson.fromJson(
												items, type);

										if (pnum == 0) {
											mList.clear();
										}
										mList.addAll(list);
										mAdapter.updateData(mList);
										pnum++;

										// With a total of 25 and 10 items so far, 10 < 25 keeps
										// load-more on; once mList holds 25 it is turned off and
										// the bottom view is shown.
										int total = new JSONObject(dataStr).getInt("total");
										if (mList.size() < total) {
											xlistview.BottomVisible(false);
											xlistview.setPullLoadEnable(true);
										} else {
											xlistview.setPullLoadEnable(false);
											xlistview.BottomVisible(true);
										}

									} else if (code == 404) {
										xlistview.setPullLoadEnable(false);
										xlistview.BottomVisible(true);
										if (pnum == 0) {
											mList.clear();
											mAdapter.updateData(mList);
										}
									}
								} catch (JSONException e) {
									LogUtil.e(e.toString());
								} finally {
									// In finally, onComplete follows every successful response,
									// even one that fails to parse; onFail below calls it as well,
									// so each request path ends with it.
									onComplete(xlistview, state);
								}
							}

							@Override
							public void onFail(int code, String msg) {
								super.onFail(code, msg);
								onComplete(xlistview, state);
							}
						});
	}

	private void LoadRefreshProduct(String pid) {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadRefreshProduct(MyApp.u,
				pid, new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String body) {
						super.onSuccess(body);
						LogUtil.i("刷新商品：" + body);
						try {
							JSONObject data = new JSONObject(body);
							// The code is read but not used; only a non-empty msg is toasted, and
							// JSON errors are ignored.
							@SuppressWarnings("unused")
							int code = data.getInt("code");
							if (!TextUtils.isEmpty(data.getString("msg"))) {
								ToastTools.showShort(mContext,
										data.getString("msg"));
							}

						} catch (JSONException e) {
						}
					}
				});
	}

	// 分享
	private void showShare(String content, String img, String link) {
		// The app name serves as title and site name, link fills the title, share and site URLs,
		// and content is used both as the text and as the comment.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(link);
		// text是分享文本
		oks.setText(content);
		// url链接
		oks.setUrl(link);
		// comment是对这条分享的评论
		oks.setComment(content);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(link);

		// imageUrl是图片的网络路径
		oks.setImageUrl(img);

		// 启动分享GUI
		oks.show(this);
	}
}
