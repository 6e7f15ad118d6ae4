/*
 * Fragment counterpart of BaseActivity. onActivityCreated sets mContext to the host activity, and
 * findViewById looks inside this fragment's own view. The title-bar and nav-bar helpers close the
 * whole host activity on back, and onComplete ends an XListView refresh or load-more in the same
 * way as the activity version.
 */
package com.ellaza.weigongbao.app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.util.DateTimeUtil;
import com.ellaza.weigongbao.app.widget.xlistview.XListView;

public abstract class BaseFragment extends Fragment {
	protected Context mContext;

	/**
	 * 初始化页面视图，建议把findviewbyid的代码都写到这个方法里面
	 */
	protected abstract void initViews();

	/**
	 * 初始化数据，将加载数据的代码写到这里面
	 */
	protected abstract void initDatas();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Null until onActivityCreated has run, and it refers to the host activity, not the
		// fragment.
		mContext = getActivity();
	}

	/**
	 * 初始化导航栏
	 */
	protected void initNav() {

	}

	protected View findViewById(int resId) {
		// getView is null before onCreateView has returned a view or after the view is destroyed,
		// so calling this then throws a NullPointerException.
		return getView().findViewById(resId);
	}

	/**
	 * @describtion 获取标题栏和标题文字 自定义返回
	 */
	protected void initTitleBar(Boolean isshow, String title) {
		View bar_left = findViewById(R.id.bar_left);
		if (!isshow) {
			bar_left.setVisibility(View.GONE);
		}
		bar_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes the host activity instead of popping only this fragment.
				getActivity().finish();
			}
		});
		TextView bar_title = (TextView) findViewById(R.id.bar_title);
		bar_title.setText(title);
	}

	/**
	 * title is a string resource id; leftBack false sets nav_left to GONE.
	 */
	protected void initNavBar(Boolean leftBack, int title) {
		LinearLayout nav_left = (LinearLayout) findViewById(R.id.nav_left);
		nav_left.setVisibility(leftBack ? View.VISIBLE : View.GONE);
		TextView nav_title = (TextView) findViewById(R.id.nav_title);
		nav_title.setText(title);
		nav_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	/**
	 * Public here, unlike the activity's protected version; state 1 stops the refresh at once and
	 * any other value stops load-more after 1000 ms.
	 */
	public void onComplete(final XListView listview, int state) {
		if (state == 1) {
			listview.stopRefresh();
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else {
			listview.postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.stopLoadMore();
				}
			}, 1000);
		}
	}
}
