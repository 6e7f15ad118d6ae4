package com.ellaza.weigongbao.app.widget.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A list row laid out horizontally: the first child fills the row, the second (the delete menu, of a
 * fixed width) sits past its right edge and is revealed by swiping the row to the left.
 */
public class SwipeLayout extends LinearLayout {
	private float mLastX, mLastY;
	private int mTouchSlop;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Moves the row without a touch: 1 closes it (menu hidden), any other value opens it.
	 */
	public void SimulateScroll(int type) {
		scrollTo(type == 1 ? 0 : getMenuWidth(), 0);
	}

	private int getMenuWidth() {
		return getChildCount() > 1 ? getChildAt(1).getWidth() : 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mLastX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mLastY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int x = getScrollX() + (int) (mLastX - ev.getX());
			scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			SimulateScroll(getScrollX() > getMenuWidth() / 2 ? 0 : 1);
			break;
		}
		return true;
	}
}
