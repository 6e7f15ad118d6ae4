/*
 * Binds product spec rows to editable fields and writes each edit straight back into that row's
 * SpecBean. getView wires three SpecWatchers once for each new view. Each bind clears the fields'
 * tags, loads the row's values, then tags the fields with the row position, so a watcher writes
 * only when a tag names a row. Deleting is left to the listener, which gets the position and the
 * row's SwipeLayout.
 */
package com.ellaza.weigongbao.app.activity.shop.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.shop.bean.SpecBean;
import com.ellaza.weigongbao.app.widget.plugin.SwipeLayout;

import java.util.List;

/**
 * 发布商品的规格行：规格、价格、库存，左滑删除。输入的内容直接写回对应的SpecBean。
 */
public class PublishTextAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * updata replaces this field. Watchers read it when text changes, so after a swap they write
	 * into the new list.
	 */
	private List<SpecBean> list;
	private OnDeleteClickListener mListener;

	public PublishTextAdapter(Context mContext, List<SpecBean> list) {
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_publish_text, null);
			holder.swipelayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
			holder.et_spec = (EditText) convertView.findViewById(R.id.et_spec);
			holder.et_price = (EditText) convertView.findViewById(R.id.et_price);
			holder.et_count = (EditText) convertView.findViewById(R.id.et_count);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			// The watchers are added once per view. They write to the row the view's tag names at
			// the time of typing, so a recycled view never writes into the row it showed before.
			holder.et_spec.addTextChangedListener(new SpecWatcher(holder.et_spec) {
				@Override
				void write(SpecBean bean, String s) {
					bean.setSpecTitle(s);
				}
			});
			holder.et_price.addTextChangedListener(new SpecWatcher(holder.et_price) {
				@Override
				void write(SpecBean bean, String s) {
					bean.setSpecPrice(s);
				}
			});
			holder.et_count.addTextChangedListener(new SpecWatcher(holder.et_count) {
				@Override
				void write(SpecBean bean, String s) {
					bean.setStock(s);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SpecBean bean = list.get(position);
		// No tag while the row's own values are filled in, so binding writes nothing back.
		holder.et_spec.setTag(null);
		holder.et_price.setTag(null);
		holder.et_count.setTag(null);
		holder.et_spec.setText(bean.getSpecTitle());
		holder.et_price.setText(bean.getSpecPrice());
		holder.et_count.setText(bean.getStock());
		// For example, a view that showed row 2 and is rebound to row 5 fires its watchers during
		// setText while untagged, so nothing is written. It then carries tag 5, so later typing
		// goes to row 5.
		holder.et_spec.setTag(position);
		holder.et_price.setTag(position);
		holder.et_count.setTag(position);
		// A recycled row may still be swiped open.
		holder.swipelayout.SimulateScroll(1);
		// Rebuilt on each bind, so the callback gets the current position and this view's
		// SwipeLayout.
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.ondelete(position, holder.swipelayout);
				}
			}
		});
		return convertView;
	}

	/**
	 * 换成新的规格列表并刷新
	 */
	public void updata(List<SpecBean> list) {
		// The new list is not copied; the fields write into the same objects the caller holds.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 输入变化时写回EditText的tag所指的那一行
	 */
	private abstract class SpecWatcher implements TextWatcher {
		private EditText et;

		SpecWatcher(EditText et) {
			this.et = et;
		}

		abstract void write(SpecBean bean, String s);

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The tag is the Integer position set in getView; null means the field is being bound
			// or not bound yet.
			if (et.getTag() != null) {
				write(list.get((Integer) et.getTag()), s.toString());
			}
		}
	}

	class ViewHolder {
		SwipeLayout swipelayout;
		EditText et_spec;
		EditText et_price;
		EditText et_count;
		TextView tv_delete;
	}

	public void setOnDeleteClickListener(OnDeleteClickListener mListener) {
		this.mListener = mListener;
	}

	public interface OnDeleteClickListener {
		void ondelete(int position, SwipeLayout swip);
	}
}
