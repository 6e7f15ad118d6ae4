/*
 * Shows the user's bound payout accounts and lets them add, delete or pick one. The list reloads
 * in every onResume, so the first load and the refresh after returning from AddAccountActivity
 * take the same path. A delete reloads the list once the server confirms with code 200. Tapping a
 * row returns that account to the caller as the activity result and closes the screen. mList is
 * created once in initViews and afterwards only cleared and refilled, so the adapter always reads
 * the same list object.
 */
package com.ellaza.weigongbao.app.activity.income;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.income.bean.BankBean;
import com.ellaza.weigongbao.app.activity.order.OrderActivity;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.widget.plugin.SwipeLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankAccountActivity extends BaseActivity {
	private LinearLayout emptyview;
	private ListView listview;
	
	private BankAdapter mBankAdapter;
	
	private List<BankBean> mList;
	
	private LoadingDialog mLoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_account);
		
		// initDatas is not called here; onResume follows onCreate and triggers the first load.
		initNavBar(true, R.string.get_account);
		initViews();
	}
	
	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		LinearLayout nav_right = (LinearLayout) findViewById(R.id.nav_right);
		// The right nav button opens AddAccountActivity; the new account appears when onResume
		// reloads on return.
		nav_right.setVisibility(View.VISIBLE);
		nav_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AddAccountActivity.class);
				startActivity(intent);
			}
		});
		
		mList = new ArrayList<>();
		emptyview = (LinearLayout) findViewById(R.id.emptyview);
		listview = (ListView) findViewById(R.id.listview);
		mBankAdapter = new BankAdapter();
		listview.setAdapter(mBankAdapter);
	}
	
	@Override
	protected void initDatas() {
		mLoadingDialog.show();
		LoadbindList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}
	
	private void LoadbindList(){
		AsyncHttpClientUtil.getInstance(mContext).LoadbindList(new DefaultAsyncCallback(mContext,mLoadingDialog){

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("绑定账号列表："+t);
				try {
					JSONObject response = new JSONObject(t);
					// Any code other than 200 empties the list instead of keeping the previous
					// entries.
					if(response.getInt("code") == 200){
						String data = response.getString("data");
						JSONObject dataObject = new JSONObject(data);
						String items = dataObject.getString("items");
						Type type = new TypeToken<List<BankBean>>(){}.getType();
						List<BankBean> beans = new Gson().fromJson(items, type);
						mList.clear();
						mList.addAll(beans);
						mBankAdapter.notifyDataSetChanged();
					}else{
						mList.clear();
						mBankAdapter.notifyDataSetChanged();
					}
					// The empty view is attached only after a response has been handled, so the
					// ListView starts switching it from that point; a JSON error skips this step.
					listview.setEmptyView(emptyview);
				} catch (JSONException e) {
					LogUtil.e(e.toString());
				}
			}
			
		});
	}
	
	/**
	 * Sends the delete for one bind id and reloads the list only on code 200; the server's msg is
	 * shown whenever it is non-empty.
	 */
	private void LoadbindDel(String bankId){
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadbindDel(bankId, new DefaultAsyncCallback(mContext,mLoadingDialog){

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("绑定账号删除："+t);
				try {
					JSONObject response = new JSONObject(t);
					if(response.getInt("code") == 200){
						LoadbindList();
					}
					if(!TextUtils.isEmpty(response.getString("msg"))){
						ToastTools.showShort(mContext, response.getString("msg"));	
					}
				} catch (JSONException e) {
				}
			}
			
		});
		
	}
	
	
	
	private class BankAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so no swipe state or
			// listener carries over from another position.
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_bank_account, null);
			
			SwipeLayout mSwipeLayout = (SwipeLayout) view.findViewById(R.id.swipelayout);
			RelativeLayout swipemenu = (RelativeLayout) view.findViewById(R.id.swipemenu);
			TextView tv_bank,tv_name,tv_account;
			tv_bank = (TextView) view.findViewById(R.id.tv_bank);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_account = (TextView) view.findViewById(R.id.tv_account);
			LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
			
			tv_bank.setText(mList.get(position).getBankName());
			tv_name.setText(mList.get(position).getBindName());
			tv_account.setText(mList.get(position).getBindAccount());
			
			mSwipeLayout.SimulateScroll(1);
			
			// The swipe menu deletes the account at the position this row was built for, using its
			// bind id.
			swipemenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoadbindDel(mList.get(position).getBindId());
				}
			});
			
			ll_item.setOnClickListener(new View.OnClickListener () {
				@Override
				public void onClick(View v) {
					LogUtil.e("=======---------=====");
					Intent intent = new Intent(mContext, OrderActivity.class);
					Bundle bundle = new Bundle();
					// The caller reads the chosen account under "BEAN".
					bundle.putSerializable("BEAN", mList.get(position));
					intent.putExtras(bundle);
					// RESULT_OK with the bean reaches a caller that started this screen for a
					// result; finish then closes the screen.
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
			
			return view;
		}

	}
	
	

}
