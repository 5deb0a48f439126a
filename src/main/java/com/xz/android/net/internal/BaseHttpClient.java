/*
 * Wraps an OkHttpClient to send form or multipart POST requests. init() must run before any
 * request, since it builds the client from a Builder and copies the domain, logging and proxy
 * settings. Each toPost overload funnels into the protected toPost, which collects headers from
 * the subclass's addHeaders and builds the body from RequestParams. It then resolves the URL from
 * the domain or a HostSdk platform host, obtains a response handler from the subclass, and either
 * enqueues the call, executes it synchronously, or fails it immediately when a Wi-Fi proxy is
 * detected and proxies are disallowed. Calls are tagged with the Context, which cancelByTag
 * matches.
 */
package com.xz.android.net.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.smart.android.host.HostSdk;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.NetUtils;
import com.smart.android.net.StdListResponse;
import com.smart.android.net.StdResponse;
import com.smart.android.net.TypeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp 网络请求实现
 */
public abstract class BaseHttpClient {
    public static final String TAG = "tag-net";

    //单位毫秒
    private static final int TIMEOUT = 20000;
    /**
     * Read once when the class loads; the overloads without an explicit path use it as the path
     * segment inserted between the host and relativeUrl.
     */
    private static final String DEFAULT_PLATFORM = HostSdk.INSTANCE.getHost("platform");
    private String domain;
    private OkHttpClient mOkHttpClient;
    private boolean printLog = false;
    private boolean isAllowProxy = false;
    private boolean sslEnable;

    public BaseHttpClient(boolean sslEnable) {
        this.sslEnable = sslEnable;
    }

    public BaseHttpClient() {
        this(false);
    }

    /**
     * 初始化https
     */
    public void initByHttps(InputStream serverCerStream, InputStream clientCerStream, String clientCerPassword) {
        // Uses the sslEnable flag given to the constructor; initByHttp leaves it at the Builder
        // default of false, so no custom certificates are installed.
        init(new Builder(serverCerStream, clientCerStream, clientCerPassword).setSslEnable(sslEnable));
    }

    /**
     * 初始化http
     */
    public void initByHttp() {
        init(new Builder());
    }

