/*
 * Shows a read-only breakdown of the cart by group: each row shows getSname in tv_company above a
 * nested AutoListView driven by CarListDetailItemAdapter. Quantity changes pass up from the nested
 * adapter, and this adapter sends them on through CarListListener with its own row position added
 * in front. There is no selection or edit mode at this level.
 */
package com.ellaza.weigongbao.app.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.bean.MyCarListDetailBean;
import com.ellaza.weigongbao.app.widget.AutoListView;

import java.util.List;

/**
 * Adpter适配器
 * 
 */
public class CarListDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyCarListDetailBean.ItemsBean> mData;

	/**
	 * May be null. Both forwarding callbacks check it before calling out.
	 */
	private CarListListener mListener;

	public CarListDetailAdapter(List<MyCarListDetailBean.ItemsBean> mData, Context context) {
		this.mContext = context;
		this.mData = mData;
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
			v = LayoutInflater.from(mContext).inflate(R.layout.adapter_carlistdetail, null);
			holder = new ViewHolder();

			holder.listView = (AutoListView) v.findViewById(R.id.listView);
			holder.tv_company = (TextView) v.findViewById(R.id.tv_company);

			// The nested adapter is created once per inflated row view. On reuse it is rebound at
			// the else branch, so the view always shows the products of the current position.
			holder.mAdapter = new CarListDetailItemAdapter(mData.get(position).getPitems(), mContext);
			holder.listView.setAdapter(holder.mAdapter);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			holder.mAdapter.upData(mData.get(position).getPitems());
		}
		holder.tv_company.setText(mData.get(position).getSname());

		// The callback is set again on every bind so that the final position it captures matches
		// the row now bound to this view.
		holder.mAdapter.setonCarListDetailItemListener(new CarListDetailItemAdapter.CarListDetailItemListener() {

			@Override
			public void addNumber(int position2, int specposition, TextView et_number, View addbtn, int number, int max, int min) {
				if (mListener != null)
					mListener.addNumber(position, position2, specposition, et_number, addbtn, number, max, min);
			}

			@Override
			public void subtractNumber(int position2, int specposition, TextView et_number, View subtractbtn, int number, int max, int min) {
				if (mListener != null)
					mListener.subtractNumber(position, position2, specposition, et_number, subtractbtn, number, max, min);
			}
		});

		return v;
	}

	public void setonCarListListener(CarListListener mListener) {
		this.mListener = mListener;
	}

	class ViewHolder {
		AutoListView listView;
		TextView tv_company;
		CarListDetailItemAdapter mAdapter;
	}

	/**
	 * position is this adapter's row, position2 the product within it, and specposition the spec
	 * within that product. The remaining arguments are passed through unchanged from the quantity
	 * control.
	 */
	public interface CarListListener {

		void addNumber(int position, int position2, int specposition, TextView et_number, View addbtn, int number, int max, int min);

		void subtractNumber(int position, int position2, int specposition, TextView et_number, View subtractbtn, int number, int max, int min);

	}
}
