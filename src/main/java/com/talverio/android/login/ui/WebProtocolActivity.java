/*
 * Opens a single web page given as the "str" extra and shows the page's own title as the screen
 * title. Callers start it through start, which puts the URL into the intent.
 */
package com.talverio.android.login.ui;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.smart.android.ui.BaseActivity;
import com.talverio.android.login.R;

public class WebProtocolActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    protected int layout() {
        return R.layout.activity_web_protocol;
    }

    @Override
    public void initUI() {
        super.initUI();
    }

    @Override
    public void initData() {
        super.initData();
        mWebView = findViewById(R.id.webview);
        String str = getIntent().getStringExtra("str");
        mWebView.loadUrl(str);

        // Setting any WebViewClient, even an empty one, keeps link taps inside this WebView rather
        // than passing them to an outside browser.
        mWebView.setWebViewClient(new WebViewClient() {
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The screen title follows the title of each page as it loads.
                setTitle(title);
            }
        });
    }

    /**
     * The string is passed to loadUrl as it is, so it must be a full URL.
     */
    public static void start(Context context, String str) {
        Intent intent = new Intent(context, WebProtocolActivity.class);
        intent.putExtra("str", str);
        context.startActivity(intent);
    }
}
