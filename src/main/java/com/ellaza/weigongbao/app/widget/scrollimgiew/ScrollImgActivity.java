/*
 * A full-screen image gallery that reads a serialized list of ShopImageBean and a start position
 * from the launching Intent and shows them in a ViewPager through ScrollImgsAdapter. A
 * "current/total" counter follows page changes, and a close text view finishes the activity.
 * onCreate must run initViews before initDatas, because initDatas writes to views that initViews
 * looks up.
 */
package com.ellaza.weigongbao.app.widget.scrollimgiew;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.base.BaseActivity;

import java.util.List;

public class ScrollImgActivity extends BaseActivity{
	/**
	 * These are the Intent extra keys that callers use to pass the image list, the start index and
	 * titles.
	 */
	public static final String KEY_IMG_ITEMS = "KEY_IMG_ITEMS"; //所有图片
	public static final String KEY_IMG_POS = "KEY_IMG_POS";  //当前图片位置
	public static final String KEY_IMG_TITLE = "KEY_IMG_TITLE"; //所有图片标题
	private ViewPager imgsVp;
	private TextView countTxt;
	/**
	 * The total number of images, set in initDatas and read by the page listener.
	 */
	private int count;
	private TextView  tv_turn_off;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scroll_img);
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		tv_turn_off = (TextView) findViewById(R.id.tv_turn_off);
		countTxt = (TextView)findViewById(R.id.tv_count);
		imgsVp = (ViewPager)findViewById(R.id.vp_imgs);
		tv_turn_off.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScrollImgActivity.this.finish();
			}
		});
		imgsVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected(int pos) {
				// pos is zero-based, so the third page shows "3/N".
				countTxt.setText((pos+1)+"/"+count);

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	@Override
	protected void initDatas() {
		int pos = getIntent().getIntExtra(KEY_IMG_POS,0);
		// The list extra must be present, since a null list makes size() throw. pos is not checked
		// against count.
		List<ShopImageBean> items = (List<ShopImageBean>) getIntent().getSerializableExtra(KEY_IMG_ITEMS);
		count = items.size();
		// The counter is set here directly because selecting page 0 when it is already current
		// fires no onPageSelected.
		countTxt.setText((pos+1)+"/"+count);
		ScrollImgsAdapter adapter = new ScrollImgsAdapter(this, items);
		imgsVp.setAdapter(adapter);
		imgsVp.setCurrentItem(pos);
	}

}
