/*
 * Shows one refund request for the order in the OID intent extra and lets the viewer agree to it
 * or refuse it. On start it loads the request, fills the read-only fields and up to three picture
 * slots, and sets a status line. Agree and refuse buttons appear only when the USER extra is "2"
 * and the request status is "1". Agree sends status "2" with an empty reason. Refuse first
 * collects a reason in a dialog and then sends status "3". A 200 reply closes the screen. Tapping
 * a filled picture opens a full-screen viewer over every returned picture address.
 */
package com.ellaza.weigongbao.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.dialog.EditReasonDialog;
import com.ellaza.weigongbao.app.dialog.LoadingDialog;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.ellaza.weigongbao.app.util.ScreenUtil;
import com.ellaza.weigongbao.app.util.ToastTools;
import com.ellaza.weigongbao.app.widget.scrollimgiew.ScrollImgActivity;
import com.ellaza.weigongbao.app.widget.scrollimgiew.ShopImageBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnRefundDetailActivity extends BaseActivity implements View.OnClickListener{

	ImageView image1;
	ImageView image2;
	ImageView image3;
	LinearLayout ll_images;

	EditText et_reason,et_name,et_mobile;
	TextView tv_refuse;
	TextView view_refuse;

	TextView tv_agree;
	LinearLayout ll_bottom;

	/**
	 * Every picture address from the latest detail reply, more than three included, which is the
	 * list goImage passes to the viewer.
	 */
	private List<String> list_imgs = new ArrayList<>();

	private LoadingDialog mLoadingDialog;
	private String oid;
	/**
	 * Read from the "USER" extra, and only "2" can show the agree and refuse bar.
	 */
	private String user;
	public static final String OID = "OID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onrefund_detail);
		oid = getIntent().getStringExtra(OID);
		user = getIntent().getStringExtra("USER");
		initNavBar(true,"退款详情");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		et_reason = (EditText) findViewById(R.id.et_reason);
		et_name = (EditText) findViewById(R.id.et_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		ll_images = (LinearLayout) findViewById(R.id.ll_images);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		tv_refuse = (TextView) findViewById(R.id.tv_refuse);
		view_refuse = (TextView) findViewById(R.id.view_refuse);
		image1.setOnClickListener(this);
		// Listeners are attached, but each slot stays unclickable until the detail reply fills it,
		// so goImage never gets an index past the loaded list.
		image1.setClickable(false);
		image2.setOnClickListener(this);
		image2.setClickable(false);
		image3.setOnClickListener(this);
		image3.setClickable(false);
		tv_agree.setOnClickListener(this);
		tv_refuse.setOnClickListener(this);
		int with = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 40)) / 4;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, with);
		ll_images.setLayoutParams(params);

	}

	@Override
	protected void initDatas() {
		LoadRefundDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image1:
				goImage(0);
				break;
			case  R.id.image2:
				goImage(1);
				break;
			case  R.id.image3:
				goImage(2);
				break;
			case  R.id.tv_refuse:
				// A new dialog is built on each tap, so no reason text carries over from an
				// earlier refusal.
				final EditReasonDialog reasonDialog = new EditReasonDialog(mContext);
				reasonDialog.show();
				reasonDialog.setOnFalseOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reasonDialog.dismiss();
					}
				});
				reasonDialog.setOnTrueOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A blank reason sends nothing and leaves the dialog open.
						if (!TextUtils.isEmpty(reasonDialog.getContent())){
							LoadRefundAgree(reasonDialog.getContent(),"3");
							reasonDialog.dismiss();
						}
					}
				});

				break;
			case  R.id.tv_agree:
				LoadRefundAgree("","2");
				break;
			default:
				break;
		}
	}

	/**
	 * 查看大图
	 * @param i
	 */
	private void goImage(int i){
		// Builds viewer items from every loaded address, and KEY_IMG_POS picks which one opens
		// first.
		List<ShopImageBean> shopImageBeanList = new ArrayList<>();
		for (String url : list_imgs){
			shopImageBeanList.add(new ShopImageBean(url, 0));
		}
		//选中图片的位置
		Intent imgIntent = new Intent(mContext, ScrollImgActivity.class);
		imgIntent.putExtra("KEY_IMG_POS", i);
		imgIntent.putExtra("KEY_IMG_ITEMS", (Serializable) shopImageBeanList);
		startActivity(imgIntent);
	}


	/**
	 * 申请退款详情
	 */
	private void LoadRefundDetail(){
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadRefundDetail(oid, new DefaultAsyncCallback(mContext, mLoadingDialog){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("退款详情：" + t);
				try {
					JSONObject response = new JSONObject(t);
					if (response.getInt("code") == 200){
						String data = response.getString("data");
						// The "data" object is parsed with Gson into ObjBean, whose obj and imgs
						// fields match the reply's keys.
						Type objectType= new TypeToken<ObjBean>(){}.getType();
						ObjBean detailbean = new Gson().fromJson(data, objectType);
						et_name.setText(detailbean.getObj().getUserName());
						et_reason.setText(detailbean.getObj().getReason());
						et_mobile.setText(detailbean.getObj().getPhone());
						// Status "1" opens the action bar for user "2". Status "3" shows the
						// refusal reason and status "2" shows the agreed message, and any other
						// status leaves view_refuse unchanged.
						if ("2".equals(user) && "1".equals(detailbean.getObj().getStatus())){
							ll_bottom.setVisibility(View.VISIBLE);
						}
						if ("3".equals(detailbean.getObj().getStatus())){
							view_refuse.setText("拒绝原因：" + detailbean.getObj().getRefuseReason());
						}
						if ("2".equals(detailbean.getObj().getStatus())){
							view_refuse.setText("卖家已同意退款申请");
						}
						// The list is cleared before refilling, so a reload never keeps stale
						// addresses.
						list_imgs.clear();
						if (detailbean.getImgs() != null){
							list_imgs.addAll(detailbean.getImgs());
							// Each of the first three addresses fills a slot and makes it
							// clickable. For example, two addresses fill image1 and image2 and
							// leave image3 unclickable.
							if (detailbean.getImgs().size() > 0){
								image1.setClickable(true);
								ImageLoader.getInstance().displayImage(detailbean.getImgs().get(0),image1);
							}
							if (detailbean.getImgs().size() > 1){
								image2.setClickable(true);
								ImageLoader.getInstance().displayImage(detailbean.getImgs().get(1),image2);
							}
							if (detailbean.getImgs().size() > 2){
								image3.setClickable(true);
								ImageLoader.getInstance().displayImage(detailbean.getImgs().get(2),image3);
							}
						}
					}else {
						if (!TextUtils.isEmpty(response.getString("msg"))){
							ToastTools.showShort(mContext, response.getString("msg"));
						}
					}
				} catch (JSONException e) {
					ToastTools.showShort(mContext, "返回数据错误！");
				}
			}
		});
	}

	/**
	 * Sends the decision for this order: "2" with an empty reason to agree, or "3" with the typed
	 * reason to refuse. Reply handling matches the apply screen, where a 200 code closes this
	 * activity and a non-empty msg is shown as a toast.
	 */
	private void LoadRefundAgree(String reason, String status){
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadRefundAgree(oid, reason, status, new DefaultAsyncCallback(mContext, mLoadingDialog){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("----退款：" + t);
				try {
					JSONObject response = new JSONObject(t);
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

	/**
	 * Gson target for the detail reply's "data": obj holds the request fields, and imgs holds the
	 * picture addresses, which may be absent and then stay null.
	 */
	public class ObjBean {


		/**
		 * userName : 用户名
		 * reason : 原因
		 * oid : 0000
		 * phone :
		 * refuseReason :
		 * status :
		 */

		private OBJ obj;

		private List<String> imgs;

		public List<String> getImgs() {
			return imgs;
		}

		public void setImgs(List<String> imgs) {
			this.imgs = imgs;
		}

		public OBJ getObj() {
			return obj;
		}

		public void setObj(OBJ obj) {
			this.obj = obj;
		}

		/**
		 * Field names match the reply's JSON keys. status stays a string and is compared with "1",
		 * "2" and "3".
		 */
		private class OBJ {
			private String userName;
			private String reason;
			private String oid;
			private String phone;
			private String refuseReason;
			private String status;

			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public String getRefuseReason() {
				return refuseReason;
			}

			public void setRefuseReason(String refuseReason) {
				this.refuseReason = refuseReason;
			}

			public String getStatus() {
				return status;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			public String getReason() {
				return reason;
			}

			public void setReason(String reason) {
				this.reason = reason;
			}

			public String getOid() {
				return oid;
			}

			public void setOid(String oid) {
				this.oid = oid;
			}

			public String getUserName() {
				return userName;
			}

			public void setUserName(String userName) {
				this.userName = userName;
			}
		}
	}
}
