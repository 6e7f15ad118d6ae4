/*
 * Drives the spec list of the order dialog. Each ItemsBean shows its title, a ￥ price and the
 * stock, with an AddNumberView bounded by 0 and the stock. The plus and minus callbacks write the
 * new count into the bean's specnum and into the number view, so the beans themselves hold the
 * order state. getBillList then collects every bean with a count above 0 for the caller.
 */
package com.ellaza.weigongbao.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.shop.bean.ShopDetailItemBean;
import com.ellaza.weigongbao.app.widget.addnumberview.AddNumberView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单规格 (BillDialog): one item_dialog_bill row per spec with its price, stock and a quantity
 * from 0 up to the stock. The quantity is kept in the bean's specnum.
 */
public class BillDialogAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShopDetailItemBean.ItemsBean> list;

	public BillDialogAdapter(Context mContext, List<ShopDetailItemBean.ItemsBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_bill, null);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
			holder.view_addNumber = (AddNumberView) convertView.findViewById(R.id.view_addNumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopDetailItemBean.ItemsBean bean = list.get(position);
		holder.tv_type.setText(bean.getSpecTitle());
		holder.tv_price.setText("￥" + bean.getSpecPrice());
		holder.tv_stock.setText("库存" + bean.getStock());
		// The bounds are set again on every bind, because a recycled view may carry the stock of
		// another spec.
		holder.view_addNumber.setMIn(0);
		holder.view_addNumber.setMax(bean.getStock());
		// Both the stored number and the shown text are reset from specnum, so a recycled row
		// shows this bean's count instead of the previous row's.
		holder.view_addNumber.setNumber(bean.getSpecnum());
		holder.view_addNumber.setEditText(bean.getSpecnum());
		holder.view_addNumber.setonAddNumberListener(new AddNumberView.AddNumberListener() {
			@Override
			public void addNumber(TextView et_number, View add, int number, int max, int min) {
				// The callback passes the current number and bounds, and the adapter enforces the
				// limit. With stock 5 and number 5, a plus tap changes nothing. With number 4, it
				// stores and shows 5.
				if (number < max) {
					list.get(position).setSpecnum(number + 1);
					et_number.setText((number + 1) + "");
				}
			}

			@Override
			public void subtractNumber(TextView et_number, View subtract, int number, int max, int min) {
				// Minus stops at the minimum of 0 set above, so specnum never goes negative.
				if (number > min) {
					list.get(position).setSpecnum(number - 1);
					et_number.setText((number - 1) + "");
				}
			}
		});
		return convertView;
	}

	/**
	 * The new list replaces the old one, and counts entered on the previous beans are not carried
	 * over.
	 */
	public void updateData(List<ShopDetailItemBean.ItemsBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 已选的规格: the specs with a quantity above 0, in a new ArrayList (it goes into an Intent).
	 */
	public List<ShopDetailItemBean.ItemsBean> getBillList() {
		List<ShopDetailItemBean.ItemsBean> bills = new ArrayList<ShopDetailItemBean.ItemsBean>();
		for (ShopDetailItemBean.ItemsBean bean : list) {
			// The beans themselves go into the new list, so a later count change on a bean also
			// shows up in a list already returned.
			if (bean.getSpecnum() > 0) {
				bills.add(bean);
			}
		}
		return bills;
	}

	class ViewHolder {
		TextView tv_type;
		TextView tv_price;
		TextView tv_stock;
		AddNumberView view_addNumber;
	}
}
