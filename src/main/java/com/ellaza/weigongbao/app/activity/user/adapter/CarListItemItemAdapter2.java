/*
 * Binds a list of cart spec entries to rows that show a title, a price prefixed with ¥, a quantity
 * stepper bounded by the entry's stock, and a select toggle that appears only while the adapter is
 * in edit mode. Row views are recycled through a ViewHolder kept in each view's tag. Stepper and
 * select events carry no logic here: they are passed with the row position to the one
 * CarListItemItemListener set through setonCarListItemItemListener. upData swaps the list and the
 * edit flag, then redraws.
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
import com.ellaza.weigongbao.app.widget.addnumberview.AddNumberView;

import java.util.List;

public class CarListItemItemAdapter2 extends BaseAdapter {
	private Context mContext;
	private List<MyCarListBean.MyCarListBean3>  mData;
	/**
	 * Edit-mode flag that decides on each bind whether tv_select is VISIBLE or GONE.
	 */
	private boolean isEidtStatues;
	public CarListItemItemAdapter2(List<MyCarListBean.MyCarListBean3> data, Context context, boolean isEidtStatues) {
		this.mContext=context;
		this.mData=data;
		this.isEidtStatues = isEidtStatues;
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
		// A new row is inflated and its child views are looked up once, while a recycled row
		// reuses the holder in its tag. Every field below must therefore be reset on each bind.
		if (convertView==null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.adapter_carlistitemitem2, null);
			holder=new ViewHolder();
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_select=(TextView) convertView.findViewById(R.id.tv_select);
			holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			holder.view_addNumber=(AddNumberView) convertView.findViewById(R.id.view_addNumber);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_content.setText(mData.get(position).getSpecTitle());
		holder.tv_price.setText("¥"+mData.get(position).getSpecPrice());
		// Quantity comes from num and the upper bound from stock. For example, num 2 with stock 10
		// gives a stepper showing 2 with a max of 10.
		int number = mData.get(position).getNum();
		int max = mData.get(position).getStock();
		holder.view_addNumber.setNumber(number);
		holder.view_addNumber.setMax(max);
		holder.view_addNumber.setEditText(number);
		// A new listener is set on every bind so that a recycled row reports its current position,
		// not the one it was first built for. With no adapter listener set, these clicks do
		// nothing.
		holder.view_addNumber.setonAddNumberListener(new AddNumberView.AddNumberListener() {
			@Override
			public void subtractNumber(TextView et_number, View subtractbtn, int number, int max, int min) {
				if(mListener!=null){
					mListener.subtractNumber(position, et_number, subtractbtn, number, max, min);
				}
			}

			@Override
			public void addNumber(TextView et_number, View addbtn, int number, int max, int min) {
				if(mListener!=null){
					mListener.addNumber(position, et_number, addbtn, number, max, min);
				}
			}
		});
		if (isEidtStatues) {
			holder.tv_select.setVisibility(View.VISIBLE);
		}else{
			holder.tv_select.setVisibility(View.GONE);
		}
		if (!mData.get(position).isSelect()) {
			holder.tv_select.setSelected(false);
		}else{
			holder.tv_select.setSelected(true);
		}
		// The click flips the view's selected state at once and reports the new value, but it
		// never writes the bean's select flag. The next bind reads isSelect again, so the toggle
		// lasts only if the listener updates the data.
		holder.tv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mData.get(position).isSelect()) {
					v.setSelected(true);
					if(mListener!=null){
						mListener.selectBeanFormat(position, true);
					}
				}else{
					v.setSelected(false);
					if(mListener!=null){
						mListener.selectBeanFormat(position, false);
					}
				}
			}
		});
		return convertView;
	}
	

	/**
	 * Replaces the list and the edit flag together, then notifies so that visible rows rebind with
	 * both.
	 */
	public void upData(List<MyCarListBean.MyCarListBean3> data, boolean isEidtStatues) {
		this.mData = data;
		this.isEidtStatues = isEidtStatues;
		this.notifyDataSetChanged();
	}
	class ViewHolder{
		TextView tv_price;
		TextView tv_content;
		TextView tv_select;
		AddNumberView view_addNumber;
	}
	private CarListItemItemListener mListener;
	public void setonCarListItemItemListener(CarListItemItemListener mListener) {
		this.mListener = mListener;
	}
	public interface CarListItemItemListener {
		public void addNumber(int position,TextView et_number, View addbtn, int number, int max, int min);
		public void subtractNumber(int position,TextView et_number, View subtractbtn, int number, int max, int min);
		public void selectBeanFormat(int position,boolean isSelect);
	}
}
