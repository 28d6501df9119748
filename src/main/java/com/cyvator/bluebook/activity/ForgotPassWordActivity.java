/*
 * Two-step password reset screen. Step one takes a phone number and a verification code; when the
 * typed code matches the `code` field, the first panel is hidden and the new-password panel is
 * shown. The code button starts a 60-second resend countdown: a single-thread scheduler posts the
 * seconds left to `mHandler` once a second, and the handler updates the label on the main thread.
 * Confirming sends the phone captured in step one, the Base64-encoded new password and the typed
 * code to `resetPwd`, and closes the screen on success.
 */
package com.cyvator.bluebook.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.Example;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ForgotPassWordActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mBack;
    private TextView text_toolbar_title,tv_get_validation;
    /**
     * Created anew by each `timeclick()` call and shut down by the handler when the countdown
     * reaches 0.
     */
    private ScheduledExecutorService scheduledExecutor;
    private Button btn_next, btn_confirm;
    private EditText et_back_phone, et_back_validation,
            et_password_new, et_password_confirm;
    private LinearLayout ll_back_one,ll_back_two;
    /**
     * Phone number captured by `next()` when step one passes; `confirm()` sends this value, not
     * whatever `et_back_phone` holds at that moment.
     */
    String phone;
    /**
     * Runs on the main thread, where views may be changed; the scheduler thread only posts `what`
     * values here. Trace: the scheduler posts 60, 59, ... 1, and each one disables the label and
     * shows "N后重发". Then 0 restores "获取验证码", makes the label clickable again, resets `time` to 60
     * and shuts the executor down, so the next request starts a fresh one. `time` never exceeds
     * 60, so it cannot collide with message 100, which starts the countdown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    time = 60;
                    scheduledExecutor.shutdown();
                    tv_get_validation.setText("获取验证码");
                    tv_get_validation.setClickable(true);
                    break;
                case 100:
                    timeclick();
                    break;
                default:
                    tv_get_validation.setText(msg.what + "后重发");
                    tv_get_validation.setClickable(false);
                    break;
            }
        }
    };
    /**
     * Seconds left in the resend countdown; read and decremented on the scheduler thread and reset
     * to 60 by the handler at zero.
     */
    private int time = 60;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass_word);
        initView();
    }

    private void initView() {
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        text_toolbar_title.setText("找回密码");
        mBack = (FrameLayout) findViewById(R.id.fl_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        et_back_phone = (EditText) findViewById(R.id.et_back_phone);
        et_back_validation = (EditText) findViewById(R.id.et_back_validation);
        et_password_new = (EditText) findViewById(R.id.et_password_new);
        et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);
        tv_get_validation = (TextView) findViewById(R.id.tv_get_validation);
        ll_back_one = (LinearLayout) findViewById(R.id.ll_back_one);
        ll_back_two = (LinearLayout) findViewById(R.id.ll_back_two);

        mBack.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        tv_get_validation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_validation:

                // This local hides the `phone` field; the trimmed number and `mHandler` are handed
                // to `valicateCode`.
                String phone = et_back_phone.getText().toString().trim();
                valicateCode(this,phone, mHandler);
                break;
            case R.id.btn_next:

                // The typed code must equal the `code` field exactly after trimming; while `code`
                // is still null, every entry counts as wrong.
                if (code!=null&&code.equals(et_back_validation.getText().toString().trim())){

                    next();
                }else {
                    ToastUtil.showToast(this,"验证码错误",Toast.LENGTH_SHORT);
                }

                break;
            case R.id.btn_confirm:
                confirm();
                break;
            case R.id.fl_back:
                finish();
                break;
            default:
                break;
        }

    }

    private void next() {
        String valicationCode = et_back_validation.getText().toString().trim();
        phone = et_back_phone.getText().toString().trim();
        // Checks run in order, phone format first, then a non-empty code; only when both pass does
        // the view switch from `ll_back_one` to `ll_back_two`.
        if (!isPhoneNum(phone)) {
            ToastUtil.showToast(this, "手机号不正确", Toast.LENGTH_SHORT);
        } else if ("".equals(valicationCode)) {
            ToastUtil.showToast(this, "请输入验证码", Toast.LENGTH_SHORT);
        } else {
            ll_back_one.setVisibility(View.GONE);
            ll_back_two.setVisibility(View.VISIBLE);
        }
    }

    private void confirm() {
        String newPassword = et_password_new.getText().toString().trim();
        String confirmPassword = et_password_confirm.getText().toString().trim();
        // Both fields must be 6 to 20 characters after trimming before they are compared, so
        // "12345" typed in both shows the format toast, not the mismatch one.
        if (newPassword.length() >= 6 && newPassword.length() <= 20 && confirmPassword.length() >= 6 && confirmPassword.length() <= 20) {
            if (!newPassword.equals(confirmPassword)) {
                ToastUtil.showToast(this, "密码不一致", Toast.LENGTH_SHORT);
            } else {
                // The password is sent Base64-encoded, and the verification code is read again
                // from its field; `phone` is the value stored by `next()`.
                Call<Example> call = MyApp.retrofitService.getApiWork().resetPwd(phone,Base64.encodeToString(newPassword.getBytes(),Base64.DEFAULT),et_back_validation.getText().toString().trim(),"sbb");
                call.enqueue(new Callback<Example>() {


                    @Override
                    public void onResponse(Call<Example> call, Response<Example> response) {
                        // A missing body, as with a non-2xx reply, is passed to `onFailure`, so
                        // the user sees the same failure toast as for a network error.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // Code 0 means success: a toast, then the screen closes. Any other code
                        // shows the server's message and leaves the form open for another try.
                        if (response.body().getCode() != 0) {
                            ToastUtil.showToast(ForgotPassWordActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(ForgotPassWordActivity.this,"密码修改成功",Toast.LENGTH_SHORT);
                            finish();
                        }

                    }

                    @Override
                    public void onFailure(Call<Example> call, Throwable t) {
                        ToastUtil.showToast(ForgotPassWordActivity.this,"修改失败",Toast.LENGTH_SHORT);
                    }
                });
            }
        } else {
            ToastUtil.showToast(this, "密码格式不正确", Toast.LENGTH_SHORT);
        }
    }

    private void timeclick() {
        // Fixed rate with zero initial delay, so 60 is posted at once and then one lower value
        // each second, until the handler stops this executor at 0.
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(time);
                time--;
            }
        }, 0, 1, TimeUnit.SECONDS);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with `StatService.onPause` below, so the Baidu statistics SDK can track this page
        // as shown and hidden.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
