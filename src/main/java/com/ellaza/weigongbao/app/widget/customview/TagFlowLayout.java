/*
 * Builds one tag view per adapter item, in order, so a position equals its child index. Taps
 * update the selected views and a position set, then notify listeners. The adapter holds a
 * reference back, so its setSelectedList rebuilds the tags through changeAdapter.
 */
package com.ellaza.weigongbao.app.widget.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.weigongbao.app.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of tags made by a TagAdapter. A tap on a tag toggles its selected state (when
 * auto_select_effect is on, at most max_select tags, -1 for no limit; with 1 a tap moves the
 * selection), then tells the OnSelectListener and the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {
	private TagAdapter mTagAdapter;
	private boolean mAutoSelectEffect;
	private int mSelectedMax;
	/**
	 * Positions now selected, which are also child indexes.
	 */
	private Set<Integer> mSelectedView = new HashSet<Integer>();
	private OnSelectListener mOnSelectListener;
	private OnTagClickListener mOnTagClickListener;

	public interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet);
	}

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
		mAutoSelectEffect = ta.getBoolean(R.styleable.TagFlowLayout_auto_select_effect, true);
		// The default of -1 fails both size checks in doSelect, so it means no limit.
		mSelectedMax = ta.getInt(R.styleable.TagFlowLayout_max_select, -1);
		ta.recycle();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		mOnTagClickListener = onTagClickListener;
	}

	public void setAdapter(TagAdapter adapter) {
		mTagAdapter = adapter;
		// The adapter needs this reference before changeAdapter runs, so that it can trigger later
		// rebuilds.
		adapter.setLayout(this);
		changeAdapter();
	}

	/**
	 * Rebuilds the tags from the adapter, selecting the adapter's preselected positions.
	 */
	@SuppressWarnings("unchecked")
	void changeAdapter() {
		removeAllViews();
		// Clearing first keeps positions from the old tags out of the new set.
		mSelectedView.clear();
		for (int i = 0; i < mTagAdapter.getCount(); i++) {
			final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
			final int position = i;
			if (mTagAdapter.getPreCheckedList().contains(i)) {
				tagView.setSelected(true);
				mSelectedView.add(i);
			}
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection changes before the click listener runs, and that listener's
					// boolean result is ignored.
					doSelect(tagView, position);
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
					}
				}
			});
			addView(tagView);
		}
	}

	private void doSelect(View child, int position) {
		if (!mAutoSelectEffect) {
			return;
		}
		if (!child.isSelected()) {
			// Example: max 1 and {2} selected, a tap on 5 deselects child 2 and leaves {5}.
			if (mSelectedMax == 1 && mSelectedView.size() == 1) {
				Integer pre = mSelectedView.iterator().next();
				getChildAt(pre).setSelected(false);
				mSelectedView.remove(pre);
			} else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
				// At the limit, the tap changes nothing and no listener is called.
				return;
			}
			child.setSelected(true);
			mSelectedView.add(position);
		} else {
			child.setSelected(false);
			mSelectedView.remove(position);
		}
		if (mOnSelectListener != null) {
			// The listener gets a copy, so changes it makes don't reach the internal set.
			mOnSelectListener.onSelected(new HashSet<Integer>(mSelectedView));
		}
	}
}
