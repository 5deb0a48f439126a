/*
 * Sets up the shared network client once at app start: it initializes the host SDK in release
 * mode, then builds an HTTP client with logging and proxy use turned off. It also registers a
 * network interceptor that adds a Bearer Authorization header to each request sent through that
 * client. The token is picked per request from the global user info, either from the per-host
 * token store that putLCBToken writes or from the session id. Requests sent before initHttp has
 * passed the builder to XZNetClient.init get no such header.
 */
package com.pelvatec.android.assessment.http;

import android.app.Application;

import com.smart.android.host.HostSdk;
import com.smart.android.utils.Logger;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.net.XZNetClient;
import com.xz.android.net.internal.BaseHttpClient;

import okhttp3.Request;

public class HttpDomain {

    public static final int TOKEN_LOSE = 40002;

    public static final String HOST_LCB = "api.evalcenter.example";
    private static final String HOST_MONDOQ = "api.partnerhost.example";

    /**
     * Format string taking a numeric id for %d and a token string for %s, in that order.
     */
    public static final String REPORT_PAGE_URL = "http://evalcenter.example/h5/dpa/report?id=%d&token=%s";

    public static void initHttp(Application application) {
        HostSdk.INSTANCE.init(application, "RELEASE");
        BaseHttpClient.Builder builder = new BaseHttpClient.Builder()
                .withLog(false)
                .setAllowProxy(false)
                .addNetworkInterceptor(chain -> {
                    Request request = chain.request();
                    String host = request.url().host();
                    String token;
                    // LCB hosts carry their own per-host token; all others use the session id
                    if (host.contains(HOST_LCB)) {
                        // Looks up the token by the request's full host, so it matches the entry
                        // putLCBToken writes only when the host is exactly HOST_LCB.
                        token = lcbToken(host);
                    } else {
                        token = GlobalInfo.getInstance().getSessionId();
                    }

                    Request.Builder newBuilder = request.newBuilder();
                    // header replaces any Authorization value already on the request; a null token
                    // becomes the text "Bearer null" through string concatenation.
                    newBuilder.header("Authorization", "Bearer " + token);
                    Logger.i("new token set");
                    // The rebuilt request, not the original, is what continues down the chain.
                    return chain.proceed(newBuilder.build());
                });
        XZNetClient.getInstance().init(builder);
    }

    public static String lcbToken(String host) {
        return GlobalInfo.getInstance().getServerData().getTokenByHost(host);
    }

    public static void putLCBToken(String token) {
        GlobalInfo.getInstance().getServerData().putTokenByHost(HOST_LCB, token);
    }
}
