/* Stand-in for the unserved JsBridge library: a WebView whose pages call the registered handlers through
 * window.WebViewJavascriptBridge.callHandler(name, data, callback), dispatched on the UI thread. */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String BRIDGE_JS = "if(!window.WebViewJavascriptBridge){var c={},n=0;"
            + "window.WebViewJavascriptBridge={callHandler:function(h,d,f){var id='';if(f){id='cb'+(++n);c[id]=f;}"
            + "BridgeJava.callHandler(h,typeof d==='string'?d:JSON.stringify(d),id);},"
            + "registerHandler:function(){},init:function(){},"
            + "_reply:function(id,d){var f=c[id];if(f){delete c[id];f(d);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);}";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();

    /**
     * Unlike JsBridge, this stub's constructor sets no BridgeWebViewClient and has no AttributeSet
     * variant, so pages get the bridge script only once a caller sets that client.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JavaSide(), "BridgeJava");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    private class JavaSide {
        @JavascriptInterface
        public void callHandler(String handlerName, String data, String callbackId) {
            post(() -> {
                BridgeHandler handler = mHandlers.get(handlerName);
                if (handler != null) {
                    handler.handler(data, result -> evaluateJavascript("WebViewJavascriptBridge._reply("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(result) + ")", null));
                }
            });
        }
    }
}
