/*
 * Scans QR codes from the camera preview. onResume opens the camera and onPause releases it. Each
 * preview frame is decoded, and the first success opens ScanRelativeActivity with the decoded
 * text.
 */
package com.ellaza.weigongbao.app.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.ScanRelativeActivity;
import com.ellaza.weigongbao.app.base.BaseActivity;
import com.ellaza.weigongbao.app.util.LogUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫：逐帧解码相机预览里的二维码，扫到后打开 ScanRelativeActivity（extra "KEY" 为扫到的内容）
 */
public class CameraCaptureActivity extends BaseActivity implements Camera.PreviewCallback,
		SurfaceHolder.Callback {

	private SurfaceView preview_view;
	private Camera camera;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ts_activity_capture);
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		preview_view.getHolder().addCallback(this);
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh camera is opened on every resume because onPause releases it.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// If the surface isn't created yet, surfaceCreated starts the preview again once it
		// exists.
		startPreview(preview_view.getHolder());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before release, so no frame reaches a released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			LogUtil.e("相机预览：" + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The full frame is used as the crop, and false means no horizontal mirroring. Only the
		// leading luminance plane of the preview bytes is read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			// decode throws a ReaderException when the frame holds no readable QR code, so only a
			// success continues past this line.
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// 扫到一次就停，不再解码后面的帧
			camera.setPreviewCallback(null);
			Intent intent = new Intent(mContext, ScanRelativeActivity.class);
			intent.putExtra(ScanRelativeActivity.KEY, result.getText());
			startActivity(intent);
			// Finishing means Back from the result screen doesn't return to the scanner.
			finish();
		} catch (ReaderException e) {
			// 这一帧没有二维码，等下一帧
		} finally {
			// The reader's state is reset after every frame, on success or failure.
			reader.reset();
		}
	}
}
