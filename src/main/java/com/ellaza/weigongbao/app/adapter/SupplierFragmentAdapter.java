/*
 * Binds a list of SupplierBean to list rows, showing each logo through the shared ImageLoader and
 * the shop name as text. Rows are recycled through a ViewHolder stored as the view tag, and
 * updateData swaps in a new list and asks the list to redraw.
 */
package com.ellaza.weigongbao.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.bean.SupplierBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 关注的供应商: one item_supplier_fragment row per supplier (logo and shop name).
 */
public class SupplierFragmentAdapter extends BaseAdapter {
	private Context mContext;
	private List<SupplierBean> list;

	public SupplierFragmentAdapter(Context mContext, List<SupplierBean> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its two views looked up once; a recycled row reuses the
		// holder from its tag, so both branches end with a holder for the same layout.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_supplier_fragment, null);
			holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(list.get(position).getLogo(), holder.img_logo);
		holder.tv_name.setText(list.get(position).getSname());
		return convertView;
	}

	public void updateData(List<SupplierBean> list) {
		// The new list is kept by reference, not copied; notifyDataSetChanged makes the list view
		// call getView again against it.
		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView img_logo;
		TextView tv_name;
	}
}
