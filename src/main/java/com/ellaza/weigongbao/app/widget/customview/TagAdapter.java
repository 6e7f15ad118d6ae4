package com.ellaza.weigongbao.app.widget.customview;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes the tag views of a TagFlowLayout from a list, and holds the positions to show selected.
 */
public abstract class TagAdapter<T> {
	private List<T> mTagDatas;
	private Set<Integer> mCheckedPosList = new HashSet<Integer>();
	private TagFlowLayout mLayout;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	/**
	 * Selects these positions and rebuilds the tags of the layout showing this adapter.
	 */
	public void setSelectedList(int... poses) {
		mCheckedPosList.clear();
		for (int pos : poses) {
			mCheckedPosList.add(pos);
		}
		if (mLayout != null) {
			mLayout.changeAdapter();
		}
	}

	Set<Integer> getPreCheckedList() {
		return mCheckedPosList;
	}

	void setLayout(TagFlowLayout layout) {
		mLayout = layout;
	}

	public int getCount() {
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}
}
