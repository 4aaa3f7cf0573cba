/*
 * Scans a QR code or barcode from the live camera preview. When the preview surface exists,
 * surfaceCreated opens the camera and registers the activity for preview frames. Each frame goes
 * through onPreviewFrame, which tries to decode it with one shared MultiFormatReader. The first
 * successful decode writes the text, the kind of code and a found flag into MainActivity's static
 * fields, then releases the camera and finishes. Frames without a code are ignored. releaseCamera
 * is the one teardown path, reached after a success, after a failed open and from
 * surfaceDestroyed.
 */
package com.belnevo.myframe.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.belnevo.myframe.R;
import com.belnevo.myframe.util.ActitityManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫activity：扫描二维码或条形码
 */
public class ScanCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Null until surfaceCreated opens it, and null again after releaseCamera. It is package
	 * visible and the scan test reads it directly.
	 */
	Camera camera;
	/**
	 * One reader serves every frame, so it is reset after each decode attempt.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//注册页面
		ActitityManager.getInstance().addActivity(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// An exception at any of these steps, for example when the camera cannot be opened, is
		// only logged. Whatever was opened is released, and the screen stays without a preview.
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The luminance source reads only the first width*height bytes. For a 640x480 preview that
		// is 307200 of the 460800 NV21 bytes, and the chroma bytes after them are ignored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21的前width*height字节为亮度
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			MainActivity.scanResult = result.getText();
			MainActivity.isScanType = result.getBarcodeFormat() == BarcodeFormat.QR_CODE;
			MainActivity.isScanCode = true;
			// Releasing before finish clears the preview callback, so no more frames arrive. The
			// later surfaceDestroyed call then finds camera null and does nothing.
			releaseCamera();
			finish();
		} catch (ReaderException e) {
			// 这一帧没有条码，继续扫描
		} finally {
			// Runs after both a success and a miss, so the next frame starts with a freshly reset
			// reader.
			reader.reset();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is cleared first so no frame is delivered to a released camera. Nulling
			// the field makes a second call a no-op.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
