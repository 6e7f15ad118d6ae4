/*
 * Binds a new payout account. On creation it fetches account types from the server into
 * BankDialog; the user picks one there and enters a name and an account number. Save then submits
 * them and closes the screen on success. The dialog's sure and cancel buttons report to this
 * activity's onClick, so one switch handles both the form and the dialog, and the chosen type is
 * held in bankId and bankName until submission.
 */
package com.ellaza.weigongbao.app.activity.income;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.income.bean.BankTypeBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.BankDialog;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAccountActivity extends BaseActivity implements View.OnClickListener {
	
	
	private EditText et_account,et_name;
	private TextView tv_type;
	
	private LoadingDialog mLoadingDialog;
	private BankDialog mBankDialog;
	
	private List<BankTypeBean> mList = new ArrayList<BankTypeBean>();
	private String bankId,bankName,bindAccount,bindName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_add_account);
		
		initNavBar(true, R.string.add_account);
		// initViews must run first, since LoadbankList in initDatas shows mLoadingDialog and fills
		// mBankDialog.
		initViews();
		initDatas();
	}
	
	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		LinearLayout ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
		TextView tv_save = (TextView) findViewById(R.id.tv_save);
		ll_choose.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		
		et_account = (EditText) findViewById(R.id.et_account);
		tv_type = (TextView) findViewById(R.id.tv_type);
		et_name = (EditText) findViewById(R.id.et_name);
		
		mBankDialog = new BankDialog(mContext);
		mBankDialog.setOnCancleClickListener(this);
		mBankDialog.setOnSureClickListener(this);
	}

	@Override
	protected void initDatas() {
		LoadbankList();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			// Both fields are read on every save, so the submission uses the current text.
			bindName = et_name.getText().toString();
			bindAccount = et_account.getText().toString();
			// Checks run in the order type, name, account; only the first missing value is
			// reported, and nothing is sent.
			if(TextUtils.isEmpty(bankId)){
				ToastTools.showShort(mContext, "请选择账号类型");
				return;
			}
			if(TextUtils.isEmpty(bindName)){
				ToastTools.showShort(mContext, "请输入姓名");
				return;
			}
			if(TextUtils.isEmpty(bindAccount)){
				ToastTools.showShort(mContext, "请输入账号");
				return;
			}
			
			LoadbindSubmit();
			break;
		case R.id.ll_choose:
			mBankDialog.show();
			break;
		// tv_sure and tv_cancel are the dialog's buttons, routed here through the listeners set in
		// initViews.
		case R.id.tv_sure:
			boolean isHave = false;
			// Reads isSelect from the beans in mList, the list handed to the dialog by notifyList;
			// the first selected bean wins, and if none is selected the dialog stays open.
			for (BankTypeBean temp : mList) {
				if(temp.isSelect()){
					bankId = temp.getBankId();
					bankName = temp.getBankName();
					tv_type.setText(temp.getBankName());
					isHave = true;
					break;
				}
			}
			if(isHave){
				mBankDialog.dismiss();
			}else{
				ToastTools.showShort(mContext, "请选择");
			}
			
			break;
		case R.id.tv_cancel:
			mBankDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	private void LoadbankList(){
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadbankList(new DefaultAsyncCallback(mContext,mLoadingDialog){

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("银行卡列表："+t);
				try {
					JSONObject response = new JSONObject(t);
					// Only code 200 replaces the list; any other code leaves mList and the dialog
					// unchanged, and a malformed body shows an error toast.
					if(response.getInt("code") == 200){
						String data = response.getString("data");
						JSONObject dataObject = new JSONObject(data);
						String items = dataObject.getString("items");
							Type type = new TypeToken<List<BankTypeBean>>(){}.getType();
							// mList is reassigned rather than filled, so the dialog only sees the
							// new list through notifyList on the next line.
							mList = new Gson().fromJson(items, type);
							mBankDialog.notifyList(mList);
					}
				} catch (JSONException e) {
					ToastTools.showShort(mContext, "返回数据错误！");
				}
			}
			
		});
	}
	
	private void LoadbindSubmit(){
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadbindSubmit(bankId, bankName, bindAccount, bindName, "", new DefaultAsyncCallback(mContext,mLoadingDialog){

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("绑定账号："+t);
				try {
					JSONObject response = new JSONObject(t);
					// On code 200 the screen closes; the server's msg, if non-empty, is shown
					// whatever the code. A JSON error here is ignored.
					if(response.getInt("code") == 200){
						finish();
					}
					if(!TextUtils.isEmpty(response.getString("msg"))){
						ToastTools.showShort(mContext, response.getString("msg"));	
					}
				} catch (JSONException e) {
				}
			}
			
		});
	}

}
