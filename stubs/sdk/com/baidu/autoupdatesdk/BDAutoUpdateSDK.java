// Stand-in for the Baidu auto-update SDK's BDAutoUpdateSDK (the SDK is not available here):
// there is no update service to ask, so every check finds no update.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

    /** A check with UI: finds no update and reports the check complete on the main thread. */
    public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckComplete();
            }
        });
    }

    /** A silent check: finds no update, so nothing happens. */
    public static void silenceUpdateAction(Context context) {
    }
}
