/*
 * Shows the courses under one textbook edition as a selectable list and reports the chosen course
 * id. The course list, the edition name and the currently chosen course name arrive as intent
 * extras from SelectFatherSubjectActivity, and initView highlights the row whose name equals the
 * current course. A tap either broadcasts a RefreshSubject right away, when MyApp.nick is null, or
 * first sends the id to the server through initData; in both cases it then closes this screen and
 * the edition screen behind it. When the server answers with code 554, 555 or 556, updateToken
 * fetches and stores a new token and then repeats initData with the same id.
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
import com.cyvator.bluebook.Msg.RefreshSubject;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.adapter.SelectChildrenSubjectAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.Example;
import com.cyvator.bluebook.retrofitBean.ExerciseChildren;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.AppManager;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SelectChildrenSubjectActivity extends BaseActivity{

    private RecyclerView recycle_select_year;
    private SelectChildrenSubjectAdapter selectYearAdapter;
    private TextView text_select,text_toolbar_title;
    private FrameLayout fl_back;
    /**
     * Shared by the highlight loop in initView and the click handler, which reads the tapped row's
     * id from it, so both index into the same list the adapter was given.
     */
    List<ExerciseChildren> list;
    private String subjectName,childrenName;
    /**
     * Holds the id of the last tapped course, already parsed to an int.
     */
    private int id;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_year);
        initView();
        initListener();
    }

    private void initView() {
        // The cast assumes the sender stored a List of ExerciseChildren under this key.
        list = (List<ExerciseChildren>) getIntent().getSerializableExtra("childrenLists");
        subjectName = getIntent().getStringExtra("subjectName");
        childrenName = getIntent().getStringExtra("childrenName");
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        text_select = (TextView) findViewById(R.id.text_select);
        recycle_select_year = (RecyclerView) findViewById(R.id.recycle_select_year);
        recycle_select_year.setLayoutManager(new LinearLayoutManager(this));
        recycle_select_year.setHasFixedSize(true);

        text_toolbar_title.setText("设置教材版本课程");
        text_select.setText("请选择当前版本的课程");
        selectYearAdapter = new SelectChildrenSubjectAdapter(this);
        recycle_select_year.setAdapter(selectYearAdapter);
        // The data is set before any selection index, so the index chosen below refers to this
        // list.
        selectYearAdapter.setYearsData(list);
        // The loop has no break, so if two rows share the name, the later index is the one left
        // selected; a null or empty childrenName selects nothing here.
        if(childrenName!=null && childrenName.length()>0){
            for(int i=0;i<list.size();i++){
                if(childrenName.equals(list.get(i).getName())){
                    selectYearAdapter.setSelectPostion(i);
                }
            }
        }
    }

    private void initListener() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectYearAdapter.setOnItemClickListener(new SelectChildrenSubjectAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                selectYearAdapter.setSelectPostion(position);
                // getId returns a string that is parsed here, for example "12" becomes 12, and
                // that same int goes into the event and the server request.
                id =Integer.parseInt( list.get(position).getId());
                if(MyApp.nick == null){
                    RxBus.getInstance().send(new RefreshSubject(id));
                    // Closes the edition screen through AppManager, where that screen registered
                    // itself, so after a choice the user returns past both lists.
                    AppManager.getAppManager().finishActivity(SelectFatherSubjectActivity.class);
                    finish();
                }else {//修改
                    initData(id);
                }
            }
        });
    }

    /**
     * Sends the current token, the course id and MyApp.kemu; only code 0 counts as success and
     * leads to the broadcast and closing of both screens.
     */
    void  initData(final int id){
        Call<Example> call = MyApp.retrofitService.getApiWork().behavior(MyApp.token, id, MyApp.kemu);
        call.enqueue(new Callback<Example>() {
            @Override
            public void onResponse(Call<Example> call, Response<Example> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // These three codes go to updateToken instead of showing a message, and
                // updateToken calls initData again with the same id once a new token is stored.
                if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
                    updateToken(id);
                } else {
                    if (response.body().getCode()!=0) {
                        ToastUtil.showToast(SelectChildrenSubjectActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        RxBus.getInstance().send(new RefreshSubject(id));
                        AppManager.getAppManager().finishActivity(SelectFatherSubjectActivity.class);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<Example> call, Throwable t) {
                ToastUtil.showToast(SelectChildrenSubjectActivity.this, "网络访问失败", Toast.LENGTH_SHORT);

            }
        });
    }
    /**
     * Requests a token for MyApp.phone; on code 0 the token goes into both MyApp.token and
     * preferences under "TOKEN", so the retry and later requests use it.
     */
    private void updateToken(final int id) {
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode()!=0) {
                    ToastUtil.showToast(SelectChildrenSubjectActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(SelectChildrenSubjectActivity.this, "TOKEN", response.body().getToken());
                    initData(id);
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(SelectChildrenSubjectActivity.this, "网路访问错误", Toast.LENGTH_SHORT);

            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes only this screen; the edition screen stays open, unlike after a course tap.
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause so the Baidu statistics library can track the time spent
        // on this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
