/*
 * Handles the outcome of one queued OkHttp call and delivers parsed results to a callback on the
 * main thread. OkHttp calls onResponse or onFailure on a background thread. A successful body is
 * parsed twice into the shared ParserResult: once by IParser.DEFAULT into a ResponseData, and
 * optionally by the configured parser into a typed value. Failures and non-2xx replies leave a
 * blank ResponseData plus an optional fallback value. Every path that is not cancelled and whose
 * window is still alive ends in finished(), which posts fire() and then onStop() to the main
 * looper.
 */
package com.xz.android.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.google.gson.Gson;
import com.smart.android.net.NetUtils;
import com.smart.android.net.StdListResponse;
import com.smart.android.net.StdResponse;
import com.xz.android.net.internal.BaseHttpClient;
import com.xz.android.net.internal.INetCallBack;
import com.xz.android.net.internal.IParser;
import com.xz.android.net.internal.RequestParams;
import com.xz.android.net.internal.ResponseHandleInterface;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class AsyncHttpResponseHandler implements ResponseHandleInterface {
    /**
     * Shared by all instances so that the callback and onStop always run on the main thread,
     * whatever thread OkHttp reported on.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private boolean isShow;
    /**
     * Held weakly so that a pending request does not keep an Activity alive; once it is collected,
     * isWindowFinish() treats the window as gone and delivery is skipped.
     */
    private WeakReference<Context> mContextWeakReference;
    private IParser mIParser;
    private INetCallBack mCallBack;
    /**
     * Filled in on the OkHttp thread and read on the main thread by fire(); res stays null until a
     * non-empty body is parsed or a failure is handled.
     */
    private ParserResult mParserResult = new ParserResult();
    private boolean printLog;
    private String reqUrl;
    private String relativeUrl;
    private RequestParams params;
    private Object tag;
    private BaseHttpClient mBaseHttpClient;

    public AsyncHttpResponseHandler(Context context, BaseHttpClient baseHttpClient, String reqUrl, String relativeUrl, RequestParams params, boolean printLog, boolean isShow, Object tag, IParser iParser, INetCallBack netCallBack) {
        mContextWeakReference = new WeakReference<>(context);
        mBaseHttpClient = baseHttpClient;
        this.reqUrl = reqUrl;
        this.relativeUrl = relativeUrl;
        this.params = params;
        this.printLog = printLog;
        mIParser = iParser;
        mCallBack = netCallBack;
        this.tag = tag;
        this.isShow = isShow;
    }

    /**
     * Delegates with a null reqUrl, so getReqUrl() returns null until setReqUrl is called.
     */
    public AsyncHttpResponseHandler(Context context, BaseHttpClient baseHttpClient, String relativeUrl, RequestParams params, boolean printLog, boolean isShow, Object tag, IParser iParser, INetCallBack netCallBack) {
        this(context, baseHttpClient, null, relativeUrl, params, printLog, isShow, tag, iParser, netCallBack);
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public ParserResult getParserResult() {
        return mParserResult;
    }

    public void setParserResult(ParserResult parserResult) {
        this.mParserResult = parserResult;
    }

    public void setIParser(IParser iParser) {
        this.mIParser = iParser;
    }

    public void setCallBack(INetCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Gson getGson() {
        return NetUtils.getGsonInstance();
    }

    public boolean isPrintLog() {
        return printLog;
    }

    public void setPrintLog(boolean printLog) {
        this.printLog = printLog;
    }

    public void setRelativeUrl(String relativeUrl) {
        this.relativeUrl = relativeUrl;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public BaseHttpClient getBaseHttpClient() {
        return mBaseHttpClient;
    }

    public void setBaseHttpClient(BaseHttpClient baseOkHttpClient) {
        this.mBaseHttpClient = baseOkHttpClient;
    }

    public Context getContext() {
        return mContextWeakReference.get();
    }

    public Object getTag() {
        return tag;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public ResponseData getResponseData() {
        return mParserResult.res;
    }

    /**
     * Requires res to be set, which happens after a non-empty successful body, a failure, or
     * fire(); before that, res is null.
     */
    public int getCode() {
        return mParserResult.res.getCode();
    }

    public BaseHttpClient getHttpClient() {
        return mBaseHttpClient;
    }

    public IParser getIParser() {
        return mIParser;
    }

    public INetCallBack getCallBack() {
        return mCallBack;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public RequestParams getParams() {
        return params;
    }

    /**
     * Returns true when the Activity is finishing or destroyed, and false for any non-Activity
     * context.
     */
    private boolean isActivityRunning(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /**
     * 检查window是否可用
     */
    private boolean isWindowFinish() {
        // Also true when the context was garbage collected. A ContextThemeWrapper is unwrapped one
        // level, so a themed wrapper around a dying Activity also counts as finished.
        if (mContextWeakReference.get() == null) {
            return true;
        } else if (mContextWeakReference.get() instanceof Activity) {
            return isActivityRunning(mContextWeakReference.get());
        } else if (mContextWeakReference.get() instanceof ContextThemeWrapper) {
            return isActivityRunning(((ContextThemeWrapper) mContextWeakReference.get()).getBaseContext());
        } else {
            return false;
        }
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // A cancelled call (for example via cancelByTag) produces no callback and no onStop.
        if (call.isCanceled()) {
            if (printLog) {
                Log.i(BaseHttpClient.TAG, "Http is Canceled ,but fail response back, not deal");
            }
            return;
        }
        if (isWindowFinish()) {
            if (printLog) {
                Log.i(BaseHttpClient.TAG, "http response, window destroy");
            }
            return;
        }
        if (printLog) {
            Log.i(BaseHttpClient.TAG, String.format("request data:\n%s", call.request().url()));
            Log.i(BaseHttpClient.TAG, String.format("exception message:%s", e.getMessage()));
        }

        // Failures replace any earlier parse with a blank ResponseData, so the callback never sees
        // partial success data.
        mParserResult.res = new ResponseData();
        // Gives the typed parser a chance to build a fallback value from the shared no-body
        // string, using code -1 and null headers.
        defaultParseWork();
        finished();
    }

    private void defaultParseWork() {
        // Keeps a value already produced by onResponse.
        if (mParserResult.mT != null) {
            return;
        }
        if (mIParser == null) {
            return;
        }
        if (!isNew()) {
            return;
        }
        mParserResult.mT = mIParser.parser(getGson(), -1, null, NetUtils.getNoBodyResponseInstanceStr());
    }

    /**
     * Inspects the first generic argument of the parser's superclass. It returns true when that
     * argument is the type variable named T, or a parameterized StdListResponse or StdResponse.
     * For example, a parser extending a base with argument StdResponse<User> passes, while one
     * with String fails.
     */
    private boolean isNew() {
        Class<? extends IParser> claszZ = mIParser.getClass();
        if (claszZ == null) {
            return false;
        }
        Type type = claszZ.getGenericSuperclass();
        if (type == null) {
            return false;
        }
        if (!(type instanceof ParameterizedType)) {
            return false;
        }
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        if (types == null || types.length == 0) {
            return false;
        }
        Type target = types[0];
        if (target == null) {
            return false;
        }
        // Compares by name because an unresolved type variable's toString() is its name.
        if (TextUtils.equals("T", target.toString())) {
            return true;
        }
        if (!(target instanceof ParameterizedType)) {
            return false;
        }
        Class<?> clsz = StdListResponse.class;
        Type clszz = ((ParameterizedType) target).getRawType();
        if (clsz.equals(clszz) || StdResponse.class.equals(clszz)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (call.isCanceled()) {
            if (printLog) {
                Log.i(BaseHttpClient.TAG, "Http is Canceled ,but response back, not deal");
            }
            return;
        }
        if (isWindowFinish()) {
            if (printLog) {
                Log.i(BaseHttpClient.TAG, "http response, window destroy");
            }
            return;
        }
        if (printLog) {
            Log.i(BaseHttpClient.TAG, String.format("request data:\n%s", call.request().url()));
        }
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            // string() consumes the body, so it is read once here and the same text is handed to
            // both parsers.
            String responseBodyJson = responseBody == null ? NetUtils.getNoBodyResponseInstanceStr() : responseBody.string();
            if (printLog) {
                Log.i(BaseHttpClient.TAG, String.format("response data:\n%s", responseBodyJson));
            }
            // An empty body leaves res null, and fire() later substitutes a blank ResponseData.
            if (!TextUtils.isEmpty(responseBodyJson)) {
                mParserResult.res = IParser.DEFAULT.parser(getGson(), response.code(), response.headers(), responseBodyJson);
            }

            // Skips the custom parse when the parser is the default one, since res already holds
            // that result.
            if (mIParser != null && mIParser != IParser.DEFAULT) {
                // The typed value is parsed even for a failed business result when isNew() holds;
                // otherwise only when the default parse reports success.
                if (isNew() || (mParserResult.res != null && mParserResult.res.isSuccess())) {
                    mParserResult.mT = mIParser.parser(getGson(), response.code(), response.headers(), responseBodyJson);
                }
            }
            finished();
        } else {
            // Closes the unsuccessful response before rerouting. A 500 reply, for instance,
            // reaches onFailure with the message "http is fail, code=500 ,message=…", so callers
            // handle HTTP errors and I/O errors the same way.
            response.close();
            onFailure(call, new IOException("http is fail, code=" + response.code() + " ,message=" + response.message()));
        }
    }

    /**
     * fire() runs before onStop(), so the callback observes the result before any stop handling
     * such as dismissing a progress view.
     */
    private void finished() {
        MAIN_HANDLER.post(() -> {
            fire();
            onStop();
        });
    }

    private void fire() {
        if (mCallBack != null) {
            // Checked again on the main thread because the window may have closed between the
            // background response and this posted task.
            if (isWindowFinish()) {
                return;
            }
            // Guarantees the callback receives a non-null ResponseData even when no body was
            // parsed.
            if (mParserResult.res == null) {
                mParserResult.res = new ResponseData();
            }
            mCallBack.onFinish(mParserResult.res, mParserResult.mT);
        }
    }

    public WeakReference<Context> getContextWeakReference() {
        return mContextWeakReference;
    }

    public void setContextWeakReference(WeakReference<Context> contextWeakReference) {
        this.mContextWeakReference = contextWeakReference;
    }

    /**
     * Raw use in the outer class makes mT effectively Object; the callback receives it untyped.
     */
    private class ParserResult<T> {
        ResponseData res = null;
        T mT;
    }
}
