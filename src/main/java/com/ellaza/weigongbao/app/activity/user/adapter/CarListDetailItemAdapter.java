/*
 * Shows the products of one group in the read-only cart breakdown: each row loads getImgUrl into
 * an ImageView through Universal Image Loader, shows getContent, and nests a
 * CarListDetailItemItemAdapter for the product's specs. Quantity events from the spec list are
 * sent on through CarListDetailItemListener with this product's position added in front. upData
 * swaps in a new product list when an outer row view is reused.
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
import com.ellaza.weigongbao.app.activity.user.bean.MyCarListDetailBean;
import com.ellaza.weigongbao.app.widget.AutoListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adpter适配器
 * 
 */
public class CarListDetailItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyCarListDetailBean.ItemsBean.PitemsBean> mData;

	/**
	 * May be null. Both callbacks check it before calling out.
	 */
	private CarListDetailItemListener mListener;

	public CarListDetailItemAdapter(List<MyCarListDetailBean.ItemsBean.PitemsBean> list, Context context) {
		this.mContext = context;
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
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.adapter_carlistdetailitem, null);
			holder = new ViewHolder();

			holder.listView1 = (AutoListView) v.findViewById(R.id.listView1);
			holder.tv_bean_info = (TextView) v.findViewById(R.id.tv_bean_info);
			holder.img_shoppictrue = (ImageView) v.findViewById(R.id.img_shoppictrue);

			// The spec adapter is made once per inflated view and rebound on reuse, so a reused
			// row never keeps specs from an earlier product.
			holder.mAdapter = new CarListDetailItemItemAdapter(mData.get(position).getSpecitems(), mContext);
			holder.listView1.setAdapter(holder.mAdapter);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			holder.mAdapter.upData(mData.get(position).getSpecitems());
		}
		// The image is requested on every bind, not only on inflate, so a reused ImageView gets
		// the URL of the current product.
		ImageLoader.getInstance().displayImage(mData.get(position).getImgUrl(), holder.img_shoppictrue);
		holder.tv_bean_info.setText(mData.get(position).getContent());

		// The callback is replaced on each bind to capture the current position.
		holder.mAdapter.setonCarListDetailItemItemListener(new CarListDetailItemItemAdapter.CarListDetailItemItemListener() {

			@Override
			public void addNumber(int specposition, TextView et_number, View addbtn, int number, int max, int min) {
				if (mListener != null)
					mListener.addNumber(position, specposition, et_number, addbtn, number, max, min);
			}

			@Override
			public void subtractNumber(int specposition, TextView et_number, View subtractbtn, int number, int max, int min) {
				if (mListener != null)
					mListener.subtractNumber(position, specposition, et_number, subtractbtn, number, max, min);
			}
		});

		return v;
	}

	/**
	 * Replaces the list reference instead of copying it, then redraws all rows.
	 */
	public void upData(List<MyCarListDetailBean.ItemsBean.PitemsBean> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	public void setonCarListDetailItemListener(CarListDetailItemListener mListener) {
		this.mListener = mListener;
	}

	class ViewHolder {
		AutoListView listView1;
		TextView tv_bean_info;
		CarListDetailItemItemAdapter mAdapter;
		ImageView img_shoppictrue;
	}

	/**
	 * position is this product's index and specposition the spec's index within it. The arguments
	 * from the quantity control pass through unchanged.
	 */
	public interface CarListDetailItemListener {

		void addNumber(int position, int specposition, TextView et_number, View addbtn, int number, int max, int min);

		void subtractNumber(int position, int specposition, TextView et_number, View subtractbtn, int number, int max, int min);

	}
}
