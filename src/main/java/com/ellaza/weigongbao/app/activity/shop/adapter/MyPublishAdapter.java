/*
 * Binds a list of MyPublishBean entries to list rows, one inflated item layout per entry, and
 * reuses recycled rows through a ViewHolder stored as the view tag. Each bind fills the text
 * fields and rebuilds the image strip. It then shows either the button bar or a selection
 * checkbox, depending on the static MyPublishActivity.editStatus flag. Button and image taps are
 * passed as positions to one OnShopShareListener set from outside, and checkbox changes are
 * written straight back into the beans of the list the adapter holds.
 */
package com.ellaza.weigongbao.app.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.shop.MyPublishActivity;
import com.ellaza.weigongbao.app.activity.shop.bean.MyPublishBean;
import com.ellaza.weigongbao.app.util.ShareUtils;
import com.ellaza.weigongbao.app.widget.customview.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class MyPublishAdapter extends BaseAdapter {
	/**
	 * The constructor and updateData replace this with the caller's list, so the adapter works on
	 * the caller's own list object and choice flags set here are visible to the caller.
	 */
	private List<MyPublishBean> list = new ArrayList<MyPublishBean>();
	private Context mContext;
	private OnShopShareListener mListener;

	public MyPublishAdapter(Context mContext, List<MyPublishBean> list) {
		this.list = list;
		this.mContext = mContext;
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
		// The position doubles as the id, so an id names a slot rather than a bean; after
		// updateData the same id can refer to a different entry.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available: inflate one, look up every child
		// once and keep them in the holder tag; otherwise reuse the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_publish_shop, null);
			holder.etv_name = (ExpandableTextView) convertView
					.findViewById(R.id.etv_name);
			holder.ll_images = (LinearLayout) convertView
					.findViewById(R.id.ll_images);
			holder.ll_btns=(LinearLayout) convertView
					.findViewById(R.id.ll_btns);
			holder.tv_sname = (TextView) convertView.findViewById(R.id.tv_sname);
			
			holder.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_edit=(TextView) convertView.findViewById(R.id.tv_edit);
			holder.tv_share=(TextView) convertView.findViewById(R.id.tv_share);
			holder.tv_refresh=(TextView) convertView.findViewById(R.id.tv_refresh);
			holder.tv_updown=(TextView) convertView.findViewById(R.id.tv_updown);
			holder.cb_choose=(CheckBox) convertView.findViewById(R.id.cb_choose);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyPublishBean shopBean = list.get(position);
		holder.tv_sname.setText(shopBean.getCreateTime());
		// The currency sign is prefixed to the raw price string, so a null price shows as the sign
		// followed by "null".
		holder.tv_money.setText("￥"+shopBean.getPrice());
		holder.etv_name.setText(shopBean.getContent(), position);
		
		List<String> imgitems=shopBean.getImgitems();
		// Recycled rows still hold the previous entry's images, so the strip is cleared before
		// this entry's images are added; because it starts empty, getChildAt(i) is the image just
		// added.
		holder.ll_images.removeAllViews();
		for(int i=0;i<imgitems.size();i++){
			final int imgIndex=i;
			holder.ll_images.addView(ShareUtils.insertImage(mContext, imgitems.get(i)));
			holder.ll_images.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener!=null){
						mListener.imgDetail(position,imgIndex);
					}
				}
			});
		}
		// equals is called on the literal, so a null flag leaves the button visible; only the
		// exact value "1" hides it.
		holder.tv_updown.setVisibility("1".equals(shopBean.getUpOrdown())?View.GONE:View.VISIBLE);
		holder.ll_btns.setVisibility(MyPublishActivity.editStatus?View.GONE:View.VISIBLE);
		holder.cb_choose.setVisibility(MyPublishActivity.editStatus?View.VISIBLE:View.GONE);
		// The old listener is detached first because a recycled checkbox still carries the
		// listener of the row it showed before, and setChecked would otherwise write this bean's
		// state into that earlier position.
		holder.cb_choose.setOnCheckedChangeListener(null);
		holder.cb_choose.setChecked(shopBean.isChoose());
		// position is captured at bind time, so after updateData the listener writes into whatever
		// bean sits at that index in the new list.
		holder.cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				list.get(position).setChoose(isChecked);
			}
			
		});

		holder.tv_edit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onEdit(position);
				}
			}
		});
		holder.tv_refresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRefresh(position);
				}
			}
		});
		holder.tv_share.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onShare(position);
				}
			}
		});
		
		return convertView;
	}

	public void setOnShopShareListener(OnShopShareListener listener) {
		mListener = listener;
	}

	/**
	 * Swaps in a new list and asks attached views to redraw; the list is held as given, not
	 * copied.
	 */
	public void updateData(List<MyPublishBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		private TextView tv_sname;
		private ExpandableTextView etv_name;
		private LinearLayout ll_images;
		private LinearLayout ll_btns;
		private TextView tv_money;  //底部钱
		private TextView tv_edit;
		private TextView tv_share;
		private TextView tv_refresh;
		private TextView tv_updown;
		
		private CheckBox cb_choose;
	}

	/**
	 * Callbacks receive list positions; imgDetail also gets the index of the tapped image within
	 * that entry's image list.
	 */
	public interface OnShopShareListener {
		void imgDetail(int pos,int posImg);
		void onShare(int index);
		void onEdit(int index);
		void onRefresh(int index);
	}
}
