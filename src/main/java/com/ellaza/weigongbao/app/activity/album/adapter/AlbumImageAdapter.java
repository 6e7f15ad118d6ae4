/*
 * Fills an album grid. Each cell shows a thumbnail loaded through BitmapCache and marks itself as
 * picked when its image id is in the shared selected list. The adapter never changes that list. A
 * toggle tap goes to the registered listener with the cell's position and new checked state, and
 * the next bind shows whatever the list then holds.
 */
package com.ellaza.weigongbao.app.activity.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.album.util.BitmapCache;
import com.ellaza.weigongbao.app.activity.album.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片Adapter，每格一张图片，点击勾选
 */
public class AlbumImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageItem> mData;
	/**
	 * Held by reference, so changes made to the list elsewhere appear on the next bind.
	 */
	private ArrayList<ImageItem> selectedData;
	private BitmapCache cache;
	private OnItemClickListener mOnItemClickListener;

	public AlbumImageAdapter(Context context, List<ImageItem> list, ArrayList<ImageItem> selected) {
		this.mContext = context;
		this.mData = list;
		this.selectedData = selected;
		cache = new BitmapCache();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tg_view_album_image, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			holder.chooseBt = (ImageView) convertView.findViewById(R.id.choosedbt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = mData.get(position);
		// 图片加载完成时，只有tag还是这张图的路径才显示，防止复用的格子显示错图
		holder.imageView.setTag(item.imagePath);
		// On a cache hit this calls back at once. On a miss it first blanks the view and calls
		// back later on the main thread, passing imagePath as params[0] to compare with the tag.
		cache.displayBmp(holder.imageView, item.thumbnailPath, item.imagePath, callback);

		boolean isSelected = false;
		// Matches by image id, not by object, so a separate ImageItem for the same image still
		// counts as picked; each bind scans the whole selected list.
		for (ImageItem temp : selectedData) {
			if (temp.getImageId().equals(item.getImageId())) {
				isSelected = true;
				break;
			}
		}
		holder.toggleButton.setChecked(isSelected);
		holder.chooseBt.setSelected(isSelected);
		// The listener is replaced on every bind, so a recycled cell reports its current position;
		// isChecked() is read after the toggle has flipped.
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(holder.toggleButton, position,
							holder.toggleButton.isChecked(), holder.chooseBt);
				}
			}
		});
		return convertView;
	}

	/**
	 * Shared by all cells. It drops a result when decoding gave no bitmap or when the cell has
	 * since been bound to another image.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		ImageView chooseBt;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, ImageView chooseBt);
	}
}
