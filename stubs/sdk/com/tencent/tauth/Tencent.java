// Stand-in for the Tencent QQ SDK's Tencent (the SDK is not available here). login answers as the
// SDK does once the user agrees: a JSON object with the openid of the QQ account signed in on this
// device (made on the first sign-in, the same for this app afterwards) and a fresh access_token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    /** Extra under which an activity result carries a sign-in answer (JSON text). */
    public static final String KEY_RESPONSE = "key_response";

    private final QQToken token = new QQToken();
    private static String account;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject response = new JSONObject();
                    if (account == null) {
                        account = fresh();
                    }
                    response.put("openid", account);
                    response.put("access_token", fresh());
                    response.put("expires_in", "7776000");
                    listener.onComplete(response);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.toString(), null));
                }
            }
        });
    }

    private static String fresh() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    /** Hands a sign-in answer that came back as an activity result on to the listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (data == null || data.getStringExtra(KEY_RESPONSE) == null) {
            return false;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
        } catch (Exception e) {
            listener.onError(new UiError(-1, e.toString(), null));
        }
        return true;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public QQToken getQQToken() {
        return token;
    }
}
