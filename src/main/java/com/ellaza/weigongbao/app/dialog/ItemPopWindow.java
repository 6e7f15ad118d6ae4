/*
 * Builds a focusable popup that wraps its content and lists three fixed menu entries; a tap passes
 * the entry's position to the listener set through setOnPopItemClickListener, and the owner
 * decides what each position does.
 */
package com.ellaza.weigongbao.app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ellaza.weigongbao.app.R;

/**
 * 右上角弹出菜单：0 添加好友，1 新建群组，2 扫一扫
 */
public class ItemPopWindow extends PopupWindow {

	/**
	 * Needs to be set before the first tap, as the item click calls it without a null check.
	 */
	private OnPopItemClickListener listener;

	public ItemPopWindow(Activity context) {
		// The final true makes the popup focusable, so it takes touch and key focus while shown.
		super(LayoutInflater.from(context).inflate(R.layout.layout_popwindow, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置背景后点击弹窗外部才会关闭
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		ListView life_hall_list = (ListView) getContentView().findViewById(R.id.life_hall_list);
		life_hall_list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new String[] { "添加好友", "新建群组", "扫一扫" }));
		life_hall_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onIten(position);
			}
		});
	}

	public void setOnPopItemClickListener(OnPopItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnPopItemClickListener {
		void onIten(int i);
	}
}
