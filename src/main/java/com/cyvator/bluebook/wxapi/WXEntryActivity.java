/*
 * Receives the WeChat SDK's callbacks. onCreate and onNewIntent hand the launching intent to the
 * IWXAPI, which calls onReq or onResp. A successful sign-in response's code is exchanged through
 * Retrofit for a token and openid, and the pair is posted on the RxBus as an OpenID. The activity
 * finishes on every path through onReq, onResp and both Retrofit callbacks, so it never stays on
 * screen.
 */
package com.cyvator.bluebook.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvator.bluebook.Msg.OpenID;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.WeixinToken;
import com.cyvator.bluebook.utils.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * WeChat hands the sign-in answer to this activity. The code is exchanged for openid and
 * access_token, which go to LoginActivity as an OpenID message on the bus.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created with the app id on every creation; onNewIntent reuses it.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when an existing instance is reused, before the new
        // intent is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 用户拒绝授权或取消时直接关闭
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        // The cast treats the response as a SendAuth.Resp, the answer to a sign-in request, whose
        // code can be used once.
        String code = ((SendAuth.Resp) resp).code;
        // The app id, the secret and the grant type authorization_code exchange the code for
        // access_token and openid.
        Call<WeixinToken> call = MyApp.retrofitService.getApiWork().getAccessToken(Constants.APP_ID, Constants.SECRET, code, "authorization_code");
        call.enqueue(new Callback<WeixinToken>() {
            @Override
            public void onResponse(Call<WeixinToken> call, Response<WeixinToken> response) {
                // Retrofit leaves the body null for non-2xx replies and for empty ones. Both cases
                // are routed to onFailure with an HttpException built from the response, so they
                // end the same way as a network error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The OpenID takes openid first and then access_token, and goes to any subscriber
                // on the bus.
                RxBus.getInstance().send(new OpenID(response.body().getOpenid(), response.body().getAccess_token()));
                finish();
            }

            @Override
            public void onFailure(Call<WeixinToken> call, Throwable t) {
                // Nothing is posted on failure, so a subscriber waiting for the OpenID gets no
                // message at all.
                finish();
            }
        });
    }
}
