/*
 * Delivers an HTTP response to onSuccess or onFail on the thread that built this object.
 * sendResponseMessage and sendFailureMessage post a Message to mHandler: what 0 carries the body
 * text, and what 1 carries a status code in arg1 and a reason in obj. dispatchMessage then routes
 * the Message to the matching callback. Both callbacks hide the Dialog or ProgressBar given to the
 * constructor, so an override that skips the super call leaves it on screen.
 */
package com.ellaza.weigongbao.app.net;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.ellaza.weigongbao.app.util.ToastTools;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * 默认回调接口
 */
@SuppressLint("HandlerLeak")
public class DefaultAsyncCallback implements ResponseHandlerInterface {
	private Context mContext;
	/**
	 * Each constructor sets at most one of mDlg and mBar. With the Context-only constructor both
	 * stay null, and the callbacks have nothing to hide.
	 */
	private Dialog mDlg;
	private ProgressBar mBar;
	
	public DefaultAsyncCallback(Context context){
		this.mContext= context;
	}
	
	public DefaultAsyncCallback(Context context,Dialog mDlg){
		this.mContext= context;
		this.mDlg = mDlg ;
	}
	
	public DefaultAsyncCallback(Context context,ProgressBar bar){
		this.mContext= context;
		this.mBar = bar;
	}

	/**
	 * Only status 200 counts as success. The body is read fully as UTF-8 before posting, so
	 * onSuccess gets the whole text. Any other status goes to onFail with the code in arg1; its
	 * body is read and dropped, which gives the connection back to the pool.
	 */
	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			Message msg = new Message();
			msg.what = 0;
			msg.obj = result;
			mHandler.sendMessage(msg);
		} else {
			EntityUtils.consume(response.getEntity());
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = response.getStatusLine().getStatusCode();
			msg.obj = "返回数据错误！";
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Reports a transport failure through the same what 1 path. The throwable's message goes in
	 * obj, but onFail shows a fixed toast and does not display it.
	 */
	@Override
	public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = statusCode;
		msg.obj = error.getMessage();
		mHandler.sendMessage(msg);
	}
	/**
	 * The remaining send, get and set methods do nothing or return null. Start, progress, retry,
	 * finish and byte-array success events therefore never reach onSuccess or onFail.
	 */
	@Override
	public void sendFinishMessage() {
	}

	@Override
	public void sendProgressMessage(int bytesWritten, int totalSize) {
	}

	@Override
	public void sendRetryMessage() {
	}

	@Override
	public void sendStartMessage() {
	}

	@Override
	public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public Header[] getRequestHeaders() {
		return null;
	}

	@Override
	public URI getRequestURI() {
		return null;
	}

	@Override
	public void setRequestHeaders(Header[] requestHeaders) {
	}

	@Override
	public void setRequestURI(URI requestURI) {
	}

	public void onSuccess(String content) {
		// The ProgressBar is hidden only when no showing Dialog was found first.
		if (mDlg != null && mDlg.isShowing()) {
		    mDlg.dismiss();
		}
		else if (mBar != null && mBar.getVisibility() == View.VISIBLE) {
			mBar.setVisibility(View.GONE);
		}
	}

	public void onFail(int errorno, String content) {
		Log.e("DEFAULT", "-------------fail");
		if (mDlg != null && mDlg.isShowing()) {
		    mDlg.dismiss();
		}
		else if (mBar != null && mBar.getVisibility() == View.VISIBLE) {
			mBar.setVisibility(View.GONE);
		}
		// An exception from the toast is caught and printed so that it does not escape
		// dispatchMessage.
		try{
			ToastTools.showShort(mContext, "抱歉，访问网络异常，请检查网络连接!");
		}catch(Exception pe){
			pe.printStackTrace();
		}
	}

	@Override
	public void setUseSynchronousMode(boolean useSynchronousMode) {
		
	}
	
    /**
     * The field initializer creates this Handler, so it binds to the Looper of the constructing
     * thread; constructing the object on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			// Messages with any other what value are ignored. A null obj reaches the callbacks as
			// the text "null" through String.valueOf.
			super.dispatchMessage(msg); 
			switch (msg.what) {
			case 0:
				onSuccess(String.valueOf(msg.obj));
				break;
			case 1:
				onFail(msg.arg1, String.valueOf(msg.obj));
				break;
			}
		};
	};
}
