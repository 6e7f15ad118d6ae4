package com.ellaza.weigongbao.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;

/**
 * A ListView with a pull-to-refresh header (row 0, so callers offset positions by 1) and a footer.
 * Pulling the header down past its height and letting go calls onRefresh; a tap on the footer's
 * "load more" line, or a scroll that ends at the bottom, calls onLoadMore while pull-load is on. The
 * footer's "bottom" line (tv_daodi) tells that everything is loaded.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private float mLastY = -1;

	private View mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private TextView mFooterHint;
	private TextView mFooterBottom;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mBottom = false;
	private int mItemNum = -1;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// a ListView measures a row of height 0 at its full height, so the pull sets the height inside a wrapper
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		View footerView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterBottom = (TextView) footerView.findViewById(R.id.tv_daodi);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);

		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/**
	 * Turns load-more on (the footer shows "load more") or off (the line is hidden).
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
		}
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		updateFooter();
	}

	/**
	 * Shows or hides the footer's "bottom reached" line.
	 */
	public void BottomVisible(boolean visible) {
		mBottom = visible;
		updateFooter();
	}

	/**
	 * The number of data rows now held; while there are none, both footer lines stay hidden.
	 */
	public void setxListViewItemNum(int num) {
		mItemNum = num;
		updateFooter();
	}

	/**
	 * Hides both footer lines until load-more or the bottom line is set again.
	 */
	public void hideFoot() {
		mFooterContent.setVisibility(GONE);
		mFooterBottom.setVisibility(GONE);
	}

	private void updateFooter() {
		mFooterContent.setVisibility(mEnablePullLoad && mItemNum != 0 ? VISIBLE : GONE);
		mFooterBottom.setVisibility(mBottom && mItemNum != 0 ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.requestLayout();
		if (!mPullRefreshing) {
			mHeaderHint.setText(height > mHeaderHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderView.getLayoutParams().height;
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				setHeaderHeight(height + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (!mPullRefreshing && mHeaderView.getLayoutParams().height > 0) {
				if (mEnablePullRefresh && mHeaderView.getLayoutParams().height > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					setHeaderHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
