/*
 * Lets the user pick between two grade levels, marking the chosen one with a check image on its
 * row. initData() with no arguments draws the check from MyApp.nianji when the screen opens. A tap
 * updates MyApp.nianji and preferences, sends the choice to the server through initData(type,
 * parmers), broadcasts a SettingMsg and the string "updateMainGrade" on RxBus, and closes the
 * screen at once. The server call therefore finishes after the screen is gone and only shows a
 * toast on error; codes 554, 555 and 556 lead to updateToken, which stores a new token and repeats
 * the same request.
 */
package com.cyvator.bluebook.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.Msg.SettingMsg;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.Example;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SelectGradeActivity extends BaseActivity{
    private RelativeLayout rl_junior,rl_senior;
    private FrameLayout fl_back;
    private ImageView image_senior,image_junior;
    private TextView text_toolbar_title;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        text_toolbar_title= (TextView) findViewById(R.id.text_toolbar_title);
        text_toolbar_title.setText("选择年级");
        rl_senior= (RelativeLayout) findViewById(R.id.rl_senior);
        rl_junior= (RelativeLayout) findViewById(R.id.rl_junior);
        image_senior= (ImageView) findViewById(R.id.image_senior);
        image_junior= (ImageView) findViewById(R.id.image_junior);
        fl_back= (FrameLayout) findViewById(R.id.fl_back);

    }

    /**
     * If MyApp.nianji matches neither label, both images keep the visibility set in the layout.
     */
    private void initData() {
        if("高中".equals(MyApp.nianji)){
            image_senior.setVisibility(View.VISIBLE);
            image_junior.setVisibility(View.GONE);
        }
        if("初中".equals(MyApp.nianji)){
            image_senior.setVisibility(View.GONE);
            image_junior.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        rl_senior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_senior.setVisibility(View.VISIBLE);
                image_junior.setVisibility(View.GONE);
                // The label is what is stored locally and broadcast, while the server receives a
                // number: 1 for this row and 0 for the other.
                MyApp.nianji="高中";
                PreferencesUtils.putString(SelectGradeActivity.this, "nianji", MyApp.nianji);
                // The request is only enqueued here; its callback may run after finish below has
                // closed the screen.
                initData("nianji", 1);

                RxBus.getInstance().send(new SettingMsg("nianji", "高中"));
                // Sent besides the SettingMsg, as a plain string, so subscribers that listen for
                // this string get a separate signal to update the main screen's grade.
                RxBus.getInstance().send("updateMainGrade");

                finish();
            }
        });

        rl_junior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_senior.setVisibility(View.GONE);
                image_junior.setVisibility(View.VISIBLE);
                MyApp.nianji="初中";
                PreferencesUtils.putString(SelectGradeActivity.this, "nianji", MyApp.nianji);
                initData("nianji", 0);
                RxBus.getInstance().send(new SettingMsg("nianji","初中"));
                RxBus.getInstance().send("updateMainGrade");
                finish();
            }
        });
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Builds a map of the token plus one key and value, for example type "nianji" with 1 gives
     * token and nianji=1; both arguments are final so updateToken can resend the same pair.
     */
    private void initData(final String type, final Object parmers) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", MyApp.token);
        map.put(type, parmers);
        Call<Example> call = MyApp.retrofitService.getApiWork().Systemsettings(map);
        call.enqueue(new Callback<Example>() {
            @Override
            public void onResponse(Call<Example> call, Response<Example> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
                    updateToken(type, parmers);
                } else {
                    if (response.body().getCode()!=0) {
                        ToastUtil.showToast(SelectGradeActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailure(Call<Example> call, Throwable t) {
                ToastUtil.showToast(SelectGradeActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Requests a token for MyApp.phone and, on code 0, stores it before retrying so the rebuilt
     * map carries the new token.
     */
    private void updateToken(final String type, final Object parmers) {
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode()!=0) {
                    ToastUtil.showToast(SelectGradeActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    // Updated in memory before initData runs again, because initData reads
                    // MyApp.token when it builds the map.
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(SelectGradeActivity.this, "TOKEN", response.body().getToken());
                    initData(type, parmers);
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(SelectGradeActivity.this, "网路访问错误", Toast.LENGTH_SHORT);
            }
        });
    }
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
