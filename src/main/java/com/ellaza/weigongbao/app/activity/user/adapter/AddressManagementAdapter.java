/*
 * Feeds a ListView with addresses, one adapter_address_management row per AddressBean showing the
 * name, phone and address. getView recycles rows through a ViewHolder kept in the view tag. upData
 * swaps in a new list and redraws, and getItemId simply returns the position.
 */
package com.ellaza.weigongbao.app.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.bean.AddressBean;

import java.util.List;

/**
 * 地址列表Adapter：姓名、电话、地址
 */
public class AddressManagementAdapter extends BaseAdapter {
	private Context mContext;
	private List<AddressBean> mData;

	public AddressManagementAdapter(List<AddressBean> data, Context context) {
		this.mContext = context;
		this.mData = data;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_address_management, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			// The holder stored in the tag lets a recycled row skip the three findViewById lookups
			// on later binds.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind rewrites all three texts, so a recycled row never shows values from its
		// previous address.
		holder.tv_name.setText(mData.get(position).getUserName());
		holder.tv_phone.setText(mData.get(position).getCellPhone());
		holder.tv_address.setText(mData.get(position).getAddress());
		return convertView;
	}

	/**
	 * 换成新的列表并刷新
	 */
	public void upData(List<AddressBean> data) {
		// The passed list is kept by reference, not copied, so later changes to it appear after
		// the next notifyDataSetChanged.
		this.mData = data;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_address;
	}
}
