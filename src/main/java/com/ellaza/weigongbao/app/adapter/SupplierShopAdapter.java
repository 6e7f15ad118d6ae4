/*
 * Binds SupplierShopBean products to rows holding text, a price, a creation time, a row of
 * thumbnails and a forward button. Clicks are not handled here: a thumbnail reports its product
 * position and image index, and the forward button reports its product position, to the
 * OnShopShareListener set by the owner. Rows are recycled through a ViewHolder kept in the view
 * tag.
 */
package com.ellaza.weigongbao.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.bean.SupplierShopBean;
import com.ellaza.weigongbao.app.util.ShareUtils;

import java.util.List;

/**
 * 供应商的商品列表: one item_supplier_shop row per product, with the text, the images, the price
 * and the forward button.
 */
public class SupplierShopAdapter extends BaseAdapter {
	private Context mContext;
	private List<SupplierShopBean> list;
	/**
	 * Optional and read at click time, so a listener set after the rows were bound still receives
	 * clicks, and clicks with none set do nothing.
	 */
	private OnShopShareListener mListener;

	public SupplierShopAdapter(Context mContext, List<SupplierShopBean> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_supplier_shop, null);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ll_images = (ViewGroup) convertView.findViewById(R.id.ll_images);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SupplierShopBean shopBean = list.get(position);
		holder.tv_content.setText(shopBean.getContent());
		// The price string is shown as given after the currency sign, e.g. "12.5" becomes "￥12.5".
		holder.tv_money.setText("￥" + shopBean.getPrice());
		holder.tv_time.setText(shopBean.getCreateTime());

		// A recycled row still holds the thumbnails of the product it showed before, so they are
		// cleared before this product's attachList images are added.
		holder.ll_images.removeAllViews();
		List<String> attachList = shopBean.getAttachList();
		for (int i = 0; i < attachList.size(); i++) {
			// Copied into a final local because the click listener must capture the index of this
			// loop turn.
			final int imgIndex = i;
			View image = ShareUtils.insertImage(mContext, attachList.get(i));
			holder.ll_images.addView(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.imgDetail(position, imgIndex);
					}
				}
			});
		}

		holder.tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.toShare(position);
				}
			}
		});
		return convertView;
	}

	public void setOnShopShareListener(OnShopShareListener listener) {
		mListener = listener;
	}

	public void updateData(List<SupplierShopBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_content;
		ViewGroup ll_images;
		TextView tv_money;
		TextView tv_time;
		TextView tv_share;
	}

	public interface OnShopShareListener {
		void toShare(int position);

		void imgDetail(int position, int imgIndex);
	}
}
