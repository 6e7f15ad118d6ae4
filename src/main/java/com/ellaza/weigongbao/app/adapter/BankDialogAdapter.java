/*
 * Lists BankTypeBean items for a single-choice dialog. The selection lives in each bean's select
 * flag. A tap sets the flag true for the tapped index and false for every other index, then
 * redraws. getView mirrors each flag through setSelected so the row layout can style the chosen
 * bank.
 */
package com.ellaza.weigongbao.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.income.bean.BankTypeBean;

import java.util.List;

/**
 * 银行类型选择 (BankDialog): one item_dialog_choose row per bank. A tap selects that bank alone,
 * on the caller's own beans.
 */
public class BankDialogAdapter extends BaseAdapter {
	private Context mContext;
	private List<BankTypeBean> list;

	public BankDialogAdapter(Context mContext, List<BankTypeBean> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_choose, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(list.get(position).getBankName());
		// setSelected drives the selected state of the text view, so the chosen row's look comes
		// from the layout's state styling.
		holder.tv_name.setSelected(list.get(position).isSelect());
		holder.tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing every other flag keeps at most one bank selected. For example, tapping
				// row 2 of 4 leaves the flags false, false, true, false.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setSelect(i == position);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * The new beans keep whatever select flags they already carry, so no selection is reset here.
	 */
	public void updata(List<BankTypeBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_name;
	}
}
