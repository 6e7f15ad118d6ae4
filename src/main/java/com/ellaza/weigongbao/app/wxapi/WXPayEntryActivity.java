/*
 * onCreate hands the launching intent to IWXAPI, which calls back onResp. The result code is
 * stored and the activity finishes, leaving getErrCode for whoever holds the instance.
 */
package com.ellaza.weigongbao.app.wxapi;

import android.os.Bundle;

import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：记下errCode后结束。它留在ActivityManager中，
 * 由支付页在onResume时取出errCode并移除。
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private IWXAPI api;
	private int errCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null);
		// This dispatches to onReq or onResp with this activity as the handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initDatas() {
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * errCode：0成功，-1错误，-2用户取消
	 */
	@Override
	public void onResp(BaseResp resp) {
		LogUtil.i("微信支付结果：" + resp.errCode);
		errCode = resp.errCode;
		// The code is stored before finishing, so it stays readable after the screen closes.
		finish();
	}

	public int getErrCode() {
		return errCode;
	}
}
