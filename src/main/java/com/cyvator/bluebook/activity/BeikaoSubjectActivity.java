/*
 * Lists the entries of one reference category, whose title and id arrive as intent extras.
 * initView reads the extras, sets the title and attaches a SubjectAdapter to a vertical list.
 * initData then requests the sub-list for that id with MyApp.token. The codes 554, 555 and 556
 * trigger updateToken, which saves a new token to MyApp and to preferences and runs initData
 * again; any other non-zero code shows the server's message. No loading dialog is used on this
 * screen.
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
import com.cyvator.bluebook.adapter.SubjectAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.ReferenceSubListBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BeikaoSubjectActivity extends BaseActivity {

    private TextView text_toolbar_title;
    private FrameLayout fl_back;
    /**
     * Both title and id come from the launching intent's extras in initView; id is the key passed
     * to getReferenceSubList.
     */
    private String title;
    private int id;
    private RecyclerView recycler_subject;
    private SubjectAdapter subjectAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beikaosubject);
        initView();
        initData();
    }

    private void initView() {
        // getExtras() is dereferenced directly, so this screen must be started with a Bundle. A
        // missing "id" reads as 0 through getInt's default.
        title = getIntent().getExtras().getString("title");
        id = getIntent().getExtras().getInt("id");
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        text_toolbar_title.setText(title);
        recycler_subject = (RecyclerView) findViewById(R.id.recycler_subject);
        recycler_subject.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so
        // changes to the items do not force a relayout of the whole view.
        recycler_subject.setHasFixedSize(true);
        subjectAdapter = new SubjectAdapter(this);
        recycler_subject.setAdapter(subjectAdapter);

        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        Call<ReferenceSubListBean> call = MyApp.retrofitService.getApiWork().getReferenceSubList(MyApp.token, id);
        call.enqueue(new Callback<ReferenceSubListBean>() {
            @Override
            public void onResponse(Call<ReferenceSubListBean> call, Response<ReferenceSubListBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Any of 554, 555 or 556 means the token has to be renewed before the request is
                // made again.
                if (response.body().getCode().intValue() == 554 ||
                        response.body().getCode().intValue() == 555 ||
                        response.body().getCode().intValue() == 556) {
                    updateToken();
                } else {
                    if (response.body().getCode().intValue() != 0) {
                        ToastUtil.showToast(BeikaoSubjectActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        // Only the first element of the sub-list is used: its values become the
                        // adapter's whole data set. For
                        // example, a sub-list of three groups shows only the first group's values.
                        // A null or empty sub-list leaves the list unchanged.
                        if (response.body().getSubList() != null && response.body().getSubList().size() > 0) {
                            subjectAdapter.setDataList(response.body().getSubList().get(0).getValues());
                        }
                    }
                }
            }

            // A failed request shows no message and leaves the list unchanged.
            @Override
            public void onFailure(Call<ReferenceSubListBean> call, Throwable t) {
            }
        });

    }

    /*
          * 更新token
          * */
    private void updateToken() {
        // Uses the same fixed arguments, 1 and "sbb", with MyApp.phone.
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode().intValue() != 0) {
                    ToastUtil.showToast(BeikaoSubjectActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    // MyApp.token is updated before initData is called, so the retried request
                    // carries the new token; it is also stored under the "TOKEN" preference.
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(BeikaoSubjectActivity.this, "TOKEN", response.body().getToken());
                    initData();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(BeikaoSubjectActivity.this, "网络错误", Toast.LENGTH_SHORT);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below, so the statistics library gets a matching start
        // and end for this screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
