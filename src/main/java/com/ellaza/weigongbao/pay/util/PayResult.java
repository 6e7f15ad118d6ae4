/*
 * Parses a payment result string made of ;-separated key={value} parts and keeps only the
 * resultStatus value; other parts are skipped, and null or empty input leaves the status null.
 */
package com.ellaza.weigongbao.pay.util;

import android.text.TextUtils;

/**
 * 支付宝返回结果，格式：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;

		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			}
		}
	}

	/**
	 * 9000成功，8000处理中，4000失败，6001用户取消，6002网络错误
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		// Cuts between "resultStatus={" and the part's last "}", so "resultStatus={9000}" gives
		// "9000".
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}
}
