/*
 * Builds and caches Retrofit instances: one for HostSdk's default host, and one per tag for that
 * tag's host. Double-checked locking lets concurrent callers share a single build. Each instance
 * wraps a derived copy of the shared XZNetClient OkHttp client and adds RxJava2 call adapters and
 * Gson conversion.
 */
package com.talverio.android.user.net.retrofit;

import android.text.TextUtils;

import com.smart.android.host.HostSdk;
import com.talverio.android.user.net.XZNetClient;

import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ZHRetrofit {

  private volatile static Retrofit pBaseRetrofit;

  private volatile static ConcurrentHashMap<String, Retrofit> pRetrofits = new ConcurrentHashMap<>();

  public static Retrofit getInstance() {
    if (pBaseRetrofit == null) {
      synchronized (ZHRetrofit.class) {
        if (pBaseRetrofit == null) {
          pBaseRetrofit = getInstanceInternal(null);
        }
      }
    }
    return pBaseRetrofit;
  }

  /**
   * ConcurrentHashMap rejects null keys, so tag must be non-null. An empty tag uses the default
   * host but is cached separately from getInstance().
   */
  public static Retrofit getInstance(String tag) {
    Retrofit result = pRetrofits.get(tag);
    if (result == null) {
      synchronized (ZHRetrofit.class) {
        result = pRetrofits.get(tag);
        if (result == null) {
          result = getInstanceInternal(tag);
          pRetrofits.put(tag, result);
        }
      }
    }
    return result;
  }

  private static synchronized Retrofit getInstanceInternal(String tag) {
    Retrofit.Builder builder = new Retrofit.Builder();
    String baseUrl = TextUtils.isEmpty(tag) ? HostSdk.INSTANCE.getHost() : HostSdk.INSTANCE.getHost(tag);

    // Retrofit requires a base URL that ends in a slash, so a host ending in /api becomes /api/.
    baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    // Interceptors run in the order they are added, so a reply built by ProxyInterceptor never
    // reaches ValidationInterceptor.
    builder.baseUrl(baseUrl)
        .client(XZNetClient.getInstance()
            .getOkHttpClient()
            .newBuilder()
            .addInterceptor(new HeaderInterceptor())
            .addInterceptor(new ProxyInterceptor())
            .addInterceptor(new ValidationInterceptor())
            .build())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create());
    return builder.build();
  }
}
