/*
 * Builds the screen for filling in a product: a description, a category chosen from a
 * server-supplied list, uploaded images and a list of spec rows, which are then sent off to be
 * saved. When the starting intent carries a SHOPID, the product is fetched first and its fields
 * fill the form, so the same screen both creates and edits. Images reach the grid only as URLs
 * returned by an upload. A camera shot goes through onActivityResult and LoadUpFile. Album picks
 * are read from Bimp.tempSelectBitmap in onNewIntent and uploaded as a batch through preUpload and
 * LoadUpFiles. list_img_str and list_text are shared with their adapters, so each change is
 * followed by a notify or updata call.
 */
package com.ellaza.weigongbao.app.activity.shop;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.album.AlbumImageActivity;
import com.ellaza.weigongbao.app.activity.album.util.Bimp;
import com.ellaza.weigongbao.app.activity.album.util.ImageDispose;
import com.ellaza.weigongbao.app.activity.album.util.ImageSUtil;
import com.ellaza.weigongbao.app.activity.shop.adapter.PublishImagesAdapter;
import com.ellaza.weigongbao.app.activity.shop.adapter.PublishImagesAdapter.OnDeleteListener;
import com.ellaza.weigongbao.app.activity.shop.adapter.PublishTextAdapter;
import com.ellaza.weigongbao.app.activity.shop.adapter.PublishTextAdapter.OnDeleteClickListener;
import com.ellaza.weigongbao.app.activity.shop.bean.EditBean;
import com.ellaza.weigongbao.app.activity.shop.bean.SpecBean;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.bean.ShopTypeBean;
import com.ellaza.weigongbao.app.dialog.CameraAlbumDialog;
import com.ellaza.weigongbao.app.dialog.ChooseTypeDialog;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.ClickUtil;
import com.ellaza.weigongbao.app.util.ImageUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.MD5Util;
import com.ellaza.weigongbao.app.util.ScreenUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.util.Utils;
import com.ellaza.weigongbao.app.widget.noscrollgridview.NoScrollGridView;
import com.ellaza.weigongbao.app.widget.plugin.SwipeLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布商品
 * 
 */

