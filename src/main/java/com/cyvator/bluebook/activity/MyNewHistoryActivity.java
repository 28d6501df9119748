/*
 * Shows the user's practice history as swipeable tabs, one per subject returned by the myTest
 * request made with the current token. initData opens a loading dialog and sends the request. If
 * the response carries one of three codes, updateToken fetches a new token, saves it under TOKEN
 * and calls initData again. On success each subject with data gets a HistoryFragment, and subject
 * names become tab titles wired through SmartTabAdapter to the ViewPager and SmartTabLayout. When
 * there is nothing to show, btn_history is displayed in place of the tab area.
 */
package com.cyvator.bluebook.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.adapter.SmartTabAdapter;
import com.cyvator.bluebook.fragment.HistoryFragment;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.MyHistoryBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MyNewHistoryActivity extends BaseActivity {
    private TextView text_toolbar_title;
    private FrameLayout fl_back;
    private Button btn_history;
    private SmartTabAdapter smartTabAdapter;
    private LinearLayout ll_history_hidden;
    private SmartTabLayout smartTabLayout;
    private ViewPager vp_history;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_history);
        initView();
        initData();
    }

    private void initView(){
        smartTabLayout = (SmartTabLayout) findViewById(R.id.stl_history);
        vp_history = (ViewPager) findViewById(R.id.vp_history);
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        text_toolbar_title.setText("练习历史");
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        ll_history_hidden = (LinearLayout) findViewById(R.id.ll_history_hidden);
        btn_history = (Button) findViewById(R.id.btn_history);
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The adapter is set on the pager before setViewPager, because the tab strip builds its tabs
     * from the pager's adapter.
     */
    private void initAdapter(List<String> titles, List<Fragment> fragments){
        smartTabAdapter = new SmartTabAdapter(getSupportFragmentManager(),fragments,titles);
        vp_history.setAdapter(smartTabAdapter);
        smartTabLayout.setViewPager(vp_history);
    }

    private void initData(){
        showLoadingDialog();
        Call<MyHistoryBean> callBeanList = MyApp.retrofitService.getApiWork().myTest(MyApp.token);
        callBeanList.enqueue(new Callback<MyHistoryBean>() {
            @Override
            public void onResponse(Call<MyHistoryBean> call, Response<MyHistoryBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // For these codes the loading dialog stays open, because a successful refresh
                // calls initData again, which sends the request anew.
                if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556){
                    updateToken();
                }else{
                    closeLoadingDialog();
                    // Any other nonzero code ends loading and shows the server's message without
                    // building tabs.
                    if (response.body().getCode() != 0){
                        ToastUtil.showToast(MyNewHistoryActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT);
                    }else{
                        List<String> titles = new ArrayList<>();
                        List<Fragment> listFragment = new ArrayList<Fragment>();
                        if(response.body().getInfo() != null && !response.body().getInfo().isEmpty()){
                            // Only the first subject's data decides between the tab view and the
                            // empty-state button.
                            if (response.body().getInfo().get(0).getData() != null){
                                btn_history.setVisibility(View.GONE);
                                ll_history_hidden.setVisibility(View.VISIBLE);
                                for (int i = 0;i<response.body().getInfo().size();i++){
                                    // A subject without data adds neither a title nor a fragment.
                                    if (response.body().getInfo().get(i).getData() != null){
                                        titles.add(response.body().getInfo().get(i).getName());
                                        HistoryFragment historyFragment = new HistoryFragment(response.body().getInfo().get(i).getData());
                                        listFragment.add(historyFragment);
                                    }
                                }
                                initAdapter(titles,listFragment);
                            }else{     //已做科目没有历史记录
                                btn_history.setVisibility(View.VISIBLE);
                                ll_history_hidden.setVisibility(View.GONE);
                            }
                        }else{   //都没做科目
                            btn_history.setVisibility(View.VISIBLE);
                            ll_history_hidden.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<MyHistoryBean> call, Throwable t) {
                ToastUtil.showToast(MyNewHistoryActivity.this,"获取列表失败",Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });
    }

    private void updateToken(){
        // Renews the token for the phone number stored in MyApp.
        Call<TokenBean> call = MyApp.retrofitService.getApiWork().getToken(1,MyApp.phone,"sbb");
        call.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() != 0){
                    ToastUtil.showToast(MyNewHistoryActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT);
                    closeLoadingDialog();
                }else{
                    // The new token replaces MyApp.token for all later requests and is stored
                    // under TOKEN so it outlasts this process. Then initData repeats the history
                    // request with it.
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(MyNewHistoryActivity.this, "TOKEN", MyApp.token);
                    initData();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                // A network failure during the refresh closes the loading dialog and does not
                // retry.
                ToastUtil.showToast(MyNewHistoryActivity.this,"网络连接失败",Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService calls are paired in onResume and onPause so the statistics library can time
        // each visit to this screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
