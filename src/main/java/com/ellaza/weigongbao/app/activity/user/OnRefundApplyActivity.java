/*
 * Lets a user file a refund request for the order whose id arrives in the OID intent extra, with a
 * reason, name, phone number and up to three pictures. Tapping a picture slot records the slot in
 * item and opens a camera/album dialog. The chosen image comes back through onActivityResult, is
 * decoded, turned into a stream and uploaded at once, and the returned address is stored in mList
 * and shown in that slot. Submit joins the stored addresses with commas and sends them with the
 * text fields, and a 200 reply closes the screen. mUri and item link each picker launch to its
 * result and are kept across recreation.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.album.util.ImageDispose;
import com.ellaza.weigongbao.app.activity.album.util.ImageSUtil;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.CameraAlbumDialog;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.ImageUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.MD5Util;
import com.ellaza.weigongbao.app.util.ScreenUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the three picture slots, the submit button and the dialog's camera and album
 * buttons in one onClick.
 */
public class OnRefundApplyActivity extends BaseActivity implements View.OnClickListener{

	ImageView image1;
	ImageView image2;
	ImageView image3;
	LinearLayout ll_images;

	/**
	 * File Uri in the app's own image cache directory, named from the MD5 of the slot number. The
	 * camera writes its picture there, and for an album pick only its being non-null is checked
	 * before upImage runs.
	 */
	private Uri mUri;
	private CameraAlbumDialog mCameraAlbumDialog;
	private LoadingDialog mLoadingDialog;

	/**
	 * Picture slot (1 to 3) that the camera/album dialog was last opened for. LoadUpFile takes it
	 * when the upload starts, so the address goes to that slot even if another is opened meanwhile.
	 */
	private int item;

	public static final int REQ_CAMERA = 1;
	public static final int REQ_ALBUM = 2;
	TextView tv_submit;
	/**
	 * Uploaded picture addresses, index 0 to 2 for slots 1 to 3. A null or empty entry means no
	 * picture, and submit skips it.
	 */
	private String[] mList = new String[3];

