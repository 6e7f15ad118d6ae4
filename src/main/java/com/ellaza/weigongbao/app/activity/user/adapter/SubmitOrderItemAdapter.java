/*
 * Backs a list of the chosen specifications of one product. Each row repeats the product's
 * description and image from a single shared ShopDetailItemBean and adds that spec's title, price
 * and count from the list entry. Rows are recycled through a tag-held ViewHolder. upData replaces
 * both the list and the bean, then asks the list to redraw.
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
import com.ellaza.weigongbao.app.activity.shop.bean.ShopDetailItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @title 提交订单ItemListView-Adapter
 */
public class SubmitOrderItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShopDetailItemBean.ItemsBean> mData;
    /**
     * One product's bean. Its content and image are drawn on every row, while the spec title,
     * price and count come per row from mData.
     */
    private ShopDetailItemBean mBean;

    public SubmitOrderItemAdapter(List<ShopDetailItemBean.ItemsBean> data, Context context, ShopDetailItemBean bean) {
        mContext = context;
        mData = data;
        mBean = bean;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled through the tag holder, so every field below is rewritten on each
        // call. A reused row never keeps a previous position's text or image.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_submit_order_public, null);
            holder.tv_bean_info = (TextView) convertView.findViewById(R.id.tv_bean_info);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_howmuch = (TextView) convertView.findViewById(R.id.tv_howmuch);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.img_shoppictrue = (ImageView) convertView.findViewById(R.id.img_shoppictrue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //商品信息
        holder.tv_bean_info.setText(mBean.getContent());
        //商品图片
        ImageLoader.getInstance().displayImage(mBean.getImg(), holder.img_shoppictrue);
        //已选商品描述
        holder.tv_type.setText(mData.get(position).getSpecTitle());
        //商品价格
        holder.tv_howmuch.setText("￥" + mData.get(position).getSpecPrice());
        //购买数量
        holder.tv_number.setText("x" + mData.get(position).getSpecnum());
        // A spec priced "139" with a count of 1 renders as "￥139" and "x1"; the image is loaded by
        // ImageLoader from the shared bean's img on every row.
        return convertView;
    }

    /**
     * Swaps in the new list and its shop bean by reference and redraws.
     */
    public void upData(List<ShopDetailItemBean.ItemsBean> data, ShopDetailItemBean bean) {
        // Both references are replaced together because each row mixes the bean with a list entry.
        // Swapping only the list would pair new specs with the old product's text and image.
        mData = data;
        mBean = bean;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_bean_info;      //信息
        TextView tv_type;       //已选商品
        TextView tv_howmuch;    //商品价格
        TextView tv_number;     //x商品数目
        ImageView img_shoppictrue;
    }
}
