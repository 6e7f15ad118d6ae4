/*
 * Binds each chosen spec to a grid row showing its title, price and quantity, with plus and minus
 * buttons that change specnum on the shared item objects. A quantity stays between 1 and the
 * item's stock, and the minus icon switches to its disabled drawable at 1. Every tap, whether it
 * changes the count or not, calls the registered OnEditClickListener so the host can recompute
 * totals from the same list.
 */
package com.ellaza.weigongbao.app.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.shop.bean.ShopDetailItemBean;

import java.util.ArrayList;
import java.util.List;

public class OrderItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list itself (the constructor assigns the reference), so edits here and
     * reads by the host see the same objects.
     */
    public List<ShopDetailItemBean.ItemsBean> list =new ArrayList<>();

    public OrderItemAdapter(Context mContext,List<ShopDetailItemBean.ItemsBean> list) {
        this.list = list;
        this.mContext =mContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow order, not item identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are reused through the ViewHolder stored as the view's tag; only a fresh inflate
        // looks up the child views.
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_order_list,null);
            holder.tv_type= (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_price= (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_number= (TextView) convertView.findViewById(R.id.tv_number);
            holder.view_reduce= convertView.findViewById(R.id.view_reduce);
            holder.view_add= convertView.findViewById(R.id.view_add);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.tv_type.setText(list.get(position).getSpecTitle());
        holder.tv_price.setText("￥" + list.get(position).getSpecPrice());
        holder.tv_number.setText(list.get(position).getSpecnum()+"");
        // Sets the minus icon from the current count so a reused row never keeps the previous
        // item's enabled state.
        holder.view_reduce.setBackgroundResource(list.get(position).getSpecnum()>1?R.drawable.minus: R.drawable.minus_disabled);
        // Listeners are set again on every bind so they capture this row's position and holder,
        // not the ones from a recycled view.
        holder.view_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = list.get(position).getSpecnum();
                // Increments only while below stock, e.g. stock 3 and count 3 leaves the count at
                // 3, but the listener below still fires.
                if (num< list.get(position).getStock()){
                    holder.tv_number.setText((++num)+"");
                    list.get(position).setSpecnum(num);
                    holder.view_reduce.setBackgroundResource(R.drawable.minus);
                }
                if(mlistener!=null){
                    mlistener.reduce();
                }
            }
        });
        holder.view_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = list.get(position).getSpecnum();
                // Decrements only above 1, so the count never drops under 1; after stepping from 2
                // to 1, the icon turns disabled.
                if (num>1){
                    holder.tv_number.setText((--num)+"");
                    list.get(position).setSpecnum(num);
                }
                if (num<=1){
                    holder.view_reduce.setBackgroundResource(R.drawable.minus_disabled);
                }
                if(mlistener!=null){
                    mlistener.add();
                }
            }
        });
        return convertView;
    }
    public class ViewHolder{
        private TextView tv_type,tv_price,tv_number;
        private View view_reduce,view_add;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and with none set, taps
     * still change counts without notifying anyone.
     */
    public void setOnEditClickListener(OnEditClickListener listener){
        mlistener= listener;
    }
    public OnEditClickListener mlistener;
    public interface OnEditClickListener{
        void reduce();
        void add();
    }
}
