/*
 * Home screen that lists products by category, with paging, follow/unfollow, and image sharing to
 * WeChat. Startup runs initViews, then initDatas: the category list is fetched, the tab strip is
 * built, and the first category's products are loaded. Pull-to-refresh, load-more and tab clicks
 * all reset or advance pnum, state and typeId, then call LoadStoreProduct, whose reply fills the
 * shared list behind the adapter. Sharing starts from a row's share action, which sets item. The
 * product's images are saved to files, the share goes out through ShareUtils, and the forward is
 * reported to the server.
 */
package com.ellaza.weigongbao.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.LoginActivity;
import com.ellaza.weigongbao.app.activity.SearchActivity;
import com.ellaza.weigongbao.app.activity.SupplierActivity;
import com.ellaza.weigongbao.app.activity.shop.PublishShopActivity;
import com.ellaza.weigongbao.app.activity.shop.ShopDetailActivity;
import com.ellaza.weigongbao.app.adapter.ShopFragmentAdapter;
import com.ellaza.weigongbao.app.adapter.ShopFragmentAdapter.OnShopShareListener;
import com.ellaza.weigongbao.app.base.BaseFragment;
import com.ellaza.weigongbao.app.bean.ShopBean;
import com.ellaza.weigongbao.app.bean.ShopTypeBean;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.dialog.MyDialog;
import com.ellaza.weigongbao.app.dialog.ShareDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.JPushUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.MD5Util;
import com.ellaza.weigongbao.app.util.ScreenUtil;
import com.ellaza.weigongbao.app.util.ShareUtils;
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

public class HomeFragment extends BaseFragment implements OnClickListener{

	private LinearLayout ll_subhead;
	/**
	 * One inflated tab view per entry of list_type, in the same order, so a tab's index is also
	 * its category's index.
	 */
	private List<View> tabViews=new ArrayList<View>();
	
	private ShopFragmentAdapter mAdapter;
	private XListView xlistview;
	
	private LinearLayout ll_publish,ll_seach;
	
	/**
	 * The adapter is given this same list, so every change is made here and then handed to
	 * mAdapter.updateData.
	 */
	private List<ShopBean> list=new ArrayList<ShopBean>();
	private LinearLayout emptyview;
	
	/**
	 * Next page to request, starting at 0. It moves on only when a product reply succeeds, so a
	 * failed load-more asks for the same page again.
	 */
	private int pnum=0;
	/**
	 * Which pull action is running, 1 for refresh and 2 for load more. It is captured per request
	 * and passed to onComplete.
	 */
	private int state=1;
	
	/**
	 * Category id sent with product requests. It stays "0" until the category reply sets it from
	 * the first tab.
	 */
	private String typeId="0";
	private List<ShopTypeBean> list_type;
	
	/**
	 * 分享工具类
	 */
	private ShareDialog mShareDialog;
	
