/*
 * Renders one row per shop in an order being submitted: shop name, consignee contact, goods
 * amount, freight and total, plus a nested SubmitOrderItemAdapter for that shop's items and a
 * remark field. Text typed into the remark field is written back into the shop bean in mData, so
 * the beans hold the remarks the user entered.
 */
package com.ellaza.weigongbao.app.activity.user.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.shop.bean.ShopDetailItemBean;
import com.ellaza.weigongbao.app.widget.AutoListView;

import java.util.List;

/**
 * @类说明 提交订单 商铺 适配器
 * 
 */
public class SubmitOrderAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Public and held by reference, so the beans the remark watchers edit are the same objects the
	 * caller passed in.
	 */
	public List<ShopDetailItemBean> mData;

	public SubmitOrderAdapter(List<ShopDetailItemBean> mData, Context mContext) {
		this.mContext = mContext;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_sumit_order, null);
			holder.tv_company = (TextView) v.findViewById(R.id.tv_company);// 名称
			holder.tv_consignee = (TextView) v.findViewById(R.id.tv_consignee);// 收货人
			holder.tv_phonenumber = (TextView) v
					.findViewById(R.id.tv_phonenumber);// 手机号
			holder.tv_adress = (TextView) v.findViewById(R.id.tv_adress);// 地址

			holder.tv_goods_money = (TextView) v
					.findViewById(R.id.tv_goods_money);// 商品金额
			holder.tv_freight = (TextView) v.findViewById(R.id.tv_freight);// 运费
			holder.tv_total_money = (TextView) v
					.findViewById(R.id.tv_total_money);// 总金额
			holder.et_liuyan = (EditText) v.findViewById(R.id.et_liuyan);// 留言
			holder.listview = (AutoListView) v.findViewById(R.id.listview);// listview
			// The item adapter also receives the shop bean itself. Recycled rows keep their
			// adapter and swap in this shop's items and bean.
			holder.mAdapter = new SubmitOrderItemAdapter(mData.get(position).getItems(), mContext, mData.get(position));
			holder.listview.setAdapter(holder.mAdapter);
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
			holder.mAdapter.upData(mData.get(position).getItems(), mData.get(position));
		}
		ShopDetailItemBean mBean = mData.get(position);
		holder.tv_company.setText(mBean.getSname());
		// getAddGet() is dereferenced without a check, so every shop bean must carry an address
		// object.
		holder.tv_consignee.setText(mBean.getAddGet().getUserName());
		holder.tv_phonenumber.setText(mBean.getAddGet().getCellPhone());
		holder.tv_adress.setText(mBean.getAddGet().getAddress());
		holder.tv_goods_money.setText("￥" + mBean.getTotal());
		holder.tv_freight.setText(mBean.getFreightPrices());
		// Freight is a string parsed with Float.parseFloat, so a null freight throws
		// NullPointerException and a non-numeric one NumberFormatException while binding; the
		// goods amount and total get a ￥ prefix, the freight none.
		holder.tv_total_money.setText("￥" + (mBean.getTotal() + Float.parseFloat(mBean.getFreightPrices())));
		
		// A recycled row drops the watcher of the shop it showed before and shows this shop's remark.
		holder.et_liuyan.removeTextChangedListener(holder.watcher);
		// This must come after the old watcher is removed, since setText fires afterTextChanged
		// and the old watcher would copy this remark into the previous shop's bean.
		holder.et_liuyan.setText(mBean.getRemark());
		// The new watcher captures this position and is kept in the holder so the next bind can
		// remove it; only afterTextChanged acts, storing the field's full text as the remark.
		holder.et_liuyan.addTextChangedListener(holder.watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mData.get(position).setRemark(s.toString());
			}
		});
		return v;
	}

	/**
	 * Stored as the row view's tag; watcher is the listener currently attached to et_liuyan.
	 */
	class ViewHolder {
		TextView tv_company, tv_consignee, tv_phonenumber, tv_adress,
				tv_goods_money, tv_freight, tv_total_money;
		EditText et_liuyan;
		AutoListView listview;
		SubmitOrderItemAdapter mAdapter;
		TextWatcher watcher;

	}

}
