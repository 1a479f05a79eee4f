/*
 * Scans a QR code with the camera and returns its text to the caller. The camera opens only once
 * the activity is resumed and the preview surface exists: onResume opens it if the surface is
 * already there, and surfaceCreated opens it when the surface arrives, with hasSurface recording
 * which has happened. Each preview frame goes to handleFrame; a successful decode sets result code
 * 1000, puts the text under "codedContent" and finishes. onPause stops the preview and releases
 * the camera so it can be opened again later.
 */
package com.obbetia.ad.ZXing.android;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;

/**
 * 扫描二维码：界面可见且预览面已创建时打开后置相机，每一帧预览交给 handleFrame 解码，
 * 读到二维码后以 resultCode 1000 返回，内容在 "codedContent" 里；界面暂停时释放相机
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * The result code the caller checks for, set in place of RESULT_OK.
     */
    public static final int RESULT_CODE_SCAN = 1000;

    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * True between surfaceCreated and surfaceDestroyed, so onResume knows whether the preview can
     * be attached yet.
     */
    private boolean hasSurface;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        TitleBar titleBar = (TitleBar) findViewById(R.id.capture_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared first so that no more frames reach handleFrame while the
            // camera is stopped and released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }

    private void openCamera() {
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // if there is none, which makes the next line throw into the catch.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // 没有后置相机，或相机正被占用
            e.printStackTrace();
            return;
        }
        // The preview size is read once and captured, so every frame is decoded at this width and
        // height.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera c) {
                handleFrame(data, size.width, size.height);
            }
        });
        camera.startPreview();
    }

    /**
     * 解码一帧 YUV（NV21）预览；帧中没有二维码时等下一帧
     */
    public void handleFrame(byte[] data, int width, int height) {
        // The crop is the whole frame (left 0, top 0, full width and height) with no mirroring;
        // only the luminance plane at the start of the NV21 data is read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            handleDecode(result.getText());
        } catch (ReaderException e) {
            // 本帧没有可读的二维码
        } finally {
            // The reset sits in finally, so the reader starts clean for the next frame whether or
            // not this one decoded.
            reader.reset();
        }
    }

    private void handleDecode(String content) {
        Intent intent = new Intent();
        intent.putExtra("codedContent", content);
        setResult(RESULT_CODE_SCAN, intent);
        finish();
    }
}
