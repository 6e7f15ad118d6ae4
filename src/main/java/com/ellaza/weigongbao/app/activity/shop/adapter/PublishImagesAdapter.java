/*
 * Shows uploaded product image URLs in a grid through ImageLoader, each with a delete badge. A
 * badge tap only reports its position to the listener. The adapter never edits the list, so a cell
 * stays until the shared list changes and the adapter is told.
 */
package com.ellaza.weigongbao.app.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.weigongbao.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发布商品时已上传的图片，每张右上角可删除
 */
public class PublishImagesAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This is the caller's list itself, not a copy, so its edits show on the next refresh.
	 */
	private List<String> list;
	private OnDeleteListener mListener;

	public PublishImagesAdapter(Context mContext, List<String> list) {
		this.mContext = mContext;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_publish_images, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position), holder.iv_img);
		// A new listener on each bind keeps a recycled cell reporting its current position; with
		// no listener set, taps do nothing.
		holder.img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.delete(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_img;
		ImageView img_delete;
	}

	public void setOnDeleteListener(OnDeleteListener mListener) {
		this.mListener = mListener;
	}

	public interface OnDeleteListener {
		void delete(int position);
	}
}
