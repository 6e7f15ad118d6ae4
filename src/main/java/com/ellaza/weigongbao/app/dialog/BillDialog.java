/*
 * Shows a bottom sheet two thirds of the screen high that presents one shop item, with its title,
 * price and image above a list of its bill entries, plus close, add-bill and buy actions.
 * notifyBean fills the header views and hands the item's entries to BillDialogAdapter. getBillList
 * then asks that adapter, not the dialog's own field, for the list. Views are found in the
 * constructor, so notifyBean and the listener setters can be called any time after it.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.shop.bean.ShopDetailItemBean;
import com.ellaza.weigongbao.app.adapter.BillDialogAdapter;
import com.ellaza.weigongbao.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表-添加票据
 */
public class BillDialog extends Dialog{

	private Context mContext;
	private ListView listview;
	/**
	 * Empty until notifyBean swaps in the item's entries, so the adapter has a list from the
	 * start.
	 */
	private List<ShopDetailItemBean.ItemsBean> list = new ArrayList<ShopDetailItemBean.ItemsBean>();
	private ImageView image,img_delete;
	private TextView dialog_add_bill;
	private TextView dialog_now_buy, tv_title, tv_price;
	private BillDialogAdapter mBillAdapter;
	
	public BillDialog(Context context) {
		super(context, R.style.AlertDialog1);
		this.mContext = context;
		initView();
	}
	
	@SuppressLint("InflateParams")
	private void initView(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bill, null);
		setContentView(view);
		setCancelable(true);
		Window dlgWin = getWindow();
		dlgWin.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		// 窗口的大小
		int height = ScreenUtil.getScreenHeight(getContext())*2/3;
		// 现设置width，若设置成WindowManager.LayoutParams.FILL_PARENT则dialog就充满屏幕了
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Multiplies before dividing, so only the final remainder is dropped: 1920 × 2 / 3 gives
		// 1280, and 1000 gives 666.
		lp.height = height;
		dlgWin.setAttributes(lp);
		listview = (ListView) findViewById(R.id.listview);
		mBillAdapter = new BillDialogAdapter(mContext, list);
		listview.setAdapter(mBillAdapter);
		image = (ImageView) findViewById(R.id.image);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		dialog_add_bill = (TextView) findViewById(R.id.dialog_add_bill);
		dialog_now_buy = (TextView) findViewById(R.id.dialog_now_buy);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_price = (TextView) findViewById(R.id.tv_price);
		
	}
	
	public void notifyBean(ShopDetailItemBean itemBean){
		tv_title.setText(itemBean.getContent());
		// Builds the label by string concatenation, prefixing the yuan sign to the price's text
		// form.
		tv_price.setText("￥"+itemBean.getPrice());
		ImageLoader.getInstance().displayImage(itemBean.getImg(), image);
		// The dialog keeps the item's own list object and passes that same list on to the adapter.
		list = itemBean.getItems();
		mBillAdapter.updateData(list);
	}
	
	public void setOnCloseListener(View.OnClickListener listener){
		img_delete.setOnClickListener(listener);
	}
	
	public void setOnAddListener(View.OnClickListener listener){
		dialog_add_bill.setOnClickListener(listener);
	}
	
	public void setOnBuyListener(View.OnClickListener listener){
		dialog_now_buy.setOnClickListener(listener);
	}
	
	public List<ShopDetailItemBean.ItemsBean> getBillList(){
		// Reads from the adapter, so the result reflects whatever list the adapter holds at call
		// time.
		return mBillAdapter.getBillList();
	}
}
