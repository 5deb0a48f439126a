/*
 * Gates CollectDataActivity.openCamera behind the CAMERA permission. openCameraWithPermissionCheck
 * opens the camera at once if permission is already granted. If Android says a rationale is due,
 * it shows the activity's rationale; otherwise it requests the permission under request code 0.
 * The activity forwards the outcome to onRequestPermissionsResult, which opens the camera or
 * reports the denial.
 */
package com.pelvatec.android.assessment;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CollectDataActivityPermissionsDispatcher {
    private static final int REQUEST_OPENCAMERA = 0;

    private static final String[] PERMISSION_OPENCAMERA = new String[]{"android.permission.CAMERA"};

    private CollectDataActivityPermissionsDispatcher() {
    }

    static void openCameraWithPermissionCheck(CollectDataActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERA)) {
            target.openCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCAMERA)) {
                target.showRationaleForCamera(new CollectDataActivityOpenCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
            }
        }
    }

    /**
     * Any request code other than REQUEST_OPENCAMERA is ignored.
     */
    static void onRequestPermissionsResult(CollectDataActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else {
                    // A denial after which no rationale should be shown is treated as
                    // never-ask-again. Any other denial goes to the plain-denial callback.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCAMERA)) {
                        target.onNeverAskAgainCamera();
                    } else {
                        target.onDeniedForCamera();
                    }
                }
                break;
        }
    }

    private static final class CollectDataActivityOpenCameraPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale dialog does not keep a finished activity alive. If
         * the activity has been collected, proceed and cancel do nothing.
         */
        private final WeakReference<CollectDataActivity> weakTarget;

        private CollectDataActivityOpenCameraPermissionRequest(CollectDataActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            CollectDataActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
        }

        @Override
        public void cancel() {
            CollectDataActivity target = weakTarget.get();
            if (target == null) return;
            target.onDeniedForCamera();
        }
    }
}
