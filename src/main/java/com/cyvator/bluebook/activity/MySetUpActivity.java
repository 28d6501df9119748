/*
 * Settings screen that shows the grade, year, province and per-session question count held in
 * MyApp's static fields, and opens a separate screen for each row. Choices made on those screens
 * come back as SettingMsg events on the shared RxBus. The subscription updates the label, the
 * MyApp field and the stored preference, and for province and year also sends the change to the
 * server through initData. When the server answers with a token error code, updateToken fetches a
 * new token and calls initData again with the same key and value. The exit button wipes the stored
 * credentials and settings, posts "exit" on the bus, and closes MineActivity and this screen.
 */
package com.cyvator.bluebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.Msg.SettingMsg;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.Example;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.AppManager;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MySetUpActivity extends BaseActivity implements View.OnClickListener{



    private TextView text_toolbar_title;
    private FrameLayout fl_back;
    private RelativeLayout relative_setting_grade;  //设置年级的布局
    private RelativeLayout relative_setting_year;  //设置年份的布局
    private RelativeLayout relative_setting_province;  //设置省份的布局
    private RelativeLayout relative_setting_practices;  //设置单次练习题量
    private RelativeLayout relative_setting_about;  //关于蓝皮书布局
    private TextView text_setting_grade;
    private TextView text_setting_year;  //年份
    private TextView text_setting_province;  //省份
    private TextView text_setting_practices;  //练习数量
    private TextView text_version;  //版本号
    private Button btn_exit;    //退出
    private RxBus rxBus;
    /**
     * Holds the bus subscription so that onDestroy can drop it.
     */
    private CompositeSubscription subscriptions;  //RX订阅集合
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_set_up);
        // initView must run before initRx, because the bus handler writes to the TextViews that
        // initView looks up.
        initView();
        initRx();
    }

    private void initView() {
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        text_setting_grade = (TextView) findViewById(R.id.text_setting_grade);
        text_setting_year = (TextView) findViewById(R.id.text_setting_year);
        text_setting_province = (TextView) findViewById(R.id.text_setting_province);
        text_setting_practices = (TextView) findViewById(R.id.text_setting_practices);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        btn_exit = (Button) findViewById(R.id.btn_exit);  //退出登录
        relative_setting_about = (RelativeLayout) findViewById(R.id.relative_setting_about);
        relative_setting_grade = (RelativeLayout) findViewById(R.id.relative_setting_grade);
        relative_setting_year = (RelativeLayout) findViewById(R.id.relative_setting_year);
        relative_setting_province = (RelativeLayout) findViewById(R.id.relative_setting_province);
        relative_setting_practices = (RelativeLayout) findViewById(R.id.relative_setting_practices);
        text_toolbar_title.setText("设置");
        text_setting_grade.setText(MyApp.nianji);
        text_setting_year.setText(MyApp.nianfen);
        text_setting_province.setText(MyApp.shengfen);
        // textnum is null after a logout, because the exit button clears it. It then defaults to
        // "5", so the label reads "5道". The default is put in MyApp only, not in preferences.
        if (MyApp.textnum == null){
            MyApp.textnum = "5";
        }
        text_setting_practices.setText(MyApp.textnum + "道");
        relative_setting_grade.setOnClickListener(this);
        relative_setting_about.setOnClickListener(this);
        relative_setting_year.setOnClickListener(this);
        relative_setting_province.setOnClickListener(this);
        relative_setting_practices.setOnClickListener(this);
        fl_back.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
    }

    private void initRx() {
        rxBus = RxBus.getInstance();
        subscriptions = new CompositeSubscription();
        // ofType lets only SettingMsg events through and ignores every other bus message. The map
        // step returns its input unchanged.
        subscriptions.add(rxBus.toObservable().ofType(SettingMsg.class)
                .map(new Func1<SettingMsg, SettingMsg>() {
                    @Override
                    public SettingMsg call(SettingMsg settingMsg) {
                        return settingMsg;
                    }
                })
                .subscribe(new Action1<SettingMsg>() {
                    @Override
                    public void call(SettingMsg settingMsg) {
                        // Each type is checked on its own. For "textnum" the text is shown with
                        // the "道" suffix and is stored without it.
                        if ("textnum".equals(settingMsg.getType())){
                            text_setting_practices.setText(settingMsg.getText() + "道");
                            MyApp.textnum = settingMsg.getText();
                            PreferencesUtils.putString(MySetUpActivity.this,"textnum",MyApp.textnum);
                        }
                        // The province text must contain an "&". For "X&Y", X is shown and stored,
                        // and Y is the value sent to the server under the key "shengfen".
                        if ("shengfen".equals(settingMsg.getType())){
                            String[] arrayStr = settingMsg.getText().split("&");
                            text_setting_province.setText(arrayStr[0]);
                            MyApp.shengfen = arrayStr[0];
                            PreferencesUtils.putString(MySetUpActivity.this,"shengfen",MyApp.shengfen);
                            initData("shengfen",arrayStr[1]);
                        }
                        // The year text is shown, stored under "nianfen" and sent to the server
                        // unchanged.
                        if ("year".equals(settingMsg.getType())){
                            text_setting_year.setText(settingMsg.getText());
                            MyApp.nianfen = settingMsg.getText();
                            PreferencesUtils.putString(MySetUpActivity.this,"nianfen",MyApp.nianfen);
                            initData("nianfen",settingMsg.getText());
                        }
                        // A grade message only changes the label here. MyApp.nianji and the
                        // preferences are not touched by this handler.
                        if ("nianji".equals(settingMsg.getType())){
                            text_setting_grade.setText(settingMsg.getText());
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes, so later bus events no longer reach the views of this finished
        // activity.
        subscriptions.clear();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.relative_setting_grade:
                Intent intentGrade = new Intent(this,SelectGradeActivity.class);
                startActivity(intentGrade);
                break;
            case R.id.relative_setting_year:
                Intent intent = new Intent(this,SelectYearActivity.class);
                Bundle bundleYear = new Bundle();
                // "from" marks the settings screen as the caller. The current label is passed so
                // the picker gets the current value.
                bundleYear.putString("from","setting");
                bundleYear.putString("year",text_setting_year.getText().toString());
                intent.putExtras(bundleYear);
                startActivity(intent);
                break;
            case R.id.relative_setting_province:
                Intent intentProvince = new Intent(this,SelectProvinceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from","setting");
                bundle.putString("province",text_setting_province.getText().toString());
                intentProvince.putExtras(bundle);
                startActivity(intentProvince);
                break;
            case R.id.relative_setting_practices:
                Intent intentPractices = new Intent(this,TextNumActivity.class);
                Bundle bundleNum = new Bundle();
                // The label text is passed with its suffix, for example "5道", not the bare number.
                bundleNum.putString("num",text_setting_practices.getText().toString());
                intentPractices.putExtras(bundleNum);
                startActivity(intentPractices);
                break;
            case R.id.relative_setting_about:
                Intent intentAbuout = new Intent(this,AboutBlueBookActivity.class);
                startActivity(intentAbuout);
                break;
            case R.id.btn_exit:
                // Each stored key is cleared by writing null, and then the matching MyApp field is
                // cleared. Both the saved state and the running process then hold no login or
                // settings.
                PreferencesUtils.putString(this, "TOKEN", null);
                PreferencesUtils.putString(this, "phone", null);
                PreferencesUtils.putString(this, "nick", null);
                PreferencesUtils.putString(this, "image", null);
                PreferencesUtils.putString(this, "email", null);
                PreferencesUtils.putString(this,"nianji",null);
                PreferencesUtils.putString(this,"nianfen",null);
                PreferencesUtils.putString(this,"shengfen",null);
                PreferencesUtils.putString(this,"textnum",null);
                MyApp.token = null;
                MyApp.phone = null;
                MyApp.nick = null;
                MyApp.image = null;
                MyApp.email = null;
                MyApp.nianji = null;
                MyApp.nianfen = null;
                MyApp.shengfen = null;
                MyApp.textnum = null;
                // Posts the plain string "exit" for other bus subscribers, then closes
                // MineActivity through AppManager before finishing this screen.
                RxBus.getInstance().send("exit");
                AppManager.getAppManager().finishActivity(MineActivity.class);
                finish();
                break;
            case R.id.fl_back:
                finish();
                break;
        }
    }

    /**
     * Sends one setting to the server as a map holding the current token plus one entry keyed by
     * type. For example, type "nianfen" with the year text gives {token, nianfen}. Code 0 is a
     * success and shows nothing.
     */
    private void initData(final String type, final Object parmers) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("token", MyApp.token);
        map.put(type, parmers);
        Call<Example> call = MyApp.retrofitService.getApiWork().Systemsettings(map);
        call.enqueue(new Callback<Example>() {
            @Override
            public void onResponse(Call<Example> call, Response<Example> response) {
                // A response with no body, such as an HTTP error, is sent to onFailure wrapped in
                // an HttpException, so it shows the network failure toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Codes 554, 555 and 556 are handled as a token problem: a new token is fetched
                // and the same setting is sent again. Any other non-zero code shows the server
                // message.
                if (response.body().getCode() == 554|| response.body().getCode() == 555 || response.body().getCode() == 556){
                    updateToken(type,parmers);
                }else if (response.body().getCode() != 0){
                    ToastUtil.showToast(MySetUpActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<Example> call, Throwable t) {
                ToastUtil.showToast(MySetUpActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Asks for a new token with the stored phone number. Only code 0 replaces the token. Any other
     * code shows the server message and does not retry the setting.
     */
    private void updateToken(final String type, final Object parmers) {
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(MySetUpActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    // The token must be set in MyApp before initData runs, because initData reads
                    // MyApp.token when it builds the map. It is also saved under "TOKEN" so it is
                    // kept across launches.
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(MySetUpActivity.this, "TOKEN", response.body().getToken());
                    initData(type,parmers);
                }
            }
            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(MySetUpActivity.this, "网路访问错误", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu statistics calls in onResume and onPause are paired, so the SDK can time how
        // long this page is shown.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
