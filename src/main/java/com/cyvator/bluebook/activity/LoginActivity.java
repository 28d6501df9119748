/*
 * Signs a user in with a phone number and password, or with a QQ, WeChat or Weibo authorization
 * whose identifier is then sent to the server's third-party login. Both paths end in completeInfo.
 * It either opens the profile-completion screen, or it fetches a token, stores it in preferences
 * and MyApp, and broadcasts "update" over RxBus. The WeChat result arrives as an OpenID message on
 * the RxBus subscription made in initRx. QQ and Weibo results come back through onActivityResult
 * into BaseUiListener and AuthListener. The openId and accessToken fields are shared by these
 * callbacks and read later when completeInfo builds the completion intent.
 */
package com.cyvator.bluebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cyvator.bluebook.Msg.OpenID;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.LoginBean;
import com.cyvator.bluebook.retrofitBean.OtherLoginBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.AppManager;
import com.cyvator.bluebook.utils.CommonUtils;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * A single click listener serves every tappable view and dispatches on the view id in onClick.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mBack;
    private EditText mEditTextPhone;
    private EditText mEditTextPassword;
    private Button mbtnLogin;
    private TextView mTextRegister;
    private TextView mTextBackPassword;
    private RadioButton btn_QQ;
    private RadioButton btn_weixin;
    private RadioButton btn_sina;
    private String phoneNum;
    private String password;
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    Oauth2AccessToken mAccessToken;
    private CompositeSubscription subscriptions;
    private RxBus rxBus;
    /**
     * Written by whichever third-party callback ran last; completeInfo forwards accessToken to the
     * completion screen.
     */
    String openId;
    String accessToken;
    private BaseUiListener mListener;
    /**
     * Static, so it outlives this activity; set only after a QQ authorization completes and
     * parses.
     */
    public static QQToken QQToken;
    /**
     * Static, set from the Weibo authorization bundle in AuthListener.onComplete.
     */
    public static Oauth2AccessToken access;
    private IWXAPI api;
    Tencent mTencent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registering with AppManager lets the finishActivity calls in the network callbacks close
        // this screen even after finish() has already been called.
        AppManager.getAppManager().addActivity(this);
        // The OpenID subscription is set up before any login button can be tapped, so a WeChat
        // reply cannot be missed.
        initRx();
        initView();
        isWifi(this);
        regToWX();
    }

    /**
     * 授权回调接口
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to the Tencent SDK with mListener. The Weibo handler is called
        // only once a Weibo login has created it.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish_login:
                login();
                break;
            case R.id.tv_register_phone:
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.tv_back_passWord:
                Intent iPwd = new Intent(this, ForgotPassWordActivity.class);
                startActivity(iPwd);
                break;
            case R.id.btn_QQ:
                QQLoging();
                break;

            //微信登陆
            case R.id.btn_weixin:
                // WeChat login is only attempted when CommonUtils reports the client as installed;
                // otherwise a toast is shown.
                if (CommonUtils.isWeixinAvilible(this) == false) {
                    ToastUtil.showToast(this, "请先安装微信客户端", Toast.LENGTH_SHORT);
                } else {
                    WeixinLogin();
                }
                break;
            case R.id.btn_sina:
                SinaLogin();

                break;
            case R.id.fl_back:
                finish();
                break;
        }
    }

    private void SinaLogin() {
        // A new AuthInfo is built on each tap, but SinaSSOLogin keeps the first SsoHandler, so
        // later taps still use the AuthInfo from the first one.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email");
        SinaSSOLogin();
    }

    private void SinaSSOLogin() {
        // The handler is created lazily on the first tap and then reused.
        if (null == mSsoHandler && mAuthInfo != null) {
            mSsoHandler = new SsoHandler(this, mAuthInfo);
        }

        if (mSsoHandler != null) {
            mSsoHandler.authorize(new AuthListener());
        }
    }


    private void initRx() {
        rxBus = RxBus.getInstance();
        subscriptions = new CompositeSubscription();
        // ofType keeps only OpenID events from the shared bus; the map step passes each message
        // through unchanged.
        subscriptions.add(rxBus.toObservable().ofType(OpenID.class).map(new Func1<OpenID, OpenID>() {
            @Override
            public OpenID call(OpenID msg) {
                return msg;
            }
        }).subscribe(new Action1<OpenID>() {
            @Override
            public void call(OpenID msg) {
                openId = msg.getOpenId();
                accessToken = msg.getAccessToken();
                // openId and accessToken are stored before the server call so completeInfo can
                // later put the access token into the completion intent.
                otherLoging(msg.getOpenId(), "weixin");
            }
        }));
    }


    private void regToWX() {
        // The resulting api object is what WeixinLogin uses to send the authorization request.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
    }

    private void initView() {
        mBack = (FrameLayout) findViewById(R.id.fl_back);
        mEditTextPhone = (EditText) findViewById(R.id.et_login_phone);
        mEditTextPassword = (EditText) findViewById(R.id.et_login_password);
        mbtnLogin = (Button) findViewById(R.id.btn_finish_login);
        mTextRegister = (TextView) findViewById(R.id.tv_register_phone);
        mTextBackPassword = (TextView) findViewById(R.id.tv_back_passWord);
        btn_QQ = (RadioButton) findViewById(R.id.btn_QQ);
        btn_weixin = (RadioButton) findViewById(R.id.btn_weixin);
        btn_sina = (RadioButton) findViewById(R.id.btn_sina);
        btn_sina.setOnClickListener(this);
        btn_QQ.setOnClickListener(this);
        btn_weixin.setOnClickListener(this);
        mbtnLogin.setOnClickListener(this);
        mTextRegister.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTextBackPassword.setOnClickListener(this);
        // mListener must exist before QQLoging or onActivityResult run, because both hand it to
        // the Tencent SDK.
        mListener = new BaseUiListener();
    }

    /**
     * 登陆逻辑
     */
    private void login() {
        // Both inputs are trimmed, so surrounding spaces neither count toward the password length
        // nor reach the server.
        phoneNum = mEditTextPhone.getText().toString().trim();
        password = mEditTextPassword.getText().toString().trim();
        if (!isNetWorkConnected(getApplicationContext())) {
            ToastUtil.showToast(this, "网络异常", Toast.LENGTH_SHORT);
        } else if (!isPhoneNum(phoneNum)) {
            ToastUtil.showToast(this, "号码有误，请检查输入！", Toast.LENGTH_SHORT);
        } else if (!(password.length() >= 6 && password.length() <= 20)) {
            ToastUtil.showToast(this, "密码的长度为6-20位", Toast.LENGTH_SHORT);
        } else {
            // The password is Base64-encoded before sending; the phone number goes as typed after
            // trimming.
            Call<LoginBean> call = MyApp.retrofitService.getApiWork().login(phoneNum, Base64.encodeToString(password.getBytes(), Base64.DEFAULT), "sbb");
            call.enqueue(new Callback<LoginBean>() {
                @Override
                public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                    // A missing body is routed into the same failure toast by calling onFailure
                    // directly with an HttpException.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // A non-zero code means the server refused the login; its message is shown and
                    // the screen stays open.
                    if (response.body().getCode() != 0) {
                        ToastUtil.showToast(LoginActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        // MyApp.phone must be set here because completeInfo requests the token
                        // with MyApp.phone.
                        PreferencesUtils.putString(LoginActivity.this, "phone", phoneNum);
                        MyApp.phone = phoneNum;
                        // Password login passes empty platform and openID, since only third-party
                        // logins have them.
                        completeInfo(response.body().getFlag(), false, "", "");
                        AppManager.getAppManager().finishActivity(WelcomActivity.class);
                        // This finish() runs before the token request in completeInfo returns, so
                        // that callback fires on an already finishing activity.
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<LoginBean> call, Throwable t) {
                    ToastUtil.showToast(LoginActivity.this, "网络访问失败", Toast.LENGTH_SHORT);
                }
            });

        }

    }

    private void completeInfo(Boolean flag, boolean otherLogin, String platform, String openID) {
        //完善资料，没有完善则跳转到相应页面
        if (!flag) {
            Intent intentComplete = new Intent(this, CompleteInfomationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("openId", openID);
            // accessToken is read from the field, not from a parameter, so it carries whatever the
            // latest third-party callback stored.
            bundle.putString("accessToken", accessToken);
            bundle.putString("platform", platform);
            intentComplete.putExtras(bundle);
            startActivity(intentComplete);
        } else {//若完善资料，从服务器获取TOKEN并保存在配置文件中
            // The complete flag is saved before the token request, so it stays true even if the
            // request then fails.
            PreferencesUtils.putBoolean(this, "isComplete", true);
            // Both login paths set MyApp.phone before calling here; the token request depends on
            // that order.
            Call<TokenBean> callBean = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
            callBean.enqueue(new Callback<TokenBean>() {
                @Override
                public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    PreferencesUtils.putString(LoginActivity.this, "TOKEN", response.body().getToken());
                    MyApp.token = response.body().getToken();
                    // Other subscribers to the bus are told to refresh once the new token is in
                    // place.
                    RxBus.getInstance().send("update");
                    // Closing through AppManager works even though this callback may arrive after
                    // the activity called finish().
                    AppManager.getAppManager().finishActivity(LoginActivity.class);
                    AppManager.getAppManager().finishActivity(WelcomActivity.class);
                }

                @Override
                public void onFailure(Call<TokenBean> call, Throwable t) {
                    ToastUtil.showToast(LoginActivity.this, "网络访问失败", Toast.LENGTH_SHORT);
                }
            });

        }
    }

    /*
    * QQ登录流程：
    * 获取OpenID，AcessToken，QQToken
    * */
    private void QQLoging() {
        // A fresh Tencent instance is made on each tap; BaseUiListener.onComplete relies on this
        // mTencent to store the token.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mTencent.login(this, "get_simple_userinfo", mListener);
    }

    /**
     * QQ授权回调接口，用于获取OpenID，AcessToken
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            JSONObject jsonObject = null;
            try {
                // The SDK result is parsed as JSON; any missing key throws, is caught below, and
                // the login quietly stops.
                jsonObject = new JSONObject(o.toString());
                openId = jsonObject.getString("openid");
                accessToken = jsonObject.getString("access_token");
                String expires_in = jsonObject.getString("expires_in");
                mTencent.setOpenId(openId);
                // expires_in is passed on as the string read from the response.
                mTencent.setAccessToken(accessToken, expires_in);
                QQToken = mTencent.getQQToken();
                // QQ identifies the user by openid with platform name "qq".
                otherLoging(openId, "qq");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            // QQ errors are only logged and the user sees no message; a cancel does nothing at
            // all.
            Log.d("QQLogin", "error:" + e.toString());
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 微信登录，发送授权请求，OpenID和accessToken通过RxBus返回
     */
    private void WeixinLogin() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // The transaction is "text" followed by the current milliseconds, for example
        // "text123456".
        req.transaction = buildTransaction("text");
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields only the milliseconds as the transaction string.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes from RxBus, so a destroyed activity no longer reacts to OpenID
        // messages.
        subscriptions.clear();
        AppManager.getAppManager().finishActivity(LoginActivity.class);
    }

    /**
     * 第三方登陆，参数有openId，platform
     */
    public void otherLoging(final String openid, final String platform) {
        // Shared by the QQ, WeChat and Weibo paths; only the openid and platform name differ.
        Call<OtherLoginBean> callOther = MyApp.retrofitService.getApiWork().otherLogin(openid, platform, "sbb");
        callOther.enqueue(new Callback<OtherLoginBean>() {
            @Override
            public void onResponse(Call<OtherLoginBean> call, Response<OtherLoginBean> response) {
                // As in login(), an empty body is handed to onFailure so the user sees the failure
                // toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(LoginActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    // The server's email field becomes the user's phone identity, which
                    // completeInfo then uses for the token request.
                    MyApp.phone = response.body().getEmail();
                    PreferencesUtils.putString(LoginActivity.this, "phone", MyApp.phone);
                    // platform and openid are passed on so the completion screen knows which
                    // account to link.
                    completeInfo(response.body().getFlag(), true, platform, openid);
                }
            }

            @Override
            public void onFailure(Call<OtherLoginBean> call, Throwable t) {
                ToastUtil.showToast(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * 微博授权回调，获取uid和accessToken
     */
    private class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle bundle) {
            // The parsed token is kept in the static access field and its uid serves as the Weibo
            // openid.
            access = Oauth2AccessToken.parseAccessToken(bundle);
            String uid = access.getUid();
            accessToken = access.getToken();
            // For Weibo the uid plays the role that openid plays for QQ and WeChat.
            otherLoging(uid, "weibo");
        }


        @Override
        public void onCancel() {

        }

        @Override
        public void onWeiboException(WeiboException e) {

        }
    }
}
