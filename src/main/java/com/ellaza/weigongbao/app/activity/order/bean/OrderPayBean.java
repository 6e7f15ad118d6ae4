/*
 * Holds the server's reply to placing or re-paying an order. It carries the payment key plus the
 * order data for one of two payment providers, read through getters only.
 */
package com.ellaza.weigongbao.app.activity.order.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 下单/再次付款返回 (storeOrder_submit, storeOrder_againPay): obj.key identifies the payment for
 * storeOrder_pay; alipayObj is filled for payType "1", weChatObj for payType "5".
 */
public class OrderPayBean {
	private ObjBean obj;
	private AlipayObjBean alipayObj;
	private WeChatObjBean weChatObj;

	public ObjBean getObj() {
		return obj;
	}

	public AlipayObjBean getAlipayObj() {
		return alipayObj;
	}

	public WeChatObjBean getWeChatObj() {
		return weChatObj;
	}

	public static class ObjBean {
		private String key;

		public String getKey() {
			return key;
		}
	}

	/**
	 * Field names keep the keys exactly as sent, snake_case included, since only packageX is
	 * renamed for parsing.
	 */
	public static class AlipayObjBean {
		private String partner;
		private String seller_id;
		private String subject;
		private String body;
		private String total_fee;
		private String notify_url;
		private String out_trade_no;
		private String rsa_private;

		public String getPartner() {
			return partner;
		}

		public String getSeller_id() {
			return seller_id;
		}

		public String getSubject() {
			return subject;
		}

		public String getBody() {
			return body;
		}

		public String getTotal_fee() {
			return total_fee;
		}

		public String getNotify_url() {
			return notify_url;
		}

		public String getOut_trade_no() {
			return out_trade_no;
		}

		public String getRsa_private() {
			return rsa_private;
		}
	}

	/**
	 * Every value here, the timestamp included, arrives and stays a string.
	 */
	public static class WeChatObjBean {
		private String appid;
		private String partnerid;
		private String prepayid;
		/**
		 * "package" is a Java keyword, so the key is mapped onto packageX.
		 */
		@SerializedName("package")
		private String packageX;
		private String noncestr;
		private String timestamp;
		private String sign;

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getPackageX() {
			return packageX;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getSign() {
			return sign;
		}
	}
}
