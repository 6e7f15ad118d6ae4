/*
 * Starts a WeChat payment from a prepay order: it creates an IWXAPI for the context, registers the
 * given app id, fills a PayReq with the seven caller-supplied fields unchanged and sends it, and
 * it returns nothing.
 */
package com.ellaza.weigongbao.pay.util;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayUtil {

	/**
	 * 调起微信支付，参数均来自服务器的预支付订单；结果回到 wxapi.WXPayEntryActivity
	 */
	public static void pay(Context context, String appid, String partnerid, String prepayid, String packageValue,
			String noncestr, String timestamp, String sign) {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp(appid);

		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.packageValue = packageValue;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
		msgApi.sendReq(req);
	}
}
