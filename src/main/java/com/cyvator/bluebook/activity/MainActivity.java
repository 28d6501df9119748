/*
 * Home screen of the app: onCreate reads the saved grade, subscribes to string events on the
 * shared RxBus, binds views, starts a silent update check, sends first-run and incomplete-profile
 * users to other screens, then loads the banner and wires clicks. Banner and user-profile requests
 * both go through Retrofit. When the server answers with code 554, 555 or 556, a new token is
 * fetched and the same request is retried. Profile results are copied into static fields on MyApp
 * and into preferences, and the cached fallback reads them back. Every feature button opens
 * ContainerActivity with a "CHECKEDID" extra.
 */
package com.cyvator.bluebook.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.adapter.ImagesVpAdapter;
import com.cyvator.bluebook.dialog.CheckGradeDialog;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.BannerImagesBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.retrofitBean.UrlBean;
import com.cyvator.bluebook.retrofitBean.UserBean;
import com.cyvator.bluebook.utils.AppManager;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;
import com.cyvator.bluebook.view.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MainActivity extends BaseActivity implements View.OnClickListener{
    private RadioButton radio_btn_yinkao, radio_btn_beikao, radio_btn_gaopin, radio_btn_mingshi,
            radio_btn_lianxi, radio_btn_xianxia;
    private TextView toolbar_title, tv_state_login,tv_quotes,text_calendar_title;
    private LinearLayout ll_my_info;
    private CircleImageView image_login;
    private TextView text_refresh;
    private ImageView image_calendar;
    private ViewPager ViewPager_banner;
    private SmartTabLayout smartTab_circle;
    private ImagesVpAdapter imagesVpAdapter;
    /**
     * Saved grade from preference "GRADE". It is -1 when nothing has been stored; 1 and 0 are the
     * values setTitleByGrade maps to titles.
     */
    private int grade;
    private CheckGradeDialog checkGradeDialog;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press only warns.
     */
    private long exitTime;
    private RxBus rxBus;
    private CompositeSubscription subscriptions;
    /**
     * Copies of the "ISFIRST" and "isComplete" preference flags, read in isFirstLancher.
     */
    private boolean isFirst, isComplete;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppManager.getAppManager().addActivity(this);
        // The RxBus handlers set up in initRx write to views that initView assigns right after.
        // initView must also run before initListener and initData, which use those views.
        rxBus = RxBus.getInstance();
        //获得年级
        grade = PreferencesUtils.getInt(this, "GRADE", -1);
        initRx();
        initView();
        updateSilence();//静默更新
        isFirstLancher();
        initData();
        initListener();
        isWifi(this);
    }

    /**
     * Decides where a fresh start goes. On the first run (no "ISFIRST" flag) it opens
     * WelcomActivity and sets the flag, so later starts skip it. On later starts, a user with
     * neither MyApp.phone nor MyApp.nick counts as logged out, and a missing grade is stored as 1;
     * only the preference changes, and the grade field keeps -1. A logged-in user whose
     * "isComplete" flag is still false is sent to CompleteInfomationActivity.
     */
    private void isFirstLancher() {
        isFirst = PreferencesUtils.getBoolean(this, "ISFIRST", false);
        if (isFirst == false) {
            Intent intent = new Intent(this, WelcomActivity.class);
            startActivity(intent);
            PreferencesUtils.putBoolean(this, "ISFIRST", true);
        } else {
            if (MyApp.phone == null && MyApp.nick == null) {//未登录
                if (grade == -1) {//说明没选年级
                    PreferencesUtils.putInt(this, "GRADE", 1);
                }
            } else {
                //isComplete防止重复验证
                isComplete = PreferencesUtils.getBoolean(this, "isComplete", false);
                if (isComplete == false) {
                    Intent intentComplete = new Intent(this, CompleteInfomationActivity.class);
                    Bundle bundle = new Bundle();
                    // Both extras are put explicitly, so the target screen finds the keys present
                    // with null values.
                    bundle.putString("openId", null);
                    bundle.putString("accessToken", null);
                    intentComplete.putExtras(bundle);
                    startActivity(intentComplete);
                }
            }
        }
    }

    /**
     * Listens on the app-wide RxBus and ignores anything that is not a String. "update" reloads
     * the profile, and "grade" resets to high school (label in MyApp.nianji, preference GRADE 1).
     * "exit" reverts the header to the logged-out text and the placeholder avatar, and
     * "updateMainGrade" copies MyApp.nianji into the toolbar title.
     */
    private void initRx() {
        subscriptions = new CompositeSubscription();
        subscriptions.add(rxBus.toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof String) {
                    if ("update".equals(o)) {
                        refreshe();
                    }
                    if ("grade".equals(o)) {
                        MyApp.nianji = "高中";
                        PreferencesUtils.putInt(MainActivity.this, "GRADE", 1);
                    }
                    if ("exit".equals(o)) {
                        tv_state_login.setText(getResources().getString(R.string.no_login));
                        Glide.with(MainActivity.this).load("")
                                .placeholder(getResources().getDrawable(R.mipmap.ic_head_portrait))
                                .into(image_login);
                    }
                    if ("updateMainGrade".equals(o)) {
                        toolbar_title.setText(MyApp.nianji);
                    }
                }
            }
        }));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the RxBus subscription, so no event reaches this screen after it is destroyed.
        subscriptions.clear();
        // Pairs with addActivity in onCreate, so AppManager drops this screen from its list.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 百度自动更新
     */
    private void updateSilence() {
        // Runs the Baidu SDK's silent update action with this activity as context, on every
        // creation of the home screen.
        BDAutoUpdateSDK.silenceUpdateAction(this);
    }

    private void initView() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // The title starts as high school and is replaced by MyApp.nianji once profile data
        // arrives or an "updateMainGrade" event comes in.
        toolbar_title.setText("高中");
        text_calendar_title = (TextView) findViewById(R.id.text_calendar_title);
        ll_my_info = (LinearLayout) findViewById(R.id.ll_my_info);
        tv_state_login = (TextView) findViewById(R.id.tv_state_login);
        tv_quotes = (TextView) findViewById(R.id.tv_quotes);
        image_login = (CircleImageView) findViewById(R.id.image_login);
        image_calendar = (ImageView) findViewById(R.id.image_calendar);
        radio_btn_yinkao = (RadioButton) findViewById(R.id.radio_btn_yinkao);
        radio_btn_beikao = (RadioButton) findViewById(R.id.radio_btn_beikao);
        radio_btn_gaopin = (RadioButton) findViewById(R.id.radio_btn_gaopin);
        radio_btn_mingshi = (RadioButton) findViewById(R.id.radio_btn_mingshi);
        radio_btn_lianxi = (RadioButton) findViewById(R.id.radio_btn_lianxi);
        radio_btn_xianxia = (RadioButton) findViewById(R.id.radio_btn_xianxia);
        ViewPager_banner = (ViewPager) findViewById(R.id.ViewPager_banner);
        smartTab_circle = (SmartTabLayout) findViewById(R.id.smartTab_circle);
        text_refresh = (TextView) findViewById(R.id.text_refresh);
        //如果登陆后调用
        if (MyApp.nick != null) {
            // refreshe writes to the views looked up above, so it is called only after all of them
            // are assigned.
            refreshe();
        }

    }

    /**
     * Requests the banner image list with the current token. Code 0 with a URL list builds the
     * pager and hides the retry text. Codes 554, 555 or 556 go to updateTokenInit, which calls
     * initData again after storing a new token, and any other non-zero code shows the server's
     * message. A network failure shows text_refresh, whose click calls this method again.
     */
    private void initData() {
        //获取banner数据
        Call<BannerImagesBean> call = MyApp.retrofitService.getApiWork().getImg(MyApp.token);
        call.enqueue(new Callback<BannerImagesBean>() {
            @Override
            public void onResponse(Call<BannerImagesBean> call, Response<BannerImagesBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // These three codes are the ones treated as a token problem; refreshe checks the
                // same set.
                if (response.body().getCode() == 555 || response.body().getCode() == 556
                        || response.body().getCode() == 554) {
                    updateTokenInit();
                } else if (response.body().getCode() != 0) {
                    ToastUtil.showToast(MainActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    // With code 0 but no URL list, nothing changes: the pager keeps its old
                    // content and the retry text keeps its current visibility.
                    if (response.body().getUrl() != null) {
                        initAdapter(response.body().getUrl());
                        text_refresh.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<BannerImagesBean> call, Throwable t) {
                ToastUtil.showToast(MainActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                text_refresh.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Gets a new token for MyApp.phone, stores it in MyApp.token and in the "TOKEN" preference,
     * then repeats the banner request. It mirrors updateToken, which retries refreshe instead of
     * initData and words its failure toast differently.
     */
    private void updateTokenInit() {
        //获取token
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(MainActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    // The token goes into both places before the retry: initData reads
                    // MyApp.token, and the preference keeps the token after this process ends.
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(MainActivity.this, "TOKEN", response.body().getToken());
                    initData();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(MainActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
            }
        });
    }

    private void initAdapter(List<UrlBean> url) {
        // Each successful load builds a new adapter, which replaces any earlier one.
        imagesVpAdapter = new ImagesVpAdapter(this, url);
        ViewPager_banner.setAdapter(imagesVpAdapter);
        // The indicator is attached after setAdapter, so it picks up the pages of the new adapter.
        smartTab_circle.setViewPager(ViewPager_banner);
    }

    /**
     * Every clickable view shares onClick below, which branches on the view id.
     */
    private void initListener() {
        image_calendar.setOnClickListener(this);
        radio_btn_yinkao.setOnClickListener(this);
        radio_btn_beikao.setOnClickListener(this);
        radio_btn_gaopin.setOnClickListener(this);
        radio_btn_mingshi.setOnClickListener(this);
        radio_btn_lianxi.setOnClickListener(this);
        radio_btn_xianxia.setOnClickListener(this);
        text_refresh.setOnClickListener(this);
        ll_my_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The intent and bundle are created on every click, though only the ContainerActivity
        // branches use them.
        Intent intent = new Intent(this, ContainerActivity.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.text_refresh:
                initData();
                break;
            case R.id.ll_my_info:
                // Login state here is judged by MyApp.nick alone, while isFirstLancher also looks
                // at MyApp.phone.
                if (MyApp.nick != null) {
                    startActivity(new Intent(this, MineActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // 日历
            case R.id.image_calendar:
                // checkNetwork comes from BaseActivity. A result of -1 counts as no connection and
                // blocks navigation with a toast, and each feature button below repeats this
                // check.
                if (checkNetwork() == -1) {
                    ToastUtil.showToast(this,getString(R.string.network_bad),Toast.LENGTH_SHORT);
                } else {
                    // The calendar icon passes R.id.radio_rili as CHECKEDID; each button below
                    // follows the same pattern with its own radio_* id.
                    bundle.putInt("CHECKEDID", R.id.radio_rili);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            // 引考
            case R.id.radio_btn_yinkao:
                if (checkNetwork() == -1) {
                    ToastUtil.showToast(this,getString(R.string.network_bad),Toast.LENGTH_SHORT);
                } else {
                bundle.putInt("CHECKEDID", R.id.radio_yinkao);
                intent.putExtras(bundle);
                startActivity(intent);
                }
                break;
            //备考
            case R.id.radio_btn_beikao:
                if (checkNetwork() == -1) {
                    ToastUtil.showToast(this,getString(R.string.network_bad),Toast.LENGTH_SHORT);
                } else {
                bundle.putInt("CHECKEDID", R.id.radio_beikao);
                intent.putExtras(bundle);
                startActivity(intent);
                }
                break;
            //高频考点
            case R.id.radio_btn_gaopin:
                if (checkNetwork() == -1) {
                    ToastUtil.showToast(this,getString(R.string.network_bad),Toast.LENGTH_SHORT);
                } else {
                bundle.putInt("CHECKEDID", R.id.radio_gaopin);
                intent.putExtras(bundle);
                startActivity(intent);
                }
                break;
            //名师主页
            case R.id.radio_btn_mingshi:
                if (checkNetwork() == -1) {
                    ToastUtil.showToast(this,getString(R.string.network_bad),Toast.LENGTH_SHORT);
                } else {
                bundle.putInt("CHECKEDID", R.id.radio_mingshi);
                intent.putExtras(bundle);
                startActivity(intent);
                }
                break;
            //练习
            case R.id.radio_btn_lianxi:
                if (checkNetwork() == -1) {
                    ToastUtil.showToast(this,getString(R.string.network_bad),Toast.LENGTH_SHORT);
                } else {
                // The practice button passes radio_pince, not an id matching its own name.
                bundle.putInt("CHECKEDID", R.id.radio_pince);
                intent.putExtras(bundle);
                startActivity(intent);
                }
                break;
            //线下班
            case R.id.radio_btn_xianxia:
                if (checkNetwork() == -1) {
                    ToastUtil.showToast(this,getString(R.string.network_bad), Toast.LENGTH_SHORT);
                } else {
                bundle.putInt("CHECKEDID", R.id.radio_xianxia);
                intent.putExtras(bundle);
                startActivity(intent);
                }
                break;
        }
    }

    /**
     * Loads the logged-in user's profile with MyApp.token. Token codes go to updateToken, which
     * retries this method. Code 0 copies the info into MyApp statics, caches it as strings in
     * preferences, and refreshes the nickname, quote, title and avatar. A network failure falls
     * back to loadCacheData.
     */
    private void refreshe() {
        //获取用户数据
        Call<UserBean> callUser = MyApp.retrofitService.getApiWork().getUserInfo(MyApp.token);
        callUser.enqueue(new Callback<UserBean>() {
            // isDestroyed, used below, exists only from API 17, hence the annotation.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() == 555 || response.body().getCode() == 556
                        || response.body().getCode() == 554) {
                    updateToken();
                } else if (response.body().getCode() != 0) {
                    ToastUtil.showToast(MainActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    // A null phone in the response keeps the earlier MyApp.phone, while every
                    // other field is overwritten even when null.
                    if (response.body().getInfo().getPhone() != null) {
                        MyApp.phone = response.body().getInfo().getPhone();
                    }
                    MyApp.nick = response.body().getInfo().getNickname();
                    MyApp.email = response.body().getInfo().getEmail();
                    MyApp.image = response.body().getInfo().getTouxiang();
                    MyApp.nianji = response.body().getInfo().getNianji();
                    MyApp.nianfen = response.body().getInfo().getNianfen();
                    MyApp.shengfen = response.body().getInfo().getShengfen();
                    MyApp.textnum = response.body().getInfo().getTextnum();
                    MyApp.rtime = response.body().getInfo().getRtime();
                    // 缓存用户名 头像 邮箱
                    PreferencesUtils.putString(MainActivity.this, "phone", MyApp.phone);
                    PreferencesUtils.putString(MainActivity.this, "nick", MyApp.nick);
                    PreferencesUtils.putString(MainActivity.this, "image", MyApp.image);
                    PreferencesUtils.putString(MainActivity.this, "email", MyApp.email);
                    PreferencesUtils.putString(MainActivity.this, "nianji", MyApp.nianji);
                    PreferencesUtils.putString(MainActivity.this, "nianfen", MyApp.nianfen);
                    PreferencesUtils.putString(MainActivity.this, "shengfen", MyApp.shengfen);
                    PreferencesUtils.putString(MainActivity.this, "textnum", MyApp.textnum);
                    PreferencesUtils.putString(MainActivity.this, "rtime", MyApp.rtime);
                    //刷新用户名 名言 年级
                    tv_state_login.setText(response.body().getInfo().getNickname());
                    tv_quotes.setText(response.body().getInfo().getRhesis());
                    // grade is re-read from preferences, but the title is set from the server's
                    // nianji, not from grade.
                    grade = PreferencesUtils.getInt(MainActivity.this, "GRADE", -1);
                    toolbar_title.setText(MyApp.nianji);
                    // The response may arrive after the activity is gone, and Glide refuses to
                    // load into a destroyed activity, so the avatar load is skipped in that case.
                    if (!isDestroyed()) {
                        Glide.with(MainActivity.this).load(response.body().getInfo().getTouxiang())
                                .placeholder(R.mipmap.ic_head_portrait)
                                .dontAnimate()
                                .into(image_login);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {
                ToastUtil.showToast(MainActivity.this, "网络访问失败", Toast.LENGTH_SHORT);
                loadCacheData();
            }
        });

    }

    /**
     * Maps grade to a title: 1 and -1 both give high school, 0 gives junior, and any other value
     * leaves the title as it is.
     */
    private void setTitleByGrade() {
        if (grade == 1)
            toolbar_title.setText(getResources().getString(R.string.high_school));
        if (grade == 0)
            toolbar_title.setText(getResources().getString(R.string.check_grade_junior));
        if (grade == -1)
            toolbar_title.setText(getResources().getString(R.string.high_school));
    }

    /**
     * Sends the same token request as updateTokenInit, but a success reruns refreshe. A non-zero
     * code or a failure only shows a toast, so the profile is not retried.
     */
    private void updateToken() {
        //获取token
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(MainActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(MainActivity.this, "TOKEN", response.body().getToken());
                    refreshe();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(MainActivity.this, "网路访问错误", Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Shows whatever nick and avatar URL MyApp already holds. Null values leave the current label
     * and image unchanged.
     */
    private void loadCacheData() {
        if (MyApp.nick != null) {
            tv_state_login.setText(MyApp.nick);
        }
        if (MyApp.image != null && !isDestroyed()) {
            Glide.with(this).load(MyApp.image)
                    .placeholder(R.mipmap.ic_head_portrait)
                    .dontAnimate()
                    .into(image_login);
        }

    }

    /**
     * Exiting needs two back presses within 2000 ms. With exitTime 0, a press at 50000 gives 50000
     * > 2000, so it stores 50000 and shows the hint. A press at 51500 then gives 1500, not over
     * 2000, so the activity finishes and System.exit(0) ends the process. A gap of exactly 2000
     * also exits.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();
            ToastUtil.showToast(this, "再次按返回键退出", Toast.LENGTH_SHORT);

        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling never closes the
        // screen; exit alone decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baidu statistics pair this onResume call with the onPause call below to time the page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
