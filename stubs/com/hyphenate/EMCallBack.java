// Stands in for the Hyphenate (Easemob) chat SDK: com.hyphenate.EMCallBack, only the members the app calls.
package com.hyphenate;

public interface EMCallBack {

	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String error);
}
