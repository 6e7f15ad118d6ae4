// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory and the WeChat app's pay screen.
// sendReq of a PayReq starts <app package>.wxapi.WXPayEntryActivity as WeChat would after paying;
// handleIntent then answers onResp with errCode -2 (cancelled, unpaid) unless a test has called
// setPaidForTest(true), which makes it answer 0 (paid).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final String EXTRA_PREPAY_ID = "_wxapi_payreq_prepayid";
	private static boolean paidForTest;

	/** Test hook only: makes the pay answer errCode 0 (paid). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
				intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_PREPAY_ID)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = paidForTest ? 0 : -2;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
