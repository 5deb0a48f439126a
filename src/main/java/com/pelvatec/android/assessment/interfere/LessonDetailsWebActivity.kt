/*
 * Shows a lesson page in a WebView under a custom top bar that stretches below the status bar. A
 * progress bar is revealed by the view client at page start, then filled and hidden by the chrome
 * client. Callers pass the address through start, which stores it under the extra read back in
 * initUI. When the page asks for fullscreen video, the chrome client moves the video view into a
 * separate container and flips orientation. onConfigurationChanged then sets the window's
 * fullscreen flags to match.
 */
package com.pelvatec.android.assessment.interfere

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.smart.android.ui.BaseActivity
import com.pelvatec.android.assessment.R
import java.lang.reflect.Method

class LessonDetailsWebActivity : BaseActivity() {

    companion object {
        /**
         * A null or empty url still opens the screen, but initUI returns before loading, leaving
         * only the top bar and a blank WebView.
         */
        fun start (context: Context, url: String) {
            val intent = Intent(context, LessonDetailsWebActivity::class.java);
            intent.putExtra("uri", url);
            context.startActivity(intent);
        }
    }

    override fun layout(): Int {
        return R.layout.activity_lesson_details_web
    }

    override fun onHookImmersion(bar: ImmersionBar) {
        super.onHookImmersion(bar)
        bar.reset().fitsSystemWindows(false).statusBarDarkFont(false).init()
    }

