/*
 * Hosts a JS-bridge WebView that loads either an http(s) URL or raw HTML taken from fragment
 * arguments, optionally seeding cookies first. Pages can call the bridge handlers "filePreview"
 * and "videoPreview" to open a file viewer or a video player. Loading progress and page titles go
 * into a progress bar and a title view that the host injects through setters, and both are
 * null-checked at each use. The WebViewGlobal wrapper is built in initData and destroyed in
 * onDestroyView.
 */
package com.smart.android.ui.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.smart.android.ui.BaseFragment;
import com.smart.android.ui.R;
import com.smart.android.utils.Logger;

import map.android.com.lib.ui.BaseFileActivity;
import map.android.com.lib.ui.FileLookTXActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends BaseFragment {

    private TextView mTitleView;

    private ProgressBar mProgressBar;

    /**
     * 默认不允许下载
     */
    private boolean isEnableDownload = false;

    /**
     * Wraps the bridge WebView, and stays null when the fragment has no arguments, so callers such
     * as the host's back handling must null-check it.
     */
    protected WebViewGlobal webViewGlobal;

    private BridgeWebView mBridgeWebView;

    @Override
    protected int layout() {
        return R.layout.fragment_web;
    }

    public static WebFragment newInstance(String url) {
        return newInstance(url, null);
    }

    public static WebFragment newInstance(String url, String cookies) {
        return newInstance(url, cookies, false);
    }

    /**
     * Packs the URL or HTML, the cookies and the download flag into arguments under the keys
     * initData reads back; null cookies means no cookie syncing.
     */
    public static WebFragment newInstance(String url, String cookies, boolean bool) {
        Bundle bundle = new Bundle();
        bundle.putString("uri", url);
        bundle.putString("cookies", cookies);
        bundle.putBoolean("bool", bool);
        WebFragment webFragment = new WebFragment();
        webFragment.setArguments(bundle);
        return webFragment;
    }

    public WebViewGlobal getWebViewGlobal() {
        return webViewGlobal;
    }

    public void setTitleView(TextView titleView) {
        mTitleView = titleView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        // Destroys the wrapped WebView when the view goes away; it is null when initData returned
        // early for missing arguments.
        if (getWebViewGlobal() != null) getWebViewGlobal().destroy();
        super.onDestroyView();
    }

    @Override
    protected void initData(View view) {
        super.initData(view);
        final Context context = view.getContext();
        final Bundle args = getArguments();
        // Without arguments no WebView is created, which leaves webViewGlobal and mBridgeWebView
        // null.
        if (args == null) return;
        mBridgeWebView = new BridgeWebView(getActivity());
        mBridgeWebView.setHorizontalScrollBarEnabled(false);
        mBridgeWebView.setVerticalScrollBarEnabled(false);
        // Expects JSON with "name" and "url"; a missing key throws JSONException, which is only
        // printed, so nothing opens. The download button follows isEnableDownload at call time,
        // after initData has set it from the arguments.
        mBridgeWebView.registerHandler("filePreview", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i("file=data=" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String title = jsonObject.getString("name");
                        String url = jsonObject.getString("url");
                        url = UrlEscaper.urlEscape(url);
                        new BaseFileActivity.Factory(context, FileLookTXActivity.class)
                                .setBackGroundColor(R.color.colorPrimary)
                                .setShowLoadBtn(isEnableDownload)
                                .setLoadBtnText("下载")
                                .setFFile(new BaseFileActivity.FFile(title, url)).start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mBridgeWebView.registerHandler("videoPreview", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i("file=data=" + data);
                // 检查主工程是否引用了learncenter
                try {
                    // Reflection probe: if the player activity class is not on the classpath, the
                    // handler logs and returns before any intent is sent.
                    Class clz = Class.forName("com.talverio.android.learncenter.ui.TranslucentPlayActivity");
                    System.out.println(clz.getName());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.e("WebFragment", "主工程没有引用learncenter, 无法调起视频预览");
                    return;
                }

                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String url = jsonObject.getString("url");
                        url = UrlEscaper.urlEscape(url);
                        // Implicit intent whose action is the app's package name plus a fixed
                        // suffix, carrying only the escaped "url" from the JSON.
                        Intent intent = new Intent(context.getPackageName() + ".talverio.learncenter.playerTranslucent");
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        ViewGroup mWebViewContainer = view.findViewById(R.id.web_view_container);
        // The bridge WebView goes into the layout container through the builder, after both
        // handlers are registered and before anything loads.
        webViewGlobal = new WebViewGlobal.Builder(getActivity()).webView(mBridgeWebView).attachView(mWebViewContainer).build();
        // Extends BridgeWebViewClient so the library's bridge handling keeps running, and each
        // override calls super.
        webViewGlobal.setWebViewClient(new BridgeWebViewClient(mBridgeWebView) {

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Shows and resets the bar on each new page so progress from the previous page
                // does not carry over.
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(0);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling the handler stops loading the page on any certificate error.
                sslErrorHandler.cancel();
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        webViewGlobal.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (mTitleView == null) {
                    return;
                }
                if (title == null) {
                    return;
                }
                if (webView.getUrl() != null) {
                    if (!webView.getUrl().contains(title)) {
                        mTitleView.setText(title);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                    // The bar hides only when progress reaches exactly 100, and onPageStarted
                    // makes it visible again.
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(webView, newProgress);
            }
        });

        String str = args.getString("uri");
        String cookies = args.getString("cookies");
        // Read after the handlers are registered, which works because they read the field only
        // when the page calls them.
        isEnableDownload = args.getBoolean("bool", false);
        // Cookies are synced before load so the first request can carry them.
        if (!TextUtils.isEmpty(cookies)) {
            synCookies(getActivity(), str, cookies);
        }
        load(str);
    }

    public void synCookies(Context context, String url, String cookies) {
        // Only http(s) URLs get cookies, so an HTML string passed as the uri skips syncing.
        if (!isURL(url)) {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 删除原有的
        cookieManager.removeAllCookie();
        // Splitting "a=1; b=2" gives "a=1" and " b=2", and each is set for the same URL after all
        // earlier cookies were removed.
        String[] cookieArr = cookies.split(";");

        for (String cookie : cookieArr) {
            // 设置
            cookieManager.setCookie(url, cookie);
        }
        // Flushes the cookie store so the WebView sees the new cookies.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 重新加载
     */
    public void reload() {
        if (mBridgeWebView != null) mBridgeWebView.reload();
    }

    public void load(String data) {
        // Empty input is ignored. http(s) strings load as URLs, and anything else is rendered as
        // HTML with no base URL.
        if (TextUtils.isEmpty(data)) return;

        if (isURL(data)) {
            webViewGlobal.loadUrl(data);
        } else {
            webViewGlobal.getWebView().loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }

    private boolean isURL(String url) {
        return !(url == null || !(url.startsWith("http://") || url.startsWith("https://")));
    }

    @Override
    protected void showLoading() {
        // The base-class loading hooks drive the injected progress bar, and the message variant
        // ignores its text.
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showLoading(String message) {
        showLoading();
    }

    @Override
    public void dismissLoading() {
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
    }
}
