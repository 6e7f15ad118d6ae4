/*
 * Lets the user pick images from a grid for PublishShopActivity. Ticking or unticking an image
 * adds it to or removes it from the shared Bimp.tempSelectBitmap, up to Bimp.max. The done button
 * shows "count/max" and becomes clickable only once something is picked. Done renumbers the picks
 * and returns to PublishShopActivity. Cancel clears the picks and returns the same way. initViews
 * must run before initDatas and isShowOkBt, because both use views that initViews binds.
 */
package com.ellaza.weigongbao.app.activity.album;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.album.adapter.AlbumImageAdapter;
import com.ellaza.weigongbao.app.activity.album.util.AlbumUtil;
import com.ellaza.weigongbao.app.activity.album.util.Bimp;
import com.ellaza.weigongbao.app.activity.album.util.ImageBucket;
import com.ellaza.weigongbao.app.activity.album.util.ImageItem;
import com.ellaza.weigongbao.app.activity.shop.PublishShopActivity;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.util.ClickUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相册文件列表
 */

public class AlbumImageActivity extends BaseActivity{
	/**
	 * Shows every image from all buckets in one grid, or only the folder that the folder list
	 * sends (KEY_IMAGE_ITEM, titled KEY_TITLE). The selection lives in the shared
	 * Bimp.tempSelectBitmap, capped at Bimp.max.
	 */
	public static final String KEY_IMAGE_ITEM = "KEY_IMAGE_ITEM";
	public static final String KEY_TITLE = "KEY_TITLE";
	private LinearLayout nav_left;
	private LinearLayout nav_right_cancle;
	private TextView nav_title;
	private GridView gridView;
	private TextView emptyTxt;
	private Button okButton;
	private AlbumImageAdapter mAdapter;
	private List<ImageItem> mData;
	private List<ImageBucket> allData;
	private ArrayList<ImageItem> dataList;
	private LoadingDialog mLoadingDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tg_activity_album_image);
		initViews();
		initDatas();
	}
	
	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		gridView = (GridView) findViewById(R.id.myGrid);
        mData = new ArrayList<ImageItem>();
        mAdapter = new AlbumImageAdapter(mContext, mData, Bimp.tempSelectBitmap);
        mAdapter.setOnItemClickListener(new AlbumImageAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(final ToggleButton view, int position,
									boolean isChecked, ImageView chooseBt) {
				System.out.println("-----------"+mData.get(position).getImageId());
				// Once the cap is reached, any tap lands here. If the image is already picked it
				// is removed; otherwise a toast explains the limit. Example: with Bimp.max 9 and 9
				// picked, tapping a picked image drops the count to 8/9.
				if (Bimp.tempSelectBitmap.size() >= Bimp.max) {
					view.setChecked(false);
					chooseBt.setSelected(false);
					if(!removeOneData(mData.get(position))){
						Toast.makeText(AlbumImageActivity.this, "超出可选图片张数", Toast.LENGTH_SHORT).show();
					}

					return;
				}
				if(!isChecked){
					// The loop stops right after the removal. Continuing a for-each over a list
					// that was just changed would throw ConcurrentModificationException.
					for(ImageItem imagebean : Bimp.tempSelectBitmap){
						if(imagebean.getImageId().equals(mData.get(position).getImageId())){
							Bimp.tempSelectBitmap.remove(imagebean);
							break;
						}
					}
					chooseBt.setSelected(false);
					okButton.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + Bimp.max + ")");
				}else{
					ImageItem imagebean = mData.get(position);
					// Records the image's 0-based slot at pick time. With two images already
					// picked, this one gets 2.
					imagebean.setNum(Bimp.tempSelectBitmap.size());
					chooseBt.setSelected(true);
					Bimp.tempSelectBitmap.add(imagebean);
					okButton.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + Bimp.max + ")");
				}
				isShowOkBt();
			}
		});
        gridView.setAdapter(mAdapter);
        emptyTxt = (TextView) findViewById(R.id.myText);
        gridView.setEmptyView(emptyTxt);
        okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(3000L)){
					// Slots 0..n-1 in pick order, as unticking leaves gaps in the numbers.
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) Bimp.tempSelectBitmap.get(i).setNum(i);
					// This dialog is dismissed in onDestroy.
					mLoadingDialog.show();
					Intent intent = new Intent(mContext,PublishShopActivity.class);
					// SINGLE_TOP with CLEAR_TOP brings an existing PublishShopActivity to the
					// front and closes the activities above it. The existing instance receives the
					// intent through onNewIntent instead of being created again.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
        nav_left = (LinearLayout) findViewById(R.id.nav_left);
        nav_left.setVisibility(View.VISIBLE);
        nav_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        nav_right_cancle = (LinearLayout) findViewById(R.id.nav_right_cancle);
        nav_right_cancle.setVisibility(View.VISIBLE);
        nav_right_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel discards every pick before returning to the publish page.
				Bimp.tempSelectBitmap.clear();
				Intent intent = new Intent(mContext, PublishShopActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
        nav_title = (TextView) findViewById(R.id.nav_title);
        nav_title.setText(getIntent().hasExtra(KEY_TITLE) ? getIntent().getStringExtra(KEY_TITLE) : "选择图片");
		// Bimp.tempSelectBitmap can already hold picks from an earlier visit, so the button must
		// match them before any tap. This call needs okButton, which is bound above.
		isShowOkBt();
	}

	@Override
	protected void initDatas() {
		 // Cleared first so that calling this again does not duplicate rows.
		 mData.clear();
		 AlbumUtil helper = AlbumUtil.getInstance();
		 // 初始化
		helper.init(getApplicationContext());
		// Read again on every visit, so pictures taken since the last one are offered too.
		List<ImageBucket> bucketList = helper.getImagesBucketList(true);
		
		if (getIntent().hasExtra(KEY_IMAGE_ITEM)) {
			// A folder passed in by the caller replaces the all-images list. The extra is cast to
			// List<ImageItem> without a check.
			mData.addAll((List<ImageItem>) getIntent().getSerializableExtra(KEY_IMAGE_ITEM));
		} else {
			for (ImageBucket temp : bucketList){
				mData.addAll(temp.imageList);
			}
		}
		 
		 // Uses ImageItem's own natural ordering.
		 Collections.sort(mData);
		 mAdapter.notifyDataSetChanged();
	}

	/**
	 * Matches on imageId, removes the first hit by index, updates the label, and returns whether
	 * anything was removed.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		boolean removed = false;
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			if (Bimp.tempSelectBitmap.get(i).getImageId().equals(imageItem.getImageId())) {
				Bimp.tempSelectBitmap.remove(i);
				okButton.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + Bimp.max + ")");
				removed = true;
				break;
			}
		}
		return removed;
	}

	/**
	 * The label is the same in both branches. Only clickability, pressed state and text colour
	 * depend on whether anything is picked: with nothing picked, the button is greyed out and
	 * cannot be clicked.
	 */
	public void isShowOkBt() {
		if (Bimp.tempSelectBitmap.size() > 0) {
			okButton.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + Bimp.max + ")");
			okButton.setPressed(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
		} else {
			okButton.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + Bimp.max + ")");
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}
	@Override
    protected void onDestroy() {
		// Dismisses the dialog shown by the done button so that it does not outlive this activity.
		mLoadingDialog.dismiss();
    	super.onDestroy();
	}
}
