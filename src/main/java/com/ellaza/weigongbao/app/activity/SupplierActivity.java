/*
 * Shows one supplier's products in a paged pull-to-refresh list, with buttons to follow or
 * unfollow the supplier, chat with it, search its products and share a product. onCreate reads the
 * supplier id from the intent, initViews wires the list, share dialog and listeners, and initDatas
 * asks for page 0. Each list reply fills or extends the list and also resets the header fields
 * (name, logo, chat id, follow status, collect id) that the follow toggle and chat button read
 * later. Sharing notes the tapped row in item, saves that row's images through savePicture, then
 * copies its text and passes the image paths to the share helpers.
 */
package com.ellaza.weigongbao.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.shop.ShopDetailActivity;
import com.ellaza.weigongbao.app.adapter.SupplierShopAdapter;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.bean.SupplierShopBean;
import com.ellaza.weigongbao.app.chatuidemo.DemoHelper;
import com.ellaza.weigongbao.app.chatuidemo.domain.RobotUser;
import com.ellaza.weigongbao.app.chatuidemo.ui.ChatActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.dialog.ShareDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.JPushUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.MD5Util;
import com.ellaza.weigongbao.app.util.ShareUtils;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.widget.circleimageview.RoundImageView;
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplierActivity extends BaseActivity implements View.OnClickListener {

	private XListView xlistview;
	/**
	 * Next page to ask for; starts at 0, is raised only after a reply with code 200, and is reset
	 * to 0 by a refresh.
	 */
	private int pnum = 0;
	/**
	 * Set by the list listener before each request and copied into the request as pull.
	 */
	private int state = 1;
	private List<SupplierShopBean> list;
	private SupplierShopAdapter mAdapter;
	private ImageView img_mess;
	private String sid;
	/**
	 * "1" means followed and any other value means not followed; each list reply overwrites it
	 * with the server's "status".
	 */
	private String isFollow = "0";
	private TextView tv_follow;
	private RoundImageView img_company;
	private TextView tv_name;
	private String sname = "";
	private String simage = "";
	/**
	 * Supplier's chat login name; it stays empty until a list reply sets it.
	 */
	private String EmId="";
	private String susername="";
	private RelativeLayout layout_subbar;
	private LinearLayout emptyview;
	private LoadingDialog mLoadingDialog;
	/**
	 * Id of the follow record, needed to unfollow; set by a list reply or a successful follow.
	 */
	private String collectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier);
		sid = getIntent().getStringExtra("SID");
		LogUtil.i("--------" + sid);
		initNavBar(true, "");
		initViews();
		initDatas();

	}

	@Override
	protected void initViews() {
		emptyview = (LinearLayout) findViewById(R.id.emptyview);
		// Shown while the first page loads; this dialog is also handed to the list callback, and
		// onResume dismisses it.
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.show();
		layout_subbar = (RelativeLayout) findViewById(R.id.layout_subbar);
		img_mess = (ImageView) findViewById(R.id.img_mess);
		img_company = (RoundImageView) findViewById(R.id.img_company);
		tv_follow = (TextView) findViewById(R.id.tv_follow);
		tv_name = (TextView) findViewById(R.id.tv_name);

		img_mess.setOnClickListener(this);
		tv_follow.setOnClickListener(this);
		xlistview = (XListView) findViewById(R.id.xlistview);
		list = new ArrayList<SupplierShopBean>();
		mAdapter = new SupplierShopAdapter(mContext, list);
		xlistview.setAdapter(mAdapter);
		xlistview.setPullLoadEnable(true);

		//分享
		mShareDialog = new ShareDialog(mContext);
		// The activity handles the dialog's buttons in onClick by view id; only the cancel,
		// img_share_wx and img_share_qq ids have cases there.
		mShareDialog.setOnShareSinaClickListener(this);
		mShareDialog.setOnShareWxClickListener(this);
		mShareDialog.setOnShareQQClickListener(this);
		mShareDialog.setOnCancleClickListener(this);

		mAdapter.setOnShopShareListener(new SupplierShopAdapter.OnShopShareListener() {
			@Override
			public void toShare(int item) {
				// The row index is kept for the later savePicture, shareToWx and LoadForward
				// calls.
				SupplierActivity.this.item = item;
				mShareDialog.show();
			}
			
			@Override
			public void imgDetail(int itemPosition, int imgPosition) {
				// Each image URL of the tapped row becomes a ShopImageBean; the ArrayList is
				// Serializable, so the cast lets it travel as an intent extra.
				List<String> imgitems = list.get(itemPosition).getAttachList();
				List<ShopImageBean> listImgs = new ArrayList<>();
				for(String imgUrl : imgitems){
					listImgs.add(new ShopImageBean(imgUrl,0));
				}
				Intent intent = new Intent(mContext,ScrollImgActivity.class);
				intent.putExtra("KEY_IMG_POS", imgPosition);
				intent.putExtra("KEY_IMG_ITEMS", (Serializable) listImgs);
				startActivity(intent);
			}
		});
		
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ShopDetailActivity.class);
				// List positions run one ahead of the adapter's rows, so clicked position 1 maps
				// to list index 0.
				intent.putExtra("SHOPID", list.get(position - 1).getPid() + "");
				LogUtil.i("pid" + list.get(position - 1).getPid());
				startActivity(intent);
			}
		});

		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh turns paging back on and asks for page 0, whose reply replaces the
				// list.
				xlistview.setPullLoadEnable(true);
				pnum = 0;
				state = 1;
				LoadProductList();
			}

			@Override
			public void onLoadMore() {
				// pnum is left as it is, so this asks for the page after the last one received.
				state = 2;
				LoadProductList();
			}
		});
		
		ImageView img_search=(ImageView) findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		LoadProductList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_mess:
			LogUtil.e("-------------");
			// Blocks a chat with the user's own chat account.
			if(EmId.equals(MyApp.userBean.getEasemobLoginName())){
				ToastTools.showShort(mContext, "不能跟自己对话");
				return;
			}else{
				// Copies the existing robot map into a new Hashtable, adds the supplier under EmId
				// (replacing any entry with that key) and stores it back, so ChatActivity can show
				// the supplier's avatar and nickname.
				Map<String, RobotUser> robotList_new = new Hashtable<String, RobotUser>();
				Map<String, RobotUser> robotList_old = DemoHelper
						.getInstance().getRobotList();
				if (robotList_old != null) {
					Iterator it = robotList_old.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry entry = (Map.Entry) it.next();
						System.out.println("key= " + entry.getKey()
								+ " and value= " + entry.getValue());
						robotList_new.put((String) entry.getKey(),
								(RobotUser) entry.getValue());
					}
				}
				RobotUser robotUser = new RobotUser(EmId);
				robotUser.setAvatar(simage);
				robotUser.setNickname(susername);
				robotUser.setNick(susername);
				robotList_new.put(EmId, robotUser);
				DemoHelper.getInstance().setRobotList(robotList_new);
				Intent intent1 = new Intent(mContext, ChatActivity.class);
				intent1.putExtra("userId", EmId);
				startActivity(intent1);
			}
			break;
		case R.id.tv_follow:
			LogUtil.e("-------------");
			// A follow record is deleted by collectId; otherwise a new follow is made from sid,
			// which must parse as an int or parseInt throws.
			if ("1".equals(isFollow)) {
				LoadCollectDel(collectId);
			} else {
				LoadCollectColl(Integer.parseInt(sid));
			}
			break;
		case R.id.img_search:
			Intent intent=new Intent(mContext, ShopSearchActivity.class);
			intent.putExtra("SID", sid);
			startActivity(intent);
			break;
		case R.id.tv_cancle:
			mShareDialog.cancel();
			break;
		case R.id.img_share_wx:
			mShareDialog.cancel();
			shareToWx(false);
			break;
		case R.id.img_share_qq:
			mShareDialog.cancel();
			shareToWx(true);
			break;
		default:
			break;
		}
	}

	private void updataUi() {
		tv_name.setText(sname);
		// The button's selected state shows whether the supplier is followed.
		tv_follow.setSelected("1".equals(isFollow));
		ImageLoader.getInstance().displayImage(simage, img_company);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLoadingDialog.dismiss();
	}

	private void LoadProductList() {
		// The page asked for; a refresh resets pnum meanwhile, and the late reply of an earlier
		// request is then dropped.
		final int page = pnum;
		final int pull = state;
		AsyncHttpClientUtil.getInstance(mContext).LoadProductList(MyApp.u,
				sid, page + "", null, new DefaultAsyncCallback(mContext,mLoadingDialog) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.i("供应商商品列表："+result);
						try {
							if (page != pnum) {
								return;
							}
							JSONObject response = new JSONObject(result);
							// data holds a JSON string that is parsed again to reach obj, and obj
							// is parsed before code is checked, so a reply without them ends in
							// the catch.
							int code = response.getInt("code");
							String data = response.getString("data");
							String obj = new JSONObject(data).getString("obj");
							JSONObject object = new JSONObject(obj);

							if (code == 200) {
								String productList = object.getString("productList");

								Type type = new TypeToken<List<SupplierShopBean>>() {
								}.getType();

								List<SupplierShopBean> beans = new Gson().fromJson(productList, type);
								// Page 0 replaces the list and later pages append. Example: with
								// total 25 and pages of 10, 10 and 5, the list reaches 25, which
								// is not below 25, so load-more turns off and the footer shows.
								if (page == 0) {
									list.clear();
								}
								list.addAll(beans);
								mAdapter.updateData(list);
								pnum++;
								int count = new JSONObject(data).getInt("total");
								if (list.size() < count) {

									xlistview.BottomVisible(false);
									xlistview.setPullLoadEnable(true);
								} else {
									xlistview.setPullLoadEnable(false);
									xlistview.BottomVisible(true);
								}
							} else {
								// A non-200 code ends paging and shows the empty view.
								xlistview.setPullLoadEnable(false);
								xlistview.BottomVisible(true);
								xlistview.setEmptyView(emptyview);
							}
							// The supplier fields are read from obj even when code is not 200.
							susername = object.getString("susername");
							sname = object.getString("sname");																	
							simage = object.getString("logo");
							EmId=object.getString("easemobLoginName");
							isFollow = object.getString("status");
							collectId=new JSONObject(obj).getString("collectId");
							updataUi();
						} catch (JSONException e) {
							LogUtil.e(e.toString());
						} finally {
							// The pull indicator is always closed, even on a parse error. pull,
							// the request's state, tells onComplete whether a refresh (1) or a
							// load-more (2) is ending.
							onComplete(xlistview, pull);
						}
					}

					@Override
					public void onFail(int code, String message) {
						super.onFail(code, message);
						
						onComplete(xlistview, pull);
					}
				});
	}

	/**
	 * 关注(收藏商家)
	 * 
	 * @param itemid
	 *            商家id
	 */
	private void LoadCollectColl(int itemid) {
		AsyncHttpClientUtil.getInstance(mContext).LoadCollectColl(MyApp.u,
				itemid, new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.i("关注：" + result);
						try {
							JSONObject response = new JSONObject(result);
							// On code 200 the supplier is marked followed, the new collectId is
							// kept, and the returned tag list is passed with the user name to
							// JPushUtil.setAlias; the server's msg is shown whatever the code.
							if (response.getInt("code") == 200) {
								isFollow = "1";
								tv_follow.setSelected(true);
								collectId=response.getJSONObject("data").getJSONObject("obj").getString("collectId");
								Type type = new TypeToken<List<String>>() {}.getType();
								List<String> tags = new Gson().fromJson(response.getJSONObject("data").getJSONObject("obj").getString("tagitems"), type);
								JPushUtil.setAlias(mContext, MyApp.userBean.getUserName(), tags);
							}
							ToastTools.showShort(mContext, response.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * 取消关注
	 * 
	 * @param itemid
	 *            收藏id
	 */
	private void LoadCollectDel(String itemid) {
		AsyncHttpClientUtil.getInstance(mContext).LoadCollectDel(MyApp.u,
				itemid, new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.i("取消关注：" + result);
						try {
							JSONObject response = new JSONObject(result);
							// Unfollow mirrors the follow flow but leaves collectId as it was.
							if (response.getInt("code") == 200) {
								isFollow = "0";
								tv_follow.setSelected(false);
								Type type = new TypeToken<List<String>>() {}.getType();
								List<String> tags = new Gson().fromJson(response.getJSONObject("data").getJSONObject("obj").getString("tagitems"), type);
								JPushUtil.setAlias(mContext, MyApp.userBean.getUserName(), tags);
							}
							ToastTools.showShort(mContext, response.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}


	private ShareDialog mShareDialog; // 分享框

	/**
	 * Absolute paths of the images saved for the shared row; savePicture clears it first and fills
	 * it only when every image was saved.
	 */
	private List<String> imgPaths = new ArrayList<String>();
	private List<File> files = new ArrayList<File>();
	private int item;

	/**
	 * It loads over the network, so it runs off the UI thread; false when an image could not be
	 * loaded or written.
	 */
	public boolean savePicture() {
		// 图片保存目录
		String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/com/ellaza/weigongbao/images/" + list.get(item).getPid() + "/";
		// Results of an earlier share are dropped first.
		files.clear();
		imgPaths.clear();
		File file = new File(savePath);
		File f = null;
		if (!file.exists()) {
			file.mkdirs();
		}
		Bitmap bitmap = null;
		try {
			// loadImageSync blocks until each image has been fetched, and gives null for one it
			// could not. An IOException ends the loop and the save counts as failed.
			for (int i = 0; i < list.get(item).getAttachList().size(); i++) {
				// Files are named by the MD5 of the image index, so index 0 always gets the same
				// name in a directory and a second save overwrites it.
				f = new File(savePath, MD5Util.toMD5(i + "") + ".png");
				if (!f.exists()) {
					f.createNewFile();
				}
				bitmap = ImageLoader.getInstance().loadImageSync(list.get(item).getAttachList().get(i));
				if (bitmap == null) {
					throw new IOException("not loaded: " + list.get(item).getAttachList().get(i));
				}
				FileOutputStream fOut = new FileOutputStream(f);
				try {
					if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
						throw new IOException("not written: " + f);
					}
					fOut.flush();
				} finally {
					fOut.close();
				}
				files.add(f);
				// Each bitmap is recycled once written, so only one is held in memory at a time.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// 将所有图片的本地地址存到imgpaths
		for (File file2 : files) {
			imgPaths.add(file2.getAbsolutePath());
		}
		return true;
	}

	/**
	 * 分享到微信
	 *
	 * @param isWXCircle
	 *            微信朋友圈
	 */
	private void shareToWx(final boolean isWXCircle) {
		// The dialog stays up through saving; it is dismissed here only when WeChat is missing,
		// and otherwise passed on to the share helpers.
		mLoadingDialog.show();
		// The images are saved on a worker thread; the share goes on on the UI thread.
		ShareUtils.saveThenShare(this, mLoadingDialog, new ShareUtils.Save() {
			@Override
			public boolean save() {
				return savePicture();
			}
		}, new Runnable() {
			@Override
			public void run() {
				// Only images go to WeChat, so the row's text is put on the clipboard and the user
				// is told to paste it.
				ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ToastTools.showShort(mContext, "请直接粘贴文字内容");
				cm.setText(list.get(item).getContent());
				//判断是否安装微信
				if (ShareUtils.isInstallWeChart(mContext)) {
					// The forward is reported to the server before the share starts.
					LoadForward();
					// The img_share_qq button calls shareToWx(true), so it leads to the 9-picture
					// share; img_share_wx leads to the friend share.
					if (isWXCircle) {
						ShareUtils.share9PicsToWXCircle(mContext, "", imgPaths, mLoadingDialog);
					} else {
						ShareUtils.sharePicToFriendNoSDK(mContext, imgPaths, mLoadingDialog);
					}
				} else {
					mLoadingDialog.dismiss();
					ToastTools.showShort(mContext, "微信未安装");
				}
			}
		});
	}
	private void LoadForward() {
		// No report is sent without MyApp.u; the reply's code is read but not acted on.
		if (MyApp.u == null) {
			return;
		}
		AsyncHttpClientUtil.getInstance(mContext).LoadForward(MyApp.u,
				list.get(item).getPid() + "",
				new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LogUtil.i("转发："+result);
				try {
					JSONObject response = new JSONObject(result);
					response.getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		});
	}

}
