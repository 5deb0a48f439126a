/*
 * Guards SplashActivity's storage step behind the WRITE_EXTERNAL_STORAGE runtime permission. If
 * the permission is held, it calls writeStorage directly. Otherwise it either shows a rationale or
 * asks the system, and when the answer comes back through onRequestPermissionsResult it resumes
 * with writeStorage or calls one of the activity's denial callbacks. The request code links the
 * request to its result.
 */
package com.talverio.android.login.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {

  private static final int REQUEST_WRITESTORAGE = 0;

  private static final String[] PERMISSION_WRITESTORAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private SplashActivityPermissionsDispatcher() {
  }

  static void writeStorageWithPermissionCheck(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_WRITESTORAGE)) {
      target.writeStorage();
    } else {
      // A rationale is shown only when the system reports that the user has denied the permission
      // before without blocking further prompts.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_WRITESTORAGE)) {
        target.showRationaleForStorage(new SplashActivityWriteStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_WRITESTORAGE, REQUEST_WRITESTORAGE);
      }
    }
  }

  /**
   * Any request code other than REQUEST_WRITESTORAGE is ignored.
   */
  static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_WRITESTORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.writeStorage();
        } else {
          // A denial that the system no longer allows explaining means the user blocked further
          // prompts, so the never-ask-again path runs instead of the plain denial path.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_WRITESTORAGE)) {
            target.onNeverAskAgainStorage();
          } else {
            target.onDeniedForStorage();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holds the activity weakly, so proceed and cancel do nothing if the activity has already been
   * collected.
   */
  private static final class SplashActivityWriteStoragePermissionRequest implements PermissionRequest {
    private final WeakReference<SplashActivity> weakTarget;

    private SplashActivityWriteStoragePermissionRequest(SplashActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      SplashActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_WRITESTORAGE, REQUEST_WRITESTORAGE);
    }

    @Override
    public void cancel() {
      SplashActivity target = weakTarget.get();
      if (target == null) return;
      target.onDeniedForStorage();
    }
  }
}
