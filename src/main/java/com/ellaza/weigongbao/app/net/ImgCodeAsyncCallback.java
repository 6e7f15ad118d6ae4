/*
 * Delivers an HTTP response body as a Bitmap on the thread that constructed this object. On status
 * 200, sendResponseMessage buffers the whole body into a ByteArrayInputStream and posts it as what
 * 0. Other statuses and transport failures post what 1 with a code in arg1 and a reason in obj.
 * dispatchMessage decodes the stream with ImageUtil.InputStreamToBitmap and calls onSuccess, or
 * else calls onFail. Both callbacks hide the Dialog or ProgressBar passed in, and onFail toasts
 * the reason.
 */
package com.ellaza.weigongbao.app.net;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ellaza.weigongbao.app.util.ImageUtil;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * Reads the response body on the network thread and hands it as a stream to the handler thread,
 * which decodes it into a Bitmap before onSuccess.
 */
@SuppressLint("HandlerLeak")
public class ImgCodeAsyncCallback implements ResponseHandlerInterface {
	private Context mContext;
	private Dialog mDlg;
	/**
	 * Each constructor sets at most one of these two; the Context-only constructor leaves both
	 * null.
	 */
	private ProgressBar mBar;
	
	public ImgCodeAsyncCallback(Context context){
		this.mContext= context;
	}
	
	public ImgCodeAsyncCallback(Context context,Dialog mDlg){
		this.mContext= context;
		this.mDlg = mDlg ;
	}
	
	public ImgCodeAsyncCallback(Context context,ProgressBar bar){
		this.mContext= context;
		this.mBar = bar;
	}

	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		// The body is read here, on the network thread; decoding happens later in dispatchMessage.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();  
		    // Every byte is read now, so the handler thread works on an in-memory copy and never
		    // touches the network stream.
		    InputStream inputStream = new ByteArrayInputStream(EntityUtils.toByteArray(entity));
		    
			Message msg = new Message();
			msg.what = 0;
			msg.obj = inputStream;
			mHandler.sendMessage(msg);
		} else {
			// The non-200 body is read and discarded. Only the status code and a fixed text are
			// passed on.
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
	 * The remaining interface methods are empty or return null, so start, progress, retry, finish
	 * and byte-array success events are dropped.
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

	/**
	 * Receives whatever the decoder produced. As in onFail, the Dialog is checked before the bar.
	 */
	public void onSuccess(Bitmap bitmap) {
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
			// The reason from obj is appended. A non-200 status shows the fixed error text, while
			// a transport failure shows the throwable's message.
			Toast.makeText(mContext, "抱歉，访问网络异常，请检查网络连接！原因  ："+content, Toast.LENGTH_SHORT).show();
		}catch(Exception pe){
			pe.printStackTrace();
		}
	}

	@Override
	public void setUseSynchronousMode(boolean useSynchronousMode) {
		
	}
	
    /**
     * The Handler is created at construction and binds to that thread's Looper, so the object must
     * be built on a thread that has one.
     */
    private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg); 
			switch (msg.what) {
			case 0:
				// Decoding runs here, on the handler's thread. Only sendResponseMessage posts what
				// 0, and it always puts an InputStream in obj.
				onSuccess(ImageUtil.InputStreamToBitmap((InputStream)msg.obj));
				break;
			case 1:
				onFail(msg.arg1, String.valueOf(msg.obj));
				break;
			}
		};
	};
}