	/**
	 * 加载
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initViews must run first, because the category callback started by initDatas uses
		// ll_subhead, mAdapter and xlistview.
		initViews();
		initDatas();
	}

	
	@Override
	protected void initViews() {
		 
		// 初始化分享工具类
		mShareDialog = new ShareDialog(mContext);
		// All four share-dialog buttons report to this fragment's onClick, which switches on the
		// view id.
		mShareDialog.setOnShareSinaClickListener(this);
		mShareDialog.setOnShareWxClickListener(this);
		mShareDialog.setOnShareQQClickListener(this);
		mShareDialog.setOnCancleClickListener(this);
		
		// Confirmation dialog shown before sharing a product whose isForward is "1". Its two
		// buttons are wired near the end of initViews.
		forwardDialog=new MyDialog(mContext);
		forwardDialog.setTwoBtnOut();
		forwardDialog.setMsg("您要再次转发吗？");
		
		mLoadingDialog = new LoadingDialog(mContext);
		// Shown during startup. onResume dismisses it.
		mLoadingDialog.show();
	
		list_type=new ArrayList<ShopTypeBean>();
		
		ll_subhead=(LinearLayout)findViewById(R.id.ll_subhead);

		ll_publish=(LinearLayout)findViewById(R.id.ll_publish);
		
		ll_seach=(LinearLayout)findViewById(R.id.ll_seach);
		
		emptyview=(LinearLayout)findViewById(R.id.emptyview);
		
		xlistview=(XListView)findViewById(R.id.xlistview);
		
		mAdapter=new ShopFragmentAdapter(mContext, list);
		xlistview.setAdapter(mAdapter);
		xlistview.setPullLoadEnable(true);
		
		mAdapter.setOnShopShareListener(new OnShopShareListener() {
			
			@Override
			public void toShare(int i) {
				// Records which product is being shared. savePicture, LoadForward and the share
				// callback all read list.get(item) later.
				item=i;
				//转发
				if("1".equals(list.get(i).getIsForward())){
					forwardDialog.show();
				}else{
					//分享
					mShareDialog.show();
				}
			}
			
			@Override
			public void toFollow(int i) {
				LogUtil.i("------------i"+i);
				// An empty MyApp.u means nobody is logged in, so the user is sent to LoginActivity
				// instead.
				if(TextUtils.isEmpty(MyApp.u)){
					Intent intent=new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}else{
					// isColl "0" means not followed, so follow by sid. Otherwise unfollow using
					// the collectId stored when the follow succeeded.
					if("0".equals(list.get(i).getIsColl())){
						LoadCollectColl(list.get(i).getSid(),i);
					}else{
						LoadCollectDel(list.get(i).getCollectId(),i);
					}
				}
			}

			@Override
			public void imgDetail(int i,int img) {
				//在列表加载后，查看大图
				List<String> imgitems=list.get(i).getImgitems();
				List<ShopImageBean> listImgs=new ArrayList<ShopImageBean>();
				
				// Each image URL is wrapped as a ShopImageBean with 0 as its second argument, so
				// the viewer can page through all of the product's images starting at position
				// img.
				for(String str:imgitems){
					listImgs.add(new ShopImageBean(str, 0));
				}

				Intent intent = new Intent(mContext, ScrollImgActivity.class);
				intent.putExtra("KEY_IMG_POS", img);
				intent.putExtra("KEY_IMG_ITEMS", (Serializable)listImgs);
				startActivity(intent);

			}

			@Override
			public void toSupplier(int i) {
				//跳到供应商详情
				if(TextUtils.isEmpty(MyApp.u)){
					Intent intent=new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intents=new Intent(mContext, SupplierActivity.class);
					// sid is passed as the supplier id, as a string.
					intents.putExtra("SID", list.get(i).getSid()+"");
					startActivity(intents);
				}
				
			}
			
		});
		
		xlistview.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				Intent intent=new Intent(mContext, ShopDetailActivity.class);
				// The list positions are one ahead of the data index, so position 1 opens
				// list.get(0).
				intent.putExtra("SHOPID", list.get(i-1).getPid()+"");
				LogUtil.i("pid"+list.get(i-1).getPid());
				startActivity(intent);
			}
		});
		
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from page 0 and turns load-more back on, which a non-200
				// reply had turned off.
				xlistview.setPullLoadEnable(true);
				pnum = 0;
				state=1;
				LoadStoreProduct();
				
			}

			@Override
			public void onLoadMore() {
				// Load-more keeps the current pnum, which already points to the page after the
				// last successful one.
				state=2;
				LoadStoreProduct();
				
			}
		});
		
		ll_seach.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, SearchActivity.class);
				startActivity(intent);
				
			}
		});
		
		ll_publish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Publishing requires a login, the same MyApp.u check used for following.
				if(TextUtils.isEmpty(MyApp.u)){
					Intent intent=new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent(mContext, PublishShopActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// The cancel button only closes the dialog.
		forwardDialog.setOnFalseOkClickListener(new OnClickListener() {   //第二个参数为按钮上的文字

            @Override 
            public void onClick(View v) {  
                forwardDialog.dismiss();   
            }

        },"取消");
		
		// The confirm button swaps the confirmation for the share dialog, so a product that was
		// forwarded before still reaches the same share path.
		forwardDialog.setOnTrueOkClickListener(new OnClickListener() {   

            @Override 
            public void onClick(View v) {  
            	forwardDialog.dismiss();  
            	mShareDialog.show();
            }

        },"转发");
		
	}
	@Override
	public void onResume() {
		super.onResume();
		try{
			// Any exception from dismiss is printed and ignored.
			mLoadingDialog.dismiss();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void initDatas() {
		LoadTypeList();
	}
	
	//底部分类
	private void initSubHead() {
		// The strip and tabViews are rebuilt from scratch, so loading the categories again does
		// not duplicate tabs.
		ll_subhead.removeAllViews();
		tabViews.clear();
		
		for(int i=0;i<list_type.size();i++){
			View itemView = LayoutInflater.from(mContext).inflate(
					R.layout.item_home_tab, null);

			RelativeLayout ll_tab=(RelativeLayout)itemView.findViewById(R.id.ll_tab);
			// Each tab gets one sixth of the screen width less 15dp. For example, a 1080px screen
			// at density 3 gives (1080 - 45) / 6 = 172px, so about six tabs fit across.
			int width=ScreenUtil.getScreenWidth(mContext)-ScreenUtil.dip2px(mContext, 15);
			width=width/6;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.MATCH_PARENT);
			ll_tab.setLayoutParams(params);
			TextView tv_tab=(TextView)itemView.findViewById(R.id.tv_tab);
			tv_tab.setText(list_type.get(i).getTitle());

			// The loop index is copied to a final local so the click listener can capture it.
			final int num=i;
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickEvent(num);
					mLoadingDialog.show();
		            // Changing category resets paging to page 0 in refresh mode. In-flight replies
		            // for the old category are then dropped by LoadStoreProduct's staleness check.
		            typeId=list_type.get(num).getTid();
					pnum=0;
					state=1;
					
					LoadStoreProduct();
				}
			});
			tabViews.add(itemView);
			ll_subhead.addView(itemView);
		}
		
		// Only the first tab is highlighted here. The caller sets typeId and starts the product
		// load itself.
		if (tabViews.size() > 0) {
			clickEvent(0);
		}
	}
	
	/**
	 * 下标选中
	 * 
	 * @param num
	 */
	private void clickEvent(int num) {
		
		// Every tab is deselected and its underline hidden, then only tab num is marked. num must
		// be a valid index into tabViews.
		for (View view : tabViews) {
			TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
			tv_tab.setSelected(false);
			View line = view.findViewById(R.id.line_bottom);
			line.setVisibility(View.GONE);
			
		}
		TextView tv_tab =(TextView)tabViews.get(num).findViewById(R.id.tv_tab) ;
		tv_tab.setSelected(true);
		View line = tabViews.get(num).findViewById(R.id.line_bottom);
		line.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 商品分类
	 */
	private void LoadTypeList(){
		// On a 200 reply, data.items is parsed into list_type. Any other code, or a JSON error,
		// leaves the tabs and product list unloaded.
		AsyncHttpClientUtil.getInstance(mContext).LoadTypeList("1", new DefaultAsyncCallback(mContext){

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("分类列表："+t);
				
				try {
					JSONObject response=new JSONObject(t);
					int code=response.getInt("code");
					if(code==200){
						String data=response.getString("data");
						JSONObject obj=new JSONObject(data);
						
						String items=obj.getString("items");
						Type type = new TypeToken<List<ShopTypeBean>>() {
						}.getType();
						// list_type is replaced rather than filled, so earlier tab click listeners
						// that read list_type.get(num) now see the new list.
						list_type=new Gson().fromJson(items, type);
						//底部分类
						initSubHead();
						// With an empty category list, typeId keeps its previous value and
						// products still load for it.
						if(!list_type.isEmpty()){
							typeId=list_type.get(0).getTid();
						}
						LoadStoreProduct();
					}
			
				} catch (JSONException e) {
					LogUtil.e(e.toString());
					ToastTools.showShort(mContext, "返回数据错误！");
				}
			}
		});
	}
	/**
	 * 商品列表
	 */
	private void LoadStoreProduct(){
		// The page and type asked for; a refresh or tab change resets them meanwhile, and the late
		// reply of an earlier request is then dropped.
		final int page = pnum;
		final int pull = state;
		final String tid = typeId;

		AsyncHttpClientUtil.getInstance(mContext).LoadStoreProduct(MyApp.u, tid, page, "",new DefaultAsyncCallback(mContext,mLoadingDialog){

			@SuppressWarnings("unused")
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("商品列表："+t);
				JSONObject obj;
				try{
					// A reply whose page or category no longer matches the current state is
					// ignored. The early return still passes through finally, so the pull
					// indicator stops.
					if (page != pnum || !tid.equals(typeId)) {
						return;
					}
					JSONObject response=new JSONObject(t);
					int code=response.getInt("code");
					if(code==200){
						String data=response.getString("data");
						obj=new JSONObject(data);
						
						String items=obj.getString("items");

						Type type = new TypeToken<List<ShopBean>>() {
						}.getType();
						
						List<ShopBean> beans=new Gson().fromJson(items, type);
					
						// Page 0 replaces the list and later pages append. For example, after
						// pages 0 and 1 succeed, pnum is 2.
						if (page == 0) {
							list.clear();
						}
						list.addAll(beans);
						mAdapter.updateData(list);
						
						// pnum only advances here, so the next load-more asks for the page after
						// this one.
						pnum++;
						xlistview.BottomVisible(false);
						xlistview.setPullLoadEnable(true);
						xlistview.setxListViewItemNum(list.size());
					}else{
						// Any non-200 code is treated as the end of data: load-more is turned off
						// and the bottom view shown until a refresh.
						xlistview.setPullLoadEnable(false);
						xlistview.BottomVisible(true);
						// Only a first-page failure clears the list. A failed later page keeps the
						// rows already shown.
						if (page == 0) {
							list.clear();
							mAdapter.updateData(list);
						}
						xlistview.setEmptyView(emptyview);
					
					}
					
				} catch (JSONException e) {
					LogUtil.e(e.toString());
				}finally{
					// Runs in finally so the refresh or load-more indicator stops even when
					// parsing throws. pull, the request's state, tells onComplete which one it
					// was: 1 for refresh, 2 for load more.
					onComplete(xlistview,pull);
				}
			}

			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				onComplete(xlistview,pull);

			}
		});
		
	}
	/**
	 * 关注
	 */
	private void LoadCollectColl(final int itemid, final int position){
		
		// On a 200 reply, every row with this sid is marked as followed and given the returned
		// collectId, since several products can share one sid.
		AsyncHttpClientUtil.getInstance(mContext).LoadCollectColl(MyApp.u, itemid, new DefaultAsyncCallback(mContext){

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("关注："+t);
				try {
					JSONObject response=new JSONObject(t);
					int code=response.getInt("code");
					if(code==200){
						
						for(int i=0;i<list.size();i++){
							if(itemid==list.get(i).getSid()){
								list.get(i).setIsColl("1");
								list.get(i).setCollectId(response.getJSONObject("data").getJSONObject("obj").getString("collectId"));
							}
						}
						mAdapter.updateData(list);
						Type type = new TypeToken<List<String>>() {
						}.getType();
						// The reply's tagitems are parsed into a list of strings and passed with
						// the user name to JPushUtil.setAlias.
						List<String> tags=new Gson().fromJson(response.getJSONObject("data").getJSONObject("obj").getString("tagitems"), type);
						
						//更新推送别名与标签
						JPushUtil.setAlias(mContext, MyApp.userBean.getUserName(), tags);
					
					}
					// The server's msg is shown for every reply, success or not.
					ToastTools.showShort(mContext, response.getString("msg"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		});
	}
	
	/**
	 * 取消关注
	 */
	private void LoadCollectDel(final String collectId, final int position){
		
		// On a 200 reply, every row holding this collectId is marked as not followed, then the
		// push tags are refreshed from the reply as in LoadCollectColl.
		AsyncHttpClientUtil.getInstance(mContext).LoadCollectDel(MyApp.u, collectId, new DefaultAsyncCallback(mContext){

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("取消关注："+t);
				try {
					JSONObject response=new JSONObject(t);
					int code=response.getInt("code");
					if(code==200){

						for(int i=0;i<list.size();i++){
							if(collectId.equals(list.get(i).getCollectId())){
								list.get(i).setIsColl("0");
							}
						}
						mAdapter.updateData(list);
						
						Type type = new TypeToken<List<String>>() {
						}.getType();
						List<String> tags=new Gson().fromJson(response.getJSONObject("data").getJSONObject("obj").getString("tagitems"), type);
						
						//更新推送别名与标签
						JPushUtil.setAlias(mContext, MyApp.userBean.getUserName(), tags);

					}
					ToastTools.showShort(mContext, response.getString("msg"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		});
	}
	
	private void LoadForward(){
		
		// Reports the forward of the product at item only when MyApp.u is not null.
		if(MyApp.u!=null){
			AsyncHttpClientUtil.getInstance(mContext).LoadForward(MyApp.u, list.get(item).getPid()+"", new DefaultAsyncCallback(mContext){

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					LogUtil.i("转发："+t);
					try {
						JSONObject response=new JSONObject(t);
						int code=response.getInt("code");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}
		
	}
	
	/**
	 * Filled by savePicture on a worker thread, then read by the share callback on the UI thread
	 * after the save returns.
	 */
	private List<String> imgPaths = new ArrayList<String>();
	private List<File> files = new ArrayList<File>();
	private MyDialog forwardDialog;
	private int item;
	
	/**
	 * Saves every image of the product at item as a PNG in a folder named by its pid on external
	 * storage. The saved paths are collected in imgPaths. It loads over the network, so it runs off
	 * the UI thread; false when an image could not be loaded or written.
	 */
	public boolean savePicture() {
		// Images go to a folder per product pid under external storage, created on first use.
		String path =Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/com/ellaza/weigongbao/images/" + list.get(item).getPid() + "/";
		files.clear();
		imgPaths.clear();
		File dirFile = new File(path);
		if(!dirFile.exists()){
              dirFile.mkdirs();
        }
		
			// An IOException ends the loop and the save counts as failed.
			try {
				for(int i=0;i<list.get(item).getImgitems().size();i++){
					// File names come from the MD5 of the image index, so sharing the same product
					// again overwrites the same files.
					File file = new File(path,MD5Util.toMD5(i+"")+ ".png");
			
					if (!file.exists()) {
						file.createNewFile();
					}
					
					// loadImageSync works on the calling thread, so this loop blocks until every
					// image is saved. It gives null for an image it could not load.
					Bitmap bm = ImageLoader.getInstance().loadImageSync(list.get(item).getImgitems().get(i));
					if (bm == null) {
						throw new IOException("not loaded: " + list.get(item).getImgitems().get(i));
					}
					FileOutputStream out = new FileOutputStream(file);
					try {
						if (!bm.compress(Bitmap.CompressFormat.PNG, 100, out)) {
							throw new IOException("not written: " + file);
						}
						out.flush();
					} finally {
						out.close();
					}
					files.add(file);
					
					// Each bitmap is recycled after it is written, so only one decoded image is
					// held at a time.
					if (!bm.isRecycled()) {
						bm.recycle();
						
					}
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

		// imgPaths is filled only after every image is saved. After a failed save it stays empty,
		// because it was cleared at the start.
		for (File f : files) {
			imgPaths.add(f.getAbsolutePath());
		}
		return true;
	}
	
	/** 定义分享功能
	 * 
	 * @param isWXCircle
	 *            是否分享到朋友圈
	 */
	private void shareToWx(final boolean isWXCircle) {
		// The dialog stays up across the save and is passed on to ShareUtils for the share itself.
		mLoadingDialog.show();
		
		// savePicture must finish before sharing, because imgPaths is filled from the files it
		// writes. It runs on a worker thread and the share goes on on the UI thread.
		ShareUtils.saveThenShare((Activity) mContext, mLoadingDialog, new ShareUtils.Save() {
			@Override
			public boolean save() {
				return savePicture();
			}
		}, new Runnable() {
			@Override
			public void run() {
				// The product text is put on the clipboard, and the user is told to paste it.
				ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				ToastTools.showShort(mContext, "请直接粘贴文字内容");
				cm.setText(list.get(item).getContent());
				
				// When WeChat is missing, nothing is shared and no forward is reported.
				if (ShareUtils.isInstallWeChart(mContext)) {
					
					// The forward is reported to the server before the share is handed off,
					// whether or not the user completes it in WeChat.
					LoadForward();
					if (isWXCircle) {
						// ShareUtils receives mLoadingDialog, which was shown at the start of
						// shareToWx.
						ShareUtils.share9PicsToWXCircle(mContext, "", imgPaths, mLoadingDialog);
					} else {
						// Non-circle sharing sends the saved image paths to a friend through
						// ShareUtils.sharePicToFriendNoSDK.
						ShareUtils.sharePicToFriendNoSDK(mContext, imgPaths, mLoadingDialog);
					}
					
				} else {
					// The dialog is dismissed here because no share call will take it.
					mLoadingDialog.dismiss();
					ToastTools.showShort(mContext, "微信未安装");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every share button closes the share dialog before acting. Ids not listed here fall to
		// default and do nothing.
		switch (v.getId()) {
		case R.id.tv_cancle:
			mShareDialog.cancel();
			break;
		case R.id.img_share_wx:
			mShareDialog.cancel();
			shareToWx(false);
			break;
		case R.id.img_share_qq:
			mShareDialog.cancel();
			// The img_share_qq button passes true, which takes the share9PicsToWXCircle branch in
			// shareToWx.
			shareToWx(true);
			break;
		default:
			break;
		}
		
	}
	
}
