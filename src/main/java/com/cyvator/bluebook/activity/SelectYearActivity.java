/*
 * Lets the user pick an exam year from a list fetched from the server and sends the choice to
 * other screens. onCreate reads the "from" and "year" extras and builds the list. It then requests
 * the years for the current grade level and marks the entry equal to the passed-in year as
 * selected. If the server answers with code 554, 555 or 556, updateToken gets a new token, stores
 * it in MyApp and in preferences, and runs initData again. Tapping a row sends a SettingMsg or a
 * Year over RxBus, depending on the "from" extra, and closes the screen.
 */
package com.cyvator.bluebook.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.Msg.SettingMsg;
import com.cyvator.bluebook.Msg.Year;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.adapter.SelectYearAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.retrofitBean.YearBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 描述:这是选择参加考试年份的类
 */
public class SelectYearActivity extends BaseActivity {

    private TextView text_toolbar_title;
    private FrameLayout fl_back;
    private TextView text_select;
    private RecyclerView recycle_select_year;
    private List<Integer> years;
    private SelectYearAdapter selectYearAdapter;
    /**
     * Holds the "from" extra; the value "setting" makes saveData send a SettingMsg instead of a
     * Year event.
     */
    private String from;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_year);
        // initView must run first, because initData and initListener use the adapter and the years
        // list it creates.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // Both extras are read without checks, so the launching intent has to carry a bundle.
        from = getIntent().getExtras().getString("from");
        year = getIntent().getExtras().getString("year");
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        text_select = (TextView) findViewById(R.id.text_select);
        recycle_select_year = (RecyclerView) findViewById(R.id.recycle_select_year);
        recycle_select_year.setLayoutManager(new LinearLayoutManager(this));
        recycle_select_year.setHasFixedSize(true);
        text_toolbar_title.setText("选择年份");
        // MyApp.nianji picks the prompt: "高中" gets the senior-high exam wording, and any other
        // value gets the junior-high wording.
        if ("高中".equals(MyApp.nianji)) {
            text_select.setText("请选择您的高考年份");
        } else {
            text_select.setText("请选择您的中考年份");
        }
        selectYearAdapter = new SelectYearAdapter(this);
        recycle_select_year.setAdapter(selectYearAdapter);
        // Starts empty, so saveData's size check sees zero until a server reply replaces this
        // reference.
        years = new ArrayList<>();
    }

    private void initData() {
        // The request runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, where the adapter is updated.
        Call<YearBean> callYear = MyApp.retrofitService.getApiWork().getGradeYear(MyApp.token);
        callYear.enqueue(new Callback<YearBean>() {
            @Override
            public void onResponse(Call<YearBean> call, Response<YearBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // 554, 555 and 556 are the codes that trigger a token refresh; any other nonzero
                // code is shown to the user as the server's message.
                if (response.body().getCode() == 555 || response.body().getCode() == 556 || response.body().getCode() == 554) {

                    updateToken();

                } else if (response.body().getCode() != 0) {
                    ToastUtil.showToast(SelectYearActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    // Element 0 of getGradeYear() is used for "高中" and element 1 for "初中"; any
                    // other nianji value leaves the list untouched.
                    if (response.body().getGradeYear() != null) {
                        if ("高中".equals(MyApp.nianji)) {
                            years.clear();
                            // The reply's list replaces years, so saveData indexes into the same
                            // list the adapter shows.
                            years = response.body().getGradeYear().get(0).getYear();
                            if (years != null) {
                                selectYearAdapter.setYearsData(years);
                                // Compares the passed-in year as text. With years [2018, 2019,
                                // 2020] and year "2019", the loop stops at i = 1. If nothing
                                // matches, postiontDefault keeps its earlier value, which is 0 on
                                // the first load.
                                for (int i = 0; i < years.size(); i++) {
                                    if (year.equals(years.get(i).toString())) {
                                        postiontDefault = i;
                                        break;
                                    }

                                }
                                selectYearAdapter.setSelectPostion(postiontDefault);
                            }
                        }
                        if ("初中".equals(MyApp.nianji)) {
                            years.clear();
                            years = response.body().getGradeYear().get(1).getYear();
                            if (years != null) {
                                selectYearAdapter.setYearsData(years);
                                for (int i = 0; i < years.size(); i++) {
                                    if (year.equals(years.get(i).toString())) {
                                        postiontDefault = i;
                                        break;
                                    }

                                }
                                selectYearAdapter.setSelectPostion(postiontDefault);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<YearBean> call, Throwable t) {
                ToastUtil.showToast(SelectYearActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
            }
        });
    }

    private void updateToken() {
        // Requests a new token for the stored phone number. On code 0 the token goes into MyApp
        // and the "TOKEN" preference before the retry.
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(SelectYearActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(SelectYearActivity.this, "TOKEN", response.body().getToken());
                    // Reruns the whole year request with the new token; if the server answers with
                    // a token code again, the cycle repeats.
                    initData();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(SelectYearActivity.this, "网路访问错误", Toast.LENGTH_SHORT);
            }
        });
    }

    private void initListener() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The caller gets the choice only through the RxBus message sent by saveData, since the
        // screen closes right after.
        selectYearAdapter.setOnItemClickListener(new SelectYearAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                selectYearAdapter.setSelectPostion(position);
                saveData(position);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void saveData(int position) {
        // Sends nothing while no years have loaded.
        if (years.size() != 0) {
            if ("setting".equals(from)) {
                // The settings path sends the year as a string keyed "year"; the other path sends
                // the Integer inside a Year message.
                RxBus.getInstance().send(new SettingMsg("year", String.valueOf(years.get(position))));
            } else {
                RxBus.getInstance().send(new Year(years.get(position)));
            }

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        //手动埋点
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Index of the row that matches the passed-in year; it keeps its value across reloads.
     */
    private int postiontDefault;
    /**
     * The year passed in by the caller, used only to find the default row.
     */
    private String year;
}
