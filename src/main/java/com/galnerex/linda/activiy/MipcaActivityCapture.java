/*
 * Scans QR codes from the camera preview. onResume opens the camera and starts the preview, and
 * onPreviewFrame decodes one frame at a time. camera and hasSurface are shared state, so whichever
 * of onResume and surfaceCreated runs second binds the preview to the surface. onPause releases
 * the camera, and each resume opens it again.
 */
package com.galnerex.linda.activiy;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galnerex.linda.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫: decodes the camera's preview frames (NV21) as a QR code and returns the text as
 * extra "result" with RESULT_OK. Each frame that holds no code asks for the next one.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Null while closed; onPreviewFrame checks it so that frames arriving after release are
	 * ignored.
	 */
	private Camera camera;
	/**
	 * Read each time the camera opens; frames are decoded at this size.
	 */
	private Camera.Size previewSize;
	private SurfaceView surfaceView;
	private boolean hasSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
		findViewById(R.id.topbar_iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() with no id opens the first back-facing camera and returns null if
			// there is none.
			camera = Camera.open();
		} catch (RuntimeException e) {
			// 相机不可用
			e.printStackTrace();
		}
		if (camera == null) {
			finish();
			return;
		}
		previewSize = camera.getParameters().getPreviewSize();
		if (hasSurface) {
			setPreviewDisplay(surfaceView.getHolder());
		}
		// Preview begins once a surface is given; frames then come to onPreviewFrame.
		camera.startPreview();
		// One-shot, so only the next frame is delivered and frames never pile up; onPreviewFrame
		// sets it again after each miss.
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before release so that no frame reaches a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void setPreviewDisplay(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		if (camera == null) {
			return;
		}
		// Uses the first width*height bytes, the Y plane of an NV21 frame, with the crop covering
		// the whole frame and no mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
				previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 没有识别出二维码，取下一帧
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			setPreviewDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume leaves the display unbound until surfaceCreated runs.
		hasSurface = false;
	}
}
