/* Stand-in for the unserved Umeng share SDK: platform keys are accepted and ignored, as there is no share service. */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String id, String secret) {
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
    }

    public static void setQQZone(String id, String key) {
    }
}
