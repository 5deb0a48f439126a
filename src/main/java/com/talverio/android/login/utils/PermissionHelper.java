/*
 * Static helpers that show permission dialogs the user cannot dismiss with back or an outside tap.
 * permissionWarn handles a refused permission by closing the calling activity, optionally after
 * opening system settings. showRationale explains a PermissionsDispatcher request and passes the
 * user's choice back to it.
 */
package com.talverio.android.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.talverio.android.login.R;

import permissions.dispatcher.PermissionRequest;

public final class PermissionHelper {

    private PermissionHelper() {
    }


    /**
     * Both buttons finish the given activity, so the calling screen ends whether the user cancels
     * or goes to settings.
     */
    public static void permissionWarn(final Activity context,  String msg) {
        new AlertDialog.Builder(context).setTitle("权限申请")
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.finish();
                    }
                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // The package: URI opens this app's own details page; if launching it throws,
                    // the general application list opens instead.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getApplicationInfo().packageName));
                    context.startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
                    context.startActivity(intent);
                }
                context.finish();
            }
        }).setCancelable(false).create().show();
    }



    /**
     * Deny dismisses the dialog and cancels the request, and Allow tells the request to proceed;
     * setCancelable(false) forces one of the two.
     */
    public static void showRationale(Context context, String msg, final PermissionRequest request) {
        new AlertDialog.Builder(context).setTitle(R.string.permission)
                .setMessage(msg)
                .setNegativeButton(R.string.permission_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        request.cancel();
                    }
                }).setPositiveButton(R.string.permission_allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        }).setCancelable(false).create().show();

    }


}
