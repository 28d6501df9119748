// Stand-in for the Sina Weibo SDK's AuthInfo (the SDK is not available here). The stand-in
// sign-in needs neither app key, redirect page nor scope, so none is kept.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
