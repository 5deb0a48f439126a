/*
 * Screen that shows a WebFragment for a URL or HTML string passed in the launch intent, with
 * optional cookies and a title. It creates the fragment in initData, hands it the progress bar and
 * title view, and routes back presses into the page's history first.
 */
package com.smart.android.ui.web;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.smart.android.ui.BaseActivity;
import com.smart.android.ui.R;

/**
 * 查看网页
 */
public class WebActivity extends BaseActivity {

    ProgressBar mProgressBar;

    private WebFragment mWebFragment;

    /**
     * The extra keys "uri", "str" and "cookies" must match the keys read back in initUI and
     * initData.
     */
    public static void fire(Context context, String title, String uri, String cookies) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("str", title);
        intent.putExtra("cookies", cookies);
        context.startActivity(intent);
    }

    public static void fire(Context context, String uri) {
        // Passes an empty title, so the page's own title can later fill the title view through the
        // fragment.
        fire(context, "", uri, null);
    }
    
    public static void fire(Context context, String uri, String cookies) {
        fire(context, "", uri, cookies);
    }
    
    @Override
    protected int layout() {
        return R.layout.uf_activity_web;
    }

    @Override
    public void initUI() {
        super.initUI();
        // Looked up in initUI so it already exists when initData passes it to the fragment.
        mProgressBar = findViewById(R.id.pb);
        setTitle(getIntent().getStringExtra("str"));
    }

    @Override
    public void initData() {
        super.initData();
        mWebFragment = WebFragment.newInstance(getIntent().getStringExtra("uri"), getIntent().getStringExtra("cookies"));
        mWebFragment.setProgressBar(mProgressBar);
        mWebFragment.setTitleView(getTitleView());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, mWebFragment, "tag_web").commit();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history, and the activity closes only when there is no earlier
        // page or no WebView was built.
        if (mWebFragment.getWebViewGlobal() != null) {
            if (mWebFragment.getWebViewGlobal().canGoBack()) {
                mWebFragment.getWebViewGlobal().goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 重新加载
     */
    public void reload() {
        if (mWebFragment != null) mWebFragment.reload();
    }

    @Override
    protected void showLoading() {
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
