/*
 * Static helpers for the network layer: a proxy check read from JVM system properties, one shared
 * Gson, and two lazily built shared StdResponse objects for local failures. All lazy getters lock
 * on NetUtils.class, so they serialize against each other.
 */
package com.smart.android.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;

public final class NetUtils {

    /**
     * Status code placed in the proxy error response built below.
     */
    public static final int PROXY_CODE = -0x9999;

    private static volatile StdResponse<?> pProxyErrorResponse;
    private static volatile StdResponse<?> pNoBodyResponse;
    private static volatile Gson GSON;

    /**
     * 设置了代理主机且端口不为-1时视为使用了代理
     */
    public static boolean isWifiProxy() {
        String str = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        // A missing port becomes -1, so a host without a port yields false; a non-numeric port
        // makes parseInt throw NumberFormatException.
        if (portStr == null) {
            portStr = "-1";
        }

        int port = Integer.parseInt(portStr);
        if (!TextUtils.isEmpty(str) && port != -1) {
            return true;
        } else {
            return false;
        }
    }

    public static Gson getGsonInstance() {
        // The class lock covers the whole check and return, so only one Gson is created and every
        // caller shares it.
        synchronized (NetUtils.class) {
            if (GSON == null) {
                synchronized (NetUtils.class) {
                    if (GSON == null) {
                        GSON = new Gson();
                    }
                }
            }
            return GSON;
        }
    }

    public static <T> Type genericType() {
        return new TypeToken<T>() {
        }.getType();
    }

    /**
     * 使用代理时返回的本地异常响应
     */
    public static StdResponse<?> getProxyErrorResponseInstance() {
        synchronized (NetUtils.class) {
            if (pProxyErrorResponse == null) {
                synchronized (NetUtils.class) {
                    if (pProxyErrorResponse == null) {
                        // Built once, so its timestamp is the time of the first call and stays
                        // fixed for all later callers.
                        pProxyErrorResponse = new StdResponse<>(PROXY_CODE, "访问异常，使用了代理", "fail", null, System.currentTimeMillis(), null);
                    }
                }
            }
            return pProxyErrorResponse;
        }
    }

    public static StdResponse<?> getNoBodyResponseInstance() {
        synchronized (NetUtils.class) {
            if (pNoBodyResponse == null) {
                synchronized (NetUtils.class) {
                    if (pNoBodyResponse == null) {
                        pNoBodyResponse = new StdResponse<>(HttpURLConnection.HTTP_NOT_FOUND, "", "fail", null, -1L, null);
                    }
                }
            }
            return pNoBodyResponse;
        }
    }

    public static String getNoBodyResponseInstanceStr() {
        // Serializes the shared 404 no-body response with the shared Gson, creating either on
        // first use.
        return getGsonInstance().toJson(getNoBodyResponseInstance());
    }

}
