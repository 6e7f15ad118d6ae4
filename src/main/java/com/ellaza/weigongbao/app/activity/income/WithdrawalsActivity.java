/*
 * Hosts two tabs in a ViewPager: WithdrawalsFragment at position 0 for asking a withdrawal and
 * DetailedFragment at position 1 for the record list. The two header buttons switch pages, and
 * each page change shows only the underline of the selected tab; selecting the record tab also
 * calls that fragment's onResume so its list reloads from the first page. PagerAdapter serves
 * pages from mfragments, whose order must match those positions.
 */
package com.ellaza.weigongbao.app.activity.income;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.manager.ActivityManager;
import com.ellaza.weigongbao.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类名：WithdrawalsActivity 说明：提现界面
 * 
 */
public class WithdrawalsActivity extends FragmentActivity implements View.OnClickListener{
	private View line1, line2;
	private ViewPager viewpager;
	private List<Fragment> mfragments;
	private PagerAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals);
		ActivityManager.getInstance().addActivity(this);
		// The back button in the navigation bar is shown and finishes this screen.
		initNavBar(true, R.string.minwithdrawals);
		initViews();
		initDatas();
	}
	
	/**
	 * 说明：初始化视图
	 */
	protected void initViews() {
		LinearLayout ll_withdrawals = (LinearLayout) findViewById(R.id.ll_withdrawals);
		LinearLayout ll_detailed = (LinearLayout) findViewById(R.id.ll_detailed);
		ll_detailed.setOnClickListener(this);
		ll_withdrawals.setOnClickListener(this);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		
		mfragments = new ArrayList<Fragment>();
		WithdrawalsFragment mFragment1 = new WithdrawalsFragment();
		DetailedFragment mFragment2 = new DetailedFragment();

		// Insertion order fixes the page positions that onPageSelected and onClick rely on.
		mfragments.add(mFragment1);
		mfragments.add(mFragment2);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewpager.setAdapter(mAdapter);
		
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				LogUtil.i(""+position);
				line1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
				// Exactly one underline is visible at a time, matching the selected page.
				line2.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
				if (position == 1) {
					// Calling onResume directly reuses DetailedFragment's reload path, which sets
					// its page back to 0 and fetches again.
					mfragments.get(1).onResume();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 说明：初始化数据
	 */
	protected void initDatas() {
	}
	
	/**
	 * 说明：初始化自定义导航bar
	 * @param leftBack
	 * @param title
	 */
	protected void initNavBar(Boolean leftBack, int title) {
		LinearLayout nav_left = (LinearLayout) findViewById(R.id.nav_left);
		// leftBack only controls visibility; the click listener is set either way.
		if (leftBack) {
			nav_left.setVisibility(View.VISIBLE);
		} else {
			nav_left.setVisibility(View.GONE);
		}
		nav_left.setOnClickListener(this);
		
		TextView nav_title = (TextView) findViewById(R.id.nav_title);
		// title is a string resource id, not text.
		nav_title.setText(title);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nav_left: // 返回
			finish();
			break;
		case R.id.ll_withdrawals:
			viewpager.setCurrentItem(0);
			break;
		case R.id.ll_detailed:
			viewpager.setCurrentItem(1);
			break;
		}
	}
	
	private class PagerAdapter extends FragmentPagerAdapter{
		
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position with no fragment in the
            // FragmentManager yet.
            return mfragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a re-creation the pager shows the fragments it restored, not the new ones in
            // mfragments, so the list takes the ones it shows.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mfragments.set(position, fragment);
            return fragment;
        }
	
        @Override
        public int getCount() {
            // Two pages, one per fragment added in initViews.
            return mfragments.size();
        }
    }

}
