/*
 * Backs the nested spec list inside one cart entry. Each MyCarListBean3 becomes an
 * adapter_carlistitemitem1 row with its spec title, a ¥ price and an x quantity, and views are
 * recycled through a ViewHolder in the tag. Taps on any row go to the single
 * CarListItemItem1Listener given to setonCarListItemItem1Listener. onItem receives no position, so
 * every row triggers the same action.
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

import java.util.List;

/**
 * Lists the spec rows of one cart item outside edit mode: title, price and quantity, read only.
 * A tap on a row is only passed to the listener, which opens the cart detail.
 */
public class CarListItemItemAdapter1 extends BaseAdapter {
	private Context mContext;
	private List<MyCarListBean.MyCarListBean3>  mData;
	public CarListItemItemAdapter1(List<MyCarListBean.MyCarListBean3> data, Context context) {
		this.mContext=context;
		this.mData=data;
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
		if (convertView==null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.adapter_carlistitemitem1, null);
			holder=new ViewHolder();
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_num=(TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_content.setText(mData.get(position).getSpecTitle());
		// Price and count are shown as prefixed text. For example, a price of 12.5 and a num of 3
		// appear as ¥12.5 and x3.
		holder.tv_price.setText("¥"+mData.get(position).getSpecPrice());
		holder.tv_num.setText("x"+mData.get(position).getNum());
		// A new click listener is set on each bind and replaces the one the recycled view had for
		// its previous row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps do nothing.
				if(mListener!=null){
					mListener.onItem();
				}
			}
		});
		return convertView;
	}

	/**
	 * Replaces the list reference, then redraws all rows.
	 */
	public void upData(List<MyCarListBean.MyCarListBean3> data) {
		// The reference is swapped without a copy, so the caller's list and this adapter share the
		// same beans.
		this.mData = data;
		this.notifyDataSetChanged();
	}
	class ViewHolder{
		TextView tv_content;
		TextView tv_price;
		TextView tv_num;
	}
	/**
	 * The field is read at click time, so a listener set after the rows are drawn still receives
	 * later taps.
	 */
	private CarListItemItem1Listener mListener;
	public void setonCarListItemItem1Listener(CarListItemItem1Listener mListener) {
		this.mListener = mListener;
	}
	public interface CarListItemItem1Listener {
		public void onItem();
	}
}
