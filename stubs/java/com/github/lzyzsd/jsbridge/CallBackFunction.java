/* Stand-in for the unserved JsBridge library: answers the page's callback for one handler call. */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
