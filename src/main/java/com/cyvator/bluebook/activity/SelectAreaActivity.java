/*
 * Lets the user pick a test area from a list loaded from the server and reports the choice over
 * RxBus to whichever screen listens. The current area name comes in through the launching intent
 * and picks the highlighted row (and pos) once the list arrives. A row click records its
 * position in pos, sends the entry and closes; a back press sends the entry at pos as well. Token
 * codes 554 to 556 lead to a token refresh that reloads the list.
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
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.adapter.SelectAreaAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.TestAreaBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SelectAreaActivity extends BaseActivity {
    private FrameLayout fl_back;
    private TextView text_toolbar_title;
    private RecyclerView recycle_select_area;
    private SelectAreaAdapter selectAreaAdapter;
    private String area;
    /**
     * Starts as an empty list, so saveData sends nothing until the server list has replaced it.
     */
    private List<TestAreaBean.TestAreaListEntity>areaList;
    /**
     * Index of the entry saveData sends: the incoming area once the list arrives, then the clicked row.
     */
    public int pos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // The launching intent must carry extras with an "area" string, since it is later compared
        // against each loaded name with equals.
        area=getIntent().getExtras().getString("area");

        text_toolbar_title=(TextView) findViewById(R.id.text_toolbar_title);
        recycle_select_area=(RecyclerView) findViewById(R.id.recycle_select_area);
        recycle_select_area.setLayoutManager(new LinearLayoutManager(this));
        recycle_select_area.setHasFixedSize(true);

        text_toolbar_title.setText("选择地区");
        selectAreaAdapter=new SelectAreaAdapter(SelectAreaActivity.this);
        recycle_select_area.setAdapter(selectAreaAdapter);
        fl_back=(FrameLayout)findViewById(R.id.fl_back);
        areaList=new ArrayList<>();
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectAreaActivity.this.finish();
            }
        });
    }

    private void initData(){
        Call<TestAreaBean> callArea = MyApp.retrofitService.getApiWork().getTestArea(MyApp.token);
        callArea.enqueue(new Callback<TestAreaBean>() {
            @Override
            public void onResponse(Call<TestAreaBean> call, Response<TestAreaBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode()==555||response.body().getCode()==556||response.body().getCode()==554){
                    updateToken();
                }else if (response.body().getCode()!=0){
                    ToastUtil.showToast(SelectAreaActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT);
                }else {
                    if (response.body().getTestAreaList()!=null){
                        areaList=response.body().getTestAreaList();
                        if (areaList!=null){
                            selectAreaAdapter.setYearsData(areaList);
                            // The highlight and pos follow the incoming area, so back keeps it;
                            // if several names match, the last one stays selected.
                            for (int i=0;i<areaList.size();i++){
                                if (area.equals(areaList.get(i).getName())){
                                    selectAreaAdapter.setSelectPostion(i);
                                    pos=i;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TestAreaBean> call, Throwable t) {
                ToastUtil.showToast(SelectAreaActivity.this,"网络连接失败",Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Stores the new token in MyApp and in preferences under "TOKEN", then reloads the area list
     * with it; no loading dialog is involved here.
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
                if (response.body().getCode()!=0){
                    ToastUtil.showToast(SelectAreaActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT);
                }else {
                    MyApp.token=response.body().getToken();
                    PreferencesUtils.putString(SelectAreaActivity.this,"TOKEN",response.body().getToken());
                    initData();
                }
            }
            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(SelectAreaActivity.this,"网路访问错误",Toast.LENGTH_SHORT);
            }
        });
    }

    private void initListener() {
        //点击事件
        selectAreaAdapter.setOnItemClickListener(new SelectAreaAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // Highlight, remember, send and close in that order; finish does not go through
                // onBackPressed, so each click sends exactly one event.
                selectAreaAdapter.setSelectPostion(position);
                pos=position;
                saveData();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing, and sends the entry at pos, which
        // is the incoming area when no row was clicked.
        saveData();
    }
    private void saveData(){
        // nothing to send while the area list has not been loaded
        if (areaList==null||pos>=areaList.size()){
            return;
        }
        // Sends a new entry holding only the name and id, so receivers get those two values.
        RxBus.getInstance().send(new TestAreaBean.TestAreaListEntity(areaList.get(pos).getName(),(areaList.get(pos).getId())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause so page time is recorded.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
