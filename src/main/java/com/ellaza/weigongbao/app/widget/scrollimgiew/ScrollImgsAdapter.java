/*
 * Backs a ViewPager with one inflated page per image item, each loaded by URL through ImageLoader.
 * A page is attached when instantiated and detached when destroyed, and the view itself is the key
 * object.
 */
package com.ellaza.weigongbao.app.widget.scrollimgiew;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellaza.weigongbao.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The pages of ScrollImgActivity: one view_scroll_img_item per image.
 */
public class ScrollImgsAdapter extends PagerAdapter {
	private Activity mActivity;
	private List<ShopImageBean> mItems;

	public ScrollImgsAdapter(Activity activity, List<ShopImageBean> items) {
		mActivity = activity;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is inflated unattached, then added explicitly below as PagerAdapter requires.
		View view = mActivity.getLayoutInflater().inflate(R.layout.view_scroll_img_item, container, false);
		ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
		ImageLoader.getInstance().displayImage(mItems.get(position).getUrl(), iv_img);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
