/*
 * Builds the header map for requests: device, app and OS details, a random seed that changes per
 * call, and, when logged in, the bearer session token and organisation id. Names and values sit in
 * two parallel arrays joined by index.
 */
package com.talverio.android.user.net;

import android.os.Build;

import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.storage.AppData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HttpHeader {

    public static Map<String, String> getHeaders() {
        // The order must match headerValues entry for entry; both arrays hold ten items.
        final String[] headerNames = {
                "devicetoken",
                "user-agent",
                "deviceinfo",
                "osversion",
                "randomseed",
                "appversion",
                "apptype",
                "clienttype",
                "Authorization",
                "community"};
        GlobalInfo globalInfo = GlobalInfo.getInstance();
        String versionName = globalInfo.getAppData().getVersionName();
        String appType = globalInfo.getAppData().getAppType();
        // Logged-out users get empty Authorization and community values rather than absent keys.
        // The random seed is the first 16 of the 32 hex characters of a UUID with its dashes
        // removed.
        String[] headerValues = {
                AppData.DEFAULT.getDeviceId(),
                String.format("{\"appName\":\"%s\",\"appVersion\":\"%s\",\"systemName\":\"Android\",\"deviceVersion\":\"%s %s\",\"systemVersion\":\"%s\"}",
                        appType,
                        versionName,
                        Build.MANUFACTURER,
                        Build.MODEL, Build.VERSION.RELEASE),
                Build.MANUFACTURER + " " + Build.MODEL,
                Build.VERSION.RELEASE,
                UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16),
                versionName,
                appType,
                "102",
                globalInfo.isLogin() ? String.format("Bearer %s", globalInfo.getSessionId()) : "",
                globalInfo.isLogin() ? String.format("%s", globalInfo.getOrganizeId()) : ""
        };
        Map<String, String> headers = new HashMap<>(headerNames.length);
        for (int i = 0; i < headerNames.length; i++) {
            headers.put(headerNames[i], headerValues[i]);
        }
        return headers;
    }
}
