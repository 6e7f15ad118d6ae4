/*
 * Fills the product feed. Each ShopBean gives an item_shop_fragment row with the supplier name,
 * the follow state, the text, the price, the time and the forward state, plus one image view per
 * URL built by ShareUtils.insertImage. Every tap goes to a single OnShopShareListener with the row
 * position. The name calls toSupplier, the follow and forward labels call toFollow and toShare,
 * and an image calls imgDetail with its index as well. updateData swaps the list and redraws.
 */
package com.ellaza.weigongbao.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.bean.ShopBean;
import com.ellaza.weigongbao.app.util.ShareUtils;

import java.util.List;

/**
 * 商品列表 (首页、搜索): one item_shop_fragment row per product, with the supplier, the follow
 * button, the text, the images, the price and the forward button.
 */
public class ShopFragmentAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShopBean> list;
	private OnShopShareListener mListener;

	public ShopFragmentAdapter(Context mContext, List<ShopBean> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_fragment, null);
			holder.tv_sname = (TextView) convertView.findViewById(R.id.tv_sname);
			holder.tv_follow = (TextView) convertView.findViewById(R.id.tv_follow);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ll_images = (ViewGroup) convertView.findViewById(R.id.ll_images);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopBean shopBean = list.get(position);
		holder.tv_sname.setText(shopBean.getSname());
		// isColl "0" = not followed yet
		holder.tv_follow.setText("0".equals(shopBean.getIsColl()) ? "+关注" : "已关注");
		holder.tv_content.setText(shopBean.getContent());
		holder.tv_money.setText("￥" + shopBean.getPrice());
		holder.tv_time.setText(shopBean.getCreateTime());
		// isForward "1" shows 已转发. Any other value, including null, shows 转发, because equals is
		// called on the literal.
		holder.tv_share.setText("1".equals(shopBean.getIsForward()) ? "已转发" : "转发");

		// 图片 (最多9张)
		holder.ll_images.removeAllViews();
		// The container was just cleared, so a recycled row never keeps its former product's
		// images. The loop then adds exactly imgitems.size() views.
		List<String> imgitems = shopBean.getImgitems();
		for (int i = 0; i < imgitems.size(); i++) {
			// A fixed copy of i is made for the listener. For example, the third image of row 4
			// reports imgDetail(4, 2).
			final int imgIndex = i;
			// ShareUtils builds the view for one URL, and the adapter adds and wires it in list
			// order.
			View image = ShareUtils.insertImage(mContext, imgitems.get(i));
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

		// The name, follow and forward handlers are rebuilt per bind, so a recycled row reports
		// its current position.
		holder.tv_sname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.toSupplier(position);
				}
			}
		});
		holder.tv_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.toFollow(position);
				}
			}
		});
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

	/**
	 * The reference is replaced without a copy, and all rows are redrawn.
	 */
	public void updateData(List<ShopBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_sname;
		TextView tv_follow;
		TextView tv_content;
		ViewGroup ll_images;
		TextView tv_money;
		TextView tv_time;
		TextView tv_share;
	}

	public interface OnShopShareListener {
		void toShare(int position);

		void toFollow(int position);

		void imgDetail(int position, int imgIndex);

		void toSupplier(int position);
	}
}
