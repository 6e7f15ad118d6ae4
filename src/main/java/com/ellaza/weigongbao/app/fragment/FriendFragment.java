/*
 * Hosts two swipeable pages, suppliers and contacts, with a tab label for each and a drop-down
 * menu at the top right. Tapping a label and swiping both change the ViewPager's page, and its
 * page listener sets which label shows as selected. Each popup item opens a screen: with MyApp.u
 * set, items 0 and 1 open the add-friend and new-group screens; without it, both open login. Item
 * 2 opens the camera scanner in either case.
 */
package com.ellaza.weigongbao.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.LoginActivity;
import com.ellaza.weigongbao.app.activity.account.NewFriendActivity;
import com.ellaza.weigongbao.app.base.BaseFragment;
import com.ellaza.weigongbao.app.chatuidemo.ui.ContactListFragment;
import com.ellaza.weigongbao.app.chatuidemo.ui.NewGroupActivity;
import com.ellaza.weigongbao.app.dialog.ItemPopWindow;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ScreenUtil;
import com.ellaza.weigongbao.app.zxing.CameraCaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends BaseFragment implements View.OnClickListener {

	private FragmentPagerAdapter mAdapter;
	/**
	 * List order fixes the page indices: 0 is suppliers and 1 is contacts, the same values used in
	 * onPageSelected and onClick.
	 */
	public List<Fragment> mFragments = new ArrayList<Fragment>();

	private ViewPager viewpager;
	SupplierFragment fragment1; // 供货商
	ContactListFragment fragment2; // 联系人

	private TextView tv_supplier, tv_contacts;

	private LinearLayout bar_right;
	ItemPopWindow popwindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_friend, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initDatas();

	}

	protected void initViews() {
		bar_right = (LinearLayout) findViewById(R.id.bar_right);
		tv_supplier = (TextView) findViewById(R.id.tv_supplier);
		tv_contacts = (TextView) findViewById(R.id.tv_contacts);
		tv_supplier.setOnClickListener(this);
		tv_contacts.setOnClickListener(this);
		bar_right.setOnClickListener(this);

		fragment1 = new SupplierFragment();
		fragment2 = new ContactListFragment();

		mFragments.add(fragment1);
		mFragments.add(fragment2);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// Uses the child fragment manager because the pages sit inside this fragment.
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

		};
		viewpager.setAdapter(mAdapter);
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Only two pages exist, so positions 0 and 1 cover every case.
				if (position == 0) {
					tv_supplier.setSelected(true);
					tv_contacts.setSelected(false);
				}
				if (position == 1) {
					tv_supplier.setSelected(false);
					tv_contacts.setSelected(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The labels' selected state is set directly here to match page 0 at start.
		viewpager.setCurrentItem(0);
		tv_supplier.setSelected(true);
		tv_contacts.setSelected(false);

		popwindow = new ItemPopWindow(getActivity());
		popwindow.setOnPopItemClickListener(new ItemPopWindow.OnPopItemClickListener() {

			@Override
			public void onIten(int i) {
				// With no signed-in user, items 0 and 1 send the user to login instead.
				if (MyApp.u != null) {
					if (i == 0) {
						Intent intent = new Intent(mContext,
								NewFriendActivity.class);
						startActivity(intent);
					}
					if (i == 1) {
						Intent intent = new Intent(mContext,
								NewGroupActivity.class);
						startActivity(intent);
					}
				} else if (i != 2) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}

				// Item 2 opens the scanner whether or not a user is signed in.
				if (i == 2) {
					Intent intent = new Intent(mContext,
							CameraCaptureActivity.class);
					startActivity(intent);
				}

				// Every item closes the popup after starting its screen.
				popwindow.dismiss();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initDatas() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_right:
			// Only logs 45 dp in pixels; it does not affect the popup.
			LogUtil.e("--------" + ScreenUtil.dip2px(mContext, 45) + "========");
			// Drops the menu just below the top-right bar item.
			popwindow.showAsDropDown(findViewById(R.id.bar_right));
			break;
		case R.id.tv_supplier:
			viewpager.setCurrentItem(0);
			break;
		case R.id.tv_contacts:
			viewpager.setCurrentItem(1);
			break;
		}
	}

}
