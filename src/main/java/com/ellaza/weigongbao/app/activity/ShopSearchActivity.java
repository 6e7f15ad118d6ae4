/*
 * Searches one supplier's products by keyword and pages the results into a pull-to-refresh list.
 * From that list a row opens its detail page, its images open a full-screen viewer, or its images
 * and text are shared. A search from the keyboard or the search row goes through initDatas, which
 * resets pnum and state and calls LoadStoreProduct. Refresh and load-more call LoadStoreProduct
 * too, and each successful reply fills the shared list and advances pnum. Sharing stores the
 * chosen row in item; shareToWx then saves that row's images through savePicture into imgPaths and
 * hands them to ShareUtils.
 */
package com.ellaza.weigongbao.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Editable;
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
import com.ellaza.weigongbao.app.adapter.SupplierShopAdapter;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.bean.SupplierShopBean;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.dialog.ShareDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopSearchActivity extends BaseActivity implements View.OnClickListener{

	private XListView xlistview;
	private List<SupplierShopBean> list;
	private EditText et_search;
	/**
	 * state 1 marks a refresh and 2 a load-more; the value is passed to onComplete so the list
	 * ends the matching gesture.
	 */
	private int pnum = 0,state = 1;  //pnum从第0页开始 state下拉刷新的状态
	private ImageView img_delete;
	private SupplierShopAdapter mAdapter;
	private LoadingDialog mlLoadingDialog;
	private String sid;  //供货商id
	private ShareDialog mShareDialog;
	/**
	 * Set by toShare and read later by savePicture, shareToWx and LoadForward, so it must still
	 * point at the same row while a share runs.
	 */
	private int item; //被分享的朋友圈位置
	/**
	 * Filled by savePicture only after every image is written, so a failed save leaves it empty.
	 */
	private List<String> imgPaths = new ArrayList<String>();
	private List<File> files = new ArrayList<File>();
	/**
	 * Intent extra key for the supplier id; onCreate reads it once, and it is sent with every
	 * product query.
	 */
	public static final String SID = "SID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seach);
		sid = getIntent().getStringExtra(SID);
		initViews();
	}
	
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
		list = new ArrayList<SupplierShopBean>();
		mAdapter = new SupplierShopAdapter(mContext, list);
		xlistview.setAdapter(mAdapter);
		xlistview.setPullLoadEnable(true);
		LinearLayout emptyview = (LinearLayout) findViewById(R.id.emptyview);
		xlistview.setEmptyView(emptyview);
		
		mShareDialog = new ShareDialog(mContext);
		// All four share-dialog buttons route to this activity's onClick, which tells them apart
		// by view id.
		mShareDialog.setOnShareSinaClickListener(this);
		mShareDialog.setOnShareWxClickListener(this);
		mShareDialog.setOnShareQQClickListener(this);
		mShareDialog.setOnCancleClickListener(this);
		
		mAdapter.setOnShopShareListener(new SupplierShopAdapter.OnShopShareListener() {

			@Override
			public void toShare(int position) {
				// The dialog callbacks carry no position, so the row is stored here before the
				// dialog opens.
				item = position;
				mShareDialog.show();
			}

			@Override
			public void imgDetail(int position, int imgPos) {
				// Each attachment URL is wrapped with 0 and passed with the tapped image index;
				// ArrayList is Serializable, which putExtra needs.
				List<String> imgitems = list.get(position).getAttachList();
				List<ShopImageBean> listImgs = new ArrayList<ShopImageBean>();
				for (String imgUrl : imgitems) {
					listImgs.add(new ShopImageBean(imgUrl, 0));
				}
				Intent intent = new Intent(mContext, ScrollImgActivity.class);
				intent.putExtra("KEY_IMG_POS", imgPos);
				intent.putExtra("KEY_IMG_ITEMS", (Serializable) listImgs);
				startActivity(intent);	
			}
		});
		
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext,ShopDetailActivity.class);
				// The listener's position runs one ahead of list, so one is subtracted: position 1
				// opens list.get(0).
				intent.putExtra("SHOPID", list.get(position-1).getPid()+"");
				LogUtil.i("pid"+list.get(position-1).getPid());
				startActivity(intent);
			}
		});
		
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Load-more may have been turned off after the last page, so a refresh turns it
				// back on before fetching page 0.
				xlistview.setPullLoadEnable(true);
				pnum = 0;
				state = 1;
				LoadStoreProduct();
			}

			@Override
			public void onLoadMore() {
				// pnum keeps the value the last success advanced it to, so this asks for the next
				// unseen page.
				state = 2;
				LoadStoreProduct();
			}
		});
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts to the send or done IME action or an Enter key press, and searches only
				// when the box has text; returning false still leaves the action to default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_SEND || 
						actionId == EditorInfo.IME_ACTION_DONE || 
						(event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
					if(et_search.getText().toString().length() > 0)
						initDatas();
                }
				return false;
			}
		});
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String number = s.toString();
				// The clear icon is shown only while the box holds text.
				if(TextUtil.isEmpty(number)) {
					img_delete.setVisibility(View.GONE);
				}else {
					img_delete.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Whenever the activity returns to the front, any loading dialog a request or share left
		// showing is hidden.
		mlLoadingDialog.dismiss();
	}
	
	@Override
	protected void initDatas() {
		// Only user-started searches show the loading dialog; refresh and load-more rely on the
		// list's own indicator.
		mlLoadingDialog.show();
		pnum = 0;
		state = 1;
		LoadStoreProduct();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			mShareDialog.cancel();
			break;
		case R.id.img_delete:
			et_search.setText("");
			break;
		case R.id.img_share_wx:
			mShareDialog.cancel();
			// The WeChat button takes the friend path of shareToWx.
			shareToWx(false);
			break;
		case R.id.img_share_qq:
			mShareDialog.cancel();
			// This button calls shareToWx(true), which takes the share9PicsToWXCircle path.
			shareToWx(true);
			break;
		case R.id.nav_left:
			finish();
			break;
		case R.id.ll_search:
			if(et_search.getText().toString().length() > 0)
				initDatas();
			break;
		default:
			break;
		}
	}
	
	private void LoadStoreProduct() {
		// The page asked for; a refresh or new search resets pnum meanwhile, and the late reply of
		// an earlier request is then dropped.
		final int page = pnum;
		// Snapshot of the gesture kind, so the reply ends the gesture that started this request
		// even if state changes meanwhile.
		final int pull = state;
		AsyncHttpClientUtil.getInstance(mContext).LoadProductList(MyApp.u, sid, page + "", et_search.getText().toString(), new DefaultAsyncCallback(mContext,mlLoadingDialog) {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("商品列表：" + t);
				try {
					// E.g. load-more sends page 2, then a refresh sets pnum to 0; when page 2's
					// reply arrives pnum is 0 or 1, not 2, so it is skipped.
					if (page != pnum) {
						return;
					}
					JSONObject response = new JSONObject(t);
					int code = response.getInt("code");
					if(code == 200){
						// The page lives at data.obj.productList; TypeToken keeps the generic List
						// type for Gson.
						String items = response.getJSONObject("data").getJSONObject("obj").getString("productList");
						
						java.lang.reflect.Type type = new TypeToken<List<SupplierShopBean>>(){}.getType();
						List<SupplierShopBean> beans = 
						          new Gson().fromJson(items, type);
						// Page 0 replaces the list; later pages are appended.
						if(page == 0)
							list.clear();
						list.addAll(beans);
						mAdapter.updateData(list);
						// pnum advances only on code 200, so after a failure or 404 the next
						// request asks for the same page.
						pnum++;
						
						int count = response.getJSONObject("data").getInt("total");
						// E.g. total 25 with 20 loaded keeps load-more on; at 25 loaded it turns
						// off and the bottom marker shows.
						if(list.size()<count){
							xlistview.BottomVisible(false);
							xlistview.setPullLoadEnable(true);
						}else{
							xlistview.setPullLoadEnable(false);
							xlistview.BottomVisible(true);
						}
					}else if(code == 404){
						xlistview.setPullLoadEnable(false);
						xlistview.BottomVisible(true);
						if(page == 0){
							list.clear();
							mAdapter.updateData(list); 
						}
					}
				} catch (JSONException e) {
					LogUtil.e(e.toString());
				}finally {
					// Runs for skipped, unparsable and non-200 replies too, so the list's spinner
					// always stops.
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
	
	/**
	 * 保存商品图片到本地
	 * It loads over the network, so it runs off the UI thread; false when an image could not be
	 * loaded or written.
	 */
	public boolean savePicture() {
		// One folder per product pid; files are named by the MD5 of their index, so sharing the
		// same product again overwrites the same files.
		String picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com/ellaza/weigongbao/images/" + list.get(item).getPid() + "/";
		files.clear();
		imgPaths.clear();
	    File saveDir = new File(picturePath);
	    if (!saveDir.exists()) {
	        saveDir.mkdirs();// 不在，创建
	    }
	    // An IOException ends the loop and the save counts as failed.
	    try {
	    	// Runs on the worker thread from shareToWx and reads list and item directly.
	    	for(int i = 0 ; i < list.get(item).getAttachList().size() ; i++){
	    		File file = new File(picturePath,MD5Util.toMD5(i+"")+".png");
	    		if (!file.exists()) {
	    			file.createNewFile();
	    		}
	    		// Loads synchronously, so this blocks the calling thread until each image is
	    		// fetched; null when it could not be.
	    		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(list.get(item).getAttachList().get(i));
	    		if (bitmap == null) {
	    			throw new IOException("not loaded: " + list.get(item).getAttachList().get(i));
	    		}
	    		FileOutputStream fos = new FileOutputStream(file);
	    		try {
	    			// A false from compress is turned into an IOException so the save counts as
	    			// failed.
	    			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
	    				throw new IOException("not written: " + file);
	    			}
	    			fos.flush();
	    		} finally {
	    			fos.close();
	    		}
	    		files.add(file);
	    		// The bitmap is no longer needed once written, so its memory is freed at once.
	    		if(!bitmap.isRecycled()){//判断图片是否被回收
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
		// ShareUtils receives this dialog and dismisses it when the share ends.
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
				// The text is shared through the clipboard, since the image share gets an empty
				// text; the toast tells the user to paste it.
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ToastTools.showShort(mContext, "请直接粘贴文字内容");
				cm.setText(list.get(item).getContent());
				if(ShareUtils.isInstallWeChart(mContext)){
					// The forward is counted only when WeChat is installed, just before the share
					// starts.
					LoadForward();
					if(isWXCircle){
						ShareUtils.share9PicsToWXCircle(mContext, "", imgPaths,mlLoadingDialog);
					}else{
						ShareUtils.sharePicToFriendNoSDK(mContext, imgPaths,mlLoadingDialog);
					}
				}else{
					mlLoadingDialog.dismiss();
					ToastTools.showShort(mContext, "微信未安装");
				}
			}
		});
	}

	// 转发统计
	private void LoadForward() {
		// Skipped when no user is signed in, since MyApp.u is sent with the request.
		if (MyApp.u != null) {
			AsyncHttpClientUtil.getInstance(mContext).LoadForward(MyApp.u, list.get(item).getPid() + "", new DefaultAsyncCallback(mContext) {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.i("转发：" + t);
					try {
						JSONObject reponse = new JSONObject(t);
						reponse.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
}
