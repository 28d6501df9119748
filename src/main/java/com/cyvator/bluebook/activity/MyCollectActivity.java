/*
 * Lists the user's saved collections in a vertical RecyclerView and shows a button instead when
 * the server returns no list. onCreate subscribes to the RxBus, builds the views and adapter, then
 * calls initData; a "collect" string on the bus runs initData again so the list refreshes.
 * initData requests my_collection with MyApp.token, and reply codes 554, 555 and 556 send it to
 * updateToken. updateToken fetches a new token, stores it, and calls initData again. The bus
 * subscription is held in _subscriptions and cleared in onDestroy.
 */
package com.cyvator.bluebook.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.adapter.MyCollectAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.MyCollectBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity {

    private TextView text_toolbar_title;
    private FrameLayout fl_back;
    private RecyclerView rv_collect;
    private Context mContext;
    private Button btn_collect;
    private List<MyCollectBean.InfoEntity> mDatas;
    private MyCollectAdapter myCollectAdapter;

    private RxBus _rxBus;//事件总线，用于刷新收藏
    private CompositeSubscription _subscriptions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        initRx();
        // initView must run before initData, because the response callbacks use rv_collect,
        // btn_collect, myCollectAdapter and mContext.
        initView();
        initData();
    }

    private void initRx() {
        _rxBus = RxBus.getInstance();
        _subscriptions = new CompositeSubscription();
        _subscriptions.add(_rxBus.toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                // Only String events equal to "collect" trigger a reload; other events on the
                // shared bus are ignored.
                if (event instanceof String){
                    if("collect".equals(event)){
                        initData();
                    }
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes from the bus, so later "collect" events no longer reach this
        // destroyed activity.
        _subscriptions.clear();
    }

    private void initView() {
        // mContext is set here and used by the toast calls in the network callbacks.
        mContext=this;
        fl_back=(FrameLayout)findViewById(R.id.fl_back);
        text_toolbar_title=(TextView)findViewById(R.id.text_toolbar_title);
        text_toolbar_title.setText("我的收藏");
        //返回
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv_collect=(RecyclerView)findViewById(R.id.rv_collect);
        btn_collect=(Button)findViewById(R.id.btn_collect);
        mDatas=new ArrayList<>();
        //设置垂直滚动 true：反向垂直显示
        LinearLayoutManager manager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        rv_collect.setLayoutManager(manager);
        //绑定适配器
        myCollectAdapter=new MyCollectAdapter(this);
        rv_collect.setAdapter(myCollectAdapter);

        setlectedCollect();
    }

    private void setlectedCollect() {
        myCollectAdapter.setOnItemClickListener(new MyCollectAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // A click only changes which item the adapter marks with the selected icon; no
                // request is sent.
                myCollectAdapter.setSelectedIcon(position);
            }
        });
    }


    private void initData() {
        Call<MyCollectBean> callCourse= MyApp.retrofitService.getApiWork().my_collection(MyApp.token);
        callCourse.enqueue(new Callback<MyCollectBean>() {
            @Override
            public void onResponse( Call<MyCollectBean> call,Response<MyCollectBean> response) {
                // A reply with no body, such as an HTTP error, is passed to onFailure so that the
                // same failure toast appears.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The codes 554, 555 and 556 are treated as token problems: no data is shown, and
                // updateToken refreshes the token and repeats the request.
                if(response.body().getCode()==554||response.body().getCode()==555||response.body().getCode()==556){
                    updateToken();
                }else {
                    // Any other non-zero code shows the server's message and leaves the current
                    // list and visibility unchanged.
                    if(response.body().getCode()!=0){
                        ToastUtil.showToast(mContext,response.body().getMsg(),Toast.LENGTH_SHORT);
                    }else {
                        mDatas=response.body().getInfo();
                        // Only a null info hides the list. An empty list still shows rv_collect
                        // with no rows and keeps the button hidden.
                        if (mDatas!=null) {
                            rv_collect.setVisibility(View.VISIBLE);
                            btn_collect.setVisibility(View.GONE);
                            myCollectAdapter.setDataList(mDatas);
                        }else {
                            btn_collect.setVisibility(View.VISIBLE);
                            rv_collect.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure( Call<MyCollectBean> call, Throwable t) {
                ToastUtil.showToast(mContext,"获取收藏信息失败",Toast.LENGTH_SHORT);

            }
        });

    }

    private  void updateToken(){
        // The token is requested for the phone stored in MyApp, so MyApp.phone must already be set
        // when a token code arrives.
        Call<TokenBean> call= MyApp.retrofitService.getApiWork().getToken(1,MyApp.phone,"sbb");
        call.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode()!=0){
                    ToastUtil.showToast(mContext,response.body().getMsg(),Toast.LENGTH_SHORT);
                }else {
                    //保存TOKEN
                    MyApp.token=response.body().getToken();
                    // The new token is written both to MyApp for later calls and to preferences
                    // under "TOKEN" before initData retries with it.
                    PreferencesUtils.putString(MyCollectActivity.this,"TOKEN",MyApp.token);
                    initData();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                // A failed token request only shows a toast; initData is not retried, so the list
                // keeps its last state.
                ToastUtil.showToast(mContext,"网络访问失败！", Toast.LENGTH_SHORT);
            }
        });
    }
    /**
     * 统计数据
     */
    @Override
    protected void onResume() {
        // StatService is told on resume and on pause, so this page is counted while it is visible.
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
