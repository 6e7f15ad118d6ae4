/*
 * Lets the user ask for a withdrawal of the whole withdrawable amount to a bound account. On each
 * resume it fetches the amount totals, keeping cashMoney in money, and the bound account list,
 * whose first entry becomes bindId and fills the bank and card labels. Tapping the account row
 * opens BankAccountActivity with request code 1, and its result sets bindId and the labels. The
 * submit button opens the confirm dialog only when money is above zero and an account is chosen;
 * confirming posts bindId and money and, on code 200, repeats both fetches.
 */
package com.ellaza.weigongbao.app.activity.income;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.income.bean.BankBean;
import com.ellaza.weigongbao.app.base.BaseFragment;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.dialog.MyDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 说明 ：提现
 *
 */
public class WithdrawalsFragment extends BaseFragment {
	
	private LoadingDialog mLoadingDialog;
	private TextView tv_bank;
	private TextView tv_card;
	private TextView tv_money;
	private TextView tv_go;
	private LinearLayout ll_bank;
	private TextView tv_money1;
	private TextView tv_money2;
	private TextView tv_money3;
	private TextView tv_money4;
	private TextView tv_msg;
	/**
	 * Id of the account the withdrawal goes to; while it is null or empty the submit button shows
	 * a prompt instead of the dialog.
	 */
	private String bindId;
	/**
	 * Withdrawable amount parsed from cashMoney; it stays 0 until the first totals reply, so the
	 * submit button does nothing before then.
	 */
	private double money;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_withdrawals, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	protected void initViews() {
		// One loading dialog is shared by the totals fetch and the submission.
		mLoadingDialog = new LoadingDialog(mContext);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_money1 = (TextView) findViewById(R.id.tv_money1);
		tv_money2 = (TextView) findViewById(R.id.tv_money2);
		tv_money3 = (TextView) findViewById(R.id.tv_money3);
		tv_money4 = (TextView) findViewById(R.id.tv_money4);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_go = (TextView) findViewById(R.id.tv_go);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_card = (TextView) findViewById(R.id.tv_card);
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		ll_bank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BankAccountActivity.class);
				// Request code 1 is the one onActivityResult handles.
				startActivityForResult(intent, 1);
			}
		});
		
		// Built once here and reused by every tap on tv_go, so its listeners are set only once.
		final MyDialog sureDialog = new MyDialog(mContext);
		sureDialog.setTwoBtnOut();
        sureDialog.setMsg("确定要申请提现吗");
		sureDialog.setOnFalseOkClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sureDialog.dismiss();
			}
		});
		sureDialog.setOnTrueOkClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The submission is started before the dialog is closed; a second tap is not
				// possible after dismiss.
				Loadcashsubmit();
				sureDialog.dismiss();
			}
		});
		
		tv_go.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With money 0 or below the tap does nothing and gives no message.
				if(money > 0){
					if(!TextUtils.isEmpty(bindId)){
						sureDialog.show();
					}else{
						ToastTools.showShort(mContext, "请选择账号");
					}
				}
			}
		});
	}

	@Override
    public void onResume() {
        super.onResume();
        LogUtil.i("---onresume");
        // onActivityResult runs before this. The account picked there stays the default while
        // LoadbindList still returns it.
        initDatas();
    }
	
	@Override
	protected void initDatas() {
		LoadaccountMoney();
		// Accounts are reloaded on each resume, so an account removed elsewhere stops being
		// offered.
		LoadbindList();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("requestCode:" + requestCode + "resultcode" + resultCode);
        Activity mActivity = getActivity();
        switch (requestCode) {
            case 1:
                if(resultCode == Activity.RESULT_OK){
                	// The result must carry a BankBean under the key BEAN; a missing extra would
                	// fail here.
                	BankBean mbean = (BankBean) data.getExtras().get("BEAN");
                	bindId = mbean.getBindId();
                	tv_bank.setText(mbean.getBankName());
                	tv_card.setText(mbean.getBindAccount());
                }
                break;
        }
    }
	
	/**
     * 说明：统计金额
     */
    private void LoadaccountMoney() {
    	// The dialog is shown before the request and handed to the callback together with the
    	// context.
    	mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadaccountMoney(new DefaultAsyncCallback(mContext,mLoadingDialog) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i("统计金额：" + result);
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("code") == 200) {
                    	JSONObject object = response.getJSONObject("data");
                    	tv_money1.setText("￥" + object.getString("allMoney"));
                    	tv_money2.setText("￥" + object.getString("cashMoney"));
                    	tv_money3.setText("￥" + object.getString("restMoney"));
                    	tv_money4.setText("￥" + object.getString("finishedMoney"));
                    	tv_msg.setText(object.getString("remarks"));
                    	// cashMoney fills both tv_money2 and the large tv_money amount.
                    	tv_money.setText("￥" + object.getString("cashMoney"));
                    	// The same string is parsed for submission, for example "100.50" gives
                    	// 100.5.
                    	money = Double.parseDouble(object.getString("cashMoney"));
                	} 
                } catch (JSONException e) {
                	e.printStackTrace();
                } 
            }
        });
    }
    
    private void LoadbindList() {
        AsyncHttpClientUtil.getInstance(mContext).LoadbindList(new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i("绑定账号列表：" + result);
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("code") == 200) {
                    	String items = response.getJSONObject("data").getString("items");
                    	Type type = new TypeToken<List<BankBean>>() {}.getType();
                        List<BankBean> beans = new Gson().fromJson(items, type);
                        // An empty list leaves the previous bindId and labels unchanged.
                        // The account picked in BankAccountActivity, while still bound, takes the first place.
                        for (BankBean b : beans) if (b.getBindId().equals(bindId)) beans.set(0, b);
                        // The first entry after the loop is taken as the chosen account.
                        if(beans.size() > 0){
                        	bindId = beans.get(0).getBindId();
                        	tv_bank.setText(beans.get(0).getBankName());
                        	tv_card.setText(beans.get(0).getBindAccount());
                        }
                    }else{
                    	// A non-200 reply clears the choice, so the submit button asks the user to
                    	// pick an account.
                    	bindId = "";
                    	tv_bank.setText("请选择账号");
                    	tv_card.setText("");
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.toString());
                } 
            }
        });
    }
    
    private void Loadcashsubmit() {
    	mLoadingDialog.show();
        // The amount is sent as Double.toString, for example 100.5 gives "100.5" and 100 gives
        // "100.0".
        AsyncHttpClientUtil.getInstance(mContext).Loadcashsubmit(bindId,money+"",new DefaultAsyncCallback(mContext,mLoadingDialog) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.i("提现保存：" + result);
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("code") == 200) {
                    	// On success both totals and accounts are fetched again so the new balance
                    	// shows.
                    	initDatas();
                    }
                    // The server's msg is shown for any code, success or not, whenever it is
                    // non-empty.
                    if (!TextUtils.isEmpty(response.getString("msg"))) {
                        ToastTools.showShort(mContext, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.toString());
                } 
            }
        });
    }

}
