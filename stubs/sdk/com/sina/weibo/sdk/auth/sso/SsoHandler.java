// Stand-in for the Sina Weibo SDK's SsoHandler (the SDK is not available here). authorize answers
// as the SDK does once the user agrees: the uid of the Weibo account signed in on this device (made
// on the first sign-in, the same afterwards), a fresh access_token and expires_in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    private static String account;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                if (account == null) {
                    account = String.valueOf(UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE);
                }
                values.putString("uid", account);
                values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
                values.putString("expires_in", "157679999");
                listener.onComplete(values);
            }
        });
    }

    /** The answer above does not come back as an activity result, so there is nothing to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
