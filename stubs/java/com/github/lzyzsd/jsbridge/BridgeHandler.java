// Stands in for com.github.lzyzsd.jsbridge.BridgeHandler (JsBridge): Java side of a named page call.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
