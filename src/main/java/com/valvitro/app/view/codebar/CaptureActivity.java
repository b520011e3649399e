/*
 * Shows the back camera in a SurfaceView and scans its preview frames for a QR code. onResume
 * opens the camera and starts the preview, either at once or from surfaceCreated, depending on
 * whether the surface already exists; onPause stops and releases the camera. Frames arrive in
 * onPreviewFrame, which hands at most one at a time to a background thread for decoding. The first
 * success sets found, then shows the text and posts it on the event bus from the UI thread.
 */
package com.valvitro.app.view.codebar;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valvitro.app.R;
import com.valvitro.app.activity.BaseActivity;
import com.valvitro.app.bean.enginebean.EventBusAction;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码识别：相机预览，逐帧解码，识别到后显示内容并通知“我的”页面
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private SurfaceView codebar_preview_view;
	private TextView capture_content2;
	private Camera camera;
	/**
	 * Set and cleared by the surface callbacks, so onResume can start the preview directly when
	 * the surface outlived the pause.
	 */
	private boolean hasSurface;
	/** 正在解码一帧 */
	private volatile boolean decoding;
	/** 已识别，不再解码 */
	private volatile boolean found;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_codebar);
		updateHeadTitle("二维码识别", true);
		codebar_preview_view = (SurfaceView) findViewById(R.id.codebar_preview_view);
		capture_content2 = (TextView) findViewById(R.id.capture_content2);
		// Only QR codes are searched for, and TRY_HARDER trades speed for a more thorough search;
		// these hints stay on the reader for every decode.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			showToast("无法打开相机");
			// Without a camera nothing else is set up, and camera stays null, so startPreview and
			// onPause do nothing.
			return;
		}
		SurfaceHolder holder = codebar_preview_view.getHolder();
		if (hasSurface) {
			startPreview(holder);
		} else {
			// The preview starts later, from surfaceCreated.
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Clearing the callback first means no frame is delivered while the camera is stopped
			// and released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			showToast("相机预览失败");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Frames that arrive while one is being decoded, or after a result, are dropped, not
		// queued.
		if (decoding || found) {
			return;
		}
		decoding = true;
		// The size is read here and passed as plain numbers, so the decoding thread never touches
		// the camera.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new Thread(new Runnable() {
			@Override
			public void run() {
				decode(data, size.width, size.height);
				// Cleared once decode returns, whether it succeeded or not, so the next frame can
				// be taken.
				decoding = false;
			}
		}).start();
	}

	/**
	 * 解码一帧 NV21 预览图；识别到二维码时显示内容
	 */
	private void decode(byte[] data, int width, int height) {
		// With NV21 data the first width*height bytes are the luminance plane, which is all this
		// source reads; the crop covers the whole frame.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;
		} finally {
			// Runs whether decoding succeeded or threw, clearing the state that decodeWithState
			// keeps between calls.
			reader.reset();
		}
		// Set on the decoding thread before the UI update is posted; because it is volatile,
		// onPreviewFrame sees it and starts no further decodes.
		found = true;
		final String text = result.getText();
		// Views may only be touched on the UI thread, so the text is shown and posted from there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				capture_content2.setText(text);
				eventbus.post(new EventBusAction<String>("Mine_2dcode_info", text));
			}
		});
	}
}
