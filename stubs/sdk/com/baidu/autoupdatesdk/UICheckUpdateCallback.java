// Stand-in for the Baidu auto-update SDK's UICheckUpdateCallback (the SDK is not available here).
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
    void onCheckComplete();
}
