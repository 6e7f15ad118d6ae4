/*
 * Shows a list of NewFriendBean users, one item_new_friend row each, with the logo loaded by
 * ImageLoader and the nicky as the name. Rows are recycled through a ViewHolder kept in the tag.
 * Only the add button is clickable, and it reports the row position to the optional
 * OnAddClickListener. No method here replaces the list after construction.
 */
package com.ellaza.weigongbao.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.bean.NewFriendBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 新的朋友/搜索好友: one item_new_friend row per user (head, name and the add button).
 */
public class NewFriendAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewFriendBean> mData;
	private OnAddClickListener mListener;

	public NewFriendAdapter(List<NewFriendBean> data, Context mContext) {
		this.mContext = mContext;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_friend, null);
			holder.imgae = (ImageView) convertView.findViewById(R.id.imgae);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image load is requested again on every bind, so a recycled view is pointed at this
		// row's logo URL.
		ImageLoader.getInstance().displayImage(mData.get(position).getLogo(), holder.imgae);
		holder.tv_name.setText(mData.get(position).getNicky());
		// The listener is rebuilt per bind, so position is the row currently shown, not the row
		// the view was first made for.
		holder.tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a tap on add does nothing.
				if (mListener != null) {
					mListener.onAdd(position);
				}
			}
		});
		return convertView;
	}

	public void setOnAddClickListener(OnAddClickListener listener) {
		mListener = listener;
	}

	class ViewHolder {
		ImageView imgae;
		TextView tv_name;
		TextView tv_add;
	}

	public interface OnAddClickListener {
		void onAdd(int position);
	}
}
