/*
 * Shows the device's images grouped into folders (ImageBucket) in a grid through FolderAdapter,
 * using the bucket list from the AlbumUtil singleton. Leaving with the back button clears the
 * shared selection in Bimp.tempSelectBitmap. A placeholder bitmap is decoded into the static
 * nullImage when the activity is created. mData collects every image from every bucket into one
 * flat list.
 */
package com.ellaza.weigongbao.app.activity.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.album.adapter.FolderAdapter;
import com.ellaza.weigongbao.app.activity.album.util.AlbumUtil;
import com.ellaza.weigongbao.app.activity.album.util.Bimp;
import com.ellaza.weigongbao.app.activity.album.util.ImageBucket;
import com.ellaza.weigongbao.app.activity.album.util.ImageItem;
import com.ellaza.weigongbao.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹列表
 */

public class AlbumFolderActivity extends BaseActivity {
    private GridView gridview;
    private FolderAdapter mAdapter;
    private List<ImageBucket> allData;
    private List<ImageItem> mData;
    private AlbumUtil helper;
    /**
     * Static so that other classes can read it. It is decoded again on each onCreate, before the
     * views are built.
     */
    public static Bitmap nullImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tg_activity_albumfolder);
        nullImage = BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused);
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.nav_title)).setText("相册");
        LinearLayout nav_left = (LinearLayout) findViewById(R.id.nav_left);
        nav_left.setVisibility(View.VISIBLE);
        nav_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out of the folder list discards all images picked so far.
                Bimp.tempSelectBitmap.clear();
                finish();
            }
        });
        allData = new ArrayList<ImageBucket>();
        mAdapter = new FolderAdapter(mContext, allData);
        gridview = (GridView) findViewById(R.id.fileGridView);
        gridview.setAdapter(mAdapter);
    }

    protected void initDatas(){
        // init must run before getImagesBucketList.
        helper = AlbumUtil.getInstance();
        // 初始化
        helper.init(getApplicationContext());

        // The adapter holds allData, so the list is refilled in place rather than replaced.
        allData.clear();
        allData.addAll(helper.getImagesBucketList(true));
        mAdapter.notifyDataSetChanged();
        mData = new ArrayList<ImageItem>();
        // Concatenates the buckets in list order, so every image from every folder ends up in
        // mData.
        for (int i = 0; i < allData.size(); i++) {
            mData.addAll(allData.get(i).imageList);
        }
    }
}
