/*
 * Shows the result of a finished practice paper and offers to review it, continue practising or
 * open the matched teacher. onCreate builds the views, then starts two independent requests: one
 * submits the paper and fills the score, answer sheet and knowledge-point lists, the other loads a
 * teacher profile and tip list for MyApp.kemu. The submit request reads timing state held in
 * MyApp, and the continue button writes fresh values into that same state for the next practice
 * screen. If the submit call answers 554, 555 or 556, a new token is fetched and the submit is
 * repeated with it.
 */
package com.cyvator.bluebook.activity;

import android.content.Intent;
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
import com.cyvator.bluebook.RxBus.RxBus;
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
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Fields from zsd_id to testUrl are filled only by a successful submit response; until then they
 * keep Java defaults, so shijuan_id is 0 and testUrl is null.
 */
public class ResultActivity extends BaseActivity {
    private FrameLayout fl_back;
    private TextView text_toolbar_title;
    private RecyclerView recycler_record,recy_result_special,recy_result_zsd;
    private ResultAdapter resultAdapter;
    private RoundProgressBar roundProgressBar;
    private TextView text_result_continue,text_result_commint,text_result_kemu,text_result_num,text_result_alltimes,text_result_level,text_result_zsd,text_result;
    private TecherSpecialAdapter techerSpecialAdapter;
    private ResultZsdAdapter resultZsdAdapter;
    private TextView text_mingshi_title,text_mingshi_detail;
    private CircleImageView circle_mingshi;
    private LinearLayout ll_mingshi;
    /**
     * Null until the teacher request succeeds; the teacher row click checks it before opening the
     * detail screen.
     */
    private MingShiInfo mingshifInfo;//名师
    private int zsd_id;
    private String type;
    private int shijuan_id;
    /**
     * Server timestamp parsed from the submit response; the continue button hands it on as
     * MyApp.timestmap.
     */
    private long time;
    private String testUrl;
    private boolean flag=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Registering here and calling finishActivity in onDestroy keeps the AppManager registry
        // in step with this screen's lifetime.
        AppManager.getAppManager().addActivity(this);
        initView();
        initData();
        // Both requests are asynchronous, so their callbacks may fill the screen in either order;
        // neither depends on the other.
        initMingshi();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
        fl_back=(FrameLayout)findViewById(R.id.fl_back);
        text_toolbar_title=(TextView) findViewById(R.id.text_toolbar_title);
        roundProgressBar=(RoundProgressBar) findViewById(R.id.roundProgressBar);

        text_result_continue=(TextView) findViewById(R.id.text_result_continue);
        text_result_commint=(TextView) findViewById(R.id.text_result_commint);
        text_result_kemu=(TextView) findViewById(R.id.text_result_kemu);
        text_result_num=(TextView) findViewById(R.id.text_result_num);
        text_result_alltimes=(TextView) findViewById(R.id.text_result_alltimes);
        text_result_level=(TextView) findViewById(R.id.text_result_level);
        text_result_zsd=(TextView) findViewById(R.id.text_result_zsd);
        text_result=(TextView) findViewById(R.id.text_result);

        text_mingshi_title=(TextView) findViewById(R.id.text_mingshi_title);
        text_mingshi_detail=(TextView) findViewById(R.id.text_mingshi_detail);

        circle_mingshi=(CircleImageView) findViewById(R.id.circle_mingshi);
        ll_mingshi=(LinearLayout) findViewById(R.id.ll_mingshi);

        text_toolbar_title.setText("答题结果");
        //技巧点
        recy_result_special=(RecyclerView)findViewById(R.id.recy_result_special);
        recy_result_special.setLayoutManager(new LinearLayoutManager(this));
        recy_result_special.setHasFixedSize(true);
        techerSpecialAdapter=new TecherSpecialAdapter(this);
        recy_result_special.setAdapter(techerSpecialAdapter);

        //知识点
        recy_result_zsd=(RecyclerView)findViewById(R.id.recy_result_zsd);
        recy_result_zsd.setLayoutManager(new LinearLayoutManager(this));
        recy_result_zsd.setHasFixedSize(true);
        resultZsdAdapter=new ResultZsdAdapter(this);
        recy_result_zsd.setAdapter(resultZsdAdapter);

