/*
 * Lists product images with a checkbox each and keeps the choice on the ImageBean itself. Each
 * bind loads the picture through ImageLoader and sets the box from isChoose, so a recycled cell
 * shows its own row's state. A tap writes the new state back. The list is held by reference, so
 * the choices show in the caller's list.
 */
package com.ellaza.weigongbao.app.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.shop.bean.ImageBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选择要保存/转发的商品图片，每张图一个勾选框
 */
public class ShareChooseAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageBean> list;

	public ShareChooseAdapter(Context mContext, List<ImageBean> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_choose_images, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).getImage(), holder.iv_img);
		holder.checkbox.setChecked(list.get(position).isChoose());
		// A click listener, not a checked-change one, so binding a recycled row writes nothing.
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs, so isChecked() gives the new
				// state. position belongs to this bind, since the listener is replaced each time.
				list.get(position).setChoose(((CheckBox) v).isChecked());
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_img;
		CheckBox checkbox;
	}
}
