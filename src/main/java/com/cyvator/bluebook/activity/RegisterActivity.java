/*
 * Registers a new account by phone number. The verification-code link passes the typed phone and
 * mHandler to valicateCode, and the finish button compares the typed code with code before calling
 * register(). mHandler drives the resend countdown: message 100 starts timeclick(), whose
 * background executor posts the remaining seconds once a second, and message 0 stops the executor
 * and re-enables the link. A successful registration stores the phone and password, then opens the
 * profile-completion screen and closes this one.
 */
package com.cyvator.bluebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.Example;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout fl_back;
    private TextView text_toolbar_title, tv_get_validation;
    private EditText mRegisterPhone, mRegisterPassword, mValidation;
    private Button btn_finish_register;
    private String phone, password;
    private ScheduledExecutorService scheduledExecutor;
    /**
     * Created without a looper argument in a field initializer, so it runs on the main thread and
     * may touch views; the executor thread only posts numbers to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Countdown values 60 down to 1 fall to default, so 100 cannot collide with them.
            switch (msg.what) {
                case 100:
                    timeclick();
                    break;
                case 0:
                    // Resetting time means the next countdown starts again at 60.
                    time = 60;
                    // Stops the fixed-rate task; timeclick builds a new executor for each
                    // countdown.
                    scheduledExecutor.shutdown();
                    tv_get_validation.setText("获取验证码");
                    tv_get_validation.setClickable(true);
                    break;
                default:
                    tv_get_validation.setText(msg.what + "后重发");
                    tv_get_validation.setClickable(false);
                    break;
            }
        }
    };//获取验证码handler
    /**
     * Seconds left in the resend countdown, decremented by the executor thread and reset by the
     * handler.
     */
    private int time = 60;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);

        mRegisterPhone = (EditText) findViewById(R.id.et_register_phone);
        mRegisterPassword = (EditText) findViewById(R.id.et_register_password);
        mValidation = (EditText) findViewById(R.id.et_register_validation);
        tv_get_validation = (TextView) findViewById(R.id.tv_get_validation);
        btn_finish_register = (Button) findViewById(R.id.btn_finish_register);

        text_toolbar_title.setText("注册");

        fl_back.setOnClickListener(this);
        tv_get_validation.setOnClickListener(this);
        btn_finish_register.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_validation:
                //请求验证码
                phone = mRegisterPhone.getText().toString().trim();

                // Only the phone is read here; the mHandler passed along is what starts the
                // countdown.
                valicateCode(this, phone, mHandler);
                break;
            case R.id.btn_finish_register:
                // Registration goes ahead only when a code is held and matches the trimmed input;
                // otherwise a wrong-code toast is shown.
                if (code != null && code.equals(mValidation.getText().toString().trim())) {
                    register();
                } else {
                    ToastUtil.showToast(this, "验证码错误", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.fl_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void register() {
        // Both fields are read again, so a phone edited after requesting the code is the one that
        // gets registered.
        phone = mRegisterPhone.getText().toString().trim();
        password = mRegisterPassword.getText().toString().trim();
        // Checks run in order: network, then phone format, then password length; the first failure
        // shows a toast and stops.
        if (!isNetWorkConnected(getApplicationContext())) {
            ToastUtil.showToast(this, "网络异常", Toast.LENGTH_SHORT);
        } else {
            if (!isPhoneNum(phone)) {
                ToastUtil.showToast(this, "号码有误，请检查输入！", Toast.LENGTH_SHORT);
                return;
            }
            // Lengths 6 to 20 inclusive pass; for example, 5 characters are rejected and 20 are
            // accepted.
            if (password.length() < 6 || password.length() > 20) {
                ToastUtil.showToast(this, "密码的长度为6-20位", Toast.LENGTH_SHORT);
                return;
            }
            // The password is sent Base64-encoded; Base64.DEFAULT appends a line break to the
            // encoded text.
            Call<Example> call = MyApp.retrofitService.getApiWork().registe(phone, Base64.encodeToString(password.getBytes(), Base64.DEFAULT), "sbb");
            call.enqueue(new retrofit2.Callback<Example>() {
                @Override
                public void onResponse(Call<Example> call, Response<Example> response) {
                    // A missing body is handled as a network failure.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (response.body().getCode() != 0) {
                        ToastUtil.showToast(RegisterActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT);
                        // The password is kept only in memory, while the phone is also saved to
                        // preferences.
                        MyApp.phone = phone;
                        MyApp.password = password;
                        PreferencesUtils.putString(RegisterActivity.this, "phone", phone);
                        Intent intent = new Intent(RegisterActivity.this, CompleteInfomationActivity.class);
                        Bundle bundle = new Bundle();
                        // openId and accessToken are passed as null for a phone registration.
                        bundle.putString("openId", null);
                        bundle.putString("accessToken", null);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<Example> call, Throwable t) {
                    ToastUtil.showToast(RegisterActivity.this, "网络访问失败", Toast.LENGTH_SHORT);
                }
            });
        }
    }

    private void timeclick() {//获取验证码开始倒计时
        // A fresh single-thread executor is made for each countdown, since the previous one was
        // shut down at zero.
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Posts the value and then decrements it: the first tick, at once, shows 60, and
                // the tick 60 seconds later sends 0, which resets the link.
                mHandler.sendEmptyMessage(time);
                time--;
            }
        }, 0, 1, TimeUnit.SECONDS);
    }
}
