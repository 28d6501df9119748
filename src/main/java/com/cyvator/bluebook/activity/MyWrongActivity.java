/*
 * Loads the user's wrong questions from the server into a RecyclerView, or shows a button instead
 * when the server returns no list. A bus subscription reloads the list whenever the string "wrong"
 * is posted, which MyWrongDetailActivity does when it closes. When the server returns a token
 * error code, updateToken stores a new token and loads again. Tapping a row passes its position to
 * the adapter's selection handling.
 */
package com.cyvator.bluebook.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.adapter.MyWrongAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.MyWrongBean;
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

public class MyWrongActivity extends BaseActivity {

    private FrameLayout fl_back;
    private TextView text_toolbar_title;
    private Context mContext;
    private List<MyWrongBean.InfoEntity> mDatas;
    private RecyclerView rv_wrong;
    private MyWrongAdapter myWrongAdapter;
    private Button btn_wrong;   //开始添加错题按钮
    private RxBus rxBus;
    private CompositeSubscription subscriptions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wrong);
        // initView has to come first, because the load callback and the click setup use rv_wrong,
        // btn_wrong and the adapter that it creates.
        initView();
        initRx();
        initData();
        setlectedWrong();
    }

    private void initRx() {
        rxBus = RxBus.getInstance();
        subscriptions = new CompositeSubscription();
        // Subscribes to every bus event without filtering by type. Only the String "wrong" causes
        // a reload.
        subscriptions.add(rxBus.toObservable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof String){
                            if ("wrong".equals(o)){
                                initData();
                            }
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reload subscription, so a late "wrong" message no longer calls initData for
        // this finished screen.
        subscriptions.clear();
    }

    private void initView() {
        mContext = this;
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        text_toolbar_title.setText("我的错题本");
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rv_wrong = (RecyclerView) findViewById(R.id.rv_wrong);
        btn_wrong = (Button) findViewById(R.id.btn_wrong);
        // Starts as an empty list. A successful load replaces it with the server's list.
        mDatas = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        rv_wrong.setLayoutManager(manager);
        myWrongAdapter = new MyWrongAdapter(this);
        rv_wrong.setAdapter(myWrongAdapter);
    }

    private void setlectedWrong() {
        myWrongAdapter.setOnItemClickListener(new MyWrongAdapter.OnItemClickListener(){
            @Override
            public void onItemClickListener(View view, int postion) {
                // Selection is handled by the adapter through setSelectedIcon, using the tapped
                // position.
                myWrongAdapter.setSelectedIcon(postion);
            }
        });
    }

    private void initData() {
        Call<MyWrongBean> callCourse = MyApp.retrofitService.getApiWork().The_wrong_question(MyApp.token);
        callCourse.enqueue(new Callback<MyWrongBean>() {
            @Override
            public void onResponse(Call<MyWrongBean> call, Response<MyWrongBean> response) {
                // A response with no body is routed to onFailure through an HttpException, so it
                // shows the load failure toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Codes 554, 555 and 556 trigger a token refresh, after which the list is loaded
                // again.
                if (response.body().getCode() == 554|| response.body().getCode() == 555 || response.body().getCode() == 556){
                    updateToken();
                }else if (response.body().getCode() != 0){
                    ToastUtil.showToast(mContext, response.body().getMsg(), Toast.LENGTH_SHORT);
                }else {
                    // Only a null info list shows the empty-state button. A non-null list with no
                    // entries still shows the RecyclerView, with no rows.
                    mDatas = response.body().getInfo();
                    if (mDatas != null){
                        rv_wrong.setVisibility(View.VISIBLE);
                        btn_wrong.setVisibility(View.GONE);
                        myWrongAdapter.setDataList(mDatas);
                    }else {
                        btn_wrong.setVisibility(View.VISIBLE);
                        rv_wrong.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFailure(Call<MyWrongBean> call, Throwable t) {
                ToastUtil.showToast(mContext, "获取错题信息失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Refreshes and stores the token, then loads the list again.
     */
    private void updateToken() {
        // Uses the same getToken arguments as the settings screen: 1, the stored phone and "sbb".
        Call<TokenBean> call = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        call.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(mContext, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    // The token is set in MyApp before initData runs, because initData passes
                    // MyApp.token to the request.
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(MyWrongActivity.this, "TOKEN", MyApp.token);
                    initData();
                }
            }
            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(mContext, "获取用户token失败", Toast.LENGTH_SHORT);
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
