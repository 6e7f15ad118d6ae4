/*
 * A list-row widget that inflates a layout holding a left key text, a right text, two arrow images
 * and an icon, and writes each setter's value straight into those views. It keeps no state beyond
 * the view references it finds after inflation.
 */
package com.ellaza.weigongbao.app.widget.keyvaluerow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;

public class KeyValueRow extends LinearLayout {

	private TextView keyTxt ;
	private TextView keyTxt2;
	private ImageView arrow ;
	private ImageView arrow2;
	private ImageView img;
	
	public KeyValueRow(Context context) {
		this(context, null);
	}
	
	public KeyValueRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each id looked up below must exist in the inflated layout, or that field stays null and
		// its setter throws.
		LayoutInflater.from(context).inflate(R.layout.row_key_value, this,true);
		keyTxt = (TextView)findViewById(R.id.TextView_row_key);
		keyTxt2 = (TextView)findViewById(R.id.TextView_row_key2);
		arrow = (ImageView)findViewById(R.id.ImageView_row_arrow);
		arrow2 = (ImageView)findViewById(R.id.ImageView_row_arrow2);
		img = (ImageView)findViewById(R.id.ImageView_row_img);
	}
	
	public void setImg(int resId){
		img.setImageResource(resId);
	}

	/**
	 * keyRes is a string resource id that setText resolves, so an int that is not a valid id
	 * throws Resources.NotFoundException.
	 */
	public void setKey(int keyRes){
		keyTxt.setText(keyRes);
	}
	
	public void setKeyRight(String key){
		keyTxt2.setText(key);
	}
	
	public void setKey(String key){
		keyTxt.setText(key);
	}
	/**
	 * 设置是否显示下一步箭头
	 * @param isShowArrow true 显示
	 */
	public void setArrow(boolean isShowArrow){
		// GONE rather than INVISIBLE, so a hidden arrow also gives up its space in the row.
		arrow.setVisibility(isShowArrow ? View.VISIBLE:View.GONE);
	}
	
	public void setArrowRes2(int arrowRes){
		arrow2.setImageResource(arrowRes);
		// Setting the second arrow's image also makes it visible, while setArrowRes leaves the
		// first arrow's visibility to setArrow.
		arrow2.setVisibility(View.VISIBLE);
	}
	public void setArrowRes(int arrowRes){
		arrow.setImageResource(arrowRes);
	}
	
}
