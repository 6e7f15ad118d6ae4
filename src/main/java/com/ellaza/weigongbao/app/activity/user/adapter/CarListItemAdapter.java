/*
 * Shows the products inside one consignee group of the cart. Each row has an image, a description,
 * a select toggle and two nested lists over the same spec list. listView1 uses
 * CarListItemItemAdapter1 and is shown outside edit mode. listView2 uses CarListItemItemAdapter2,
 * gets the edit flag, and is shown in edit mode together with the toggle. Spec events from
 * adapter2 (format selection, add, subtract) are sent on through CarListItemListener with this
 * product's position added in front. onItem from adapter1 and taps on the row itself both call
 * onItem(), while the toggle calls selectBean. upData swaps in both the list and the edit flag,
 * and the enclosing CarListAdapter calls it when it rebinds a row.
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
import com.ellaza.weigongbao.app.activity.user.bean.MyCarListBean;
import com.ellaza.weigongbao.app.widget.AutoListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adpter适配器
 * 
 */
public class CarListItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyCarListBean.MyCarListBean2> mData;
	
/**
 * Set by the constructor and by upData only. It decides which nested list is visible and is also
 * passed to the second spec adapter.
 */
private boolean isEidtStatues;

	/**
	 * May be null. Every forwarding callback checks it.
	 */
	private CarListItemListener mListener;

	public CarListItemAdapter(List<MyCarListBean.MyCarListBean2> mList, Context context, boolean isEidtStatues) {
		this.mContext = context;
		this.mData = mList;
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
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.adapter_carlistitem, null);
			holder = new ViewHolder();

			holder.listView1 = (AutoListView) v.findViewById(R.id.listView1);
			holder.listView2 = (AutoListView) v.findViewById(R.id.listView2);
			holder.tv_select_main = (TextView) v.findViewById(R.id.tv_select_main);
			holder.tv_bean_info = (TextView) v.findViewById(R.id.tv_bean_info);
			holder.img_shoppictrue = (ImageView) v.findViewById(R.id.img_shoppictrue);

			// Both spec adapters are given the same list returned by getSpecitems, so both views
			// show the same specs in two forms.
			holder.mAdapter1 = new CarListItemItemAdapter1(mData.get(position).getSpecitems(), mContext);
			holder.mAdapter2 = new CarListItemItemAdapter2(mData.get(position).getSpecitems(), mContext, isEidtStatues);
			holder.listView1.setAdapter(holder.mAdapter1);
			holder.listView2.setAdapter(holder.mAdapter2);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			holder.mAdapter1.upData(mData.get(position).getSpecitems());
			// On reuse both spec adapters are rebound, and the second also gets the current edit
			// flag, so a view created in one mode shows correctly after the mode changes.
			holder.mAdapter2.upData(mData.get(position).getSpecitems(), isEidtStatues);
		}
		ImageLoader.getInstance().displayImage(mData.get(position).getImgUrl(), holder.img_shoppictrue);
		holder.tv_bean_info.setText(mData.get(position).getContent());

		// The mode switch is applied on every bind and sets every view it touches, because a
		// reused view may have been laid out in the other mode.
		if (isEidtStatues) {
			holder.listView1.setVisibility(View.GONE);
			holder.listView2.setVisibility(View.VISIBLE);
			holder.tv_select_main.setVisibility(View.VISIBLE);
		} else {
			holder.listView1.setVisibility(View.VISIBLE);
			holder.listView2.setVisibility(View.GONE);
			// INVISIBLE, not GONE, keeps the toggle's space in the layout, so the image and text
			// stay put when the mode changes.
			holder.tv_select_main.setVisibility(View.INVISIBLE);
		}

		// The toggle's state is restored from the bean on every bind, since a reused view keeps
		// the previous product's state.
		if (!mData.get(position).isSelect()) {
			holder.tv_select_main.setSelected(false);
		} else {
			holder.tv_select_main.setSelected(true);
		}

		// Both nested callbacks are replaced on every bind so they capture the current position.
		holder.mAdapter2.setonCarListItemItemListener(new CarListItemItemAdapter2.CarListItemItemListener() {

			@Override
			public void selectBeanFormat(int position2, boolean b) {
				if (mListener != null)
					mListener.selectBeanFormat(position, position2, b);
			}

			@Override
			public void addNumber(int position2, TextView et_number, View addbtn, int number, int max, int min) {
				if (mListener != null)
					mListener.addNumber(position, position2, et_number, addbtn, number, max, min);
			}

			@Override
			public void subtractNumber(int position2, TextView et_number, View subtractbtn, int number, int max, int min) {
				if (mListener != null)
					mListener.subtractNumber(position, position2, et_number, subtractbtn, number, max, min);
			}
		});

		holder.mAdapter1.setonCarListItemItem1Listener(new CarListItemItemAdapter1.CarListItemItem1Listener() {

			@Override
			public void onItem() {
				if (mListener != null)
					mListener.onItem();
			}
		});

		// Unlike the consignee toggle in CarListAdapter, this toggle checks no other rows, so any
		// number of products can be selected. Only the view's state flips here; the bean's
		// isSelect flag is left to the listener and read back on the next bind.
		holder.tv_select_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mData.get(position).isSelect()) {
					v.setSelected(true);
					if (mListener != null)
						mListener.selectBean(position, true);
				} else {
					v.setSelected(false);
					if (mListener != null)
						mListener.selectBean(position, false);
				}
			}
		});

		// A tap on the row passes no position, the same as onItem coming from the first spec
		// adapter. CarListAdapter adds the consignee position when it forwards the call.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onItem();
			}
		});
		return v;
	}

	/**
	 * Replaces the list reference and the edit flag together, then redraws, so rows and their
	 * nested adapters pick up both values on the next bind.
	 */
	public void upData(List<MyCarListBean.MyCarListBean2> mList, boolean isEidtStatues) {
		this.mData = mList;
		this.isEidtStatues = isEidtStatues;
		notifyDataSetChanged();
	}

	class ViewHolder {
		AutoListView listView1;
		AutoListView listView2;

		TextView tv_select_main;
		TextView tv_bean_info;
		ImageView img_shoppictrue;
		CarListItemItemAdapter1 mAdapter1;
		CarListItemItemAdapter2 mAdapter2;
	}

	public void setonCarListItemListener(CarListItemListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * positionX is this product's index and position2 the spec's index within it. number, max and
	 * min pass through unchanged from the spec adapter.
	 */
	public interface CarListItemListener {

		void selectBeanFormat(int position, int position2, boolean b);

		void selectBean(int position, boolean isSelect);

		void addNumber(int positionX, int position2, TextView et_number, View addbtn, int number, int max, int min);

		void subtractNumber(int positionX, int position2, TextView et_number, View subtractbtn, int number, int max, int min);
		
		void onItem();
	}
}
