/*
 * Binds a buyer's orders to rows showing user name, address, total price, product count, a status
 * label, a nested list of the order's products, and action buttons. The order status string picks
 * the label, its colour and which buttons appear. The refund status, together with the static
 * status field of MyBuyedActivity, can then overwrite the label and the refund button. Every
 * button, the row itself and any nested product row report only the order position to the single
 * MyBuyedListener, and the adapter changes no data. Rows are recycled through a ViewHolder kept in
 * the view tag.
 */
package com.ellaza.weigongbao.app.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.MyBuyedActivity;
import com.ellaza.weigongbao.app.activity.user.bean.OrderBean;
import com.ellaza.weigongbao.app.activity.user.bean.ProdtctListBean;
import com.ellaza.weigongbao.app.widget.AutoListView;

import java.util.List;

public class MyBuyedAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderBean.ItemsBean> mData;

	public MyBuyedAdapter(List<OrderBean.ItemsBean> data, Context context) {
		this.mContext = context;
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
		// Final because the refund button's click handler reads the holder's label text.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_my_buyed, null);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_adress = (TextView) convertView
					.findViewById(R.id.tv_adress);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);

			holder.llayout_operation = (LinearLayout) convertView
					.findViewById(R.id.llayout_operation);
			holder.tv_close = (TextView) convertView
					.findViewById(R.id.tv_close);
			holder.tv_change_price = (TextView) convertView
					.findViewById(R.id.tv_change_price);
			holder.tv_user_operation = (TextView) convertView
					.findViewById(R.id.tv_user_operation);
			holder.tv_pay_money = (TextView) convertView
					.findViewById(R.id.tv_pay_money);
			holder.tv_get_goods = (TextView) convertView
					.findViewById(R.id.tv_get_goods);
			holder.tv_have_send_goods = (TextView) convertView
					.findViewById(R.id.tv_have_send_goods);
			holder.tv_goods_money_refund = (TextView) convertView
					.findViewById(R.id.tv_goods_money_refund);

			// The nested AutoListView gets a fresh PublicAdapter2 over this order's product list
			// on every bind, in both the new and the recycled path.
			holder.listview = (AutoListView) convertView
					.findViewById(R.id.listview);
			holder.list = mData.get(position).getProdtctList();
			holder.adapter = new PublicAdapter2(holder.list, mContext);
			holder.listview.setAdapter(holder.adapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.list = mData.get(position).getProdtctList();
			// the recycled row's inner adapter still holds the previous order's products
			holder.adapter = new PublicAdapter2(holder.list, mContext);
			holder.listview.setAdapter(holder.adapter);
		}

		holder.tv_user_name.setText(mData.get(position).getUserName());
		holder.tv_adress.setText(mData.get(position).getAddress());
		// Totals are shown as stored, prefixed with ¥; no formatting or arithmetic is done here.
		holder.tv_money.setText("¥" + mData.get(position).getTotalPrice());
		holder.tv_more.setText(mData.get(position).getProductNum()
				+ "商品 总金额：");

		
		// Each status string is compared with the constant first, so a null status does not throw.
		// A null status falls to the last branch, as does any code not listed, such as 4 or 6.
		if ("1".equals(mData.get(position).getStatus())) {// 待付款
			holder.tv_type.setTextColor(mContext.getResources().getColor(
					R.color.smallRed));
			holder.tv_type.setText("待付款");
		} else if ("2".equals(mData.get(position).getStatus())) {// 待发货
			holder.tv_type.setTextColor(mContext.getResources().getColor(
					R.color.dark_yellow));
			holder.tv_type.setText("待发货");
		} else if ("3".equals(mData.get(position).getStatus())) {// 待收货
			holder.tv_type.setTextColor(mContext.getResources().getColor(
					R.color.smallBule));
			holder.tv_type.setText("待收货");
		} else if ("5".equals(mData.get(position).getStatus())) {// 交易成功
			holder.tv_type.setTextColor(mContext.getResources().getColor(
					R.color.main_color));
			holder.tv_type.setText("交易成功");
		} else {
			holder.tv_type.setTextColor(mContext.getResources().getColor(
					R.color.text_normal));
			holder.tv_type.setText("交易关闭");
		}

		// Statuses 5 and 6 hide every action button but keep the button bar visible. Any other
		// status shows the bar with a set chosen below: 1 shows close and pay, 2 shows none, 3
		// shows tv_get_goods, and anything else shows tv_user_operation. In every branch,
		// tv_change_price and tv_have_send_goods end up GONE.
		if ("5".equals(mData.get(position).getStatus())
				|| "6".equals(mData.get(position).getStatus())) {
			holder.tv_close.setVisibility(View.GONE);
			holder.tv_change_price.setVisibility(View.GONE);
			holder.tv_user_operation.setVisibility(View.GONE);
			holder.tv_pay_money.setVisibility(View.GONE);
			holder.tv_get_goods.setVisibility(View.GONE);
			holder.tv_have_send_goods.setVisibility(View.GONE);
			holder.llayout_operation.setVisibility(View.VISIBLE);
		} else {
			holder.llayout_operation.setVisibility(View.VISIBLE);
			if ("1".equals(mData.get(position).getStatus())) {// 等待付款
				holder.tv_close.setVisibility(View.VISIBLE);
				holder.tv_change_price.setVisibility(View.GONE);
				holder.tv_user_operation.setVisibility(View.GONE);
				holder.tv_pay_money.setVisibility(View.VISIBLE);
				holder.tv_get_goods.setVisibility(View.GONE);
				holder.tv_have_send_goods.setVisibility(View.GONE);
			} else if ("2".equals(mData.get(position).getStatus())) { // 等待发货
				holder.tv_close.setVisibility(View.GONE);
				holder.tv_change_price.setVisibility(View.GONE);
				holder.tv_user_operation.setVisibility(View.GONE);
				holder.tv_pay_money.setVisibility(View.GONE);
				holder.tv_get_goods.setVisibility(View.GONE);
				holder.tv_have_send_goods.setVisibility(View.GONE);
			} else if ("3".equals(mData.get(position).getStatus())) { // 等待收货
				holder.tv_close.setVisibility(View.GONE);
				holder.tv_change_price.setVisibility(View.GONE);
				holder.tv_user_operation.setVisibility(View.GONE);
				holder.tv_pay_money.setVisibility(View.GONE);
				holder.tv_get_goods.setVisibility(View.VISIBLE);
				holder.tv_have_send_goods.setVisibility(View.GONE);
			} else {// 平台操作
				holder.tv_close.setVisibility(View.GONE);
				holder.tv_change_price.setVisibility(View.GONE);
				holder.tv_user_operation.setVisibility(View.VISIBLE);
				holder.tv_pay_money.setVisibility(View.GONE);
				holder.tv_get_goods.setVisibility(View.GONE);
				holder.tv_have_send_goods.setVisibility(View.GONE);
			}
		}

		// 查看退货退款详情
		// 退款状态：1申请退款，2成功退款，3拒绝退款
		if ("2".equals(mData.get(position).getStatus())
				|| "3".equals(mData.get(position).getStatus())) {
			System.out.println("--------re -VISIBLE");
			holder.tv_goods_money_refund.setVisibility(View.VISIBLE);
			holder.tv_goods_money_refund.setText("退款");
			// When the activity's static status is 7, the label switches to detail regardless. The
			// refund status also replaces the order status text and colour set above.
			if ("7".equals(MyBuyedActivity.status)) {
				holder.tv_goods_money_refund.setText("退款详情");
				if ("1".equals(mData.get(position).getRefundStatus())) {
					holder.tv_type.setText("处理中");
					holder.tv_type.setTextColor(mContext.getResources().getColor(R.color.dark_yellow));
					holder.tv_get_goods.setVisibility(View.GONE);
				} else if ("2".equals(mData.get(position).getRefundStatus())) {
					holder.tv_type.setText("已退款");
					holder.tv_type.setTextColor(mContext.getResources().getColor(R.color.main_color));
					holder.tv_get_goods.setVisibility(View.GONE);
				} else if ("3".equals(mData.get(position).getRefundStatus())) {
					holder.tv_type.setText("拒绝");
					holder.tv_type.setTextColor(mContext.getResources().getColor(R.color.smallRed));
				}
			} else {
				if ("1".equals(mData.get(position).getRefundStatus())) {// 退款中
					holder.tv_goods_money_refund.setText("退款详情");
					holder.tv_get_goods.setVisibility(View.GONE);
				} else if ("2".equals(mData.get(position).getRefundStatus())) {// 已退款
					holder.tv_goods_money_refund.setText("退款详情");
					holder.tv_get_goods.setVisibility(View.GONE);
				} else if ("3".equals(mData.get(position).getRefundStatus())) {// 拒绝
					holder.tv_goods_money_refund.setText("退款详情");
				}
			}
		} else {
			System.out.println("--------re -gone");
			// Other statuses hide the refund button unless the activity's status is 7. In that
			// case the button appears with the detail label and the refund status overrides the
			// status text. For example, refund status 2 with order status 5 shows the refunded
			// text in main_color.
			holder.tv_goods_money_refund.setVisibility(View.GONE);
			if ("7".equals(MyBuyedActivity.status)) {
				System.out.println("------------------7777777");
				holder.tv_goods_money_refund.setText("退款详情");
				holder.tv_goods_money_refund.setVisibility(View.VISIBLE);
				if ("1".equals(mData.get(position).getRefundStatus())) {
					holder.tv_type.setText("处理中");
					holder.tv_type.setTextColor(mContext.getResources().getColor(R.color.dark_yellow));
					holder.tv_get_goods.setVisibility(View.GONE);
				} else if ("2".equals(mData.get(position).getRefundStatus())) {
					holder.tv_type.setText("已退款");
					holder.tv_type.setTextColor(mContext.getResources().getColor(R.color.main_color));
					holder.tv_get_goods.setVisibility(View.GONE);
				} else if ("3".equals(mData.get(position).getRefundStatus())) {
					holder.tv_type.setText("拒绝");
					holder.tv_type.setTextColor(mContext.getResources().getColor(R.color.smallRed));
				}
			}
		}
		// Click handlers are attached on every bind so each captures the current position. The
		// listener field is read at click time, so a listener set after binding still receives
		// events.
		holder.tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose(position);
				}
			}
		});
		holder.tv_change_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onChangePrice(position);
				}
			}
		});
		holder.tv_user_operation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOperation(position);
				}
			}
		});
		holder.tv_pay_money.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPayMoney(position);
				}
			}
		});
		holder.tv_get_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onGetGoods(position);
				}
			}
		});
		holder.tv_have_send_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSendGoods(position);
				}
			}
		});
		holder.tv_goods_money_refund.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The action is chosen from the button's current text. Only the exact request
					// label calls onRefund; the detail label, set by any matched refund status or
					// by activity status 7, calls onDetail.
					if ("退款".equals(holder.tv_goods_money_refund.getText().toString())) {
						listener.onRefund(position);
					} else {
						listener.onDetail(position);
					}
				}
			}
		});
		// Tapping the row and tapping any nested product row both call item with the outer order
		// position; the nested row's own index is ignored.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.item(position);
				}
			}
		});
		holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int finalposition, long id) {
				if (listener != null) {
					listener.item(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, plus the nested list's current adapter
	 * and product list, which are replaced on every bind.
	 */
	class ViewHolder {
		TextView tv_user_name;
		TextView tv_adress;
		TextView tv_type;
		TextView tv_money;
		TextView tv_more;
		TextView tv_goods_money_refund;

		LinearLayout llayout_operation;
		TextView tv_close;
		TextView tv_change_price;
		TextView tv_user_operation;
		TextView tv_pay_money;
		TextView tv_get_goods;
		TextView tv_have_send_goods;
		AutoListView listview;
		PublicAdapter2 adapter;
		List<ProdtctListBean> list;
	}

	/**
	 * Holds one listener at a time; while it is null, all clicks are ignored.
	 */
	private MyBuyedListener listener;

	public void setonMyBuyedListener(MyBuyedListener listener) {
		this.listener = listener;
	}

	/**
	 * Each callback receives only the order's index in this adapter's list, not the order itself.
	 */
	public interface MyBuyedListener {
		public void onClose(int position);

		public void onChangePrice(int position);

		public void onOperation(int position);

		public void onPayMoney(int position);

		public void onSendGoods(int position);

		public void onGetGoods(int position);

		public void onDetail(int position);

		public void onRefund(int position);

		public void item(int position);
	}
}
