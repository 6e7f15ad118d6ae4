/*
 * Shows a bottom sheet, full width and half the screen high, that lists bank types in the
 * dialog_choose_type layout with cancel and confirm buttons. Callers pass beans through
 * notifyList, which both replaces the list the dialog reads and hands it to BankDialogAdapter.
 * getSeleted later scans that same list for a bean flagged as selected. Views are looked up in the
 * constructor, so the listener setters work any time after it.
 */
package com.ellaza.weigongbao.app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.income.bean.BankTypeBean;
import com.ellaza.weigongbao.app.adapter.BankDialogAdapter;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行类型选择
 */
public class BankDialog extends Dialog{

	private Context mContext;
	private TextView tv_cancel;
	private TextView tv_sure;
	private ListView listview;
	private int type;
	/**
	 * Starts empty so the adapter built in initView has a list before notifyList runs; until then
	 * getSeleted returns -1.
	 */
	private List<BankTypeBean> list =new ArrayList<BankTypeBean>();
	private BankDialogAdapter mAdapter;

	public BankDialog(Context context) {
		super(context, R.style.AlertDialog1);
		this.mContext = context;
		initView();
	}
	@SuppressLint("InflateParams")
	private void initView(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_type, null);
		setContentView(view);
		setCancelable(true);
		Window dlgWin = getWindow();
		dlgWin.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// 窗口的大小
		int height = ScreenUtil.getScreenHeight(getContext())/2;
		// 现设置width，若设置成WindowManager.LayoutParams.FILL_PARENT则dialog就充满屏幕了
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Half of the height ScreenUtil reports, with integer division: 1920 pixels gives 960, and
		// 1081 gives 540.
		lp.height = height;
		dlgWin.setAttributes(lp);
		
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_sure =  (TextView) findViewById(R.id.tv_sure);
		listview = (ListView) findViewById(R.id.listview);
		
		mAdapter = new BankDialogAdapter(mContext, list);
		listview.setAdapter(mAdapter);
		
	}
	
	public void setOnCancleClickListener(View.OnClickListener listener){
		tv_cancel.setOnClickListener(listener);
	}
	
	public void setOnSureClickListener(View.OnClickListener listener){
		tv_sure.setOnClickListener(listener);
	}
	/**
	 * The position of the row the user picked in the list, -1 when none is picked.
	 */
	public int getSeleted(){
		// Scans every row without stopping early, so if several beans are flagged the last one's
		// index wins; with rows 1 and 3 flagged the result is 3.
		type = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelect()) {
				type = i;
			}
		}
		LogUtil.i(type+"");
		return type;
	}
	public void notifyList(List<BankTypeBean> beans){
		// Keeps the caller's list object itself, so the isSelect flags on those beans are what
		// getSeleted reads.
		list = beans;
		mAdapter.updata(list);
	}
}
