/*
 * Turns an HTTP response into a call to onSuccess or onFail on the thread that constructed this
 * object, decoding a 200 body as GB2312 text. Results travel as Messages to mHandler: what 0
 * carries the text, and what 1 carries a status code in arg1 and a reason in obj. dispatchMessage
 * turns each Message into the matching callback. Both callbacks hide whichever Dialog or
 * ProgressBar the constructor received, and onFail also shows a fixed toast.
 */
package com.ellaza.weigongbao.app.net;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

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
public class DefaultAsyncCallbackShare implements ResponseHandlerInterface {
	private Context mContext;
	private Dialog mDlg;
	/**
	 * At most one of mDlg and mBar is set by any constructor. Both stay null with the Context-only
	 * constructor.
	 */
	private ProgressBar mBar;
	
	public DefaultAsyncCallbackShare(Context context){
		this.mContext= context;
	}
	
	public DefaultAsyncCallbackShare(Context context,Dialog mDlg){
		this.mContext= context;
		this.mDlg = mDlg ;
	}
	
	public DefaultAsyncCallbackShare(Context context,ProgressBar bar){
		this.mContext= context;
		this.mBar = bar;
	}

	/**
	 * Only status 200 is success. Any other status reaches onFail with the code in arg1 and a
	 * fixed text in obj; its body is read and dropped, which gives the connection back to the pool.
	 */
	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// The whole body is read and decoded as GB2312 before posting, so a body in another
			// charset reaches onSuccess mis-decoded.
			String result = EntityUtils.toString(response.getEntity(), "GB2312");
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

	@Override
	public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = statusCode;
		msg.obj = error.getMessage();
		mHandler.sendMessage(msg);
	}
	/**
	 * The other interface methods are empty or return null. Start, progress, retry, finish and
	 * byte-array success events are dropped.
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
		// The Dialog is checked first; the bar is hidden only if no Dialog is showing.
		if (mDlg != null && mDlg.isShowing()) {
		    mDlg.dismiss();
		}
		else if (mBar != null && mBar.getVisibility() == View.VISIBLE) {
			mBar.setVisibility(View.GONE);
		}
	}

	public void onFail(int errorno, String content) {
		if (mDlg != null && mDlg.isShowing()) {
		    mDlg.dismiss();
		}
		else if (mBar != null && mBar.getVisibility() == View.VISIBLE) {
			mBar.setVisibility(View.GONE);
		}
		try{
			// The reason text in content is not shown to the user.
			Toast.makeText(mContext, "抱歉，访问网络异常，请检查网络连接!", Toast.LENGTH_SHORT).show();
		}catch(Exception pe){
			pe.printStackTrace();
		}
	}

	@Override
	public void setUseSynchronousMode(boolean useSynchronousMode) {
		
	}
	
    /**
     * This Handler is built when the object is constructed and binds to that thread's Looper.
     * Construction on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			// Other what values are ignored. A null obj arrives as the text "null".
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
