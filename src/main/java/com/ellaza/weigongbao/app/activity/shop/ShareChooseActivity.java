/*
 * Shows a product's images in a selectable grid and lets the user save the chosen ones to storage
 * or forward them to WeChat, WeChat Moments or Weibo. On creation it reads the product id from the
 * intent, fetches the product detail, and fills the image list and the share title from the
 * response. Every save or share path shows the loading dialog and hands savePicture to
 * ShareUtils.saveThenShare. The follow-up runnables then read imgPaths, which savePicture refills
 * on each call. WeChat and Weibo shares also report the forward to the server through LoadForward.
 */
package com.ellaza.weigongbao.app.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.shop.adapter.ShareChooseAdapter;
import com.ellaza.weigongbao.app.activity.shop.bean.ImageBean;
import com.ellaza.weigongbao.app.activity.shop.bean.ShopDetailBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.dialog.ShareDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.ClickUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.MD5Util;
import com.ellaza.weigongbao.app.util.ShareUtils;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.widget.scrollimgiew.ScrollImgActivity;
import com.ellaza.weigongbao.app.widget.scrollimgiew.ShopImageBean;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the select-all box, the save and forward buttons and every button of
 * the share dialog, telling the clicks apart by view id in onClick.
 */
public class ShareChooseActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private CheckBox cb_all_choose;
	private LinearLayout ll_cb;
	private GridView gridview;

	private ShareChooseAdapter mAdapter;

	/**
	 * Image entries of the product, one per URL; the grid adapter is built over this list, so it
	 * is changed in place and followed by notifyDataSetChanged. Its indices also name the saved
	 * files.
	 */
	private List<ImageBean> list;

	private ShareDialog mShareDialog;

	private String shopId;

	/**
	 * mNetDialog covers the product-detail request and is given to its callback; mLoadingDialog
	 * covers saving and sharing.
	 */
	private LoadingDialog mLoadingDialog;
	private LoadingDialog mNetDialog;

	/**
	 * Refilled by savePicture on every call: files holds the written files and imgPaths their
	 * absolute paths, which the share helpers receive.
	 */
	private List<String> imgPaths = new ArrayList<String>();
	private List<File> files = new ArrayList<File>();

	/**
	 * Product content text from the detail response, empty until that loads; it is used as the
	 * Weibo text and as the clipboard text for WeChat.
	 */
	private String title = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_choose);
		initNavBar(true, R.string.forward_sale);
		// initViews must run before initDatas, because the request reads shopId and shows
		// mNetDialog, and its result fills the adapter, all of which are set up there.
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		shopId = getIntent().getStringExtra("SHOPID");
		LogUtil.i("---" + shopId);
		mNetDialog = new LoadingDialog(mContext);
		mLoadingDialog = new LoadingDialog(mContext);

		mShareDialog = new ShareDialog(mContext);
		mShareDialog.setOnShareSinaClickListener(this);
		mShareDialog.setOnShareWxClickListener(this);
		mShareDialog.setOnShareQQClickListener(this);
		mShareDialog.setOnCancleClickListener(this);

		ll_cb = (LinearLayout) findViewById(R.id.nav_right_cb);
		ll_cb.setVisibility(View.VISIBLE);
		cb_all_choose = (CheckBox) findViewById(R.id.cb_all_choose);
		cb_all_choose.setOnCheckedChangeListener(this);

		TextView tv_save = (TextView) findViewById(R.id.tv_save);
		TextView tv_forward = (TextView) findViewById(R.id.tv_forward);

		tv_forward.setOnClickListener(this);
		tv_save.setOnClickListener(this);

		list = new ArrayList<ImageBean>();
		gridview = (GridView) findViewById(R.id.gridview);
		mAdapter = new ShareChooseAdapter(mContext, list);
		gridview.setAdapter(mAdapter);

		// Tapping a cell opens the full-screen viewer over all images, chosen or not, starting at
		// the tapped position.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				List<ShopImageBean> listImgs = new ArrayList<ShopImageBean>();
				for(ImageBean bean :list){
					ShopImageBean imageBean = new ShopImageBean(bean.getImage(),0);
					listImgs.add(imageBean);
				}
				Intent i_scrollImg = new Intent(mContext,ScrollImgActivity.class);
				i_scrollImg.putExtra("KEY_IMG_POS", position);
				i_scrollImg.putExtra("KEY_IMG_ITEMS", (Serializable) listImgs);
				startActivity(i_scrollImg);
			}
		});
	}

	@Override
	protected void initDatas() {
		LoadProductView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from a share app hides the loading dialog shown while the images were saved.
		mLoadingDialog.dismiss();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Select-all sets every entry to the box's state; with an empty list the loop does not run
		// and nothing is redrawn.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setChoose(isChecked);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			if (isHasChoose()) {
				if (!ClickUtil.isFastDoubleClick(2000)) {
					mLoadingDialog.show();
					// The success toast shows only when every chosen image was written.
					ShareUtils.saveThenShare(this, mLoadingDialog, new ShareUtils.Save() {
						@Override
						public boolean save() {
							return savePicture();
						}
					}, new Runnable() {
						@Override
						public void run() {
							ToastTools.showShort(mContext, "保存成功");
							mLoadingDialog.dismiss();
						}
					});
				}
			} else {
				ToastTools.showShort(mContext, "请至少选择一张图片");
			}
			break;
		case R.id.tv_forward:
			// Forwarding only opens the share dialog; the dialog's buttons come back to this same
			// onClick.
			if (isHasChoose()) {
				mShareDialog.show();
			} else {
				ToastTools.showShort(mContext, "请至少选择一张图片");
			}
			break;
		case R.id.tv_cancle:// 取消
			mShareDialog.cancel();
			break;
		case R.id.img_share_wx:// 微信转发
			mShareDialog.cancel();
			shareToWx(false);
			break;
		// This button takes the WeChat Moments path, since shareToWx(true) sends the images
		// through share9PicsToWXCircle.
		case R.id.img_share_qq:// 微信朋友圈转发
			mShareDialog.cancel();
			shareToWx(true);
			break;
		case R.id.img_share_sina:// 微博转发

			// Weibo gets the title and the saved paths, and the forward is reported after
			// sharePicToWeibo returns.
			mShareDialog.cancel();
			mLoadingDialog.show();
			ShareUtils.saveThenShare(ShareChooseActivity.this, mLoadingDialog, new ShareUtils.Save() {
				@Override
				public boolean save() {
					return savePicture();
				}
			}, new Runnable() {
				@Override
				public void run() {
					ShareUtils.sharePicToWeibo(ShareChooseActivity.this,title, imgPaths, mLoadingDialog);// 分享到微博
					
					LoadForward();
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Writes each chosen image as a PNG under external storage and fills files and imgPaths with
	 * the results. It loads over the network, so it runs off the UI thread while the caller shows
	 * the loading dialog; false when an image could not be loaded or written.
	 */
	public boolean savePicture() {
		// Files go in one folder per product id under external storage, so images of different
		// products do not share names.
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/com/ellaza/weigongbao/images/"
				+ shopId + "/";
		
		
		// Clearing first keeps paths from an earlier save out of this run; when a save fails,
		// imgPaths stays empty because the early return skips the copy below.
		files.clear();
		imgPaths.clear();
		
		// 创建文件目录
		File iFile = new File(path);
		if (!iFile.exists()) {
			iFile.mkdirs();
		}
		
		try {
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).isChoose()){
					// Names come from the MD5 of the list index; for example, index 2 hashes the
					// string "2". Saving the same slot again overwrites the same file.
					File file = new File(path, MD5Util.toMD5(i + "") + ".png");
					if (!file.exists()) {
						file.createNewFile();
					}
					// loadImageSync blocks until the bitmap is ready, so savePicture has finished
					// writing by the time callers read imgPaths. It gives null for an image it
					// could not load.
					Bitmap bm = ImageLoader.getInstance().loadImageSync(list.get(i).getImage());
					if (bm == null) {
						throw new IOException("not loaded: " + list.get(i).getImage());
					}
					FileOutputStream fos = new FileOutputStream(file);
					try {
						if (!bm.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
							throw new IOException("not written: " + file);
						}
						fos.flush();
					} finally {
						fos.close();
					}
					// A file is recorded only after its bitmap was compressed and the stream was
					// closed.
					files.add(file);

					if (!bm.isRecycled()) {
						bm.recycle();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// Paths are built only from files already written.
		for (File f : files) {
			imgPaths.add(f.getAbsolutePath());
		}
		return true;
	}

	/**
	 * True at the first chosen entry; false for an empty list or when nothing is chosen.
	 */
	private boolean isHasChoose() {
		boolean flag = false;
		for (ImageBean bean : list) {
			if (bean.isChoose()) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private void shareToWx(final boolean isWXCircle) {

		mLoadingDialog.show();
		ShareUtils.saveThenShare(ShareChooseActivity.this, mLoadingDialog, new ShareUtils.Save() {
			@Override
			public boolean save() {
				return savePicture();
			}
		}, new Runnable() {
			@Override
			public void run() {
				
				// The text goes to the clipboard because the WeChat calls below get only image
				// paths, and Moments gets an empty text, so the user pastes the text in.
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ToastTools.showShort(mContext, "请直接粘贴文字内容");
				cm.setText(title);
				

				// The forward is reported only when WeChat is installed; otherwise the
				// loading dialog shown above is closed here.
				if (ShareUtils.isInstallWeChart(mContext)) {
					
					LoadForward();
					
					if (isWXCircle) {
						ShareUtils.share9PicsToWXCircle(mContext, "", imgPaths,
								mLoadingDialog);
					} else {
						ShareUtils.sharePicToFriendNoSDK(mContext, imgPaths,
								mLoadingDialog);
					}
				} else {
					mLoadingDialog.dismiss();
					ToastTools.showShort(mContext, "微信未安装");
				}
			}
		});

	}

	/**
	 * 商品详情
	 */
	private void LoadProductView() {
		mNetDialog.show();

		// Requests the detail for shopId as the user MyApp.u, and the callback is given
		// mNetDialog.
		AsyncHttpClientUtil.getInstance(mContext).LoadProductView(MyApp.u,
				shopId, "", new DefaultAsyncCallback(mContext, mNetDialog) {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.i("商品详情：" + t);
						try {
							JSONObject response = new JSONObject(t);
							int code = response.getInt("code");
							// Only code 200 fills the grid; other codes and JSON errors leave the
							// list and title as they were.
							if (code == 200) {
								String data = response.getString("data");

								Gson gson = new Gson();
								ShopDetailBean productBean = gson.fromJson(
										data, ShopDetailBean.class);
								List<String> imgList = productBean.getImgList();
								title = productBean.getObj().getContent();
								// The list is cleared before it is refilled, so a repeated load
								// does not duplicate images.
								list.clear();
								for (String temp : imgList) {
									list.add(new ImageBean(temp));
								}
								mAdapter.notifyDataSetChanged();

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
	private void LoadForward() {
		// The forward is reported only when a user is set; the response is parsed but only logged,
		// so a failed report does not affect the share.
		if(MyApp.u != null){
			AsyncHttpClientUtil.getInstance(mContext).LoadForward(MyApp.u,
					shopId, new DefaultAsyncCallback(mContext) {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							LogUtil.i("转发：" + t);
							try {
								JSONObject response = new JSONObject(t);
								response.getInt("code");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	
	
}
