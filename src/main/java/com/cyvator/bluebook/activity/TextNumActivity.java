/*
 * Lets the user change the number of questions ("5道", "10道" or "20道") and saves the choice to the
 * server. The current value comes from the "num" extra and decides which check mark is visible.
 * Tapping a row posts the bare number as "textnum", together with the token, to Systemsettings. On
 * code 0 it sends a SettingMsg over RxBus and closes. On code 554, 555 or 556 it renews the token
 * and resends the same number; on any other code it shows the server message.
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

public class TextNumActivity extends BaseActivity {

    private TextView text_toolbar_title;
    private FrameLayout fl_back;
    private RelativeLayout rl_five;
    private RelativeLayout rl_ten;
    private RelativeLayout rl_twenty;
    private ImageView image_five;
    private ImageView image_ten;
    private ImageView image_twenty;
    /**
     * The current count as shown to the user, including the "道" suffix; the values sent to the
     * server leave it out.
     */
    private String num;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_num);
        initView();
        // initSet reads num and the image views, so it has to run after initView.
        initSet();
        initListener();
    }

    private void initSet() {
        // For a known value exactly one mark is shown; any other string leaves the images as the
        // layout defines them.
        if ("5道".equals(num)) {
            image_five.setVisibility(RelativeLayout.VISIBLE);
            image_ten.setVisibility(RelativeLayout.GONE);
            image_twenty.setVisibility(RelativeLayout.GONE);
        }
        if ("10道".equals(num)) {
            image_five.setVisibility(RelativeLayout.GONE);
            image_ten.setVisibility(RelativeLayout.VISIBLE);
            image_twenty.setVisibility(RelativeLayout.GONE);
        }
        if ("20道".equals(num)) {
            image_five.setVisibility(RelativeLayout.GONE);
            image_ten.setVisibility(RelativeLayout.GONE);
            image_twenty.setVisibility(RelativeLayout.VISIBLE);
        }
    }

    private void initListener() {
        rl_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row sends only the bare number, and the screen closes only after the server
                // accepts it, not on the tap itself.
                initData("5");
            }
        });
        rl_ten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData("10");
            }
        });
        rl_twenty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData("20");
            }
        });
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        num = getIntent().getExtras().getString("num");
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        rl_five = (RelativeLayout) findViewById(R.id.rl_five);
        rl_ten = (RelativeLayout) findViewById(R.id.rl_ten);
        rl_twenty = (RelativeLayout) findViewById(R.id.rl_twenty);
        image_five = (ImageView) findViewById(R.id.image_five);
        image_ten = (ImageView) findViewById(R.id.image_ten);
        image_twenty = (ImageView) findViewById(R.id.image_twenty);
        text_toolbar_title.setText("修改题数");
    }

    private void initData(final String num) {
        // The request body holds "token" and "textnum"; a later token refresh rebuilds it with the
        // new MyApp.token.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MyApp.token);
        map.put("textnum", num);
        Call<Example> call = MyApp.retrofitService.getApiWork().Systemsettings(map);
        call.enqueue(new Callback<Example>() {
            @Override
            public void onResponse(Call<Example> call, Response<Example> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // num is final, so the retry after renewing the token resends the value the user
                // tapped.
                if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
                    updateToken(num);
                } else if (response.body().getCode() != 0) {
                    ToastUtil.showToast(TextNumActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    // Listeners receive the key "textnum" with the bare number, for example "10".
                    RxBus.getInstance().send(new SettingMsg("textnum", num));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Example> call, Throwable t) {

            }
        });
    }

    private void updateToken(final String num) {
        // Same token request as the other screens; on code 0 the new token goes into MyApp and the
        // "TOKEN" preference before the retry.
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(TextNumActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(TextNumActivity.this, "TOKEN", response.body().getToken());
                    initData(num);
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(TextNumActivity.this, "网路访问错误", Toast.LENGTH_SHORT);
            }
        });
    }
}
