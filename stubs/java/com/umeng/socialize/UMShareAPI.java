/* Stand-in for the unserved Umeng share SDK: sharing is an outside service that this build lacks, so no platform
 * counts as installed. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    /** The Umeng common SDK 9.x looks for this field to tell a share SDK of 7.1.0 or newer; without it, it toasts at start. */
    private static boolean isZyb;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }
}
