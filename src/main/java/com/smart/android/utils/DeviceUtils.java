/*
 * Supplies a device identifier and the OS version. The ID comes from the Android ID setting, then
 * from a hidden file on external storage, and finally from a new random UUID that is written to
 * that file so later calls can read it back.
 */
package com.smart.android.utils;

import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

public class DeviceUtils {
    private static final String rootPath= Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The leading dot hides the file, and the name varies by manufacturer.
     */
    private static final String deviceIdFileName = "." + Build.MANUFACTURER+"system.txt";
    public static String getDeviceId() {
        String deviceId =getAndroidID();
        if (TextUtils.isEmpty(deviceId)){
            deviceId=getDeviceIdFromSD();
            if (TextUtils.isEmpty(deviceId)){
                deviceId=getDeviceUUID();
                // The new ID is stored so that the next call finds it in the file instead of
                // generating another.
                saveDeviceId(deviceId);
            }
        }
        return deviceId;
    }

    public static String getAndroidID() {
        String AndroidID = Settings.Secure.getString(Utils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes empty so that getDeviceId's isEmpty check moves on to the file fallback.
        if (AndroidID == null) AndroidID = "";
        return AndroidID;
    }
    public static String getDeviceUUID() {
        // Gives 32 hex characters: the 36-character UUID string minus its four hyphens.
        return UUID.randomUUID().toString().replace("-","");
    }
    public static boolean saveDeviceId(String deviceId){
        return FileUtils.writeFile(deviceId, rootPath+File.separator+deviceIdFileName,false);
    }
    public static String getDeviceIdFromSD(){
        return FileUtils.readFile(rootPath+File.separator+deviceIdFileName);
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }
    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }
}
