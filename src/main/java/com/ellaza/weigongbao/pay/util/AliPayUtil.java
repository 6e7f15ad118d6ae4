/*
 * Builds an Alipay mobile order string from fields the caller supplies, signs it with an RSA
 * private key through SignUtils, and runs the SDK's PayTask on a new thread. The parts are
 * assembled in order, order info, then signature, then sign type, so the signature covers exactly
 * the order text, with sign and sign_type appended after it. PayTask.pay blocks, so it runs on a
 * background thread, and its raw result string is delivered to the caller's Handler.
 */
package com.ellaza.weigongbao.pay.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPayUtil {
	
	/**
	 * 构造并签名订单信息，在子线程中调起支付，结果通过 mHandler 返回
	 */
	public static void pay(String partner,String seller_id,String title,String body,String price,String notify_url,String out_trade_no,String rsa_private,final Handler mHandler,final Activity mContext) {
		String orderInfo = getOrderInfo(partner, seller_id, title, body, price, notify_url, out_trade_no);
		String sign = sign(orderInfo,rsa_private);
		try {
			// The signature is URL-encoded so that its characters survive inside the &-joined
			// payInfo. If encoding fails, the raw signature is used.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Gives partner="..."&...&return_url="m.alipay.com"&sign="<encoded>"&sign_type="RSA".
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mContext);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				// msg.what stays 0, so the Handler gets the result only as msg.obj, on the
				// Handler's own thread.
				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	 /**
     * create the order info. 创建订单信息
     * 
     */
    private static String getOrderInfo(String PARTNER,String SELLER,String subject, String body, String price,String notify_url,String out_trade_no) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
        
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // The text is key="value" pairs joined by &, with the caller's fields first and the fixed
        // service, payment type, charset, 30-minute timeout and return_url after them. sign()
        // signs this exact string.
        return orderInfo;
    }
    
    /**
     * sign the order info. 对订单信息进行签名
     * 
     * @param content
     *            待签名订单信息
     */
    private static String sign(String content,String RSA_PRIVATE) {
        // The private key comes from the caller of pay and is passed straight through.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     * 
     */
    private static String getSignType() {
        // This must name the algorithm SignUtils uses, since it travels with the signature in
        // payInfo.
        return "sign_type=\"RSA\"";
    }

}
