// Stands in for com.github.lzyzsd.jsbridge.CallBackFunction (JsBridge): a handler's answer.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
