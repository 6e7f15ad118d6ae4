/*
 * Shows the cart grouped by consignee: each row has the recipient name, the total price, a select
 * toggle and a nested AutoListView whose CarListItemAdapter shows that group's products. getView
 * builds or reuses the nested adapter and passes it the current edit flag. Events from the nested
 * adapter go out through CarListListener, with this row's position added in front of the nested
 * positions. upData changes the edit flag and redraws every row, which also rebinds the nested
 * adapters. Outside edit mode, a consignee cannot be selected while any other consignee is already
 * selected.
 */
package com.ellaza.weigongbao.app.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.bean.MyCarListBean;
import com.ellaza.weigongbao.app.widget.AutoListView;

import java.util.List;

/**
 * Adpter适配器
 * 
 */
public class CarListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyCarListBean.MyCarListBean1> mData;

	/**
	 * Edit-mode flag. Only upData changes it, and getView passes it down to each nested
	 * CarListItemAdapter.
	 */
	private boolean isEidtStatues;
	/**
	 * May be null. Every forwarding callback checks it, so events are dropped until
	 * setonCarListListener is called.
	 */
	private CarListListener mListener;

	public CarListAdapter(List<MyCarListBean.MyCarListBean1> mData, Context context) {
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
			v = LayoutInflater.from(mContext).inflate(R.layout.adapter_carlist, null);
			holder = new ViewHolder();

			holder.listView = (AutoListView) v.findViewById(R.id.listView);
			holder.tv_select_consignee = (TextView) v.findViewById(R.id.tv_select_consignee);
			holder.tv_consignee = (TextView) v.findViewById(R.id.tv_consignee);
			holder.tv_price = (TextView) v.findViewById(R.id.tv_price);

			// Each row view gets its own nested adapter when it is first inflated. A reused view
			// keeps that adapter and only rebinds it with upData, so the product list and edit
			// flag always follow the row now being shown.
			holder.mAdapter = new CarListItemAdapter(mData.get(position).getPitems(), mContext, isEidtStatues);
			holder.listView.setAdapter(holder.mAdapter);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			holder.mAdapter.upData(mData.get(position).getPitems(), isEidtStatues);
		}
		holder.tv_consignee.setText("收件人:"+mData.get(position).getRusername());
		holder.tv_price.setText("¥" + mData.get(position).getTotalPrice());

		// The selected state is read back from the bean on every bind, because a reused view still
		// carries the previous row's state.
		if (mData.get(position).isSelect()) {
			holder.tv_select_consignee.setSelected(true);
		} else {
			holder.tv_select_consignee.setSelected(false);
		}

		// The callback is replaced on every bind so that it captures this row's final position and
		// not the one the view was first created for.
		holder.mAdapter.setonCarListItemListener(new CarListItemAdapter.CarListItemListener() {

			@Override
			public void selectBeanFormat(int position1, int specposition, boolean b) {
				if (mListener != null)
					mListener.selectBeanFormat(position, position1, specposition, b);
			}

			@Override
			public void selectBean(int position1, boolean isSelect) {
				if (mListener != null)
					mListener.selectBean(position, position1, isSelect);
			}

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

			@Override
			public void onItem() {
				if (mListener != null)
					mListener.onItem(position);
			}
		});

		holder.tv_select_consignee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inside the outer branch this row is unselected, so the loop can only find other
				// rows. For example, with row 1 selected and edit mode off, a click on row 2
				// returns without changing anything. In edit mode the check is skipped, so several
				// rows can be selected.
				if (!mData.get(position).isSelect()) {
					if (!isEidtStatues) {
						for (int i = 0; i < mData.size(); i++) {
							if (mData.get(i).isSelect()) {
								return;
							}
						}
					}
					// Only the view's state changes here. The bean's isSelect flag is left to the
					// listener, and the next bind reads it back from the bean.
					v.setSelected(true);
					if (mListener != null)
						mListener.selectConsignee(position, true);
				} else {
					v.setSelected(false);
					if (mListener != null)
						mListener.selectConsignee(position, false);
				}
			}
		});
		// A tap anywhere on the row gives the same onItem(position) as a tap passed up from the
		// nested list.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onItem(position);
			}
		});
		return v;
	}

	public void upData(boolean isEidtStatues) {
		this.isEidtStatues = isEidtStatues;
		notifyDataSetChanged();
	}

	public void setonCarListListener(CarListListener mListener) {
		this.mListener = mListener;
	}

	class ViewHolder {
		AutoListView listView;
		TextView tv_select_consignee;
		TextView tv_consignee;
		TextView tv_price;
		CarListItemAdapter mAdapter;
	}

	/**
	 * Arguments are ordered from the outer row's position, then the product position, then the
	 * spec position.
	 */
	public interface CarListListener {

		void selectBeanFormat(int position, int position2, int specposition, boolean b);

		void selectBean(int position, int position1, boolean isSelect);

		void addNumber(int positionX, int position2, int specposition, TextView et_number, View addbtn, int number, int max, int min);

		void subtractNumber(int positionX, int position2, int specposition, TextView et_number, View subtractbtn, int number, int max, int min);

		void selectConsignee(int position, boolean isSelect);
		
		void onItem(int position);
	}
}
