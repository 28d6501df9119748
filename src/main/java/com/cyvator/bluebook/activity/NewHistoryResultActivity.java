/*
 * Shows the result of one past test. On creation it reads historyId and kemuId from the intent,
 * binds the views, then starts two independent Retrofit calls: one for the test result and one for
 * the teacher shown for the subject. When the server answers either call with code 554, 555 or
 * 556, the activity fetches a new token, stores it in MyApp and in preferences, and repeats that
 * call. The result call fills the score ring, the summary texts and the two result lists, and
 * keeps shijuan_id, time and testUrl, which the click listeners later use to open the analysis
 * page or start the next practice. The teacher call keeps mingshifInfo for the teacher detail
 * screen.
 */
package com.cyvator.bluebook.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.adapter.ResultAdapter;
import com.cyvator.bluebook.adapter.ResultZsdAdapter;
import com.cyvator.bluebook.adapter.TecherSpecialAdapter;
import com.cyvator.bluebook.dialog.RoundProgressBar;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.MingShiInfo;
import com.cyvator.bluebook.retrofitBean.MingShiResult;
import com.cyvator.bluebook.retrofitBean.Result;
import com.cyvator.bluebook.retrofitBean.ResultBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.AppManager;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;
import com.cyvator.bluebook.view.CircleImageView;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class NewHistoryResultActivity extends BaseActivity {
    private TextView text_toolbar_title;
    private TextView text_result_continue; //继续练习
    private TextView text_result_commint; //答案解析
    private TextView text_result_kemu;  //考试科目
    private TextView text_result_num; //题目数量
    private TextView text_result_alltimes; //总体用时
    private TextView text_result_level;  //试题难度
    private TextView text_result_zsd;   //知识点掌握详情
    private TextView text_result;//本次考试结果
    private RecyclerView recy_result_special;//专项练习
    private RecyclerView recy_result_zsd; //知识点掌握详情
    private RecyclerView recycler_record; //答题概况
    private FrameLayout fl_back;


    /**
     * Stays 0 until the result call succeeds; the analysis link reads it at click time, not at
     * setup.
     */
    private int shijuan_id;//试卷id
    private RoundProgressBar roundProgressBar;
    private ResultAdapter resultAdapter;//答题概况adapter
    private ResultZsdAdapter resultZsdAdapter;//知识点掌握详情
    private TecherSpecialAdapter techerSpecialAdapter;
    private CircleImageView circle_mingshi; //讲解老师
    private TextView text_mingshi_title, text_mingshi_detail;
    private LinearLayout ll_mingshi;
    /**
     * Null until a successful result arrives; the continue button checks it before leaving this
     * screen.
     */
    private String testUrl;
    /**
     * Parsed from the result's time string and copied into MyApp.timestmap when the user
     * continues.
     */
    private long time;
    private String type;
    private int zsd_id;
    private String historyId, kemuId;
    private boolean flag = false;

    /**
     * Null until the teacher call succeeds, and it stays null if that call fails, because that
     * failure handler does nothing; the teacher row ignores clicks while it is null.
     */
    private MingShiInfo mingshifInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        AppManager.getAppManager().addActivity(this);
        // initView must run before the two requests, because they read historyId and kemuId and
        // fill the adapters that initView creates.
        initView();
        initData();
        initMingshi();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the addActivity call in onCreate, so AppManager drops this instance when it
        // is destroyed.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
        // The starting intent must carry extras holding historyId and kemuId, because getExtras()
        // returns null when there are none.
        historyId = getIntent().getExtras().getString("historyId");
        kemuId = getIntent().getExtras().getString("kemuId");
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        text_result_continue = (TextView) findViewById(R.id.text_result_continue);
        text_result_commint = (TextView) findViewById(R.id.text_result_commint);
        text_result_kemu = (TextView) findViewById(R.id.text_result_kemu);
        text_result_num = (TextView) findViewById(R.id.text_result_num);
        text_result_alltimes = (TextView) findViewById(R.id.text_result_alltimes);
        text_result_level = (TextView) findViewById(R.id.text_result_level);
        text_result_zsd = (TextView) findViewById(R.id.text_result_zsd);
        text_result = (TextView) findViewById(R.id.text_result);

        text_mingshi_title = (TextView) findViewById(R.id.text_mingshi_title);
        text_mingshi_detail = (TextView) findViewById(R.id.text_mingshi_detail);
        circle_mingshi = (CircleImageView) findViewById(R.id.circle_mingshi);

        ll_mingshi = (LinearLayout) findViewById(R.id.ll_mingshi);

        text_toolbar_title.setText("答题结果");
        //专项练习
        recy_result_special = (RecyclerView) findViewById(R.id.recy_result_special);
        recy_result_special.setLayoutManager(new LinearLayoutManager(this));
        // The list's own size does not depend on its contents, so adapter updates need not trigger
        // a full re-measure.
        recy_result_special.setHasFixedSize(true);
        techerSpecialAdapter = new TecherSpecialAdapter(this);
        recy_result_special.setAdapter(techerSpecialAdapter);
        //知识点掌握详情
        recy_result_zsd = (RecyclerView) findViewById(R.id.recy_result_zsd);
        recy_result_zsd.setLayoutManager(new LinearLayoutManager(this));
        recy_result_zsd.setHasFixedSize(true);
        resultZsdAdapter = new ResultZsdAdapter(this);
        recy_result_zsd.setAdapter(resultZsdAdapter);
        //答题概况
        recycler_record = (RecyclerView) findViewById(R.id.recycler_record);
        // The answer overview is a grid of five cells per row; for example, 12 questions fill rows
        // of 5, 5 and 2.
        recycler_record.setLayoutManager(new GridLayoutManager(this, 5));
        resultAdapter = new ResultAdapter(this);
        recycler_record.setAdapter(resultAdapter);


    }

    private void initData() {
        // The dialog is closed on every path except a token refresh; in that case updateToken
        // closes it before calling initData again.
        showLoadingDialog();
        Call<ResultBean> call = MyApp.retrofitService.getApiWork().myTestInfo(MyApp.token, historyId);
        call.enqueue(new retrofit2.Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                // A missing body, from an error status or an unparsable reply, is sent to
                // onFailure so the user sees the same network-error toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // For these codes the dialog stays open while a new token is fetched, and
                // updateToken then reruns this request.
                if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
                    updateToken();
                } else {
                    closeLoadingDialog();
                    if (response.body().getCode() != 0) {
                        ToastUtil.showToast(NewHistoryResultActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        // A success with no info leaves every field and list as it was, so testUrl
                        // stays null and the continue button keeps refusing.
                        if (response.body().getInfo() != null) {
                            // The server sends these ids as strings, so they are parsed to ints
                            // here.
                            zsd_id = Integer.parseInt(response.body().getInfo().getZsdId());
                            type = response.body().getInfo().getType();
                            shijuan_id = Integer.parseInt(response.body().getInfo().getShijuanId());
                            setText(response.body().getInfo());
                            // Each list is replaced only when present; an absent list leaves its
                            // adapter unchanged.
                            if (response.body().getInfo().getShiti() != null) {
                                resultAdapter.notifyData(response.body().getInfo().getShiti());
                            }
                            if (response.body().getInfo().getZsd() != null) {
                                resultZsdAdapter.setData(response.body().getInfo().getZsd());
                            }
                            time = Long.parseLong(response.body().getInfo().getTime());
                            testUrl = response.body().getInfo().getTestUrl();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                ToastUtil.showToast(NewHistoryResultActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });
    }

    private void updateToken() {
        // Gets a fresh token for the phone number held in MyApp.
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new retrofit2.Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Closes the dialog opened by initData; on success initData opens it again for the
                // retry.
                closeLoadingDialog();
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(NewHistoryResultActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    // The in-memory token is what the retried request sends; the preference copy
                    // keeps it for later launches.
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(NewHistoryResultActivity.this, "TOKEN", response.body().getToken());
                    initData();
                }

            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(NewHistoryResultActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });
    }


    /**
     * Runs at the same time as initData and shows no loading dialog, so either reply may arrive
     * first.
     */
    private void initMingshi() {
        Call<MingShiResult> call = MyApp.retrofitService.getApiWork().getMingshi(MyApp.token, kemuId);
        call.enqueue(new retrofit2.Callback<MingShiResult>() {
            @Override
            public void onResponse(Call<MingShiResult> call, Response<MingShiResult> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
                    // Returns so that expiry codes produce no toast; updateTokenMingshi reruns
                    // this request after refreshing.
                    updateTokenMingshi();
                    return;
                }
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(NewHistoryResultActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    if (response.body().getInfo() != null) {
                        mingshifInfo = response.body().getInfo();
                        showText(mingshifInfo);
                        if (response.body().getInfo().getInfo() != null) {
                            // The nested info list feeds the special-practice list under the
                            // teacher row.
                            techerSpecialAdapter.setDateList(response.body().getInfo().getInfo());
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<MingShiResult> call, Throwable t) {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showText(MingShiInfo info) {
        // The reply can arrive after the activity is destroyed, and Glide refuses to load into a
        // destroyed activity; isDestroyed needs API 17, which is why the method carries TargetApi.
        if (!isDestroyed()) {
            // The default head picture is shown while the teacher's image loads.
            Glide.with(NewHistoryResultActivity.this).load(info.getTeacherimg()).placeholder(getResources().getDrawable(R.mipmap.ic_head_portrait)).dontAnimate().into(circle_mingshi);
            text_mingshi_title.setText(info.getTeachername());
            text_mingshi_detail.setText(info.getIntroduction());
        }
    }

    /**
     * Works like updateToken, but it has no dialog to close and it reruns initMingshi instead of
     * initData.
     */
    private void updateTokenMingshi() {

        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new retrofit2.Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(NewHistoryResultActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(NewHistoryResultActivity.this, "TOKEN", response.body().getToken());
                    initMingshi();
                }

            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(NewHistoryResultActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);

            }
        });
    }

    private void setText(Result info) {
        // The correct rate from the result drives the round progress bar.
        roundProgressBar.setProgress(info.getZhengquelv());
        // Html.fromHtml renders the big tags, so each value shows larger than its label; &nbsp;
        // keeps a space after the colon.
        text_result_kemu.setText(Html.fromHtml("练习科目：" + "&nbsp;<big>" + info.getKemu() + "</big>"));
        text_result_num.setText(Html.fromHtml("题目数量：" + "&nbsp;<big>" + info.getTishu() + "</big>" + "&nbsp;题"));
        text_result_level.setText(Html.fromHtml("试题难度：" + "&nbsp;<big>" + info.getNandu() + "</big>"));
        // setTimes returns the same kind of markup, built from the time used in seconds.
        text_result_alltimes.setText(Html.fromHtml(setTimes(info.getYongshi())));

    }

    private void initListener() {
        text_result_commint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewHistoryResultActivity.this, ResultDetailActivity.class);
                Bundle bundle = new Bundle();
                // The analysis page gets the current token and the paper id; a click before the
                // result arrives sends paper id 0.
                bundle.putString("url", getResources().getString(R.string.url_root) + "jiexi?" + "token=" + MyApp.token
                        + "&shijuan=" + shijuan_id);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        text_result_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the result has answered there is no next paper (testUrl is null), so MyApp
                // stays as it is.
                if (testUrl == null) {
                    ToastUtil.showToast(NewHistoryResultActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    return;
                }
                // Hands the server time, the current time in seconds and practice mode 0 through
                // MyApp to the practice screen.
                MyApp.timestmap = time;
                MyApp.timeCreate = System.currentTimeMillis() / 1000;
                MyApp.riliOrNormalPractice = 0;

                Intent intent = new Intent(NewHistoryResultActivity.this, ExecticeDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", testUrl);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing here means Back from the new practice does not return to this old
                // result.
                finish();
            }
        });
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_mingshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the teacher call succeeds, the row does nothing when tapped.
                if (mingshifInfo != null) {
                    Intent intent = new Intent(NewHistoryResultActivity.this, TecherDetailActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("techerInfo", mingshifInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Splits a count of seconds into days, hours, minutes and seconds, and appends only the
     * non-zero parts as markup; for example, 3725 gives 1 时, 2 分, 5 秒.
     */
    private String setTimes(Integer yongshi) {
        StringBuilder times = new StringBuilder();
        times.append("总体用时：");
        int day;
        int hour;
        int minute;
        int second;
        // 86400 seconds make a day; the remainder is then split into 3600-second hours, then
        // 60-second minutes, with the leftover as seconds.
        day = yongshi / (60 * 60 * 24);
        hour = (yongshi % (60 * 60 * 24)) / (60 * 60);
        minute = (yongshi % (60 * 60 * 24)) % (60 * 60) / 60;
        second = (yongshi % (60 * 60 * 24)) % (60 * 60) % 60;

        // Zero parts are skipped, so 3600 shows only 1 时 and 0 leaves just the label.
        if (day != 0) {
            times.append("&nbsp;<big>" + day + "</big>" + "&nbsp;天");
        }
        if (hour != 0) {
            times.append("&nbsp;<big>" + hour + "</big>" + "&nbsp;时");
        }
        if (minute != 0) {
            times.append("&nbsp;<big>" + minute + "</big>" + "&nbsp;分");
        }
        if (second != 0) {
            times.append("&nbsp;<big>" + second + "</big>" + "&nbsp;秒");
        }
        return times.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService counts page time between this onResume call and the matching onPause call,
        // so the two must stay paired.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
