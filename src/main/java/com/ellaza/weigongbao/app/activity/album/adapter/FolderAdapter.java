/*
 * Backs a list of image folders: each row shows a folder's name, image count and a cover taken
 * from its first image, and tapping the cover opens AlbumImageActivity for that folder. getView
 * reuses row views through ViewHolder tags and hands cover loading to a BitmapCache owned by the
 * adapter. The shared callback applies a loaded bitmap only if the image view still carries the
 * path it was tagged with. The adapter keeps the list it was given rather than a copy, so a caller
 * that changes that list must notify the adapter.
 */
package com.ellaza.weigongbao.app.activity.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.album.AlbumImageActivity;
import com.ellaza.weigongbao.app.activity.album.util.BitmapCache;
import com.ellaza.weigongbao.app.activity.album.util.ImageBucket;
import com.ellaza.weigongbao.app.activity.album.util.ImageItem;

import java.io.Serializable;
import java.util.List;

/**
 * 文件夹Adapter
 */
public class FolderAdapter extends BaseAdapter {
    public static final String TAG = "FolderAdapter";
	private Context mContext;
	private List<ImageBucket> mData;
	/**
	 * One cache instance per adapter, used for the cover of every row.
	 */
	private BitmapCache cache;
	/** 
	 * 初始化 
	 */  
	public FolderAdapter(Context context,List<ImageBucket> list) {
		super();
		this.mContext = context;
		this.mData = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
		// A row is inflated only when no recycled view is offered; the holder then keeps the child
		// lookups so later binds skip findViewById.
		if (convertView == null) {
			convertView =  LayoutInflater.from(mContext).inflate(R.layout.tg_view_album_folder, null);
			holder = new ViewHolder();  
			holder.backImage = (ImageView) convertView.findViewById(R.id.file_back);
			holder.imageView = (ImageView) convertView.findViewById(R.id.file_image);
			holder.choose_back = (ImageView) convertView.findViewById(R.id.choose_back);
			holder.folderName = (TextView) convertView.findViewById(R.id.foldername);
			holder.fileNum = (TextView) convertView.findViewById(R.id.filenum);
			holder.imageView.setAdjustViewBounds(true);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);  
		} else {  
			holder = (ViewHolder) convertView.getTag();  
		}

		ImageBucket item = mData.get(position);
		if(item!=null){
			// Marker value: it stays when the folder has no image list, and any cover path
			// containing it also selects the placeholder drawable below.
			String path = "android_hybrid_camera_default";
			if(item.imageList!=null){
				// The cover path comes from the first image of the folder.
				path = item.imageList.get(0).imagePath;
				holder.folderName.setText(item.bucketName);
				holder.fileNum.setText(item.count+"");
			}

			if(path.contains("android_hybrid_camera_default")){
				holder.imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
			}else{
				ImageItem photo = item.imageList.get(0);
				// Tagging the view with the image path lets callback match a loaded bitmap to this
				// view; a recycled view is retagged for its new folder, so a late bitmap for the
				// old folder no longer matches.
				holder.imageView.setTag(photo.imagePath);
				cache.displayBmp(holder.imageView, photo.thumbnailPath, photo.imagePath, callback);
			}

			// A new listener on each bind captures the current position, so a recycled view opens
			// the folder it now shows.
			holder.imageView.setOnClickListener(new ImageViewClickListener(position, holder.choose_back));
		}

		return convertView;
	}
	
	/**
	 * Called by BitmapCache with the loaded bitmap; params[0] is compared with the view's tag, and
	 * a mismatch or a null bitmap is only logged, leaving the view unchanged.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {  
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];  
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
                    Log.e(TAG, "callback, bmp not match");
				}  
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};
	
	class ViewHolder {
		private ImageView backImage;
		private ImageView imageView;
		private ImageView choose_back;
		private TextView folderName;
		private TextView fileNum;
	}
	
	
	private class ImageViewClickListener implements View.OnClickListener{  
		private int position;
        private ImageView choose_back;
		
		public ImageViewClickListener(int position, ImageView choose_back){
			this.position = position;
			this.choose_back = choose_back;
		}  

        @Override
        public void onClick(View v) {
			Intent intent = new Intent();
            intent.setClass(mContext,AlbumImageActivity.class);
            // The list goes out as a serializable extra; the cast fails at runtime if the list
            // object does not implement Serializable.
            intent.putExtra("KEY_TITLE", mData.get(position).bucketName);
            intent.putExtra("KEY_IMAGE_ITEM", (Serializable)mData.get(position).imageList);
			mContext.startActivity(intent);	
        }
	}
}
