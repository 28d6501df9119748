// Stand-in for the Tencent QQ SDK's IUiListener (the SDK is not available here).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
