/*
 * Binds a phone number after a verification-code check and runs a 60-second resend countdown on
 * the get-code text. Tapping that text passes the trimmed phone and mHandler to valicateCode. A
 * message whose what is 100 makes timeclick start a one-thread scheduler, which posts the current
 * time value to mHandler every second. The handler turns those values into a countdown label and
 * resets everything at 0. The submit button uploads the phone under "phone" only when the typed
 * code equals code.
 */
package com.cyvator.bluebook.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ModifyPhoneActivity extends BaseActivity {
    private TextView toolbar_title;
    private TextView text_get_code;//获取验证码
    private EditText edit_phone;
    private EditText edit_valication_code;
    private Button btn_modify_phone;
    private FrameLayout fl_back;
    private ScheduledExecutorService scheduledExecutor;//定时

    /**
     * Seconds left in the countdown. Each tick sends the value and then lowers it, and the 0 case
     * sets it back to 60 for the next request.
     */
    private int time=60;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        initView();
    }

    private void initView() {
        toolbar_title=(TextView)findViewById(R.id.text_toolbar_title);
        text_get_code=(TextView)findViewById(R.id.text_get_code);
        edit_phone=(EditText)findViewById(R.id.edit_phone);
        edit_valication_code=(EditText)findViewById(R.id.edit_valication_code);
        btn_modify_phone=(Button)findViewById(R.id.btn_modify_phone);
        fl_back=(FrameLayout)findViewById(R.id.fl_back);
        toolbar_title.setText("绑定手机");
        //获取验证码
        text_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone =edit_phone.getText().toString().trim();
                valicateCode(ModifyPhoneActivity.this,phone,mHandler);
            }
        });
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_modify_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check runs first, so a submit made before any code is held shows the
                // error toast instead of comparing.
                if (code!=null&&code.equals(edit_valication_code.getText().toString().trim())){
                    upload(ModifyPhoneActivity.this,"phone",edit_phone.getText().toString().trim());
                }else {
                    ToastUtil.showToast(ModifyPhoneActivity.this,"验证码错误", Toast.LENGTH_SHORT);
                }
            }
        });
    }
    /**
     * The Handler is created as a field while the activity is built on the main thread. Its
     * messages, including those posted from the scheduler thread, are therefore handled on the UI
     * thread, where the views may be touched.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    timeclick();
                    break;
                // Zero ends the countdown: the scheduler is shut down, the label is restored and
                // the text becomes clickable again.
                case 0:
                    time=60;
                    scheduledExecutor.shutdown();
                    text_get_code.setText("获取验证码");
                    text_get_code.setClickable(true);
                    break;
                // Any other value is the number of seconds left; for example, 60 shows "60后重发".
                // Because time starts at 60 and only falls, these values never reach 100.
                default:
                    text_get_code.setText(msg.what+"后重发");
                    text_get_code.setClickable(false);
            }
        }
    };
    private void timeclick() {
        // A new executor is made on each call, and the field then holds the one that the 0 case
        // shuts down.
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(time);
                time--;
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * 统计数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
