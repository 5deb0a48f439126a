/*
 * Wraps an Android WebView behind a builder. The Builder gathers settings in a params holder, and
 * build() applies them to a supplied or newly created WebView. It then makes that view the
 * container's only child, filling the container, and returns the wrapper. The wrapper forwards
 * loading and navigation to the view and remembers the last URL it loaded, which canGoBack uses to
 * stop at that page. destroy() should be the last call, since it detaches and destroys the view
 * and drops the builder reference.
 */
package com.smart.android.ui.web;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.smart.android.utils.Logger;

import java.util.Objects;

/**
 * @description 全局 WebView类
 */
public class WebViewGlobal {

    /**
     * Reads the view from the builder, so it expects a builder whose build() has already created
     * or accepted the view. The builder is kept because destroy() reaches the container through
     * it.
     */
    public WebViewGlobal(Builder builder) {
        mBuilder = builder;
        mWebView = builder.webView;
    }

    /**
     * The last non-empty URL given to loadUrl, null until the first such call.
     */
    private String url;
    private WebView mWebView;
    private Builder mBuilder;

    public WebView getWebView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        // Null or empty URLs are ignored, leaving both the stored URL and the current page
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Logger.i(url);
        this.url = url;
        mWebView.loadUrl(url);
    }

    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    public boolean canGoBack() {
        // 当前页面就是最初加载的页面时不再回退
        if (url != null && url.equals(mWebView.getUrl())) {
            return false;
        }
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    public void goForward() {
        mWebView.goForward();
    }

    public void reload() {
        mWebView.reload();
    }

    /**
     * 空实现
     */
    public void addJavascriptInterface(Activity activity) {
    }

    /**
     * @description webview 配置参数
     */
    private static class WebViewParams {

        WebViewParams(Context context) {
            mContext = context;
        }

        /**
         * Defaults used when the matching builder setter is not called; build() copies them into
         * WebSettings.
         */
        int cacheMode = WebSettings.LOAD_NO_CACHE;
        boolean javaScriptEnabled = true;
        boolean useWideViewPort = true;
        boolean supportZoom = true;
        boolean zoomControls = true;
        boolean loadMode = true;
        public boolean blockNetworkImage = true;
        public boolean pluginEnabled = true;
        WebSettings.LayoutAlgorithm mLayoutAlgorith = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;

        final Context mContext;
    }

    public static class Builder {
        private ViewGroup attachView;
        private WebView webView;

        private final WebViewParams p;

        public Builder(Context context) {
            p = new WebViewParams(context);
        }

        public Builder setCacheMode(int cacheMode) {
            p.cacheMode = cacheMode;
            return this;
        }

        public Builder setJavaScriptEnabled(boolean javaScriptEnabled) {
            p.javaScriptEnabled = javaScriptEnabled;
            return this;
        }

        public Builder setUseWideViewPort(boolean useWideViewPort) {
            p.useWideViewPort = useWideViewPort;
            return this;
        }

        public Builder setSupportZoom(boolean supportZoom) {
            p.supportZoom = supportZoom;
            return this;
        }

        public Builder setLayoutAlgorithm(WebSettings.LayoutAlgorithm mLayoutAlgorith) {
            p.mLayoutAlgorith = mLayoutAlgorith;
            return this;
        }

        public Builder setLoadWithOverviewMode(boolean loadMode) {
            p.loadMode = loadMode;
            return this;
        }

        // 空实现, 参数不生效
        public Builder setUserAgentExtra(String aliAppName) {
            return this;
        }

        /**
         * @param attachView 承载 WebView 的容器
         */
        public Builder attachView(ViewGroup attachView) {
            this.attachView = attachView;
            return this;
        }

        public Builder webView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public WebViewGlobal build() {
            // Throws NullPointerException with this message when attachView() was never called,
            // before any view is created.
            Objects.requireNonNull(attachView, "attach view must be not null!!");

            if (webView == null) {
                // Without a supplied view, one is created from the context given to the Builder
                // constructor.
                webView = new WebView(p.mContext);
            }
            WebSettings settings = webView.getSettings();
            settings.setAppCacheEnabled(false);
            // On-screen zoom buttons stay hidden, while setBuiltInZoomControls below still governs
            // pinch zoom.
            settings.setDisplayZoomControls(false);
            settings.setCacheMode(p.cacheMode);
            settings.setJavaScriptEnabled(p.javaScriptEnabled);
            settings.setUseWideViewPort(p.useWideViewPort);
            settings.setSupportZoom(p.supportZoom);
            settings.setBuiltInZoomControls(p.zoomControls);
            settings.setLayoutAlgorithm(p.mLayoutAlgorith);
            settings.setLoadWithOverviewMode(p.loadMode);
            // DOM storage and plugin state are set on every build and have no builder setters.
            settings.setDomStorageEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            // setMixedContentMode exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // Clears the container first, so building again into the same container replaces any
            // earlier view.
            attachView.removeAllViews();
            ViewGroup.LayoutParams wrapParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            attachView.addView(webView, wrapParam);


            WebViewGlobal webViewGlobal = new WebViewGlobal(this);
            return webViewGlobal;
        }
    }

    public void destroy() {
        // The view is detached from the container before WebView.destroy(), which the platform
        // expects to run on a view outside the hierarchy.
        mBuilder.attachView.removeView(mWebView);
        mBuilder.attachView.removeAllViews();
        mWebView.destroy();
        mBuilder = null;
    }
}
