// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (old String-returning pay API).
// It answers UNPAID (user cancelled, 6001) unless a test has called setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paidForTest;

	/** Test hook only: makes pay() answer paid (9000). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo, boolean isShowPayLoading) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
