/*
 * Shows each camera frame in a full-screen ImageView and tries to read a barcode from it with
 * ZXing, handing the first decoded text to subclasses through onScannerSuccess. CameraPreview is
 * opened in onResume and closed in onPause, and frames arrive through onFrame. The mDelivered flag
 * makes the first successful decode the only delivery: it closes the preview and posts the
 * callback to the main looper.
 */
package com.galterel.android.qrcode.manager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galterel.android.qrcode.camera.CameraPreview;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码页面：逐帧识别二维码，识别成功后只回调一次 onScannerSuccess
 */
public abstract class ScannerInnerActivity extends AppCompatActivity implements CameraPreview.FrameCallback {

    /**
     * Main-looper handler, so onScannerSuccess runs on the main thread after onFrame has returned,
     * whichever thread delivered the frame.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader mReader = new MultiFormatReader();
    private ImageView mPreview;
    /**
     * Set on the first decoded text and never cleared in this class, so later frames cannot
     * deliver again.
     */
    private boolean mDelivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mPreview = new ImageView(this);
        root.addView(mPreview, new FrameLayout.LayoutParams(-1, -1));
        TextView tips = new TextView(this);
        tips.setText("将二维码放入框内，即可自动扫描");
        root.addView(tips, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CameraPreview.open(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraPreview.close(this);
    }

    @Override
    public void onFrame(Bitmap frame) {
        mPreview.setImageBitmap(frame);
        String text = decode(frame);
        if (text == null || mDelivered) {
            return;
        }
        mDelivered = true;
        CameraPreview.close(this);
        mHandler.post(() -> onScannerSuccess(text));
    }

    private String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        // Copies the frame into one ARGB int per pixel, row by row; a 640x480 frame needs 307,200
        // ints.
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // Runs after both success and failure, so the reader starts the next frame without
            // state left over from this one.
            mReader.reset();
        }
    }

    protected abstract void onScannerSuccess(String result);
}
