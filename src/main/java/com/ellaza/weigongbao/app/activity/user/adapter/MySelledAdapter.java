/*
 * Binds a list of sold orders to list rows. Each row shows the buyer name, address, total, product
 * count and a colored status label, lists the order's products in an inner AutoListView through
 * PublicAdapter2, and shows the action buttons that fit the order status. Status values arrive as
 * strings. The static MySelledActivity.status is read on every bind and switches rows into a
 * refund view when it equals "7". Button clicks are forwarded with the row position to a
 * MySelledListener set through setonMySelledListener; until one is set, clicks do nothing.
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
import com.ellaza.weigongbao.app.activity.user.MySelledActivity;
import com.ellaza.weigongbao.app.activity.user.bean.OrderBean;
import com.ellaza.weigongbao.app.activity.user.bean.ProdtctListBean;
import com.ellaza.weigongbao.app.widget.AutoListView;

import java.util.List;

/**
 * @类说明 我卖出的 适配器
 */
public class MySelledAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied; the count and every row read it directly, so a caller that
	 * changes it must call notifyDataSetChanged.
	 */
	private List<OrderBean.ItemsBean> mData;
	/**
	 * Null until setonMySelledListener is called; every click handler checks it first.
	 */
	private MySelledListener listener;

	public MySelledAdapter(List<OrderBean.ItemsBean> mData, Context mContext) {
		this.mContext = mContext;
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
		// Ids are simply positions, so an id does not stay with an order when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply the layout root's layout
			// params.
			v = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_my_buyed, null);
			holder.tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);// 姓名
			holder.tv_adress = (TextView) v.findViewById(R.id.tv_adress);// 地址
			holder.tv_type = (TextView) v.findViewById(R.id.tv_type);// 状态
			holder.tv_money = (TextView) v.findViewById(R.id.tv_money);// 金额
			holder.tv_more = (TextView) v.findViewById(R.id.tv_more);// 几件商品

			holder.llayout_operation = (LinearLayout) v
					.findViewById(R.id.llayout_operation);// 操作布局

			holder.tv_close = (TextView) v.findViewById(R.id.tv_close);// 关闭订单
			holder.tv_change_price = (TextView) v
					.findViewById(R.id.tv_change_price);// 改价
			holder.tv_user_operation = (TextView) v
					.findViewById(R.id.tv_user_operation);// 操作
			holder.tv_pay_money = (TextView) v.findViewById(R.id.tv_pay_money);// 付款
			holder.tv_get_goods = (TextView) v.findViewById(R.id.tv_get_goods);// 收货
			holder.tv_have_send_goods = (TextView) v
					.findViewById(R.id.tv_have_send_goods);// 发货

			holder.tv_goods_refund_mess = (TextView) v
					.findViewById(R.id.tv_goods_refund_mess);// 退货留言

			holder.tv_goods_money_refund = (TextView) v
					.findViewById(R.id.tv_goods_money_refund);// 退款详情

			holder.listview = (AutoListView) v.findViewById(R.id.listview);
			// The inner product adapter is created once per row view with this order's products;
			// later binds of the recycled view pass the new order's list in through upData instead
			// of creating another adapter.
			holder.list = mData.get(position).getProdtctList();
			holder.adapter = new PublicAdapter2(holder.list, mContext);
			holder.listview.setAdapter(holder.adapter);

			v.setTag(holder);

		} else {

			holder = (ViewHolder) v.getTag();
			holder.list = mData.get(position).getProdtctList();
			holder.adapter.upData(holder.list);
		}
		holder.tv_user_name.setText(mData.get(position).getUserName());
		holder.tv_adress.setText(mData.get(position).getAddress());
		holder.tv_money.setText("¥" + mData.get(position).getTotalPrice());
		// The count is joined to the label text, e.g. ProductNum 3 gives "3商品 总金额：", and the
		// amount itself goes in tv_money.
		holder.tv_more.setText(mData.get(position).getProductNum()
				+ "商品 总金额：");
		/** 根据 status判断 显示什么状态 */
		if ("1".equals(mData.get(position).getStatus())) {// 1 待付款
			holder.tv_type.setTextColor(mContext.getResources().getColor(
					R.color.smallRed));// 待付款
			holder.tv_type.setText("待付款");
		} else if ("2".equals(mData.get(position).getStatus())) {// 2 待发货
			holder.tv_type.setTextColor(mContext.getResources().getColor(
					R.color.dark_yellow));// 待发货
			holder.tv_type.setText("待发货");
		} else if ("3".equals(mData.get(position).getStatus())) {// 3 待收货
			holder.tv_type.setTextColor(mContext.getResources().getColor(
					R.color.smallBule));// 待收货
			holder.tv_type.setText("待收货");
		} else if ("5".equals(mData.get(position).getStatus())) {// 5 交易成功
			holder.tv_type.setTextColor(mContext.getResources().getColor(
					R.color.main_color));// 交易成功
			holder.tv_type.setText("交易成功");
		} else {// 交易关闭
			holder.tv_type.setTextColor(mContext.getResources().getColor(
					R.color.text_normal));// 交易关闭
			holder.tv_type.setText("交易关闭");
		}
		// Statuses 3, 5 and 6 keep the operation bar visible but hide all six buttons in it.
		if ("3".equals(mData.get(position).getStatus())
				|| "5".equals(mData.get(position).getStatus())
				|| "6".equals(mData.get(position).getStatus())) {// 待收货 /已收货/
																	// 交易关闭
																	// 隐藏以上的按钮
			holder.tv_close.setVisibility(View.GONE);
			holder.tv_change_price.setVisibility(View.GONE);
			holder.tv_user_operation.setVisibility(View.GONE);
			holder.tv_pay_money.setVisibility(View.GONE);
			holder.tv_get_goods.setVisibility(View.GONE);
			holder.tv_have_send_goods.setVisibility(View.GONE);
			holder.llayout_operation.setVisibility(View.VISIBLE);
		} else {
			holder.llayout_operation.setVisibility(View.VISIBLE);
			if ("1".equals(mData.get(position).getStatus())) {// 待付款 状态只显示
																// 关闭 改价
				holder.tv_close.setVisibility(View.VISIBLE);
				holder.tv_change_price.setVisibility(View.VISIBLE);
				holder.tv_user_operation.setVisibility(View.GONE);
				holder.tv_pay_money.setVisibility(View.GONE);
				holder.tv_get_goods.setVisibility(View.GONE);
				holder.tv_have_send_goods.setVisibility(View.GONE);
			} else if ("2".equals(mData.get(position).getStatus())) {// 待发货状态隐藏所有
																		// 只显示发货
				holder.tv_close.setVisibility(View.GONE);
				holder.tv_change_price.setVisibility(View.GONE);
				holder.tv_user_operation.setVisibility(View.GONE);
				holder.tv_pay_money.setVisibility(View.GONE);
				holder.tv_get_goods.setVisibility(View.GONE);
				holder.tv_have_send_goods.setVisibility(View.VISIBLE);
			} else {
				// 只显示操作
				holder.tv_close.setVisibility(View.GONE);
				holder.tv_change_price.setVisibility(View.GONE);
				holder.tv_user_operation.setVisibility(View.VISIBLE);
				holder.tv_pay_money.setVisibility(View.GONE);
				holder.tv_get_goods.setVisibility(View.GONE);
				holder.tv_have_send_goods.setVisibility(View.GONE);
			}
		}
		// 先全部隐藏 然后根据状态判断显示
		holder.tv_goods_refund_mess.setVisibility(View.GONE);
		holder.tv_goods_money_refund.setVisibility(View.GONE);

		// This block must run after the button setup: for refund status 1 or 2 it hides the
		// send-goods button that status 2 turned on above, and in the refund tab it replaces the
		// order-status label with the refund state.
		if ("2".equals(mData.get(position).getStatus())
				|| "3".equals(mData.get(position).getStatus())) {
			System.out.println("--------re -VISIBLE");
			// In the refund tab the detail button always shows, and the label shows refund
			// progress: 1 is processing in dark_yellow with the refund message visible, 2 is
			// refunded in main_color, 3 is refused in smallRed; any other refund status keeps the
			// order-status label.
			if ("7".equals(MySelledActivity.status)) {// 退款的tab 直接显示退款详情
				holder.tv_goods_money_refund.setText("退款详情");
				holder.tv_goods_money_refund.setVisibility(View.VISIBLE);
				/** ===== 根据退款状态显示 */
				if ("1".equals(mData.get(position).getRefundStatus())) {//1 处理中
					holder.tv_type.setText("处理中");
					holder.tv_type.setTextColor(mContext.getResources()
							.getColor(R.color.dark_yellow));
					holder.tv_goods_refund_mess.setVisibility(View.VISIBLE);
					holder.tv_have_send_goods.setVisibility(View.GONE);
					
				} else if ("2".equals(mData.get(position).getRefundStatus())) {//2 已退款
					holder.tv_type.setText("已退款");// 状态
					holder.tv_type.setTextColor(mContext.getResources()
							.getColor(R.color.main_color));
					holder.tv_have_send_goods.setVisibility(View.GONE);
				}else if ("3".equals(mData.get(position).getRefundStatus())) {//3 拒绝
					holder.tv_type.setText("拒绝");// 状态
					holder.tv_type.setTextColor(mContext.getResources()
							.getColor(R.color.smallRed));
				}
			}else{
				// Outside the refund tab the order-status label stays; the detail button appears
				// only for refund status 1, 2 or 3, and the refund message only for status 1.
				System.out.println("-------====");
				if ("1".equals(mData.get(position).getRefundStatus())) {// 1：处理中 2：已退款 3：拒绝
					System.out.println("-------====1111111");
					holder.tv_goods_money_refund.setVisibility(View.VISIBLE);
					holder.tv_goods_money_refund.setText("退款详情");
					holder.tv_goods_refund_mess.setVisibility(View.VISIBLE);
					holder.tv_have_send_goods.setVisibility(View.GONE);
				} else if ("2".equals(mData.get(position).getRefundStatus())) {
					System.out.println("-------====2222222");
					holder.tv_goods_money_refund.setVisibility(View.VISIBLE);
					holder.tv_goods_money_refund.setText("退款详情");
					holder.tv_have_send_goods.setVisibility(View.GONE);
				} else if ("3".equals(mData.get(position).getRefundStatus())) {
					System.out.println("-------===333333");
					holder.tv_goods_money_refund.setVisibility(View.VISIBLE);
					holder.tv_goods_money_refund.setText("退款详情");
				}
			}
		}else{
			// Orders not in status 2 or 3 get refund views only in the refund tab, with the same
			// label mapping as above; in other tabs both refund views stay hidden.
			if ("7".equals(MySelledActivity.status)) {// 退款的tab 直接显示退款详情
				holder.tv_goods_money_refund.setText("退款详情");
				holder.tv_goods_money_refund.setVisibility(View.VISIBLE);
				if ("1".equals(mData.get(position).getRefundStatus())) {//1 处理中
					holder.tv_type.setText("处理中");
					holder.tv_type.setTextColor(mContext.getResources()
							.getColor(R.color.dark_yellow));
					holder.tv_goods_refund_mess.setVisibility(View.VISIBLE);
					holder.tv_have_send_goods.setVisibility(View.GONE);
				} else if ("2".equals(mData.get(position).getRefundStatus())) {//2 已退款
					holder.tv_type.setText("已退款");// 状态
					holder.tv_type.setTextColor(mContext.getResources()
							.getColor(R.color.main_color));
					holder.tv_have_send_goods.setVisibility(View.GONE);
				}else if ("3".equals(mData.get(position).getRefundStatus())) {//3 拒绝
					holder.tv_type.setText("拒绝");// 状态
					holder.tv_type.setTextColor(mContext.getResources()
							.getColor(R.color.smallRed));
				}
			}
		}

		// Listeners are attached again on every bind so the captured final position matches the
		// order this view now shows; a listener set only at inflation would keep reporting the
		// first position the view held.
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
					listener.onDetail(position);
				}
			}
		});
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.item(position);
				}
			}
		});
		// Tapping a product in the nested list reports the outer order position through item(),
		// the same call a row tap makes; the inner position p is ignored.
		holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int p, long id) {
				if (listener != null) {
					listener.item(position);
				}
				
			}
		});
		return v;
	}

	/**
	 * Stored as the row view's tag: cached view references plus this row's nested adapter and the
	 * product list it currently shows.
	 */
	class ViewHolder {
		TextView tv_user_name, tv_adress, tv_type, tv_money, tv_more,
				tv_close, tv_change_price, tv_user_operation, tv_pay_money,
				tv_get_goods, tv_have_send_goods, tv_goods_refund_mess,
				tv_goods_money_refund;

		LinearLayout llayout_operation;
		AutoListView listview;
		PublicAdapter2 adapter;
		List<ProdtctListBean> list;

	}

	/**
	 * Replaces any earlier listener; passing null makes every click do nothing again.
	 */
	public void setonMySelledListener(MySelledListener listener) {
		this.listener = listener;
	}

	/**
	 * Each callback receives the position of the order in this adapter's list; item() serves both
	 * row taps and product taps.
	 */
	public interface MySelledListener {
		public void onClose(int position);// 关闭订单

		public void onChangePrice(int position);// 改价

		public void onOperation(int position);// 操作

		public void onPayMoney(int position);// 付款

		public void onGetGoods(int position);// 收货

		public void onSendGoods(int position);// 发货

		public void onDetail(int position);// 详情 (退款)

		public void item(int position);
	}

}