    public void init(Builder builder) {
        // Replaces any previous client; requests already made on the old client are not moved
        // over.
        this.mOkHttpClient = builder.build();
        this.domain = builder.domain;
        this.printLog = builder.logger;
        this.isAllowProxy = builder.isAllowProxy;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Entries whose key or value is null or empty are dropped, and a null map yields empty
     * headers.
     */
    private Headers headers() {
        Map<String, String> headers = addHeaders();
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    builder.add(key, value);
                }
            }
        }
        return builder.build();
    }

    /**
     * Passes an empty string where the four-argument-path overloads expect platformPath, which
     * toPost below then treats as an empty host key, so the default domain is used.
     */
    public final <T extends StdResponse<?>> void toPostStd(Context context, String relativeUrl, RequestParams params, final Class<?> dataType, INetStdCallback<T> callBack) {
        toPostStd(context, "", relativeUrl, params, dataType, callBack);
    }

    public final <T extends StdResponse<?>> void toPostStd(Context context, String platformPath, String relativeUrl, RequestParams params, final Class<?> dataType, INetStdCallback<T> callBack) {
        // DEFAULT_PLATFORM and platformPath arrive in the path and platform slots of the next
        // toPost. The caller's platformPath therefore becomes the HostSdk host key, and
        // DEFAULT_PLATFORM becomes the path segment.
        toPost(context, DEFAULT_PLATFORM, platformPath, relativeUrl, params, callBack, StdResponse.class, dataType);
    }

    public final <T extends StdListResponse<?>> void toPostStdList(Context context, String relativeUrl, RequestParams params, INetStdCallback<T> callBack, final Class<?> dataType) {
        toPostStdList(context, "", relativeUrl, params, callBack, dataType);
    }

    public final <T extends StdListResponse<?>> void toPostStdList(Context context, String platformPath, String relativeUrl, RequestParams params, INetStdCallback<T> callBack, final Class<?> dataType) {
        toPost(context, DEFAULT_PLATFORM, platformPath, relativeUrl, params, callBack, StdListResponse.class, dataType);
    }

    public final <T extends StdResponse<?>> void toPost(Context context, String platformPath, String platform, String relativeUrl, RequestParams params, INetStdCallback<T> callBack, Type dataType, final Type... dataType2) {
        // Builds rawType<dataType2...> at runtime; for example, StdResponse with User gives
        // StdResponse<User>, and the whole JSON body is deserialised into it.
        final ParameterizedType type = TypeUtil.newParameterizedType(dataType, dataType2);
        final boolean isShow = false;
        toPost(context, isShow, platformPath, platform, relativeUrl, params, new IParser<T>() {
            @Override
            public T parser(Gson gson, int code, Headers headers, String json) {
                return gson.fromJson(json, type);
            }
        }, callBack, true);
    }


    /**
     * Returns a Response only for a successful synchronous execute; async calls, proxy rejection
     * and sync I/O errors all return null, with errors reported through the handler's onFailure.
     */
    protected final Response toPost(Context context, boolean isShow, String path, String platform, String relativeUrl, RequestParams params, IParser iParser, INetCallBack callBack, boolean async) {
        if (params == null) {
            throw new RuntimeException("Http params must be not null!");
        }
        // An empty relativeUrl is accepted; a non-empty one must begin with a slash, so
        // "user/list" throws while "/user/list" is joined directly after the path.
        if (!TextUtils.isEmpty(relativeUrl) && !relativeUrl.startsWith("/")) {
            throw new RuntimeException("relativeUrl must be start with /!");
        }
        Headers headers = headers();

        FormBody formBody = params.formBody();
        MultipartBody.Builder multipartBuilder = params.getMultipartBuilder();
        RequestBody requestBody = null;
        if (multipartBuilder != null) {
            // When files are present, the plain form fields are sent as one extra part of the
            // multipart body rather than as a separate body.
            multipartBuilder.addPart(formBody);
            requestBody = multipartBuilder.build();
        } else {
            requestBody = formBody;
        }
        // Lazily fills the domain from HostSdk on the first request if init left it empty, and
        // keeps it for later calls.
        if (TextUtils.isEmpty(domain)) {
            domain = HostSdk.INSTANCE.getHost();
        }
        String url = null;
        // With no platform key, the URL is domain + path + relativeUrl, for example D + P +
        // "/login"; otherwise the host comes from the HostSdk entry for that key and must exist.
        if (TextUtils.isEmpty(platform)) {
            url = domain + path + relativeUrl;
        } else {
            String host = HostSdk.INSTANCE.getHost(platform);
            if (TextUtils.isEmpty(host)) {
                throw new NullPointerException("请在./app/assets/hosts.json中配置[" + platform + "]的域名");
            }
            url = host + path + relativeUrl;
        }


        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("请求url不能为空");
        }

        if (printLog) {
            if (printLog) {
                Log.i(TAG, String.format("Http original url-> %s", url));
                if (printLog) {
                    Log.i(TAG, "Http headers from local to server->\n" + headers.toString());
                }
                StringBuilder builder = new StringBuilder();
                // Joins fields as name=value& and then trims the final ampersand, so fields a=1
                // and b=2 log as "a=1&b=2"; file parts are not logged.
                for (int i = 0; i < formBody.size(); i++) {
                    builder.append(formBody.name(i)).append("=").append(formBody.value(i)).append("&");
                }
                if (builder.length() > 0) {
                    builder.replace(builder.length() - 1, builder.length(), "");
                }
                Log.i(TAG, String.format("Http params -> %s", builder.toString()));
            }
        }

        // The Context is passed as the handler's tag, matching the request tag set below, so
        // cancelByTag(context) reaches both.
        final ResponseHandleInterface responseHandleInterface = getResponseHandleInterface(context, this, url, relativeUrl, params, printLog, isShow, context, iParser, NetUtils.getGsonInstance(), callBack);
        // onStart runs before the call exists and on the calling thread, even when the proxy check
        // rejects the request immediately.
        responseHandleInterface.onStart();
        Call call = mOkHttpClient.newCall(new Request.Builder().url(url).headers(headers).post(requestBody).tag(context).build());
        // The call is created but never executed here. The handler gets onFailure directly, and
        // because the call is not cancelled, its normal failure path and callback still run.
        if (!isAllowProxy && NetUtils.isWifiProxy()) {
            Log.i(TAG, "http proxy allow=" + isAllowProxy);
            responseHandleInterface.onFailure(call, new IOException("访问异常，使用了代理"));
            return null;
        } else {
            if (async) {
                call.enqueue(responseHandleInterface);
                return null;
            } else {
                try {
                    // The caller owns the returned Response and its body; the handler's onResponse
                    // is not invoked on this path.
                    return call.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    responseHandleInterface.onFailure(call, e);
                }
            }
            return null;
        }
    }

    protected abstract Map<String, String> addHeaders();

    /**
     * Overload without relativeUrl; toPost above only uses the variant that takes one.
     */
    protected abstract ResponseHandleInterface getResponseHandleInterface(Context context, BaseHttpClient baseHttpClient, String reqUrl, RequestParams params, boolean printLog, boolean isShow, Object tag, IParser iParser, Gson gson, INetCallBack callBack);

    protected abstract ResponseHandleInterface getResponseHandleInterface(Context context, BaseHttpClient baseHttpClient, String reqUrl, String relativeUrl, RequestParams params, boolean printLog, boolean isShow, Object tag, IParser iParser, Gson gson, INetCallBack callBack);

    /**
     * Checks both running and queued calls because a call moves from the queue to running only
     * when the dispatcher has capacity; a null tag cancels nothing.
     */
    public void cancelByTag(Object tag) {
        if (tag == null) {
            return;
        }
        List<Call> calls = mOkHttpClient.dispatcher().runningCalls();
        for (Call call : calls) {
            Object objTag = call.request().tag();
            if (tag.equals(objTag)) {
                call.cancel();
            }

        }
        // A call that started running between the two snapshots may be missed by both loops.
        calls = mOkHttpClient.dispatcher().queuedCalls();
        for (Call call : calls) {
            Object objTag = call.request().tag();
            if (tag.equals(objTag)) {
                call.cancel();
            }
        }
    }

    /**
     * 取消所有请求
     */
    public void cancelAll() {
        mOkHttpClient.dispatcher().cancelAll();
    }


    /**
     * Asynchronous POST to the default domain with DEFAULT_PLATFORM as the path segment and an
     * empty host key.
     */
    public final void toPost(Context context, boolean isShow, String relativeUrl, RequestParams params, IParser iParser, INetCallBack callBack) {
        toPost(context, isShow, DEFAULT_PLATFORM, "", relativeUrl, params, iParser, callBack, true);
    }


    /**
     * Here the argument named path fills the platform slot, so it selects a HostSdk host, while
     * DEFAULT_PLATFORM becomes the path segment.
     */
    public final void toPost(Context context, boolean isShow, String path, String relativeUrl, RequestParams params, IParser iParser, INetCallBack callBack) {
        toPost(context, isShow, DEFAULT_PLATFORM, path, relativeUrl, params, iParser, callBack, true);
    }

    /**
     * 同步请求
     */
    public final Response toPost(Context context, boolean isShow, String relativeUrl, RequestParams params, IParser iParser) {
        // No callback is given; the caller gets the Response directly or null on failure.
        return toPost(context, isShow, DEFAULT_PLATFORM, "", relativeUrl, params, iParser, null, false);
    }

    public static class Builder {
        /**
         * Defaults taken from HostSdk when the Builder is created; domain() can only replace the
         * domain with a value that has an http or https scheme.
         */
        String domain = HostSdk.INSTANCE.getHost();
        boolean logger;
        String platformPath = HostSdk.INSTANCE.getHost("platform");
        boolean isAllowProxy;
        List<Interceptor> interceptors = new ArrayList<>();
        List<Interceptor> networkInterceptors = new ArrayList<>();

        InputStream serverCerStream;
        InputStream clientCerStream;
        String clientCerPassword;
        boolean sslEnable;

        public Builder() {
        }

        public Builder(InputStream serverCerStream, InputStream clientCerStream, String clientCerPassword) {
            this.serverCerStream = serverCerStream;
            this.clientCerStream = clientCerStream;
            this.clientCerPassword = clientCerPassword;
        }

        public Builder setServerCerStream(InputStream serverCerStream) {
            this.serverCerStream = serverCerStream;
            return this;
        }

        public Builder setClientCerStream(InputStream clientCerStream) {
            this.clientCerStream = clientCerStream;
            return this;
        }

        public Builder setClientCerPassword(String clientCerPassword) {
            this.clientCerPassword = clientCerPassword;
            return this;
        }

        public Builder setSslEnable(boolean sslEnable) {
            this.sslEnable = sslEnable;
            return this;
        }

        public Builder withLog(boolean printLog) {
            this.logger = printLog;
            return this;
        }

        /**
         * 不入参自动获取host
         */
        public Builder domain(String domain) {
            if (TextUtils.isEmpty(domain)) {
                return this;
            }
            if (domain.startsWith("http://") || domain.startsWith("https://")) {
                this.domain = domain;
            }
            return this;
        }

        public Builder setAllowProxy(boolean allowProxy) {
            this.isAllowProxy = allowProxy;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder addNetworkInterceptor(Interceptor interceptor) {
            networkInterceptors.add(interceptor);
            return this;
        }

        public Builder setPlatformPath(String platformPath) {
            this.platformPath = platformPath;
            return this;
        }

        public OkHttpClient build() {
            // All three timeouts are 20000 ms, and pings are sent every 6000 ms. Passing a null
            // proxy lets OkHttp use its default proxy selection, while NO_PROXY forces direct
            // connections.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .pingInterval(6000L, TimeUnit.MILLISECONDS)
                    .proxy(isAllowProxy ? null : Proxy.NO_PROXY);

            // Interceptors are registered in the order they were added, which is the order OkHttp
            // runs them.
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            for (Interceptor interceptor : networkInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
            // Certificate streams are only consumed when SSL is enabled; otherwise they are
            // ignored even if supplied.
            if (sslEnable) {
                SSLManagerUtils.sslSocketFactory(builder, serverCerStream, clientCerStream, clientCerPassword);
            }
            return builder.build();
        }
    }
}
