/*
 * Lets the user edit the shop profile. onCreate builds the title bar with a save action, binds the
 * fields and fills them from the cached MyApp.userBean. Tapping the logo opens the system image
 * picker, and onActivityResult decodes the chosen picture, uploads it and keeps the returned URL
 * in logo. RightOnCick sends the name, logo, introduction and freight. On a 200 reply it writes
 * these back into MyApp.userBean, persists the bean under USER_BEAN and closes the screen.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.ImageUtil;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.SharedPreferencesUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺设置: shop name, logo (picked from the album and uploaded), introduction and freight, saved
 * with saveShopInfo.
 */
public class OpenShopActivity extends BaseActivity {

	/**
	 * Request code that ties the picker result back to onActivityResult.
	 */
	private static final int REQ_ALBUM = 2;

	private LoadingDialog dialog;
	private ImageView img_logo;
	private EditText et_company_name, et_company_introduce, et_freight;
	/**
	 * URL of a newly uploaded logo. It stays null until an upload replies with code 200, so saving
	 * without picking a picture sends null and leaves the cached shop logo unchanged.
	 */
	private String logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_shop);
		initTitleBar("店铺设置", "保存", R.color.main_color);
		initViews();
		// initViews must run before initDatas, which writes into the views that initViews looks
		// up.
		initDatas();
	}

	@Override
	protected void initViews() {
		dialog = new LoadingDialog(mContext);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		et_company_name = (EditText) findViewById(R.id.et_company_name);
		et_company_introduce = (EditText) findViewById(R.id.et_company_introduce);
		et_freight = (EditText) findViewById(R.id.et_freight);
		img_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_ALBUM);
			}
		});
	}

	@Override
	protected void initDatas() {
		et_company_name.setText(MyApp.userBean.getCompanyName());
		et_company_introduce.setText(MyApp.userBean.getCompanyContent());
		et_freight.setText(MyApp.userBean.getFreightPrices());
		ImageLoader.getInstance().displayImage(MyApp.userBean.getShoplogo(), img_logo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes and a cancelled picker are ignored.
		if (requestCode == REQ_ALBUM && resultCode == RESULT_OK) {
			// The picked content URI is turned into a file path and decoded. A null bitmap, from a
			// missing path or a file that is not an image, ends the handling here, before any
			// dialog or upload.
			Bitmap bitmap = BitmapFactory.decodeFile(Utils.getInstance().getPath(this, data.getData()));
			if (bitmap == null) return;
			dialog.show();
			AsyncHttpClientUtil.getInstance(mContext).LoadUpFile(ImageUtil.bitmapToInputStream(bitmap),
					new DefaultAsyncCallback(mContext, dialog) {
						@Override
						public void onSuccess(String s) {
							super.onSuccess(s);
							try {
								JSONObject json = new JSONObject(s);
								if (json.getInt("code") == 200) {
									// The server returns the stored logo URL under data.logo. Any
									// other code leaves logo unchanged and shows nothing here.
									logo = json.getJSONObject("data").getString("logo");
									ImageLoader.getInstance().displayImage(logo, img_logo);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	@Override
	protected void RightOnCick() {
		// The field text is read once into finals, so the success callback stores exactly what was
		// sent even if the user edits the fields in the meantime.
		final String name = et_company_name.getText().toString();
		final String content = et_company_introduce.getText().toString();
		final String freight = et_freight.getText().toString();
		dialog.show();
		AsyncHttpClientUtil.getInstance(mContext).saveShopInfo(name, logo, content, freight, new DefaultAsyncCallback(mContext, dialog) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							LogUtil.i("店铺设置：" + s);
							JSONObject json = new JSONObject(s);
							if (json.getInt("code") == 200) {
								if (logo != null) MyApp.userBean.setShoplogo(logo);
								MyApp.userBean.setCompanyName(name);
								MyApp.userBean.setCompanyContent(content);
								MyApp.userBean.setFreightPrices(freight);
								// Saving to shared preferences keeps the edited profile beyond the
								// static MyApp.userBean.
								SharedPreferencesUtil.setObjectToShare(mContext, MyApp.userBean, "USER_BEAN");
								finish();
							}
							// This runs for every parsed reply. The server msg is shown both after
							// a successful save, while the activity is finishing, and on a failure
							// code, where the screen stays open for another try.
							ToastTools.showShort(mContext, json.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
