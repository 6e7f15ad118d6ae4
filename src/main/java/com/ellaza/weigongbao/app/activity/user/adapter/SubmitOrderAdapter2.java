/*
 * Backs a list with one row per group of a submitted order. Each row shows the group name,
 * recipient, phone and address, and three amounts prefixed with "¥". Each row also holds a nested
 * AutoListView whose PublicAdapter lists that group's pitems. getView keeps its view lookups in a
 * ViewHolder stored as the row's tag. The nested adapter is created once per inflated row and
 * handed the current position's items whenever the row is reused.
 */
package com.ellaza.weigongbao.app.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.bean.SubmitOrderBean;
import com.ellaza.weigongbao.app.widget.AutoListView;

import java.util.List;

/**
 * @title 提交订单(公用)Adapter
 */
public class SubmitOrderAdapter2 extends BaseAdapter {

	/**
	 * Caller's list, held by reference. getCount and every getView read it directly, so a change
	 * to it only shows once the adapter is told its data changed.
	 */
	private List<SubmitOrderBean.ItemsBean> mData;
	private Context mContext;

	public SubmitOrderAdapter2(List<SubmitOrderBean.ItemsBean> data, Context context) {
		mContext = context;
		mData = data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_sumit_order2, null);
			holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
			holder.tv_consignee = (TextView) convertView.findViewById(R.id.tv_consignee);
			holder.tv_phonenumber = (TextView) convertView.findViewById(R.id.tv_phonenumber);
			holder.tv_adress = (TextView) convertView.findViewById(R.id.tv_adress);
			holder.tv_goods_money = (TextView) convertView.findViewById(R.id.tv_goods_money);
			holder.tv_freight = (TextView) convertView.findViewById(R.id.tv_freight);
			holder.tv_total_money = (TextView) convertView.findViewById(R.id.tv_total_money);
			holder.listview = (AutoListView) convertView.findViewById(R.id.listview);

			// The inner adapter is built only when a row is first inflated, seeded with that
			// position's pitems. Every later position the row is reused for reaches it through the
			// upData call in the recycle branch.
			holder.mAdapter = new PublicAdapter(mData.get(position).getPitems(), mContext);
			holder.listview.setAdapter(holder.mAdapter);            //有一个ListView

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still holds the inner adapter from the position it was created for.
			// Without passing the current position's pitems here, the nested list would keep
			// showing another group's products.
			holder.mAdapter.upData(mData.get(position).getPitems());
		}

		holder.tv_company.setText(mData.get(position).getSname());
		holder.tv_consignee.setText(mData.get(position).getRusername());
		holder.tv_phonenumber.setText(mData.get(position).getRcellphone());
		holder.tv_adress.setText(mData.get(position).getRaddress());
		// Amounts are strings taken from the bean and prefixed without formatting. A productPrice
		// of "780.00" shows as "¥780.00" and a payPrice of "810" as "¥810".
		holder.tv_goods_money.setText("¥" + mData.get(position).getProductPrice());
		holder.tv_freight.setText("¥" + mData.get(position).getFreightPrices());
		holder.tv_total_money.setText("¥" + mData.get(position).getPayPrice());
		return convertView;
	}

	class ViewHolder {
		TextView tv_company;      //公司
		TextView tv_consignee;      //收货人
		TextView tv_phonenumber;  //电话
		TextView tv_adress;         //地址
		TextView tv_goods_money;  //商品价格
		TextView tv_freight;        //运费
		TextView tv_total_money;  //总价
		AutoListView listview;
		PublicAdapter mAdapter;
	}
}
