// Stand-in for the Baidu Mobstat statistics SDK's StatService (the SDK is not available here):
// nothing is sent anywhere; page starts and ends only go to the local log.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void setSessionTimeOut(int seconds) {
        Log.d(TAG, "session timeout " + seconds + "s");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "start " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "end " + context.getClass().getSimpleName());
    }

    public static void onResume(Fragment fragment) {
        Log.d(TAG, "start " + fragment.getClass().getSimpleName());
    }

    public static void onPause(Fragment fragment) {
        Log.d(TAG, "end " + fragment.getClass().getSimpleName());
    }
}
