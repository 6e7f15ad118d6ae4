/*
 * Shows a three-page intro pager with one dot indicator per page; tapping the last page opens
 * MainActivity and closes this screen. onCreate must call initDatas before initViews and
 * initIndicators, because initDatas creates the indicators list and the dot sizes both use.
 * initIndicators builds the dots from mData, which initViews fills, and the page listener moves
 * the highlight between them.
 */
package com.ellaza.weigongbao.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MainActivity;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.adapter.SildImagesAdapter;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SlideActivity extends BaseActivity {

	private ViewPager mViewPager;
	private SildImagesAdapter mAdapter;
	private LinearLayout mIndicatorView;
	private List<View> indicators;

	/**
	 * padding and wh hold what ScreenUtil.getPixel returns for 1 and 5; preIndex remembers the
	 * highlighted dot so it can be cleared.
	 */
	private int padding, wh, currentIndex, preIndex;
	private List<View> mData = new ArrayList<View>();
	private int selectRes = R.drawable.img_select_icon;
	private int unSelectRes = R.drawable.img_unselect_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide);
		initDatas();
		initViews();
		initIndicators();
	}

	@Override
	protected void initViews() {
		mIndicatorView = (LinearLayout) findViewById(R.id.contanierIndicator);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		final View view1 = new View(mContext);
		final View view2 = new View(mContext);
		final View view3 = new View(mContext);
		view1.setBackgroundResource(R.drawable.splash);
		view2.setBackgroundResource(R.drawable.splash);
		view3.setBackgroundResource(R.drawable.splash);
		mData.add(view1);
		mData.add(view2);
		mData.add(view3);

		mAdapter = new SildImagesAdapter(mData);
		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pos) {
				currentIndex = pos;

				// Moving from page 0 to 1 clears dot 0, records 1 as previous and highlights dot
				// 1.
				indicators.get(preIndex).setBackgroundResource(unSelectRes);
				preIndex = currentIndex;
				indicators.get(currentIndex).setBackgroundResource(selectRes);
				// The click listener is attached only once the last page is reached, so tapping
				// view3 before that does nothing.
				if (pos == mData.size() - 1) {
					view3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,MainActivity.class);
							startActivity(intent);
							finish();
						}
					});
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	protected void initDatas() {
		indicators = new ArrayList<View>();
		padding = ScreenUtil.getPixel(mContext, 1);
		wh = ScreenUtil.getPixel(mContext, 5);
	}

	// 初始化指示器控件
	private void initIndicators() {
		mIndicatorView.removeAllViews();
		indicators.clear();
		for (int i = 0; i < mData.size(); i++) {
			View v = createIndicator();
			indicators.add(v);
			mIndicatorView.addView(v);
			v.setBackgroundResource(unSelectRes);
		}
		// Skips the highlight when there are no pages; at start currentIndex is 0, so the first
		// dot is lit.
		if (indicators.size() > 0) {
			indicators.get(currentIndex).setBackgroundResource(selectRes);
		}
	}

	// 创建指示点
	private View createIndicator() {
		TextView tv = new TextView(mContext);
		// Each dot is a wh by wh square with padding on both sides, so neighbouring dots sit 2 ×
		// padding apart.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh, wh);
		lp.leftMargin = padding;
		lp.rightMargin = padding;
		tv.setLayoutParams(lp);

		return tv;
	}
}