	private String oid;
	EditText et_reason,et_name,et_mobile;
	public static final String OID = "OID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onrefund_apply);
		oid = getIntent().getStringExtra(OID);
		// On recreation, for example after the camera app, the pending target file and slot are
		// restored so onActivityResult still knows where the picture went.
		if (savedInstanceState != null) {
			mUri = savedInstanceState.getParcelable("mUri");
			item = savedInstanceState.getInt("item");
		}
		initNavBar(true,"退款申请");
		initViews();
		initDatas();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this instance; its target file and slot are read back on return.
		outState.putParcelable("mUri", mUri);
		outState.putInt("item", item);
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		mCameraAlbumDialog = new CameraAlbumDialog(mContext);
		mCameraAlbumDialog.getWindow().setGravity(Gravity.CENTER);
		et_reason = (EditText) findViewById(R.id.et_reason);
		et_name = (EditText) findViewById(R.id.et_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		ll_images = (LinearLayout) findViewById(R.id.ll_images);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		// The picture row's height is a quarter of the screen width minus 40dp. For example, 1080px
		// wide at density 3 gives (1080 - 120) / 4 = 240px.
		int with = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 40)) / 4;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, with);
		ll_images.setLayoutParams(params);

		mCameraAlbumDialog.Camera();
		mCameraAlbumDialog.setMyTitle("选择图片");
		// Both dialog buttons report to this activity's onClick, where the tv_camera and tv_album
		// cases launch the picker and then close the dialog.
		mCameraAlbumDialog.setOnCameraClickListener(this);
		mCameraAlbumDialog.setOnAlbumClickListener(this);
		mCameraAlbumDialog.setOnCancleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCameraAlbumDialog.dismiss();
			}
		});

	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image1:
				// The slot must be set before the dialog opens, because the file name and the
				// upload target are both read from item later.
				item = 1;
				mCameraAlbumDialog.show();
				break;
			case  R.id.image2:
				item = 2;
				mCameraAlbumDialog.show();
				break;
			case  R.id.image3:
				item = 3;
				mCameraAlbumDialog.show();
				break;
			case R.id.tv_submit:
				System.out.println("-------------");
				String reason = et_reason.getText().toString();
				String name = et_name.getText().toString();
				String mobile = et_mobile.getText().toString();
				String imgs = "";
				// A comma goes between filled slots. For example, with slots 1 and 3 filled this
				// gives "a,c".
				for (int i = 0; i < mList.length; i++) {
					if (!TextUtils.isEmpty(mList[i])){
						if (!TextUtils.isEmpty(imgs)){
							imgs += ",";
						}
						imgs += mList[i];
					}
				}
				// All three text fields are required, but pictures are not, so imgs may be an
				// empty string.
				if (!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile)){
					LoadApplyRefund(reason,name,mobile,imgs);
				}else {
					ToastTools.showShort(mContext,"请完善信息");
				}
				break;
			case  R.id.tv_album:
				loadImgFromAlbum();
				mCameraAlbumDialog.dismiss();
				break;
			case  R.id.tv_camera:
				loadRealImgFromCamera();
				mCameraAlbumDialog.dismiss();
				break;
			default:
				break;
		}
	}

	private void loadRealImgFromCamera() {
		// 直接使用照相功能获取照片
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Cache subdirectory that both picker paths use for the target file.
		File file = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com/ellaza/weigongbao/images/cache");
		// An existing mUri is kept, so the file name follows the slot for which it was first
		// built, and a Uri restored from saved state is reused.
		if (mUri == null) {
			mUri = Uri.fromFile(new File(file, MD5Util.toMD5(item+"") + ".jpg"));
		}
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		startActivityForResult(cameraIntent, REQ_CAMERA);
	}


	//从相册获取
	private void loadImgFromAlbum() {
		Intent openAlbumIntent = new Intent();
		// Before KitKat the album is opened with ACTION_GET_CONTENT, later with ACTION_PICK, and
		// both are filtered to images.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		} else {
			openAlbumIntent = new Intent(Intent.ACTION_PICK);
		}
		openAlbumIntent.setType("image/*");  //相片类型
		File file = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com/ellaza/weigongbao/images/cache");
		// Unlike the camera path, the album path always rebuilds mUri for the current slot.
		mUri = Uri.fromFile(new File(file, MD5Util.toMD5(item+"") + ".jpg"));
		startActivityForResult(openAlbumIntent, REQ_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("requestCode:" + requestCode + "resultcode" + resultCode);
		// Cancelled or failed results are ignored, so the slot keeps its previous picture.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_ALBUM){
				Uri uri = data.getData();
				String[] proj = null;
				String img_path = null;
				// Before KitKat the file path comes from the MediaStore DATA column of the
				// returned Uri. Later versions hand the Uri to Utils.getPath.
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
					proj = new String[]{MediaStore.Images.Media.DATA};
					Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					img_path = actualimagecursor.getString(actual_image_column_index);
					actualimagecursor.close();
				} else {
					img_path = Utils.getInstance().getPath(this, uri);
				}
				LogUtil.i(("------"+img_path));
				if (mUri != null) {
					// The picked file is wrapped again as a file Uri (a pick without a path keeps its
					// own Uri) and decoded in upImage, which clears mUri once the upload has been
					// started.
					upImage(img_path != null ? Uri.fromFile(new File(img_path)) : uri);
				}
			}
			if (requestCode == REQ_CAMERA) {
				LogUtil.i(("----" + mUri));
				// The camera result is read back from mUri, the file this activity chose, not from
				// the returned intent.
				String imagePath = getRealFilePath(mContext, mUri);
				// The same degree goes into the decode and into the rotation of the decoded
				// bitmap.
				int degree = ImageDispose.readPictureDegree(imagePath);
				// A camera that left no image gives nothing to upload.
				byte[] jpeg = ImageSUtil.decodeBitmap(imagePath, degree, 800);
				if (jpeg == null) {
					return;
				}
				Bitmap bmp = ImageDispose.rotaingImageView(degree, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
				InputStream is = ImageUtil.bitmapToInputStream(bmp);
				// The stream is built from the bitmap before it is recycled.
				LoadUpFile(is);
				bmp.recycle();
			}
		}
	}


	/**
	 * Opens the Uri through the content resolver, decodes it in full, and re-encodes it with
	 * ImageUtil for upload. If decoding gives null, nothing is uploaded and mUri stays set. Any
	 * exception is logged and swallowed.
	 */
	private void upImage(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null) {
				InputStream is = ImageUtil.bitmapToInputStream(bitmap);
				LoadUpFile(is);
				is.close();
				bitmap.recycle();
				mUri = null;
				LogUtil.e("------"+bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("------"+e);
		}
	}

	/**
	 * 上传图片
	 * @param inputStream
	 */
	private void LoadUpFile(InputStream inputStream){
		// The slot is captured now, so a reply that arrives after another slot was opened still
		// lands in the slot the picture was chosen for.
		final int slot = item;
		AsyncHttpClientUtil.getInstance(mContext).LoadUpFile(inputStream, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("上传图片：" + t);
				try {
					JSONObject response = new JSONObject(t);
					// A reply whose code is not 200 leaves the slot empty, with no message to the
					// user.
					if (response.getInt("code")== 200){
						// The address is taken from data.logo in the reply. It is stored for
						// submit and also loaded into the slot's ImageView.
						String logo = response.getJSONObject("data").getString("logo");
						if (slot == 1){
							mList[0] = logo;
							ImageLoader.getInstance().displayImage(logo,image1);
						}
						if (slot == 2){
							mList[1] = logo;
							ImageLoader.getInstance().displayImage(logo,image2);
						}
						if (slot == 3){
							mList[2] = logo;
							ImageLoader.getInstance().displayImage(logo,image3);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Maps a Uri to a file path. A null Uri gives null, no scheme or the file scheme gives the
	 * Uri's path, and the content scheme gives the DATA column of the first row. Any other scheme,
	 * or an empty or missing cursor, gives null.
	 */
	public static String getRealFilePath(final Context context, final Uri uri ) {
		if ( null == uri ) return null;
		final String scheme = uri.getScheme();
		String data = null;
		if ( scheme == null )
			data = uri.getPath();
		else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
			data = uri.getPath();
		} else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
			Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
			if ( null != cursor ) {
				if ( cursor.moveToFirst() ) {
					int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
					if ( index > -1 ) {
						data = cursor.getString( index );
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 退款商品
	 * @param reason
	 * @param name
	 * @param mobile
	 * @param images
	 */
	private void LoadApplyRefund(String reason, String name, String mobile, String images){
		mLoadingDialog.show();
		// The loading dialog shown above is handed to the callback together with the context.
		AsyncHttpClientUtil.getInstance(mContext).LoadApplyRefund(oid, reason, name, mobile, images, new DefaultAsyncCallback(mContext, mLoadingDialog){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("申请退款：" + t);
				try {
					JSONObject response = new JSONObject(t);
					// A 200 code closes the screen, and any non-empty msg is shown as a toast
					// either way. A reply without msg throws JSONException, so the error toast
					// appears unless the activity is already finishing.
					if (response.getInt("code") == 200){
						finish();
					}
					if (!TextUtils.isEmpty(response.getString("msg"))){
						ToastTools.showShort(mContext, response.getString("msg"));
					}
				} catch (JSONException e) {
					if (!isFinishing()) {
						ToastTools.showShort(mContext, "返回数据错误！");
					}
				}
			}
		});
	}
}
