/*
 * Backs the list of forwarded products. Each ShopBean2 fills an adapter_forward row with its first
 * image, its text, a ￥ price, and the creation time followed by the supplier name. Two click paths
 * report the row position to one ForwardListener: the submit button calls onSubmit and the rest of
 * the row calls onItem. The listener is optional and can be set at any time, since it is read only
 * when a tap happens.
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
import com.ellaza.weigongbao.app.bean.ForwardBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 已转发的商品: one adapter_forward row per product (first image, text, price, time and
 * supplier). A row tap opens the product, the order button starts buying it.
 */
public class ForwardAdapter extends BaseAdapter {
	private Context mContext;
	private List<ForwardBean.ShopBean2> mData;
	private ForwardListener mListener;

	public ForwardAdapter(Context mContext, List<ForwardBean.ShopBean2> data) {
		this.mContext = mContext;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_forward, null);
			holder.img_shoppictrue = (ImageView) convertView.findViewById(R.id.img_shoppictrue);
			holder.tv_bean_info = (TextView) convertView.findViewById(R.id.tv_bean_info);
			holder.tv_howmuch = (TextView) convertView.findViewById(R.id.tv_howmuch);
			holder.tv_time_company = (TextView) convertView.findViewById(R.id.tv_time_company);
			holder.tv_submit = (TextView) convertView.findViewById(R.id.tv_submit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ForwardBean.ShopBean2 bean = mData.get(position);
		// Only the first URL of imgitems is loaded, so each bean must carry at least one image.
		ImageLoader.getInstance().displayImage(bean.getImgitems().get(0), holder.img_shoppictrue);
		holder.tv_bean_info.setText(bean.getContent());
		holder.tv_howmuch.setText("￥" + bean.getPrice());
		// Time and supplier share one view, separated by two spaces. For example, a time T and a
		// name S show as "T  S".
		holder.tv_time_company.setText(bean.getCreateTime() + "  " + bean.getSname());

		// The button has its own click listener, which takes its taps, so pressing it does not
		// also fire the row's onItem.
		holder.tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSubmit(position);
				}
			}
		});
		// Listeners are rebuilt on each bind so that a recycled row reports its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItem(position);
				}
			}
		});
		return convertView;
	}

	public void setOnForwardListener(ForwardListener listener) {
		mListener = listener;
	}

	class ViewHolder {
		ImageView img_shoppictrue;
		TextView tv_bean_info;
		TextView tv_howmuch;
		TextView tv_time_company;
		TextView tv_submit;
	}

	/**
	 * Positions index the list given to the constructor, and no method here replaces that list.
	 */
	public interface ForwardListener {
		void onSubmit(int position);

		void onItem(int position);
	}
}