public class PublishShopActivity extends BaseActivity implements
		OnClickListener {
	private TextView tv_type;
	private EditText et_content;
	private NoScrollGridView gridview;
	/**
	 * Image URLs in grid order. The same list object is held by mImageAdapter, so it is only ever
	 * changed in place, never reassigned. On submit it is joined into one comma-separated string.
	 */
	private List<String> list_img_str;
	private PublishImagesAdapter mImageAdapter;
	private LoadingDialog mLoadingDialog;
	/**
	 * Request codes handed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int REQ_CAMERA = 1;
	public static final int REQ_ALBUM = 2;
	public static final int CUT_CAMERA = 3;
	public static final int CUT_ALBUM = 4;

	private CameraAlbumDialog mCameraAlbumDialog;
	/**
	 * Reassigned by each successful category fetch. The tv_sure case scans it for the entry marked
	 * selected.
	 */
	private List<ShopTypeBean> list_type;
	private ChooseTypeDialog mTypeDialog;
	/**
	 * Output file for the camera shot. It is built only while null, and only upImage sets it back
	 * to null, so repeated shots can reuse the same file.
	 */
	private Uri mUri;
	// 适配所需的数据
    private NoScrollGridView gv_text;
    /**
     * Spec rows, serialized by Gson on submit. A new product starts with one empty row; in edit
     * mode the list starts empty and refreshUi fills it.
     */
    private List<SpecBean> list_text;
    private PublishTextAdapter mTextAdapter;
    /**
     * Category id sent as tid on save. It stays "" until a category is confirmed in the dialog or
     * an edited product's tid is loaded.
     */
    private String specType = "";
    /**
     * Null or empty means a new product. Otherwise the screen is in edit mode and the id is passed
     * to both LoadEditProduct and LoadSaveProduct.
     */
    private String shopId = "";
    private int imgNum;
	/**
	 * One slot per image in the current album batch, indexed by each image's getNum(). null means
	 * still waiting, "" means failed, and any other value is the uploaded URL.
	 */
	private String[] imgStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_shop);
		// Read before initViews, because initViews uses it to decide whether to seed an empty spec
		// row.
		shopId = getIntent().getStringExtra("SHOPID");
		initNavBar(true, R.string.shop_publish);
		initViews();
		initDatas();
		if(!TextUtils.isEmpty(shopId)){
			LoadEditProduct();
		}
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		// 选择/拍照 弹出对话框
		mCameraAlbumDialog = new CameraAlbumDialog(mContext);
		mCameraAlbumDialog.getWindow().setGravity(Gravity.CENTER);
		LinearLayout ll_submit = (LinearLayout) findViewById(R.id.nav_right_submit);
		LinearLayout ll_type = (LinearLayout) findViewById(R.id.ll_type);
		LinearLayout ll_add = (LinearLayout) findViewById(R.id.ll_add);
		Button btn_choose = (Button) findViewById(R.id.btn_choose);
		tv_type = (TextView) findViewById(R.id.tv_type);
		et_content = (EditText) findViewById(R.id.et_content);
		ll_submit.setVisibility(View.VISIBLE);
		ll_submit.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		btn_choose.setOnClickListener(this);
		ll_add.setOnClickListener(this);
		list_img_str = new ArrayList<String>();
		mImageAdapter = new PublishImagesAdapter(mContext, list_img_str);
		gridview = (NoScrollGridView) findViewById(R.id.gridview);
		// Cell side is a third of the screen width after 40dp is taken off. For example, a 1080px
		// screen where dip2px turns 40dp into 120px gives (1080-120)/3 = 320px.
		int height = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 40))/3;
        // Width leaves room for nine cells, each with 5dp of spacing, and the height is one cell.
        // With 15px for 5dp this is (15+320)*9 = 3015px, laid out as fixed-width columns.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ScreenUtil.dip2px(mContext, 5)+height)*9, height);  
        gridview.setLayoutParams(params);
        gridview.setStretchMode(NoScrollGridView.NO_STRETCH);
        gridview.setColumnWidth(height);
        gridview.setAdapter(mImageAdapter);
		list_type = new ArrayList<ShopTypeBean>();
		mTypeDialog = new ChooseTypeDialog(mContext);
		// The activity itself receives the dialog's tv_cancel and tv_sure clicks in onClick.
		mTypeDialog.setOnCancleClickListener(PublishShopActivity.this);
		mTypeDialog.setOnSureClickListener(PublishShopActivity.this);
		list_text = new ArrayList<SpecBean>();
		if (TextUtils.isEmpty(shopId)) {
			list_text.add(new SpecBean());
		}
		gv_text = (NoScrollGridView) findViewById(R.id.gv_text);
		mTextAdapter = new PublishTextAdapter(mContext, list_text);
		gv_text.setAdapter(mTextAdapter);
		
		mCameraAlbumDialog.setMyTitle("选择图片");
		// Both choices route into the tv_camera and tv_album cases of onClick.
		mCameraAlbumDialog.setOnCameraClickListener(PublishShopActivity.this);
		mCameraAlbumDialog.setOnAlbumClickListener(PublishShopActivity.this);
		mCameraAlbumDialog.setOnCancleClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCameraAlbumDialog.dismiss();
			}
		});
		mImageAdapter.setOnDeleteListener(new OnDeleteListener() {
			
			@Override
			public void delete(int position) {
				LogUtil.i(position+"");
				// Removes the URL only from the local list, so it is left out of the next submit.
				list_img_str.remove(position);
				mImageAdapter.notifyDataSetChanged();
			}
		});
		mTextAdapter.setOnDeleteClickListener(new OnDeleteClickListener() {
			
			@Override
			public void ondelete(int position, SwipeLayout swip) {
				list_text.remove(position);
				mTextAdapter.notifyDataSetChanged();
			}
		});
	}
	
	
	
	
	@Override
	protected void initDatas() {
		// Lets et_content scroll its own text inside a scrolling parent. While the text can
		// scroll, the parent is told not to intercept touches. During a move that pushes past the
		// top or bottom edge, the parent is released so the page scrolls instead. Returning false
		// keeps normal EditText handling.
		et_content.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                float curY = event.getY();

                if(canVerticalScroll(et_content)){
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }else{
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }


                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    // curry is the Y of the previous event. A larger curY means the finger moved
                    // down; if the text is already at its top, the gesture is handed back to the
                    // parent.
                    if(curry < curY && (et_content.getScrollY() == 0)){
                        //上滑
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }else if(curry > curY && et_content.getScrollY() == (et_content.getLayout().getHeight()
                            - et_content.getHeight() + et_content.getTotalPaddingTop() + et_content.getTotalPaddingBottom())){
                        //下滑
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }else{
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                // Saved so the next move event can tell its direction.
                curry = curY;
                return false;
            }
        });
	}
	
	/**
	 * Y of the last touch event seen by et_content's listener; 0 before the first event.
	 */
	private float curry;

    /**  
     * EditText竖直方向是否可以滚动  
     * @param editText 需要判断的EditText  
     * @return true：可以滚动   false：不可以滚动  
     */    
    private boolean canVerticalScroll(EditText editText) {    
        //滚动的距离  
        int scrollY= editText.getScrollY(); 
        //控件内容的总高度  
        int scrollRange= editText.getLayout().getHeight();    
        //控件实际显示的高度  
        int scrollExtent= editText.getHeight()-editText.getTotalPaddingTop()-editText.getTotalPaddingBottom();
        //控件内容总高度与实际显示高度的差值  
        int scrollDifference= scrollRange-scrollExtent;    
       
        System.out.println("----"+scrollY+"----"+scrollDifference);
        
        // Content that exactly fits gives false. Content shorter than the view gives a negative
        // difference, and also false while scrollY is 0.
        if(scrollDifference==0) {    
            return false;    
        }    
        
        // Any overflow of two pixels or more returns true at every offset. For example, range 500
        // and extent 300 give a difference of 200: scrollY 0 passes 0 < 199, and scrollY 200
        // passes 200 > 0. A difference of 1 at scrollY 0 gives false.
        return (scrollY>0) || (scrollY<scrollDifference-1);    
    } 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_right_submit:
			String title = et_content.getText().toString();
			String imgs = "";
			// Joins URLs with commas and no trailing comma, so ["a","b","c"] becomes "a,b,c".
			for(int i = 0; i < list_img_str.size(); i++){
				imgs += list_img_str.get(i);
				if(i<list_img_str.size() - 1){
					imgs += ",";
				}
			}
			Gson gson = new Gson();
			// Gson turns even an empty list into "[]", so the size check below is what blocks
			// submitting with no spec rows.
			String pitems = gson.toJson(list_text);
			// Submits only when not a fast repeat and the text, image string and spec rows are all
			// non-empty. Any failed condition ends silently, with no message.
			if(!ClickUtil.isFastDoubleClick(3000)){
				if(!TextUtils.isEmpty(title)){
					if(!TextUtils.isEmpty(imgs)){
						if(!TextUtils.isEmpty(pitems) && list_text.size()>=1){
							LoadSaveProduct(specType, title, imgs, pitems);
						}
					}
				}
			}
			break;
		case R.id.ll_type:
			LoadTypeList();
			break;
		case R.id.btn_choose:
			// The picker is refused once nine images are held.
			if (list_img_str.size() >= 9) {
				ToastTools.showShort(mContext, getResources().getString(R.string.upload_up));
			} else {
				mCameraAlbumDialog.show();
				mCameraAlbumDialog.Camera();
			}
			break;
		case R.id.tv_cancel:
			mTypeDialog.dismiss();
			break;
		case R.id.tv_sure:
			// The first selected type wins. If none is selected, the dialog stays open and
			// specType keeps its old value.
			for (int i = 0; i < list_type.size(); i++) {
				if (list_type.get(i).isSelect()) {
					specType = list_type.get(i).getTid();
					tv_type.setText(list_type.get(i).getTitle());
					mTypeDialog.dismiss();
					break;
				}
			}
			break;
		case R.id.tv_camera:
			loadRealImgFromCamera();
			mCameraAlbumDialog.dismiss();
			break;
		case R.id.tv_album:
			// Caps the album pick at the remaining slots, so 3 held images allow 6 more.
			// tempSelectBitmap is cleared so that onNewIntent sees only this pick.
			Bimp.max = 9 - list_img_str.size();
			Bimp.tempSelectBitmap.clear();
			Intent openAlbumIntent = new Intent(mContext,
					AlbumImageActivity.class);
			startActivity(openAlbumIntent);
			mCameraAlbumDialog.dismiss();
			break;
		case R.id.ll_add:
			// Appends an empty spec row and hands the list back to the adapter through updata.
			list_text.add(new SpecBean());
			mTextAdapter.updata(list_text);
			break;
		default:
			break;
		}
	}

	private void loadRealImgFromCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
						"com/ellaza/weigongbao/images/cache");
		if (mUri == null) {
			// The file name comes from MD5Util.toMD5 of the current image count.
			mUri = Uri.fromFile(new File(file, MD5Util.toMD5(list_img_str.size() + "")
					+ ".jpg"));
		}
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		startActivityForResult(cameraIntent, REQ_CAMERA);
	}

	private void loadImgFromAlbum() {
		Intent openAlbumIntent = new Intent();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		} else {
			openAlbumIntent = new Intent(Intent.ACTION_PICK);
		}
		openAlbumIntent.setType("image/*");
		File file = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				"com/ellaza/weigongbao/images/cache");
		mUri = Uri.fromFile(new File(file, "20170303174955873" + list_img_str.size() + ".jpg"));
		startActivityForResult(openAlbumIntent, REQ_ALBUM);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("requestCode:" + requestCode + "resultcode" + resultCode);
		// Only RESULT_OK is handled; a cancelled request changes nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_ALBUM) {
				Uri uri = data.getData();
				String img_path = "";
				// Before KitKat the file path is read from the media DATA column of the returned
				// Uri. From KitKat on, it comes from Utils.getPath.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					String[] proj = { MediaStore.Images.Media.DATA };
					@SuppressWarnings("deprecation")
					Cursor actualimagecursor = getContentResolver()
							.query(uri, proj, null, null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					img_path = actualimagecursor
							.getString(actual_image_column_index);
					actualimagecursor.close();
				} else {
					img_path = Utils.getInstance().getPath(this, uri);
				}
				LogUtil.i("------" + img_path);
				if (mUri != null) {
					upImage(Uri.fromFile(new File(img_path)));
				}
			}
			if (requestCode == REQ_CAMERA) {
				LogUtil.i("----" + mUri);
				// For the file: Uri built in loadRealImgFromCamera, getRealFilePath returns its
				// plain path.
				String imagePath = getRealFilePath(mContext, mUri);
				int imageDegree = ImageDispose.readPictureDegree(imagePath);
				// The image is read by ImageSUtil with the degree from readPictureDegree, then
				// rotated by that same degree before upload. A camera that left no image gives
				// nothing to upload.
				byte[] jpeg = ImageSUtil.decodeBitmap(imagePath, imageDegree, 800);
				if (jpeg == null) {
					return;
				}
				Bitmap bmp = ImageDispose.rotaingImageView(imageDegree,
						BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
				InputStream is = ImageUtil.bitmapToInputStream(bmp);
				LoadUpFile(is);
				bmp.recycle();
			}
			if (requestCode == CUT_ALBUM) {
				LogUtil.i("----" + mUri);
				if (mUri != null) {
					upImage(mUri);
				}
			}
			if (requestCode == CUT_CAMERA) {
				LogUtil.i(data.getData() +"----" + mUri);
				if (mUri != null) {
					upImage(mUri);
				}
			}
		}
	}

	/**
	 * Turns a Uri into a file path. A Uri with no scheme or a file: scheme gives its path. A
	 * content: Uri queries the DATA column of the first row. A null Uri, any other scheme, an
	 * empty or failed query, or a missing column gives null.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	private void upImage(Uri uri) {
		try {
			// Decodes the whole image at uri and uploads it through LoadUpFile. mUri is cleared
			// only after a successful decode. Any exception is logged and dropped without telling
			// the user.
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null) {
				InputStream is = ImageUtil.bitmapToInputStream(bitmap);
				LoadUpFile(is);
				is.close();
				bitmap.recycle();
				mUri = null;
				LogUtil.e("------" + bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("------" + e);
		}
	}
	
	/** 
	 * 根据返回的实体刷新数据到界面
	 */
	private void refreshUi(EditBean mBean) {
		// Fills the form from a loaded product. Text and type title are set first, so they stay
		// even if the later steps fail.
		et_content.setText(mBean.getObj().getContent());
		tv_type.setText(mBean.getObj().getTypeTitle());
		try {
			// specType is restored so a re-save keeps the category. Both lists are refilled in
			// place because the adapters hold them. A null spec or image list from the response
			// throws in addAll, and the catch skips the remaining steps.
			specType = mBean.getObj().getTid();
			list_text.clear();
			list_text.addAll(mBean.getSpecitems());
			mTextAdapter.notifyDataSetChanged();
			list_img_str.clear();
			list_img_str.addAll(mBean.getImgitems());
			mImageAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return this newer intent.
		setIntent(intent);
		// Runs only when the picker left selections. imgStr starts as an array of nulls, one per
		// picked image, so LoadUpFiles can tell when every slot has answered. For example, 3 picks
		// give [null, null, null].
		if (Bimp.tempSelectBitmap.size() > 0) {
			imgNum = Bimp.tempSelectBitmap.size();
			imgStr = new String[imgNum];
			preUpload();
			LogUtil.i("size!" + Bimp.tempSelectBitmap.size());
		}
		LogUtil.i("onNewIntent  new start!");
	}

	private void preUpload() {
		// Each image is tried on its own. One that can't be read or runs out of memory leaves its
		// slot "" (failed), so the batch still ends with the others.
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			try {
				// Each upload starts asynchronously and the loop does not wait for it. Replies can
				// arrive in any order, so each one is tied to its slot through getNum().
				int imageDegree = ImageDispose.readPictureDegree(Bimp.tempSelectBitmap.get(
						i).imagePath); // 获取图片旋转的角度
				byte[] data = ImageSUtil.decodeBitmap(Bimp.tempSelectBitmap.get(i).imagePath,
						imageDegree, 800);
				if (data == null) {
					imgStr[Bimp.tempSelectBitmap.get(i).getNum()] = "";
					continue;
				}
				Bitmap bmp = ImageDispose.rotaingImageView(imageDegree,
						BitmapFactory.decodeByteArray(data, 0, data.length));
				InputStream is = ImageUtil.bitmapToInputStream(bmp);
				LoadUpFiles(Bimp.tempSelectBitmap.get(i).getNum() + "", is);
				bmp.recycle();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				imgStr[Bimp.tempSelectBitmap.get(i).getNum()] = "";
			}
		}

	}

	/**
     *图片批量上传
     *@param imgid 图片序号
     *@param in 图片数据
     */
    private void LoadUpFiles(final String imgid, InputStream in) {
        // Shown once per image in the batch. Only the last answered slot dismisses it.
        mLoadingDialog.show();
        // The slot number travels as a string and is parsed back when the reply arrives.
        AsyncHttpClientUtil.getInstance(mContext).LoadUpFile(imgid, in, new DefaultAsyncCallback(mContext){
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.i("上传图片："+t);
                try {
                    JSONObject response = new JSONObject(t);
                    // A refused or failed upload leaves its slot "" so the batch still ends.
                    imgStr[Integer.parseInt(imgid)] = "";
                    if(response.getInt("code") == 200){
                        String logo = response.getJSONObject("data").getString("logo");
						// A success value is written at the index carried in the reply, not at
						// imgid.
						int index = response.getJSONObject("data").getInt("index");
                        // 给数组赋值
						imgStr[index] = logo;
                    }
					// For example, with three slots, URLs for 0 and 2 and slot 1 still null, isAll
					// stays false. When slot 1 then fails, imgStr is ["u0", "", "u2"], and the
					// grid receives u0 then u2.
					boolean isAll = true;
					for(int i = 0; i < imgStr.length; i++){
						if(imgStr[i] == null){
							isAll = false;
						}
					}
					// Images are added only once every slot is answered, so the grid gets them
					// in slot order and all at once, without the failed ones. Until then the
					// loading dialog stays up, because this callback is not given the dialog.
					if (isAll) {
						mLoadingDialog.dismiss();
						// 循环遍历，添加进集合显示、
						for (int j = 0; j < imgStr.length; j++) {
							if (!TextUtils.isEmpty(imgStr[j])) {
								list_img_str.add(imgStr[j]);
							}
						}
						mImageAdapter.notifyDataSetChanged();
					}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int erroNo, String errorMsg) {
                super.onFail(erroNo, errorMsg);
                // Counted as a refused upload of this slot.
                onSuccess("{\"code\":" + erroNo + "}");
            }
        });
    }
	
	/**
	 * 图片上传
	 * 
	 * @param in 图片数据
	 */
	private void LoadUpFile(InputStream in) {
		// Uploads a single image. On code 200 the returned URL is appended to the end of the grid.
		// A non-200 or unparsable reply adds nothing and shows no message.
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadUpFile(in,
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.i("上传图片：" + t);
						try {
							JSONObject response = new JSONObject(t);
							if (response.getInt("code") == 200) {
								String logo = response.getJSONObject("data").getString("logo");
								list_img_str.add(logo);
								mImageAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}
	
	
	/**
	 * 获取商品分类列表
	 */
	private void LoadTypeList() {
		// Runs each time the type row is tapped, always with "0". The items field inside data is
		// parsed by Gson into ShopTypeBean objects, and the dialog is shown only after a
		// successful parse.
		AsyncHttpClientUtil.getInstance(mContext).LoadTypeList("0",
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.i("分类列表：" + t);
						try {
							JSONObject response = new JSONObject(t);
							if (response.getInt("code") == 200) {
								String data = response.getString("data");
								String items = new JSONObject(data).getString("items");
								Type listType = new TypeToken<List<ShopTypeBean>>() {}.getType();
								list_type = new Gson().fromJson(items, listType);
								mTypeDialog.notifyList(list_type);
								mTypeDialog.show();
							}
						} catch (JSONException e) {
						}
					}
		});
	}
	
	
	/**
	 *发布商品
	 */
    private void LoadSaveProduct(String tid,String content,String imgs,String pitems) {
    	// Sends the user from MyApp.u, shopId (empty for a new product), the category id, the
    	// text, the comma-joined URLs and the spec JSON.
    	mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadSaveProduct(MyApp.u,shopId,tid,content,imgs,pitems,new DefaultAsyncCallback(mContext,mLoadingDialog){
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.i("发布商品："+t);
                try {
                    JSONObject response = new JSONObject(t);
                    // On code 200 the screen finishes. The msg toast follows in either case when
                    // msg is non-empty. A reply without msg throws JSONException, which is
                    // swallowed, after finish has already run.
                    if(response.getInt("code") == 200){
                    	finish();
                    }
                    if (!TextUtils.isEmpty(response.getString("msg"))) {
                    	ToastTools.showShort(mContext, response.getString("msg"));
					}
                } catch (JSONException e) {
                    
                }
            }
        });
    }
    
    /**
	 * 获取发布内容
	 */
	private void LoadEditProduct() {
		// Runs only in edit mode, from onCreate, after initViews has built the lists and adapters
		// that refreshUi fills.
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadEditProduct(MyApp.u,
				shopId,
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.i("修改商品：" + t);
						try {
							JSONObject response = new JSONObject(t);
							// Success parses data into an EditBean and passes it to refreshUi. Any
							// other code only shows the server's msg.
							if (response.getInt("code") == 200) {
								EditBean mBean = new Gson().fromJson(
										response.getString("data"),
										EditBean.class);
								refreshUi(mBean);
							}else {
								ToastTools.showShort(mContext, response.getString("msg"));
							}
						} catch (JSONException e) {
						}

					}
				});
	}
	

	private void cutFromCamera(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 显示View为可裁剪的
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片的宽高
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CUT_CAMERA);
	}
	
	
}