    override fun initUI() {
        super.initUI()

        // The status bar height is added to the bar's height and used as its top padding. For
        // example, a fixed 48px bar under a 24px status bar becomes 72px, with its content
        // starting 24px down.
        val statusBarHeight: Int =
            ImmersionBar.getStatusBarHeight(activity).toInt()

        findViewById<RelativeLayout>(R.id.topLayout).also {
            val params: ViewGroup.LayoutParams = it.layoutParams
            params.height = params.height + statusBarHeight
            findViewById<RelativeLayout>(R.id.topLayout).layoutParams = params
            findViewById<RelativeLayout>(R.id.topLayout).setPadding(
                0,
                statusBarHeight,
                0,
                0
            )
            findViewById<RelativeLayout>(R.id.topLayout)
                .setBackgroundResource(R.drawable.image_lesson_detail_top_bg)
        }

        // Content is drawn under the status bar, which is why the padding above is needed.
        ImmersionBar.with(activity)
            .fitsSystemWindows(false)
            .init()

        findViewById<ImageView>(R.id.backImage).also {
            it.setOnClickListener {
                finish()
            }
        }



        // WebSettings
        val settings: WebSettings = findViewById<WebView>(R.id.wvBookPlay).settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        // 自适应屏幕
        settings.loadWithOverviewMode = true
        settings.allowFileAccess = true

        settings.setSupportZoom(true)
        settings.javaScriptCanOpenWindowsAutomatically = true

        settings.pluginState = WebSettings.PluginState.ON

        settings.domStorageEnabled = true
        findViewById<WebView>(R.id.wvBookPlay).webChromeClient =
            MyWebChromeClient()
        findViewById<WebView>(R.id.wvBookPlay).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                //这里添加视图显示
                findViewById<ProgressBar>(R.id.pb).also {
                    it.visibility = View.VISIBLE;
                    it.setProgress(0);
                }
            }
        }

        // Reflection turns off universal and file-scheme access from file URLs. Any exception from
        // the lookup or the invoke is only printed, so setup continues with the settings already
        // applied.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                val clazz: Class<*> = findViewById<WebView>(R.id.wvBookPlay).settings.javaClass
                val method2: Method = clazz.getMethod(
                    "setAllowUniversalAccessFromFileURLs",
                    java.lang.Boolean.TYPE
                )
                if (method2 != null) {
                    method2.invoke(findViewById<WebView>(R.id.wvBookPlay).settings, false)
                }
                val method3: Method = clazz.getMethod(
                    "setAllowFileAccessFromFileURLs",
                    java.lang.Boolean.TYPE
                )
                method3.invoke(findViewById<WebView>(R.id.wvBookPlay).settings, false)

            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // From Lollipop on, an HTTPS page cannot load plain-HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<WebView>(R.id.wvBookPlay).settings.mixedContentMode =
                (WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        }

        val uri = intent?.getStringExtra("uri")
        if (uri.isNullOrEmpty()) {
            return
        }

        val cookieManager = CookieManager.getInstance()
        val productId = "android"
        // The cookie value is the plain string android. It is set for the page address before
        // loadUrl so the first request can carry it.
        val lmsSsoCookie: String = StringBuffer().append(productId).toString()
        cookieManager.setCookie(uri, lmsSsoCookie)
        cookieManager.setAcceptCookie(true)
        findViewById<WebView>(R.id.wvBookPlay).loadUrl(uri)
    }

    inner class MyWebChromeClient : WebChromeClient() {
        /**
         * Holds the callback that came with the current fullscreen video view.
         */
        var mCallback: CustomViewCallback? = null
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            findViewById<TextView>(R.id.topTitle).also {
                it.setText(title)
            }
        }
        /**
         * Only a value of exactly 100 hides the bar; onPageStarted shows it again at 0 for the
         * next page.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            findViewById<ProgressBar>(R.id.pb).setProgress(newProgress)
            if (newProgress == 100) {
                findViewById<ProgressBar>(R.id.pb).visibility =
                    View.GONE
            }
            super.onProgressChanged(view, newProgress)
        }

        /**
         * The orientation flip comes first; then the WebView is hidden and the video view is added
         * to the container, so the video takes the page's place.
         */
        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            Log.i("ToVmp", "onShowCustomView")
            fullScreen() //切换横竖屏
            findViewById<WebView>(R.id.wvBookPlay).also {
                it.visibility = View.GONE;
            }
            findViewById<FrameLayout>(R.id.flVideoContainer).also {
                it.visibility = View.VISIBLE;
            }
            findViewById<FrameLayout>(R.id.flVideoContainer).addView(view)
            mCallback = callback
            super.onShowCustomView(view, callback)
        }

        /**
         * Reverses onShowCustomView: fullScreen flips the orientation back, the page reappears,
         * and the container is emptied so the next video view starts alone.
         */
        override fun onHideCustomView() {
            Log.i("ToVmp", "onHideCustomView")
            fullScreen() //切换横竖屏
            findViewById<WebView>(R.id.wvBookPlay).also {
                it.visibility = View.VISIBLE;
            }

            findViewById<FrameLayout>(R.id.flVideoContainer).also {
                it.visibility = View.GONE;
            }
            findViewById<FrameLayout>(R.id.flVideoContainer).removeAllViews()
            super.onHideCustomView()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape swaps the force-not-fullscreen flag for fullscreen and portrait does the
        // reverse, so the status bar is hidden only while sideways. Any other orientation value
        // changes nothing.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) //取消全屏
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) //取消强制非全屏
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) //全屏
            }
        }
    }

    /**
     * The choice follows the current orientation, not the last request. Portrait asks for
     * landscape and every other value asks for portrait, so a show call and a hide call in turn
     * end where they began.
     */
    fun fullScreen() {
        val mConfiguration: Configuration =
            resources.configuration //获取设置的配置信息  
        val ori: Int = mConfiguration.orientation //获取屏幕方向  
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //当前竖屏，强制为横屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Log.i("ToVmp", "横屏")
        } else {
            //否则强制为竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Log.i("ToVmp", "竖屏")
        }
    }
    override fun onDestroy() {
        // The WebView is destroyed before super so its resources are released while the view still
        // exists.
        if (findViewById<WebView>(R.id.wvBookPlay) != null) {
            findViewById<WebView>(R.id.wvBookPlay).destroy()
        }
        super.onDestroy()
    }
}
