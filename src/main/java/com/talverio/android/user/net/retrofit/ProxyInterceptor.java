/*
 * Stops a request before it reaches the network when the shared OkHttp client has a proxy
 * configured and NetUtils reports a Wi-Fi proxy. In that case it answers with a locally built HTTP
 * 200 whose body is the Gson JSON of NetUtils' proxy-error response. Otherwise the request
 * proceeds unchanged.
 */
package com.talverio.android.user.net.retrofit;

import com.smart.android.net.NetUtils;
import com.talverio.android.user.net.XZNetClient;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ProxyInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    if (XZNetClient.getInstance().getOkHttpClient().proxy() != null
        && NetUtils.isWifiProxy()) {
      return new Response.Builder()
          .request(request)
          .protocol(Protocol.HTTP_1_1)
          .code(200)
          .message("OK")
          .body(ResponseBody.create(MediaType.get("*/*"),
              NetUtils.getGsonInstance()
                  .toJson(NetUtils.getProxyErrorResponseInstance())))
          .build();
    }
    return chain.proceed(request);
  }
}
