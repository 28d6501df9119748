/*
 * Shows the answer sheet for the current practice session as a five-column grid and lets the user
 * submit it. onCreate registers the activity with AppManager, and onDestroy removes it again. In
 * between, initView builds the grid and adapter, initData fetches the sheet and initListener wires
 * the submit and back buttons. initData picks a timestamp from MyApp state and requests the sheet
 * with MyApp.token. On codes 554, 555 or 556 it calls updateToken, which stores a new token in
 * MyApp and in preferences and then calls initData again. Submitting opens ResultActivity, posts
 * "updateNums" on RxBus and asks AppManager to finish both ExecticeDetailActivity and this
 * activity.
 */
package com.cyvator.bluebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.adapter.AnswerAdapter;
import com.cyvator.bluebook.dialog.ExitDialog;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.DatikaBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.AppManager;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AnswerCardActivity extends BaseActivity{

    private FrameLayout fl_back;
    private TextView text_toolbar_title;
    private TextView text_answer_title;
    private TextView text_answer_type;

    private RecyclerView recycler_answer;
    private AnswerAdapter answerAdapter;
    private Button btn_commint_answer;
    /**
     * A field, so the buttons' listeners built inside the builder chain can dismiss the dialog
     * after show() has returned and the assignment has completed.
     */
    private ExitDialog exitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_card);

        // Registering here lets the submit handler close this screen by class through AppManager;
        // onDestroy undoes the registration.
        AppManager.getAppManager().addActivity(this);

        initView();
        initData();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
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

    private void initListener() {
        btn_commint_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog=new ExitDialog.Builder(AnswerCardActivity.this)
                        .setText("是否提交练习？")
                        .setCancelBtn("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                exitDialog.dismiss();
                            }
                        }).setOkBtn("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                exitDialog.dismiss();
                                // Order of steps: the result screen is started first, then
                                // "updateNums" goes to RxBus subscribers, and only then are the
                                // practice detail screen and this sheet finished by class. Both
                                // boolean extras carry true.
                                Intent resultIntent = new Intent(AnswerCardActivity.this, ResultActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("flag",true);
                                bundle.putBoolean("kemuId", true);
                                resultIntent.putExtras(bundle);
                                startActivity(resultIntent);
                                RxBus.getInstance().send("updateNums");
                                AppManager.getAppManager().finishActivity(ExecticeDetailActivity.class);
                                AppManager.getAppManager().finishActivity(AnswerCardActivity.class);
                            }
                        }).show();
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
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        text_answer_title = (TextView) findViewById(R.id.text_answer_title);
        text_answer_type = (TextView) findViewById(R.id.text_answer_type);
        recycler_answer = (RecyclerView) findViewById(R.id.recycler_answer);
        // Five columns, so for example 12 entries lay out as rows of 5, 5 and 2.
        recycler_answer.setLayoutManager(new GridLayoutManager(this,5));
        btn_commint_answer = (Button) findViewById(R.id.btn_commint_answer);
        text_toolbar_title.setText("答题卡");
        answerAdapter = new AnswerAdapter(this);
        recycler_answer .setAdapter(answerAdapter);
    }

    private void initData() {
        // The loading dialog opened here is closed on every path: in the non-token branch of
        // onResponse, in onFailure, or inside updateToken's callbacks; a retry does not show it
        // again (showLoadingDialog shows it once).
        showLoadingDialog();
        long time;
        // When MyApp.riliOrNormalPractice is 10 the sheet is requested for MyApp.historytime,
        // otherwise for MyApp.timestmap. Either long is sent as its decimal string; for example,
        // 1500000000 becomes "1500000000".
        if(MyApp.riliOrNormalPractice==10){
            time=MyApp.historytime;
        }else{
            time=MyApp.timestmap;
        }
        Call<DatikaBean> call = MyApp.retrofitService.getApiWork().datika(MyApp.token,time+"");
        call.enqueue(new Callback<DatikaBean>() {
            @Override
            public void onResponse(Call<DatikaBean> call, Response<DatikaBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The three token codes go to updateToken without closing the dialog here, because
                // updateToken closes it before calling initData again.
                if(response.body().getCode().intValue() == 554 ||
                        response.body().getCode().intValue() == 555 ||
                        response.body().getCode().intValue() == 556){
                    updateToken();
                }else{
                    closeLoadingDialog();
                    // Any other non-zero code only shows the server's message. Only code 0 fills
                    // the title, the type and the grid.
                    if(response.body().getCode().intValue() != 0){
                        ToastUtil.showToast(AnswerCardActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT);
                    }else{
                        text_answer_title.setText(response.body().getInfo().getTitle());
                        text_answer_type.setText(response.body().getInfo().getType());
                        // A null inner list leaves the adapter's current contents as they are,
                        // while the title and type still update.
                        if(response.body().getInfo().getInfo()!=null){
                            answerAdapter.notifyData(response.body().getInfo().getInfo());
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<DatikaBean> call, Throwable t) {
                ToastUtil.showToast(AnswerCardActivity.this,"网络请求失败",Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });

    }

    /*
          * 更新token
          * */
    private void updateToken() {
        // The arguments 1 and "sbb" are fixed; only MyApp.phone varies.
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1,MyApp.phone,"sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                closeLoadingDialog();
                if(response.body().getCode().intValue()!= 0){
                    ToastUtil.showToast(AnswerCardActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT);
                }else{
                    // The token is written to MyApp first so that the repeated initData call sends
                    // the new value; it is also stored under the "TOKEN" preference. Each token
                    // code leads to one refresh and one retry, and a retry that again gets 554 to
                    // 556 refreshes again.
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(AnswerCardActivity.this,"TOKEN",response.body().getToken());
                    initData();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                // A failure ends the flow here: the dialog closes and no retry is made.
                ToastUtil.showToast(AnswerCardActivity.this,getResources().getString(R.string.network_error),Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below, so the statistics library records the start and
        // end of this screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
