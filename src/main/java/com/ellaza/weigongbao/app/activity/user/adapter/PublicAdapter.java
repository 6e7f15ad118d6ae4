/*
 * Renders PitemsBean products into adapter_public rows that show an image, description, spec,
 * price and quantity; upData swaps the whole list and redraws it.
 */
package com.ellaza.weigongbao.app.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.bean.PitemsBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @类说明 公用的适配器
 * PitemsBean
 */
public class PublicAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied; upData replaces it.
	 */
	private List<PitemsBean> mData;

	public PublicAdapter(List<PitemsBean> list, Context mContext) {
		this.mContext = mContext;
		this.mData = list;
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
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_public,
					null);
			holder.tv_bean_info = (TextView) v.findViewById(R.id.tv_bean_info);//商品描述
			holder.tv_type = (TextView) v.findViewById(R.id.tv_type);//型号
			holder.tv_howmuch = (TextView) v.findViewById(R.id.tv_howmuch);//金额
			holder.tv_number = (TextView) v.findViewById(R.id.tv_number);//件数
			holder.img_shoppictrue= (ImageView) v.findViewById(R.id.img_shoppictrue);
			v.setTag(holder);

		} else {

			holder = (ViewHolder) v.getTag();
		}
		// ImageLoader loads the image from getImgUrl into the view asynchronously; the price gets
		// a ¥ prefix and the quantity an x prefix, e.g. num 2 shows x2.
		ImageLoader.getInstance().displayImage(mData.get(position).getImgUrl(),  holder.img_shoppictrue);
		holder.tv_bean_info.setText(mData.get(position).getContent());
		holder.tv_type.setText(mData.get(position).getSpecTitle());
		holder.tv_howmuch.setText("¥"+mData.get(position).getSpecPrice());
		holder.tv_number.setText("x"+mData.get(position).getNum());
		
		return v;
	}
	/**
	 * Replaces the backing list and calls notifyDataSetChanged so the list view redraws with the
	 * new size and items.
	 */
	public void upData(List<PitemsBean> data) {
	    this.mData = data;
	    notifyDataSetChanged();
	  }

	class ViewHolder {
		TextView tv_bean_info,tv_type, tv_howmuch,tv_number;
		ImageView img_shoppictrue;
	}

}
