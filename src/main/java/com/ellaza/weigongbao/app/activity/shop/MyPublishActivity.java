/*
 * Shows the signed-in user's published products as a paged list with a shop header, and sends
 * batch delete, list/delist, per-item refresh and share requests for them. The list is reloaded
 * from the first page in onResume, so it runs on first start and on each return from the publish,
 * detail or search screens. LoadPublishList appends pages into mList, which the adapter renders,
 * and advances the page counter pnum. The static editStatus flag, the choose flag on each bean and
 * the bottom bar together form edit mode. Batch actions gather the chosen pids into one
 * comma-separated string.
 */
package com.ellaza.weigongbao.app.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.MySearchActivity;
import com.ellaza.weigongbao.app.activity.shop.adapter.MyPublishAdapter;
import com.ellaza.weigongbao.app.activity.shop.bean.MyPublishBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.widget.circleimageview.RoundImageView;
import com.ellaza.weigongbao.app.widget.scrollimgiew.ScrollImgActivity;
import com.ellaza.weigongbao.app.widget.scrollimgiew.ShopImageBean;
import com.ellaza.weigongbao.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发布的商品
 *
 */
public class MyPublishActivity extends BaseActivity implements View.OnClickListener {
	private XListView xlistview;
	private MyPublishAdapter mAdapter;
	private List<MyPublishBean> mList;
	private LinearLayout nav_edit;
	private LinearLayout nav_compelte;
	private LinearLayout ll_bottom;
	private ImageView nav_img_edit;
	private ImageView nav_img_publish;
	private CheckBox cb_all;
	/**
	 * Zero-based page index sent with each list request; zero also means the reply replaces mList
	 * instead of being appended to it.
	 */
	private int pnum = 0;
	/**
	 * Which gesture started the current load, 1 for pull-down refresh or first load and 2 for
	 * pull-up load-more; it is handed to onComplete when the reply or failure arrives.
	 */
	private int state = 1;
	/**
	 * Shop-level share fields copied from data.obj of each list reply; they stay null until the
	 * first reply parses, which the share button checks.
	 */
	private String shoplink, shareContent, programmelogo, logo;
	private LoadingDialog mLoadingDialog;// 网络访问加载框
	private LinearLayout emptyview;
	private LinearLayout nav_left;
	/**
	 * Static and public, so it is shared by every instance and readable from other classes; it
	 * blocks item clicks while selecting, and onDestroy clears it so the next instance starts
	 * outside edit mode.
	 */
	public static boolean editStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_publish);
		initViews();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.show();
		emptyview = (LinearLayout)findViewById(R.id.emptyview);
		emptyview.setVisibility(View.GONE);
		ll_bottom = (LinearLayout)findViewById(R.id.ll_bottom);
		TextView tv_delete = (TextView)findViewById(R.id.tv_delete);		
		TextView tv_up = (TextView)findViewById(R.id.tv_up);		
		TextView tv_down = (TextView)findViewById(R.id.tv_down);			
		tv_delete.setOnClickListener(this);
		tv_up.setOnClickListener(this);
		tv_down.setOnClickListener(this);

		cb_all = (CheckBox)findViewById(R.id.cb_all);
		cb_all.setOnClickListener(this);

		mList = new ArrayList<MyPublishBean>();
		xlistview = (XListView)findViewById(R.id.xlistview);

		// The shop navbar is added as a list header rather than placed above the list, so it
		// scrolls with the rows and shifts item positions.
		View view = LayoutInflater.from(mContext).inflate(R.layout.navbar_manage, null);
		xlistview.addHeaderView(view);		
		nav_left = (LinearLayout)view.findViewById(R.id.nav_left);
		nav_compelte = (LinearLayout)view.findViewById(R.id.nav_compelte);
		nav_edit = (LinearLayout)view.findViewById(R.id.nav_edit);
		nav_img_edit = (ImageView)view.findViewById(R.id.nav_img_edit);
		nav_img_publish = (ImageView)view.findViewById(R.id.nav_img_publish);
		nav_left.setOnClickListener(this);
		nav_compelte.setOnClickListener(this);
		nav_img_edit.setOnClickListener(this);
		nav_img_publish.setOnClickListener(this);

		TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
		RoundImageView img_company = (RoundImageView)view.findViewById(R.id.img_company);
		ImageView img_search = (ImageView)view.findViewById(R.id.img_search);
		ImageView img_share = (ImageView)view.findViewById(R.id.img_share);
		tv_name.setText(MyApp.userBean.getUserName());
		ImageLoader.getInstance().displayImage(MyApp.userBean.getLogo(), img_company);
		img_search.setOnClickListener(this);
		img_share.setOnClickListener(this);
		
		mAdapter = new MyPublishAdapter(mContext, mList);
		xlistview.setAdapter(mAdapter);
		mAdapter.setOnShopShareListener(new MyPublishAdapter.OnShopShareListener() {
			@Override
			public void onRefresh(int positon) {
				// Each callback receives a position into mList, so it indexes the data directly
				// without the header offset used by item clicks.
				LoadRefreshProduct(mList.get(positon).getPid() + "");
			}

			@Override
			public void onEdit(int positon) {
				Intent intent = new Intent(mContext, PublishShopActivity.class);
				intent.putExtra("SHOPID", mList.get(positon).getPid() + "");
				startActivity(intent);
			}

			@Override
			public void onShare(int positon) {
				showShare(getString(R.string.app_name), mList.get(positon).getContent(), mList.get(positon).getImgUrl(), mList.get(positon).getLink());
			}

			@Override
			public void imgDetail(int positon, int img) {
				List<String> imgitems = mList.get(positon).getImgitems();
				List<ShopImageBean> listImgs = new ArrayList<ShopImageBean>();
				// Every image URL is wrapped with a 0 second argument, and the list is sent as
				// Serializable together with the tapped image index.
				for(String str:imgitems){
					listImgs.add(new ShopImageBean(str, 0));
				}
				Intent intent = new Intent(mContext, ScrollImgActivity.class);
				intent.putExtra("KEY_IMG_POS", img);
				intent.putExtra("KEY_IMG_ITEMS", (Serializable)listImgs);
				startActivity(intent);
			}
		});
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				LogUtil.e(position + "---------" + mList.size()+"");
				// The code assumes two rows come before the data, so positions 0 and 1 are
				// ignored; position 2 maps to mList index 0, position 5 to index 3.
				if(position > 1 && !editStatus){
					Intent intent = new Intent(mContext, ShopDetailActivity.class);
					intent.putExtra("SHOPID", mList.get(position - 2).getPid() + "");
					startActivity(intent);
				}
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {//下拉刷新
				// A pull-down refresh starts again from page 0 and turns load-more back on, since
				// the last page may have turned it off.
				xlistview.setPullLoadEnable(true);
				pnum = 0;
				state = 1;
				LoadPublishList();
			}
			@Override
			public void onLoadMore() {//上拉加载
				state = 2;
				LoadPublishList();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting before loading makes every return to the screen fetch page 0 again and replace
		// the list, so edits made elsewhere show up.
		pnum = 0;
		state = 1;
		initDatas();
	}

	@Override
	protected void initDatas() {
		LoadPublishList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.img_search://搜索
			Intent sintent = new Intent(mContext, MySearchActivity.class);
			startActivity(sintent);
			break;
		case R.id.img_share://分享
			// Until a list reply has brought the shop's share fields there is nothing to share.
			if (shoplink != null) {
				showShare(MyApp.userBean.getUserName(), shareContent, programmelogo, shoplink);
			}
			break;
		case R.id.nav_compelte:
			nav_edit.setVisibility(View.VISIBLE);
			nav_compelte.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			editStatus = false;
			// Leaving edit mode clears every choose flag as well as the select-all box, so the
			// next edit session starts with nothing selected.
			cb_all.setChecked(false);
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).setChoose(cb_all.isChecked());
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.nav_img_edit:
			// Edit mode is entered only when there is at least one product to select.
			if(mList.size()>0){
				nav_edit.setVisibility(View.GONE);
				nav_compelte.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.VISIBLE);
				editStatus = true;
				mAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.nav_img_publish:	
			Intent intent = new Intent(mContext, PublishShopActivity.class);
			startActivity(intent);
			break;
		case R.id.cb_all:
			// A CheckBox flips its own state before calling onClick, so isChecked already holds
			// the new value that is copied to every row.
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).setChoose(cb_all.isChecked());
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_delete:
			// Chosen pids are joined in list order with a comma before every pid but the first,
			// e.g. pids 7 and 12 give "7,12"; with none chosen the request is sent with an empty
			// string.
			String pids = "";
			for(int i=0;i<mList.size();i++){
				if(mList.get(i).isChoose()){
					if(pids.length()>0){
						pids += ",";
					}
					pids += mList.get(i).getPid();
				}
			}
			LoadDeleteProduct(pids);
			break;
		case R.id.tv_up:
			String pidsup = "";
			for(int i=0;i<mList.size();i++){
				if(mList.get(i).isChoose()){
					if(pidsup.length()>0){
						pidsup += ",";
					}
					pidsup += mList.get(i).getPid();
				}
			}
			// The second argument is "1" for the list action here and "0" for the delist action
			// below.
			LoadupDownProduct(pidsup, "1");
			break;
		case R.id.tv_down:
			String pidsdown = "";
			for(int i=0;i<mList.size();i++){
				if(mList.get(i).isChoose()){
					if(pidsdown.length()>0){
						pidsdown += ",";
					}
					pidsdown += mList.get(i).getPid();
				}
			}
			LoadupDownProduct(pidsdown, "0");
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		editStatus = false;
	}
	/**
	 * 商铺列表
	 */
	private void LoadPublishList(){
		AsyncHttpClientUtil.getInstance(mContext).LoadPublishList(MyApp.u, pnum+"", "", new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("我的发布商品列表："+t);
				try {
					int count;
					JSONObject response = new JSONObject(t);
					int code = response.getInt("code");
					JSONObject data = response.getJSONObject("data");
					// The share fields are read before the code check, so a reply without data.obj
					// throws, skips the list update and falls straight to the finally block.
					shoplink = data.getJSONObject("obj").getString("shoplink");
					shareContent = data.getJSONObject("obj").getString("shareContent");
					programmelogo = data.getJSONObject("obj").getString("programmelogo");
					logo = data.getJSONObject("obj").getString("logo");
					if (code == 200) {
						String items = data.getString("items");						
						Type type = new TypeToken<List<MyPublishBean>>(){ }.getType();
						List<MyPublishBean> beans = new Gson().fromJson(items, type);
						// Page 0 replaces the current contents, and later pages are appended.
						if(pnum==0){
							mList.clear();
						}
						mList.addAll(beans);
						mAdapter.updateData(mList);
						// The page counter advances only after a page has been added, so a failed
						// or malformed reply retries the same page on the next load-more.
						pnum++;
						count = data.getInt("total");
						// Load-more stays on while fewer items are held than the server total;
						// with total 25 and pages of 10, it stays on at 10 and 20 and turns off
						// once 25 are held.
						if (mList.size() < count) {
							xlistview.BottomVisible(false);
							xlistview.setPullLoadEnable(true);
						} else {
							xlistview.setPullLoadEnable(false);
							xlistview.BottomVisible(true);
						}
					} else {
						xlistview.setPullLoadEnable(false);
						xlistview.BottomVisible(true);
					}
				} catch (JSONException e) {
					LogUtil.e(e.toString());
				}finally{						
					// Runs after success, JSON errors and non-200 codes alike, so the pull gesture
					// is ended whatever the reply held.
					onComplete(xlistview, state);
				}
			}
			@Override
			public void onFail(int erroNo, String errorMsg) {
				super.onFail(erroNo, errorMsg);
				onComplete(xlistview, state);
			};
		});
	}
	/**
	 * 删除商品
	 * @param pids
	 */
	private void LoadDeleteProduct(String pids){
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadDeleteProduct(MyApp.u, pids, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("删除商品："+t);
				try {
					JSONObject response = new JSONObject(t);
					if(response.getInt("code")==200){
						List<MyPublishBean> beans = new ArrayList<MyPublishBean>();
						// The list is rebuilt locally from the rows that were not chosen, without
						// a new fetch, so positions and the server order are kept.
						for(MyPublishBean temp:mList){
							if(!temp.isChoose()){
								beans.add(temp);
							}
						}						
						mList.clear();
						mList.addAll(beans);
						mAdapter.updateData(mList);
						// When the last item is deleted, edit mode is left, because no row remains
						// to select.
						if(mList.size()<=0){
							nav_edit.setVisibility(View.VISIBLE);
							nav_compelte.setVisibility(View.GONE);
							ll_bottom.setVisibility(View.GONE);
							editStatus = false;
							cb_all.setChecked(false);
						}						
					}
					// The server message is shown whether or not the code is 200, so failures
					// reach the user the same way as successes.
					if(!TextUtils.isEmpty(response.getString("msg"))){
						ToastTools.showShort(mContext, response.getString("msg"));		
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	/**
	 * 刷新商品
	 * @param pid
	 */
	private void LoadRefreshProduct(String pid){
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadRefreshProduct(MyApp.u, pid, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("刷新商品："+t);
				try {
					JSONObject response = new JSONObject(t);
					// Only the message of this reply is acted on; the list is not reloaded after a
					// single product refresh.
					response.getInt("code");
					if(!TextUtils.isEmpty(response.getString("msg"))){
						ToastTools.showShort(mContext, response.getString("msg"));		
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	/**
	 * 上下架
	 * @param pids
	 * @param updown
	 */
	private void LoadupDownProduct(String pids, String updown){
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadupDownProduct(pids, updown, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("上下架："+t);
				try {
					JSONObject response = new JSONObject(t);
					if(response.getInt("code")==200){
						// On success onResume is called directly to reset the page counter and
						// reload page 0, so the listed or delisted products show their new state.
						onResume();
					}
					if(!TextUtils.isEmpty(response.getString("msg"))){
						ToastTools.showShort(mContext, response.getString("msg"));		
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	/**
	 * 分享
	 * @param title
	 * @param content
	 * @param img
	 * @param link
	 */
	private void showShare(String title, String content, String img, String link) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(link);
		// text是分享文本
		oks.setText(content);
		oks.setUrl(link);
		// comment是我对这条分享的评论
		oks.setComment(content);
		// site是分享此内容的网站名称
		oks.setSite(title);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(link);
		oks.setImageUrl(img);//分享的图标
		// The share panel is attached to this activity, which is passed as the Context.
		oks.show(this);
	}
}
