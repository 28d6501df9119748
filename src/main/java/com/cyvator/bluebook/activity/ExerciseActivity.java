/*
 * Loads a subject's knowledge-point tree from the server and shows it as a two-level expandable
 * list. When the response has no t_name, it opens SelectFatherSubjectActivity with the returned
 * parent items instead. initData posts the request. Codes 554, 555 and 556 make updateToken fetch
 * and store a new token and then call initData again with the same arguments; other nonzero codes
 * show the server message, and code 0 builds the list. A RefreshSubject event on RxBus and the
 * settings button both run initData again with other arguments. The subject id comes from the
 * intent and is also copied to MyApp.kemu.
 */
package com.cyvator.bluebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.Msg.RefreshSubject;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.adapter.ExpandableListAdapter;
import com.cyvator.bluebook.adapter.ExplandAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.ExerciseBean;
import com.cyvator.bluebook.retrofitBean.ExerciseFather;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * @describe：科目总界面
 */

public class ExerciseActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout fl_back;
    private TextView text_tongbu, text_zhonghe,text_first;
    private TextView text_toolbar_title;
    private FrameLayout text_setting;
    private ExpandableListView expandableListView;//可扩展的listview
    List<ExpandableListAdapter.Item> data;

    /**
     * Parent rows, plus their child rows keyed by parent name, are both filled in onResponse and
     * given to a new ExplandAdapter after each successful load.
     */
    List<ExplandAdapter.Item> parent = null;
    Map<String, List<ExplandAdapter.Item>> map = null;
    private int id;

    private String title;

    ExplandAdapter explandAdapter;

    //RxBus
    private RxBus rxBus;
    /**
     * Holds the RxBus subscription; it is cleared in onDestroy so later RefreshSubject events no
     * longer reload this activity.
     */
    private CompositeSubscription subscriptions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        data = new ArrayList<>();
        parent = new ArrayList<>();
        map = new HashMap<>();
        initRx();
        initView();
        // First load: type 2, an empty modify and knowledge-point id 0.
        initData(2, "", 0);
    }

    private void initRx() {
        rxBus = RxBus.getInstance();
        subscriptions = new CompositeSubscription();
        subscriptions.add(rxBus.toObservable()
                .ofType(RefreshSubject.class)
                .map(new Func1<RefreshSubject, RefreshSubject>() {
                    @Override
                    public RefreshSubject call(RefreshSubject msg) {
                        return msg;
                    }
                })
                .subscribe(new Action1<RefreshSubject>() {
                    @Override
                    public void call(RefreshSubject msg) {
                        // The event's id is sent as the knowledge-point id for the reload; the map
                        // step above passes each message through unchanged.
                        initData(2, "", msg.getId());
                    }
                }));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
        // Requires extras with an int KeMuId and a string title; a missing KeMuId gives 0.
        id = getIntent().getExtras().getInt("KeMuId");
        MyApp.kemu = id;
        title = getIntent().getExtras().getString("title");
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        text_tongbu = (TextView) findViewById(R.id.text_tongbu);
        text_zhonghe = (TextView) findViewById(R.id.text_zhonghe);
        text_first= (TextView) findViewById(R.id.text_first);
        text_setting = (FrameLayout) findViewById(R.id.text_setting);

        expandableListView = (ExpandableListView) findViewById(R.id.main_expandablelistview);
        expandableListView.setGroupIndicator(null);//设置分组图标为空
        expandableListView.setDivider(null);//去分割线

        text_toolbar_title.setText(title);
        // The tongbu tab starts selected; a click on zhonghe only shows a toast and does not
        // change the selection.
        check(true); //默认选中同步状态
        text_zhonghe.setOnClickListener(this);
        text_tongbu.setOnClickListener(this);
        text_setting.setOnClickListener(this);
        fl_back.setOnClickListener(this);
    }

    private void initData(final int type, @Nullable final Object modify, final int zsdid) {
        // The loading dialog opened here closes on failure or on any code other than 554 to 556;
        // for those three codes it stays open through the token refresh and the repeated request.
        showLoadingDialog();
        HashMap<String, Object> retrofitMap = new HashMap<>();
        retrofitMap.put("token", MyApp.token);
        retrofitMap.put("kemu", id);
        retrofitMap.put("type", type);
        // modify is sent as given: an empty string for normal loads, 1 from the settings button.
        // The id field is added only when MyApp.nick is null.
        retrofitMap.put("modify", modify);
        if (MyApp.nick == null) {
            retrofitMap.put("id", zsdid);
        }

        Call<ExerciseBean> call = MyApp.retrofitService.getApiWork().exercise(retrofitMap);
        call.enqueue(new Callback<ExerciseBean>() {
            @Override
            public void onResponse(Call<ExerciseBean> call, Response<ExerciseBean> response) {
                // A null body, such as from a non-2xx reply, goes through onFailure, which shows
                // the network toast and closes the dialog.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // These three codes mean the token must be renewed. For example, a 555 reply leads
                // to getToken and, if that returns code 0, to initData(type, modify, zsdid) again.
                if (response.body().getCode() == 554
                        || response.body().getCode() == 555
                        || response.body().getCode() == 556) {
                    updateToken(type, modify, zsdid);
                } else {
                    closeLoadingDialog();
                    if (response.body().getCode() != 0) {
                        ToastUtil.showToast(ExerciseActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        // A non-empty t_name means the tree can be shown here. A null or empty one
                        // sends the returned parent list to SelectFatherSubjectActivity instead.
                        if (response.body().getT_name()!= null && !"".equals(response.body().getT_name())){
                            text_first.setText(response.body().getT_name());
                      if (response.body().getExerciseFather() != null) {
                          parent.clear();
                            for (int i = 0; i < response.body().getExerciseFather().size(); i++) {
                                //创建父数据实体
                                parent.add(new ExplandAdapter.Item(
                                        response.body().getExerciseFather().get(i).getName(), response.body().getExerciseFather().get(i).getId()));
                                //创建子数据的列表
                                List<ExplandAdapter.Item> children = new ArrayList<>();
                                // Child lists are keyed by parent name, so two parents with the
                                // same name end up sharing the later one's children.
                                for (int j = 0; j < response.body().getExerciseFather().get(i).getExerciseChildren().size(); j++) {
                                    children.add(new ExplandAdapter.Item(
                                            response.body().getExerciseFather().get(i).getExerciseChildren().get(j).getName(),
                                            response.body().getExerciseFather().get(i).getExerciseChildren().get(j).getId()));
                                }
                                //添加子数据
                                map.put(response.body().getExerciseFather().get(i).getName(), children);
                            }
                           explandAdapter = new ExplandAdapter(ExerciseActivity.this, parent, map);
                           expandableListView.setAdapter(explandAdapter);
                        }}else {

                            List<ExerciseFather> list=response.body().getExerciseFather();
                            if (list != null) {
                                Intent intentChoice = new Intent(ExerciseActivity.this, SelectFatherSubjectActivity.class);
                                // The list goes into the intent as Serializable, so its elements
                                // must be serializable. setting carries the text text_first
                                // already shows, since this branch does not update it.
                                intentChoice.putExtra("infoLists", (Serializable)list);
                                intentChoice.putExtra("setting", text_first.getText().toString());
                                startActivity(intentChoice);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ExerciseBean> call, Throwable t) {
                ToastUtil.showToast(ExerciseActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });

    }

    private void updateToken(final int type, final Object modify, final int zsdid) {
        // On code 0 the new token replaces MyApp.token and the TOKEN preference before initData
        // repeats the original request; any other code closes the dialog and shows the server
        // message.
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() != 0) {
                    closeLoadingDialog();
                    ToastUtil.showToast(ExerciseActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(ExerciseActivity.this, "TOKEN", response.body().getToken());
                    initData(type, modify, zsdid);
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(ExerciseActivity.this, "网路访问错误", Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_setting:
                // The settings button reloads with modify 1 and id 0; if the reply has no t_name,
                // this opens SelectFatherSubjectActivity.
                initData(2, 1, 0);
                break;
            case R.id.fl_back:
                finish();
                break;
            case R.id.text_tongbu:
                check(true);
                break;
            case R.id.text_zhonghe:
                ToastUtil.showToast(this,getResources().getString(R.string.zhonghe_toast),Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * 同步/综合
     *
     * @param flag 选项卡
     */
    private void check(boolean flag) {
        // The chosen tab gets the selected state and color_validation text, and the other gets
        // color_background.
        if (flag) {
            text_tongbu.setSelected(true);
            text_tongbu.setTextColor(getResources().getColor(R.color.color_validation));
            text_zhonghe.setSelected(false);
            text_zhonghe.setTextColor(getResources().getColor(R.color.color_background));
        } else {
            text_zhonghe.setSelected(true);
            text_zhonghe.setTextColor(getResources().getColor(R.color.color_validation));
            text_tongbu.setSelected(false);
            text_tongbu.setTextColor(getResources().getColor(R.color.color_background));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //监测Activity页面统计
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatService.onPause(this);

    }
}
