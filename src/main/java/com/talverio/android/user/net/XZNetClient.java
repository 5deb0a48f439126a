/*
 * Provides the app's single shared HTTP client. It attaches the HttpHeader headers to requests and
 * builds a DefaultAsyncHttpResponseHandler for each one, so every response goes through that
 * handler's code routing. Its deprecated upload methods first post for a Qiniu upload token, then
 * pass each file to the Qiniu uploader with that token.
 */
package com.talverio.android.user.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.smart.android.utils.qiniu.QiniuUploader;
import com.talverio.android.user.bean.QiniuToken;
import com.xz.android.net.ResponseData;
import com.xz.android.net.internal.BaseHttpClient;
import com.xz.android.net.internal.INetCallBack;
import com.xz.android.net.internal.IParser;
import com.xz.android.net.internal.RequestParams;
import com.xz.android.net.internal.ResponseHandleInterface;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * SingleModel
 */
public class XZNetClient extends BaseHttpClient {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static XZNetClient mHttpNetClient = new XZNetClient();

    private XZNetClient() {
        super(true);
    }

    public synchronized static XZNetClient getInstance() {
        return mHttpNetClient;
    }

    /**
     * Delegates to HttpHeader, which rebuilds the map on each call, so login state and the random
     * seed are read fresh.
     */
    @Override
    protected Map<String, String> addHeaders() {
        return HttpHeader.getHeaders();
    }

    /**
     * This variant has no full request URL, so the handler gets a null reqUrl. Neither variant
     * passes the Gson argument on.
     */
    @Override
    protected ResponseHandleInterface getResponseHandleInterface(Context context, BaseHttpClient baseHttpClient, String relativeUrl, RequestParams params, boolean isShow, boolean shouldnotify, Object tag, IParser iParser, Gson gson, INetCallBack callBack) {
        return new DefaultAsyncHttpResponseHandler(context, baseHttpClient, null, relativeUrl, params, isShow, shouldnotify, tag, iParser, callBack);
    }

    @Override
    protected ResponseHandleInterface getResponseHandleInterface(Context context, BaseHttpClient baseHttpClient, String reqUrl, String relativeUrl, RequestParams params, boolean isShow, boolean shouldnotify, Object tag, IParser iParser, Gson gson, INetCallBack callBack) {
        return new DefaultAsyncHttpResponseHandler(context, baseHttpClient, reqUrl, relativeUrl, params, isShow, shouldnotify, tag, iParser, callBack);
    }

    @Deprecated
    public void getQiniuToken(Context context, INetCallBack<QiniuToken> iNetCallBack) {
        // Posted without a loading dialog; the parser reads the token from a QiniuTokenResData
        // wrapper in the response JSON.
        toPost(context, false, "/qiniu/uptoken", NetParams.getParams(), new IParser<QiniuToken>() {
            @Override
            public QiniuToken parser(Gson gson, int code, Headers headers, String json) {
                return gson.fromJson(json, QiniuTokenResData.class).getUptoken();
            }
        }, iNetCallBack);
    }

    @Deprecated
    public void uploadFiles(Context context, final List<File> files, final QiniuUploader.UpCompletionHandler completionHandler) {
        getQiniuToken(context, new INetCallBack<QiniuToken>() {
            @Override
            public void onFinish(ResponseData responseData, QiniuToken obj) {
                // All three checks must pass. A failed request, a null token or an empty token
                // string each lead to a single completed(null).
                if (responseData.isSuccess() && obj != null && !TextUtils.isEmpty(obj.getUptoken())) {
                    // Every file gets the same token and the same completion handler. An empty
                    // list uploads nothing and never calls the handler.
                    for (File file : files) {
                        QiniuUploader.DEFAULT.put(file, obj.getUptoken(), completionHandler);
                    }
                } else {
                    // With a null completion handler, a failure reports nothing.
                    if (completionHandler != null) {
                        completionHandler.completed(null);
                    }
                }
            }
        });
    }

    @Deprecated
    public void uploadFilesByPath(Context context, final List<String> paths, final QiniuUploader.UpCompletionHandler completionHandler) {
        getQiniuToken(context, new INetCallBack<QiniuToken>() {
            @Override
            public void onFinish(ResponseData responseData, QiniuToken obj) {
                // Follows the same flow as uploadFiles, wrapping each path in a File before
                // upload.
                if (responseData.isSuccess() && obj != null && !TextUtils.isEmpty(obj.getUptoken())) {
                    for (String path : paths) {
                        QiniuUploader.DEFAULT.put(new File(path), obj.getUptoken(), completionHandler);
                    }
                } else {
                    if (completionHandler != null) {
                        completionHandler.completed(null);
                    }
                }
            }
        });
    }
}
