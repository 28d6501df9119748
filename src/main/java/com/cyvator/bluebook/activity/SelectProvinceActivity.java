/*
 * Loads a list of regions from the server and lets the user pick one, reporting the choice over
 * RxBus. The intent extras "from" and "province" decide which event is sent and which row is
 * highlighted first. initData fetches the regions with the current token, and codes 554, 555 and
 * 556 lead to updateToken, which stores a new token and calls initData again. Tapping a row passes
 * its index to saveData, which builds the event from provincesList, and then the screen closes.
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
import com.cyvator.bluebook.Msg.Province;
import com.cyvator.bluebook.Msg.SettingMsg;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.adapter.SelectProvinceAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.ProvinceBean;
import com.cyvator.bluebook.retrofitBean.Provinces;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SelectProvinceActivity extends BaseActivity{
    private TextView text_select,text_toolbar_title;
    private FrameLayout fl_back;
    private RecyclerView recycle_select_year;
    private SelectProvinceAdapter selectYearAdapter;
    /**
     * Starts as an empty list so that saveData sends nothing when a row is tapped before the
     * regions load; it is replaced by the server's list on success.
     */
    private List<Provinces> provincesList;
    private String from,province;
    /**
     * Stays 0 when no region name matches, so the first row is highlighted by default.
     */
    private int positionDefaut = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_year);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // getExtras is used directly, so this screen expects to be started with an extras bundle.
        from= getIntent().getExtras().getString("from");
        province= getIntent().getExtras().getString("province");
        fl_back= (FrameLayout) findViewById(R.id.fl_back);
        text_toolbar_title= (TextView) findViewById(R.id.text_toolbar_title);
        text_select= (TextView) findViewById(R.id.text_select);
        recycle_select_year= (RecyclerView) findViewById(R.id.recycle_select_year);
        recycle_select_year.setLayoutManager(new LinearLayoutManager(this));
        recycle_select_year.setHasFixedSize(true);

        text_toolbar_title.setText("选择地区");
        text_select.setText("请选择你所在的地区");
        selectYearAdapter=new SelectProvinceAdapter(this);
        recycle_select_year.setAdapter(selectYearAdapter);
        provincesList=new ArrayList<Provinces>();

    }

    private void initData() {
        Call<ProvinceBean> callProvince= MyApp.retrofitService.getApiWork().getCity(MyApp.token);
        callProvince.enqueue(new Callback<ProvinceBean>() {
            @Override
            public void onResponse(Call<ProvinceBean> call, Response<ProvinceBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() == 555 || response.body().getCode() == 556 || response.body().getCode() == 554) {
                    updateToken();
                } else {
                    if (response.body().getCode()!=0) {
                        ToastUtil.showToast(SelectProvinceActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        // When info is null, the list and the adapter keep their previous contents
                        // and no row is highlighted.
                        if(response.body().getInfo()!=null){
                            provincesList= response.body().getInfo();
                            selectYearAdapter.setYearsData(provincesList);
                            // The loop stops at the first match; for example, if the name at index
                            // 3 equals province, positionDefaut becomes 3.
                            for(int i=0;i<provincesList.size();i++){
                                if(province.equals(provincesList.get(i).getName())){
                                    positionDefaut=i;
                                    break;
                                }
                            }
                            // Set after setYearsData so the index refers to the list just loaded.
                            selectYearAdapter.setSelectPostion(positionDefaut);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ProvinceBean> call, Throwable t) {
                ToastUtil.showToast(SelectProvinceActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
            }
        });
    }
    private void updateToken() {
        Call<TokenBean> callToken= MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode()!=0) {
                    ToastUtil.showToast(SelectProvinceActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    // Stored in memory and in preferences before initData runs again, so the
                    // retried request uses the new token.
                    MyApp.token=response.body().getToken();
                    PreferencesUtils.putString(SelectProvinceActivity.this,"TOKEN", response.body().getToken());
                    initData();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(SelectProvinceActivity.this, "网路访问错误", Toast.LENGTH_SHORT);
            }
        });
    }
    private void initListener() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectYearAdapter.setOnItemClickListener(new SelectProvinceAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                selectYearAdapter.setSelectPostion(position);
                // saveData runs before finish so the event is sent while the list and position are
                // still in hand.
                saveData(position);
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back only closes the screen, so no event is sent and listeners keep their previous
        // region.
        super.onBackPressed();
    }

    private void saveData(int position) {
        if(provincesList.size()!=0){
            // From the settings screen the event is a SettingMsg keyed "shengfen" with name and id
            // joined by "&", for example name "X" with id "11" gives "X&11"; otherwise a Province
            // event gets the name and the id parsed to 11.
            if ("setting".equals(from)) {
                RxBus.getInstance().send(new SettingMsg("shengfen", provincesList.get(position).getName()+"&"+provincesList.get(position).getId()));
            } else {
                RxBus.getInstance().send(new Province(provincesList.get(position).getName(),Integer.parseInt(provincesList.get(position).getId())));
            }
        }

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
