package com.ellaza.weigongbao.app.widget.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;

/**
 * A text of at most maxCollapsedLines lines, with an expand/collapse toggle under it when the text is
 * longer. The state is kept per list position (setText(text, position)), so a recycled row shows the
 * state of the position it is bound to.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
	private static SparseBooleanArray sCollapsedStatus = new SparseBooleanArray();
	private TextView mTv;
	private TextView mButton;
	private int mMaxCollapsedLines;
	private String mTextExpand;
	private String mTextCollapse;
	private boolean mRelayout;
	private boolean mCollapsed = true;
	private int mPosition;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		mMaxCollapsedLines = ta.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 4);
		mTextExpand = ta.getString(R.styleable.ExpandableTextView_textExpand);
		mTextCollapse = ta.getString(R.styleable.ExpandableTextView_textCollapse);
		ta.recycle();
		if (mTextExpand == null) {
			mTextExpand = context.getString(R.string.expand);
		}
		if (mTextCollapse == null) {
			mTextCollapse = context.getString(R.string.collapse);
		}
		LayoutInflater.from(context).inflate(R.layout.item_expand_collapse, this, true);
		mTv = (TextView) findViewById(R.id.expandable_text);
		mButton = (TextView) findViewById(R.id.expand_collapse);
		mButton.setOnClickListener(this);
	}

	public void setText(CharSequence text, int position) {
		mPosition = position;
		mCollapsed = sCollapsedStatus.get(position, true);
		mButton.setText(mCollapsed ? mTextExpand : mTextCollapse);
		mRelayout = true;
		mTv.setText(text);
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		mCollapsed = !mCollapsed;
		sCollapsedStatus.put(mPosition, mCollapsed);
		mButton.setText(mCollapsed ? mTextExpand : mTextCollapse);
		mRelayout = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mRelayout) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		mRelayout = false;
		// Measure the whole text first to learn whether it needs the toggle at all.
		mButton.setVisibility(GONE);
		mTv.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mTv.getLineCount() <= mMaxCollapsedLines) {
			return;
		}
		mButton.setVisibility(VISIBLE);
		if (mCollapsed) {
			mTv.setMaxLines(mMaxCollapsedLines);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
