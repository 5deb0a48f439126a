package com.talverio.android.user.net.retrofit;

import android.text.TextUtils;

import com.talverio.android.user.net.HttpHeader;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the common headers of HttpHeader on every request, replacing any with the same name.
 * Entries with an empty name or value are skipped.
 */
public class HeaderInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request.Builder builder = chain.request().newBuilder();
    Map<String, String> headers = HttpHeader.getHeaders();
    for (Map.Entry<String, String> entry : headers.entrySet()) {
      if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
        builder.header(entry.getKey(), entry.getValue());
      }
    }
    return chain.proceed(builder.build());
  }
}
