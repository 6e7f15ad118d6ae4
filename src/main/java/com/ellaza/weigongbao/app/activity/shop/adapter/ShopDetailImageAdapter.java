/*
 * Shows a product's large images one per row, by URL, through ImageLoader; updateData swaps in a
 * new list and refreshes.
 */
package com.ellaza.weigongbao.app.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.weigongbao.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品详情的大图列表
 */
public class ShopDetailImageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Must not be null, since getCount calls size on it.
	 */
	private List<String> list;

	public ShopDetailImageAdapter(Context mContext, List<String> list) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_detail_images, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind, recycled rows included, hands this row's URL to ImageLoader for its
		// ImageView.
		ImageLoader.getInstance().displayImage(list.get(position), holder.iv_img);
		return convertView;
	}

	/**
	 * 换成新的图片列表并刷新
	 */
	public void updateData(List<String> list) {
		// The list passed in is used as is, not copied, and becomes what getCount and getView
		// read.
		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView iv_img;
	}
}
