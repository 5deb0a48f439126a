/* Stand-in for the camera, a device that can't be had here: it hands the scanner the picture that a run or
 * test shows it, as the camera preview would deliver a frame. */
package com.galterel.android.qrcode.camera;

import android.graphics.Bitmap;

public final class CameraPreview {

    public interface FrameCallback {
        void onFrame(Bitmap frame);
    }

    private static Bitmap sPicture;
    private static FrameCallback sCallback;

    private CameraPreview() {
    }

    public static void show(Bitmap picture) {
        sPicture = picture;
        if (sCallback != null && picture != null) {
            sCallback.onFrame(picture);
        }
    }

    public static void open(FrameCallback callback) {
        sCallback = callback;
        if (sPicture != null) {
            callback.onFrame(sPicture);
        }
    }

    public static void close(FrameCallback callback) {
        if (sCallback == callback) {
            sCallback = null;
        }
    }
}
