/*
 * Base class that the screens extend for a shared loading dialog, network checks, phone and
 * nickname validation, and two Retrofit calls. valicateCode asks the server for an SMS code and
 * keeps the reply's code in the code field for the subclass to compare. upload posts one profile
 * field with the current token. When the server answers 554, 555 or 556, upload goes through
 * updateToken, which fetches and stores a new token and then calls upload again with the same key
 * and value. All replies arrive on Retrofit callbacks, and a missing body is sent to onFailure, so
 * it shows the same toast as a network error.
 */
package com.cyvator.bluebook.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.cyvator.bluebook.Msg.InfoMsg;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.dialog.LoadingDialog;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.Example;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.NetworkUtil;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Common base of all screens: loading dialog, network and input checks, the SMS code request and
 * the profile-field upload.
 */
public class BaseActivity extends AppCompatActivity {

    protected LoadingDialog logdingDialog;
    /**
     * SMS code from the last getCode reply; screens compare it with the typed code.
     */
    protected String code;

    /**
     * Builds the dialog lazily with setCancelable(false) and setCanceledOnTouchOutside(false), so
     * neither back nor an outside tap closes it; closeLoadingDialog is the way to remove it.
     */
    protected void showLoadingDialog() {
        if (logdingDialog == null) {
            logdingDialog = new LoadingDialog(this, R.layout.view_tips_loading2, R.style.alert_dialog);
            logdingDialog.setCancelable(false);
            logdingDialog.setCanceledOnTouchOutside(false);
            logdingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    protected void closeLoadingDialog() {
        if (logdingDialog != null && logdingDialog.isShowing()) {
            logdingDialog.dismiss();
        }
    }

    /**
     * 功能描述获取网络状态，-1为无网络
     */
    protected int checkNetwork() {
        return NetworkUtil.getNetworkClass(this);
    }

    public boolean isNetWorkConnected(Context context) {
        // NetworkUtil.getNetworkClass returns -1 for no network (see checkNetwork), so any other
        // class counts as connected.
        return NetworkUtil.getNetworkClass(context) != -1;
    }

    public boolean isWifi(Context context) {
        // True only when NetworkUtil reports exactly ConnectivityManager.TYPE_WIFI.
        return NetworkUtil.getNetworkClass(context) == ConnectivityManager.TYPE_WIFI;
    }

    //大陆手机号：1开头的11位数字
    public boolean isPhoneNum(String phone) {
        // String.matches needs the whole string to fit, so "10000000000" passes, while a 10-digit
        // number or one with a leading "+" fails; a null phone throws.
        return phone.matches("^1\\d{10}$");
    }

    //昵称：1-16位汉字、字母、数字或下划线
    public boolean isName(String name) {
        // The class covers the ideographs U+4E00 to U+9FA5 plus ASCII letters, digits and
        // underscore, and the length counts chars. "张三_01" (5 chars) passes; a space or a 17th
        // char fails.
        return name.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}$");
    }

    /**
     * Requests an SMS code. On code 0 the code from the reply is kept in {@link #code} and the
     * handler gets message 100, which starts the screen's 60-second countdown.
     */
    public void valicateCode(final Context context, String phone, final Handler handler) {
        Call<Example> call = MyApp.retrofitService.getApiWork().getCode(phone, "1", "sbb");
        call.enqueue(new Callback<Example>() {
            @Override
            public void onResponse(Call<Example> call, Response<Example> response) {
                // A null body, for example on an HTTP error status, is wrapped in HttpException
                // and handed to onFailure. The return keeps the success branch from reading it.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(context, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    // Stored before the handler message goes out, so the typed code can be
                    // compared as soon as the countdown starts.
                    code = response.body().getVercode();
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFailure(Call<Example> call, Throwable t) {
                ToastUtil.showToast(context, "网络访问失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Saves one profile field ("nickname", "phone", "picture") with PersonalCenter. On success the
     * change goes out as an InfoMsg, "update" makes MainActivity reload the profile, and an edit
     * screen (anything but the picture) closes.
     */
    public void upload(final Context context, final String key, final String value) {
        // MyApp.token is read each time upload runs, so a retry after updateToken carries the
        // refreshed token.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MyApp.token);
        map.put(key, value);
        Call<Example> call = MyApp.retrofitService.getApiWork().personalCenter(map);
        call.enqueue(new Callback<Example>() {
            @Override
            public void onResponse(Call<Example> call, Response<Example> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // These three codes send the same key and value through updateToken, which calls
                // upload again on success; any other non-zero code only shows the server's
                // message.
                if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
                    updateToken(context, key, value);
                } else if (response.body().getCode() != 0) {
                    ToastUtil.showToast(context, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    // The InfoMsg is sent before "update", so subscribers get the new field value
                    // before the reload request.
                    RxBus.getInstance().send(new InfoMsg(key, value));
                    RxBus.getInstance().send("update");
                    // A picture upload leaves the current screen open; every other key closes it
                    // with finish().
                    if (!"picture".equals(key)) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<Example> call, Throwable t) {
                ToastUtil.showToast(context, "网络访问失败", Toast.LENGTH_SHORT);
            }
        });
    }

    private void updateToken(final Context context, final String key, final String value) {
        // A new token is requested for MyApp.phone. On code 0 it replaces MyApp.token and is saved
        // under "TOKEN" in preferences, both before the retry.
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(context, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(context, "TOKEN", response.body().getToken());
                    // Retries the original upload, and upload again decides what to do from the
                    // server's code.
                    upload(context, key, value);
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(context, "网络访问失败", Toast.LENGTH_SHORT);
            }
        });
    }
}