        //得到答题纸
        recycler_record = (RecyclerView) findViewById(R.id.recycler_record);
        // Answer sheet laid out as a grid of five cells per row.
        recycler_record.setLayoutManager(new GridLayoutManager(this, 5));
        resultAdapter = new ResultAdapter(this);
        recycler_record.setAdapter(resultAdapter);
    }

    /**
     * Shows the loading dialog and submits the paper; only the submit callback or the token
     * refresh closes that dialog.
     */
    private void initData() {
        showLoadingDialog();
        long timecurrent= System.currentTimeMillis()/1000;
        // Seconds elapsed since MyApp.timeCreate, which the continue button resets when a new
        // practice starts.
        long elapsed=timecurrent-MyApp.timeCreate;
        long timePamram;
        // A value of 10 selects the history timestamp instead of the normal one; the same flag
        // later decides whether the calendar update event is sent.
        if (MyApp.riliOrNormalPractice==10){//从行历过来的
            timePamram=MyApp.historytime;
        }else {
            timePamram=MyApp.timestmap;
        }
        // Example: timePamram 1000, timeCreate 500 and now 620 give elapsed 120 and resulttime
        // 1120; both values are sent as decimal strings.
        final long resulttime=timePamram+elapsed;
        // 提交试卷
        Call<ResultBean> call = MyApp.retrofitService.getApiWork().tijiaoShijuan(MyApp.token,""+timePamram,""+resulttime);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // On these codes the dialog is left open on purpose: updateToken closes it, and the
                // initData it calls again does not reopen it (showLoadingDialog shows it once).
                if (response.body().getCode()==554||response.body().getCode()==555||response.body().getCode()==556 ){
                    updateToken();
                    return; }
                closeLoadingDialog();
                if (response.body().getCode()!=0){
                    ToastUtil.showToast(ResultActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT);
                }else {
                    if (response.body().getInfo()!=null){
                        // Ids arrive as strings and are parsed here; a non-numeric value throws
                        // inside the callback.
                        zsd_id=Integer.parseInt(response.body().getInfo().getZsdId());
                        type=response.body().getInfo().getType();
                        shijuan_id=Integer.parseInt(response.body().getInfo().getShijuanId());
                        setText(response.body().getInfo());
                        //答题纸
                        if (response.body().getInfo().getShiti()!=null){
                            resultAdapter.notifyData(response.body().getInfo().getShiti());
                        }
                        //知识点
                        if (response.body().getInfo().getZsd()!=null){
                            resultZsdAdapter.setData(response.body().getInfo().getZsd());
                        }
                        testUrl=response.body().getInfo().getTestUrl();
                        time=Long.parseLong(response.body().getInfo().getTime());
                    }
                    // Sent on every successful submit from the calendar path, even when info is
                    // null, so listeners on RxBus can refresh the calendar.
                    if (MyApp.riliOrNormalPractice==10){//日历
                        RxBus.getInstance().send("riliupdate");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                ToastUtil.showToast(ResultActivity.this,getResources().getString(R.string.network_error),Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Requests a new token, stores it both in MyApp.token and in preferences under "TOKEN", then
     * repeats the submit so it runs with the new token.
     */
    private void updateToken() {
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                closeLoadingDialog();
                if (response.body().getCode()!=0){
                    ToastUtil.showToast(ResultActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT);
                }else {
                    MyApp.token=response.body().getToken();
                    PreferencesUtils.putString(ResultActivity.this,"TOKEN",response.body().getToken());
                    initData();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(ResultActivity.this,getResources().getString(R.string.network_error),Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });
    }

    //获得名师
    private void initMingshi() {
        // Runs with the token that is current at creation; codes 554 to 556 renew the token and ask
        // again, and failures are ignored, so the teacher area may stay empty.
        Call<MingShiResult> call = MyApp.retrofitService.getApiWork().getMingshi(MyApp.token,""+MyApp.kemu);
        call.enqueue(new Callback<MingShiResult>() {
            @Override
            public void onResponse(Call<MingShiResult> call, Response<MingShiResult> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode()==554||response.body().getCode()==555||response.body().getCode()==556 ){
                    updateTokenMingshi();
                    return; }
                if (response.body().getCode()!=0){
                    ToastUtil.showToast(ResultActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT);
                }else {
                    if (response.body().getInfo()!=null){
                        mingshifInfo=response.body().getInfo();
                        // Nested info holds the teacher's tip list, which feeds the tips
                        // RecyclerView.
                        showText(mingshifInfo);

                        //得到技巧点
                        if (response.body().getInfo().getInfo()!=null){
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

    private void showText(final MingShiInfo info) {
        // The default portrait is shown while the image loads; dontAnimate avoids a fade into the
        // circular view.
        // The answer may land after the user has left, and Glide refuses a destroyed activity.
        if (!isDestroyed()) {
            Glide.with(this).load(info.getTeacherimg()).placeholder(getResources().getDrawable(R.mipmap.ic_head_portrait)).dontAnimate().into(circle_mingshi);
        }
        text_mingshi_title.setText(info.getTeachername());
        text_mingshi_detail.setText(info.getIntroduction());
    }

    /**
     * Same refresh as updateToken, but repeats the teacher request afterwards and does not touch
     * the loading dialog.
     */
    private void updateTokenMingshi() {
        //update token
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1,MyApp.phone,"sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode()!=0){
                    ToastUtil.showToast(ResultActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT);
                }else {
                    MyApp.token=response.body().getToken();
                    PreferencesUtils.putString(ResultActivity.this,"TOKEN",response.body().getToken());
                    initMingshi();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(ResultActivity.this,getResources().getString(R.string.network_error),Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Fills the score ring and the HTML summary lines; each value is wrapped in big tags and
     * rendered through Html.fromHtml.
     */
    private void setText(Result info) {
        roundProgressBar.setProgress(info.getZhengquelv());
        text_result_kemu.setText(Html.fromHtml("练习科目：&nbsp;<big>"+info.getKemu()+"</big>"));
        text_result_num.setText(Html.fromHtml("题目数量：&nbsp;<big>"+info.getTishu()+"</big>&nbsp;题"));
        // A missing difficulty is shown as medium rather than as the text null.
        if (info.getNandu()==null){
            text_result_level.setText(Html.fromHtml("试题难度：&nbsp;<big>中等</big>"));
        }else {
            text_result_level.setText(Html.fromHtml("试题难度：&nbsp;<big>"+info.getNandu()+"</big>"));
        }
        text_result_alltimes.setText(Html.fromHtml(setTimes(info.getYongshi())));//总体用时：
    }

    private void initListener() {
        text_result_commint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ResultActivity.this,ResultDetailActivity.class);
                Bundle bundle=new Bundle();
                // Review page address built from the url_root resource plus the current token and
                // paper id; shijuan_id is 0 if the submit response has not arrived yet.
                bundle.putString("url",getResources().getString(R.string.url_root)+"jiexi?token="+ MyApp.token+"&shijuan="+shijuan_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        text_result_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a submit has answered there is no next paper (testUrl is null), so MyApp
                // stays as it is.
                if (testUrl==null){
                    ToastUtil.showToast(ResultActivity.this,getResources().getString(R.string.network_error),Toast.LENGTH_SHORT);
                    return;
                }
                // These three writes prepare MyApp for the next submit: the new timestamp, a new
                // start second for the elapsed count, and the normal (non-calendar) path.
                MyApp.timestmap=time;//保存时间戳
                MyApp.timeCreate=System.currentTimeMillis()/1000;//保存时间戳
                MyApp.riliOrNormalPractice=0;//重置一下
                Intent intent=new Intent(ResultActivity.this,ExecticeDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("url",testUrl);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing removes this result from the back stack, so back from the next
                // practice does not return here.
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
                if (mingshifInfo!=null){
                    Intent intent=new Intent(ResultActivity.this,TecherDetailActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("techerInfo",mingshifInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Splits a duration in seconds into days, hours, minutes and seconds and appends only the
     * non-zero parts, so 0 yields just the label.
     */
    private String setTimes(Integer yongshi) {
        StringBuilder times=new StringBuilder("总体用时：");
        int secondsPerDay=86400;
        int day=yongshi/secondsPerDay;
        int hour=yongshi%secondsPerDay/3600;
        int minute=yongshi%secondsPerDay%3600/60;
        // Example: 3725 gives day 0, hour 1, minute 2 and second 5, producing 1 时 2 分 5 秒 after the label.
        int second=yongshi%secondsPerDay%3600%60;
        if (day!=0){
            times.append("&nbsp;<big>"+day+"</big>&nbsp;天");
        }
        if (hour!=0){
            times.append("&nbsp;<big>"+hour+"</big>&nbsp;时");
        }
        if (minute!=0){
            times.append("&nbsp;<big>"+minute+"</big>&nbsp;分");
        }
        if (second!=0){
            times.append("&nbsp;<big>"+second+"</big>&nbsp;秒");
        }
        return times.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause so the statistics service can record time spent on this
        // page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
