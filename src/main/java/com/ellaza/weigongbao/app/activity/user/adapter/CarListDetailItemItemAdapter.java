/*
 * Shows the specs of one product in the read-only cart breakdown, one row per spec with its title,
 * price and an AddNumberView quantity control. A spec whose status is "0" shows the tv_goout
 * label, has gray text and no quantity control. Any other status shows the control, seeded from
 * the bean's num and stock. Taps on the control's add and subtract buttons are sent on through
 * CarListDetailItemItemListener with the spec's position added in front, and the enclosing
 * adapters add their own positions in turn. upData swaps in a new spec list when the enclosing row
 * view is reused.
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
import com.ellaza.weigongbao.app.widget.addnumberview.AddNumberView;

import java.util.List;

/**
 * Adpter适配器
 * 
 */
public class CarListDetailItemItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyCarListDetailBean.ItemsBean.PitemsBean.SpecitemsBean> mData;

	/**
	 * May be null. Both callbacks check it before calling out.
	 */
	private CarListDetailItemItemListener mListener;

	public CarListDetailItemItemAdapter(List<MyCarListDetailBean.ItemsBean.PitemsBean.SpecitemsBean> list, Context context) {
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
			v = LayoutInflater.from(mContext).inflate(R.layout.adapter_carlistdetailitemitem, null);
			holder = new ViewHolder();

			holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
			holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
			holder.tv_goout = (TextView) v.findViewById(R.id.tv_goout);
			holder.view_addNumber = (AddNumberView) v.findViewById(R.id.view_addNumber);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.tv_content.setText(mData.get(position).getSpecTitle());
		holder.tv_price.setText("¥" + mData.get(position).getSpecPrice());

		// Calling equals on the literal also handles a null status, which falls into the else
		// branch. Both branches set every property they touch, because a reused view keeps
		// whatever an earlier spec left on it.
		if ("0".equals(mData.get(position).getSpecStatus())) {
			holder.tv_goout.setVisibility(View.VISIBLE);
			holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			holder.view_addNumber.setVisibility(View.GONE);
		} else {
			holder.tv_goout.setVisibility(View.GONE);
			holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.text_dark));
			holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.main_color));
			holder.view_addNumber.setVisibility(View.VISIBLE);
		}

		// The quantity comes from getNum and the upper bound from getStock. They are re-applied on
		// every bind, so a reused control shows this spec's values.
		int number = mData.get(position).getNum();
		int max = mData.get(position).getStock();

		holder.view_addNumber.setNumber(number);
		holder.view_addNumber.setMax(max);
		holder.view_addNumber.setEditText(number);
		// The callback is replaced on each bind so that the captured position matches the spec now
		// shown. The views and number, max and min are passed on as the control reports them.
		holder.view_addNumber.setonAddNumberListener(new AddNumberView.AddNumberListener() {

			@Override
			public void addNumber(TextView et_number, View addbtn, int number, int max, int min) {

				if (mListener != null)
					mListener.addNumber(position, et_number, addbtn, number, max, min);
			}

			@Override
			public void subtractNumber(TextView et_number, View subtractbtn, int number, int max, int min) {
				if (mListener != null)
					mListener.subtractNumber(position, et_number, subtractbtn, number, max, min);
			}
		});

		return v;
	}

	/**
	 * Replaces the list reference instead of copying it, then redraws.
	 */
	public void upData(List<MyCarListDetailBean.ItemsBean.PitemsBean.SpecitemsBean> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	public void setonCarListDetailItemItemListener(CarListDetailItemItemListener mListener) {
		this.mListener = mListener;
	}

	class ViewHolder {
		TextView tv_content;
		TextView tv_price;
		TextView tv_goout;
		AddNumberView view_addNumber;
	}

	/**
	 * specposition is this adapter's row. The other arguments come straight from AddNumberView.
	 */
	public interface CarListDetailItemItemListener {

		void addNumber(int specposition, TextView et_number, View addbtn, int number, int max, int min);

		void subtractNumber(int specposition, TextView et_number, View subtractbtn, int number, int max, int min);

	}
}
