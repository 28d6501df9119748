// Stand-in for the Tencent QQ SDK's UserInfo (the SDK is not available here). The real one asks
// Tencent's server for the profile; that server cannot be reached, so the request always fails.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "network unreachable", "the QQ profile server cannot be reached"));
            }
        });
    }
}
