/*
 * Lets a freshly signed-in user complete a profile (avatar, school level, exam year, province and
 * nickname) and upload it. onCreate reads openId, accessToken and platform from the launching
 * Intent. When the token and id are both present, it prefills the nickname and avatar from WeChat,
 * QQ or Weibo into the shared MyApp fields and preferences. Year and province arrive as Year and
 * Province events on the shared RxBus. The avatar comes from the social profile, the gallery or
 * the camera and is held in imageString as a hex string of its JPEG bytes. Confirming validates
 * the fields, fetches a token, posts everything, then closes the login screens and broadcasts
 * "update".
 */
package com.cyvator.bluebook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cyvator.bluebook.Msg.Province;
import com.cyvator.bluebook.Msg.Year;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.dialog.CheckPhotoDialog;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofit.RetrofitService;
import com.cyvator.bluebook.retrofitBean.Example;
import com.cyvator.bluebook.retrofitBean.LoginBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.retrofitBean.WeixinUser;
import com.cyvator.bluebook.utils.AppManager;
import com.cyvator.bluebook.utils.BitmapUtil;
import com.cyvator.bluebook.utils.Constant;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;
import com.cyvator.bluebook.utils.UrlUtils;
import com.cyvator.bluebook.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Every clickable row and button registered in initView is routed to the single onClick below.
 */
public class CompleteInfomationActivity extends BaseActivity implements View.OnClickListener {

    private TextView toolbar_title;
    private TextView btn_senior, btn_junior;
    private Button btn_complete_sure;
    private RelativeLayout rl_modify_image, rl_year, rl_province;
    private TextView text_year, text_province, text_nick;
    private CheckPhotoDialog checkPhotoDialog;
    /**
     * initView starts this at 1, and saveInfo sends its current value with the profile.
     */
    private int grade = -1; //0：初中  1：高中
    private CircleImageView circle_comlete;
    /**
     * Set just before the capture intent is started, and read back in onActivityResult for request
     * 101 to find the photo the camera wrote.
     */
    private File cameraFile;
    private TextView text_info_title;

    private String accessToken;
    private String openId;
    private String platform;
    /**
     * Chooses the branch seniorOrJunior takes next: true selects senior and flips to false, so
     * successive calls alternate.
     */
    boolean flag = true;
    /**
     * Receives the QQ profile result both from UserInfo.getUserInfo and from
     * Tencent.onActivityResultData.
     */
    private BaseUIListener mListener;
    /**
     * Hex text of the current avatar's JPEG bytes; it is overwritten by the social-profile
     * download and by each gallery or camera pick, and read when the save request is built.
     */
    private String imageString;
    /**
     * Kept as a field, so any later onActivityResult that loads nothing reapplies the last picked
     * picture.
     */
    Bitmap bitmap = null;
    int year;
    /**
     * Only a Province event sets this; until one arrives it stays 0, and commit checks the
     * province text rather than this id.
     */
    int provinceID;

    private RxBus rxBus;
    private CompositeSubscription subscriptions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen recreated while the camera is open gets its capture file back.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
        setContentView(R.layout.activity_complete_infomation);

        // The bus subscriptions come first, then initView, because initView fills openId,
        // accessToken, platform and mListener, which the check below and getUserInfo depend on.
        initRx();
        initView();
        // Prefilling is skipped when the screen was opened without a social-login token.
        if (openId != null && accessToken != null) {
            getUserInfo(openId, accessToken, platform);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
    }

    private void initRx() {
        rxBus = RxBus.getInstance();
        subscriptions = new CompositeSubscription();
        // Each Year object sent on the bus while this activity lives writes its year into
        // text_year, which commit later parses as an int.
        Subscription subscribeSelectYear = rxBus.toObservable().ofType(Year.class)
                .map(new Func1<Year, Year>() {
                    @Override
                    public Year call(Year year) {
                        return year;
                    }
                }).subscribe(new Action1<Year>() {
                    @Override
                    public void call(Year msg) {
                        text_year.setText(msg.getYear() + "");
                    }
                });
        subscriptions.add(subscribeSelectYear);

        Subscription subscribeSelectProvince = rxBus.toObservable().ofType(Province.class)
                .map(new Func1<Province, Province>() {
                    @Override
                    public Province call(Province province) {
                        return province;
                    }
                }).subscribe(new Action1<Province>() {
                    @Override
                    public void call(Province msg) {
                        // The visible name and the id are updated together, so the text commit
                        // validates and the id saveInfo sends come from the same event.
                        text_province.setText(msg.getName());
                        provinceID = msg.getId();
                    }
                });
        subscriptions.add(subscribeSelectProvince);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes both bus listeners so later events no longer touch the views of a destroyed
        // activity.
        subscriptions.clear();
    }

    private void initView() {
        // The launching Intent must carry an extras Bundle because getExtras() is dereferenced
        // directly; absent keys just give null.
        openId = getIntent().getExtras().getString("openId", null);
        accessToken = getIntent().getExtras().getString("accessToken", null);
        platform = getIntent().getExtras().getString("platform", null);

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        text_nick = (TextView) findViewById(R.id.text_nick);
        text_province = (TextView) findViewById(R.id.text_province);
        text_year = (TextView) findViewById(R.id.text_year);
        btn_senior = (TextView) findViewById(R.id.btn_senior);
        btn_junior = (TextView) findViewById(R.id.btn_junior);
        btn_complete_sure = (Button) findViewById(R.id.btn_complete_sure);
        rl_modify_image = (RelativeLayout) findViewById(R.id.rl_modify_image);
        rl_year = (RelativeLayout) findViewById(R.id.rl_year);
        rl_province = (RelativeLayout) findViewById(R.id.rl_province);
        circle_comlete = (CircleImageView) findViewById(R.id.circle_comlete);
        text_info_title = (TextView) findViewById(R.id.text_info_title);

        // Senior is preselected, and grade 1 with its label is written to MyApp and preferences
        // before the user touches anything.
        btn_senior.setSelected(true);
        grade = 1;
        MyApp.nianji = "高中";
        PreferencesUtils.putInt(this, "GRADE", grade);
        PreferencesUtils.putString(this, "nianji", MyApp.nianji);

        toolbar_title.setText("完善资料");
        btn_junior.setOnClickListener(this);
        btn_senior.setOnClickListener(this);
        btn_complete_sure.setOnClickListener(this);
        rl_modify_image.setOnClickListener(this);
        rl_year.setOnClickListener(this);
        rl_province.setOnClickListener(this);

        showNickAndIamge();
        // mListener must exist before onCreate calls getUserInfo, since the QQ path hands it to
        // the SDK.
        mListener = new BaseUIListener();
    }


    @Override
    public void onClick(View v) {
        Intent intentyear, intentProvince;
        Bundle bundle, bundleProvince;
        switch (v.getId()) {
            case R.id.rl_modify_image:
                changeImage();
                break;
            case R.id.rl_year:
                intentyear = new Intent(this, SelectYearActivity.class);
                bundle = new Bundle();
                // The picker receives "complete" as its origin and the currently shown year text.
                bundle.putString("from", "complete");
                bundle.putString("year", text_year.getText().toString());
                intentyear.putExtras(bundle);
                startActivity(intentyear);
                break;
            case R.id.rl_province:
                intentProvince = new Intent(this, SelectProvinceActivity.class);
                bundleProvince = new Bundle();
                bundleProvince.putString("from", "complete");
                bundleProvince.putString("province", text_province.getText().toString());
                intentProvince.putExtras(bundleProvince);
                startActivity(intentProvince);
                break;
            case R.id.btn_senior:
            case R.id.btn_junior:
                // seniorOrJunior picks senior while flag is true, so flag names the tapped level.
                flag = v.getId() == R.id.btn_senior;
                seniorOrJunior();
                break;
            case R.id.btn_complete_sure:
                commit();
                break;
        }

    }

    /**
     * Switches the level between senior (grade 1) and junior (grade 0), updating the button
     * states, colours and the year label. It then persists the choice under "GRADE" and "nianji".
     * Example: flag starts true, so the first call picks senior and sets flag to false, and the
     * second call picks junior.
     */
    private void seniorOrJunior() {
        if (flag) {
            btn_senior.setSelected(true);
            btn_senior.setTextColor(getResources().getColor(R.color.color_background));
            btn_junior.setSelected(false);
            btn_junior.setTextColor(getResources().getColor(R.color.text_black));
            flag = false;
            grade = 1;
            MyApp.nianji = "高中";
            text_info_title.setText("高考年份");
        } else {
            btn_senior.setSelected(false);
            btn_senior.setTextColor(getResources().getColor(R.color.text_black));
            btn_junior.setSelected(true);
            btn_junior.setTextColor(getResources().getColor(R.color.color_background));
            flag = true;
            grade = 0;
            MyApp.nianji = "初中";
            text_info_title.setText("中考年份");
        }
        PreferencesUtils.putInt(this, "GRADE", grade);
        PreferencesUtils.putString(this, "nianji", MyApp.nianji);
    }

    /**
     * Checks the avatar, year, province and nickname in that order and shows a toast only for the
     * first missing one; saveInfo runs only when all four are present.
     */
    private void commit() {
        if (circle_comlete.getDrawable() == null) {
            ToastUtil.showToast(this, "请完善头像", Toast.LENGTH_SHORT);
        } else if (isTextNull(text_year)) {
            ToastUtil.showToast(this, "请选择年份", Toast.LENGTH_SHORT);
        } else if (isTextNull(text_province)) {
            ToastUtil.showToast(this, "请选择省份", Toast.LENGTH_SHORT);
        } else if (isTextNull(text_nick)) {
            ToastUtil.showToast(this, "请输入昵称", Toast.LENGTH_SHORT);
        } else {
            String nick = text_nick.getText().toString().trim();
            // Year text must be plain digits, as a Year event writes it; other text makes parseInt
            // throw NumberFormatException.
            year = Integer.parseInt(text_year.getText().toString().trim());

            saveInfo(year, provinceID, nick);
        }
    }

    /**
     * True when the view's text is empty after trimming, so text made only of spaces also counts
     * as missing.
     */
    private boolean isTextNull(TextView textView) {
        return "".equals(textView.getText().toString().trim()) || textView.getText().toString().trim() == null;
    }

    /**
     * Two chained requests: first a token for MyApp.phone, stored in MyApp.token and under
     * "TOKEN", then saveUserInfo with that token and the profile values. The year, province and
     * nickname are final parameters, so a retry reuses exactly the values that were validated.
     */
    private void saveInfo(final int year, final int provinceID, final String nick) {
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Any non-zero code stops the chain and shows the server's message; the save
                // request is never sent.
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(CompleteInfomationActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    //保存token
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(CompleteInfomationActivity.this, "TOKEN", response.body().getToken());

                    // imageString and grade are read from the fields at this moment, not when
                    // commit ran, so they reflect the latest picture and level.
                    Call<Example> callComplete = MyApp.retrofitService.getApiWork().saveUserInfo(MyApp.token, imageString, grade, year, provinceID, nick);
                    callComplete.enqueue(new Callback<Example>() {
                        @Override
                        public void onResponse(Call<Example> call, Response<Example> response) {
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // For codes 554, 555 or 556 the whole token-then-save sequence
                            // restarts with the same values; there is no retry limit.
                            if (response.body().getCode() == 555 || response.body().getCode() == 556 || response.body().getCode() == 554) {
                                saveInfo(year, provinceID, nick);
                            } else {
                                if (response.body().getCode() != 0) {
                                    ToastUtil.showToast(CompleteInfomationActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    // After a successful save the phone and an isComplete flag are
                                    // persisted. WelcomActivity and LoginActivity are closed
                                    // through AppManager, listeners get "update", and this screen
                                    // finishes.
                                    PreferencesUtils.putString(CompleteInfomationActivity.this, "phone", MyApp.phone);
                                    PreferencesUtils.putBoolean(CompleteInfomationActivity.this, "isComplete", true);
                                    AppManager.getAppManager().finishActivity(WelcomActivity.class);
                                    AppManager.getAppManager().finishActivity(LoginActivity.class);
                                    //更新用户资料
                                    RxBus.getInstance().send("update");
                                    finish();
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<Example> call, Throwable t) {
                            ToastUtil.showToast(CompleteInfomationActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(CompleteInfomationActivity.this, "网路访问错误", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Dispatches on the platform string; any value other than "weixin", "qq" or "weibo" does
     * nothing.
     */
    private void getUserInfo(String openId, String accessToken, String platform) {
        switch (platform) {
            case "weixin":
                getUserFromWeixin();
                break;
            case "qq":
                getUserFromQQ();
                break;
            case "weibo":
                getUserFromWeibo();
                break;
        }
    }

    /**
     * Builds a separate Retrofit client on the Weibo users base URL and reads the body as raw JSON
     * instead of a Gson bean.
     */
    private void getUserFromWeibo() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.weibo.com/2/users/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitService weiboService = retrofit.create(RetrofitService.class);
        Call<ResponseBody> call = weiboService.showJson(accessToken, openId);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response != null) {
                        //注意是response.body().bytes()
                        String str = new String(response.body().bytes());
                        // A missing "screen_name" or "profile_image_url" throws JSONException,
                        // which the catch below only logs, so the prefill is skipped.
                        JSONObject json = new JSONObject(str);

                        MyApp.nick = json.getString("screen_name");
                        MyApp.image = json.getString("profile_image_url");

                        saveNickAndImage();
                    }
                    // Runs even if the fields were not updated, redrawing whatever MyApp already
                    // holds.
                    showNickAndIamge();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showToast(CompleteInfomationActivity.this, getString(R.string.get_userinfo_failed), Toast.LENGTH_SHORT);
            }
        });
    }

    private void getUserFromQQ() {
        // With no QQToken from LoginActivity nothing is requested and the nickname and avatar stay
        // as initView showed them.
        if (LoginActivity.QQToken != null) {
            UserInfo info = new UserInfo(getApplicationContext(), LoginActivity.QQToken);
            info.getUserInfo(mListener);
        }
    }

    /**
     * Same pattern as the Weibo path, but the reply is parsed by Gson into WeixinUser.
     */
    private void getUserFromWeixin() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.weixin.qq.com/sns/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitService weixinService = retrofit.create(RetrofitService.class);
        Call<WeixinUser> call = weixinService.weixinUserinfo(accessToken, openId);
        call.enqueue(new Callback<WeixinUser>() {

            @Override
            public void onResponse(Call<WeixinUser> call, Response<WeixinUser> response) {
                // Set on every response, even one with no body.
                MyApp.loginPlatform = 0;
                // A response without a body leaves MyApp.nick and MyApp.image untouched, but they
                // are still redrawn below.
                if (response.body() != null) {
                    WeixinUser weixinUser = response.body();
                    MyApp.nick = weixinUser.getNickname();
                    MyApp.image = weixinUser.getHeadimgurl();

                    saveNickAndImage();
                }
                showNickAndIamge();
            }

            @Override
            public void onFailure(Call<WeixinUser> call, Throwable t) {
                ToastUtil.showToast(CompleteInfomationActivity.this, getString(R.string.get_userinfo_failed), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * QQ SDK callback; onComplete receives the profile as an object whose toString() is parsed as
     * JSON.
     */
    public class BaseUIListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            try {
                JSONObject jsonObject = new JSONObject(o.toString());
                // Either key missing throws into the catch, so neither field is saved nor shown.
                MyApp.nick = jsonObject.getString("nickname");
                MyApp.image = jsonObject.getString("figureurl_qq_2");

                saveNickAndImage();
                showNickAndIamge();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Errors and cancellation change nothing, leaving the current nickname and avatar in
         * place.
         */
        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Persists the prefilled profile under "nick" and "image" so it survives beyond MyApp's
     * in-memory fields.
     */
    private void saveNickAndImage() {
        PreferencesUtils.putString(this, "nick", MyApp.nick);
        PreferencesUtils.putString(this, "image", MyApp.image);
    }

    /**
     * With an image URL it starts two Glide loads: one draws the avatar, the other decodes a
     * Bitmap and turns it into imageString. The nickname is set regardless.
     */
    private void showNickAndIamge() {
        if (MyApp.image != null) {
            Glide.with(this).load(MyApp.image).dontAnimate().into(circle_comlete);
            // The second load finishes asynchronously, so imageString stays unset until it
            // arrives; a confirm tapped earlier sends the old value.
            Glide.with(this).load(MyApp.image).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageString = UrlUtils.bytesToHexString(bitmapToBytes(resource));
                }
            });
        }
        text_nick.setText(MyApp.nick);
    }

    //登陆成功后更新token和自动登陆，更新主界面用户信息
    private void autoLogin() {
        // Logs in with MyApp.phone and the Base64 form of MyApp.password. Codes 554, 555 or 556
        // send it to updateToken, which calls back here on success, so the two repeat until
        // another code arrives. A network failure is ignored.
        Call<LoginBean> calllogin = MyApp.retrofitService.getApiWork().login(MyApp.phone,
                Base64.encodeToString(MyApp.password.getBytes(), Base64.DEFAULT), "sbb");
        calllogin.enqueue(new Callback<LoginBean>() {
            @Override
            public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
                    updateToken();
                } else if (response.body().getCode() != 0) {
                    ToastUtil.showToast(CompleteInfomationActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    //保存当前登陆的手机号
                    PreferencesUtils.putString(CompleteInfomationActivity.this, "phone", MyApp.phone);
                    RxBus.getInstance().send("update");
                }
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable t) {
            }
        });
    }

    //获取token
    private void updateToken() {
        // Same token request as the first step of saveInfo; on code 0 it stores the token and
        // hands control back to autoLogin.
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(CompleteInfomationActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    //保存token
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(CompleteInfomationActivity.this, "TOKEN", response.body().getToken());
                    autoLogin();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                ToastUtil.showToast(CompleteInfomationActivity.this, "网路访问错误", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 选择头像
     */
    private void changeImage() {
        // Offers gallery, camera and cancel; each button dismisses the dialog first, and the
        // chosen source reports back through onActivityResult with request code 100 or 101.
        checkPhotoDialog = new CheckPhotoDialog.Builder(this)

                .setCheckPhoto("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPhotoDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Request code 100 is the gallery branch in onActivityResult.
                        startActivityForResult(intent, Constant.SELECT_PIC_BY_PICK_PHOTO);
                    }
                })

                .setTakePhoto("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPhotoDialog.dismiss();
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            ToastUtil.showToast(CompleteInfomationActivity.this, "SD卡不可用", Toast.LENGTH_SHORT);
                        } else {
                            // The capture is refused when external storage isn't mounted, since
                            // the photo is written to this fixed folder; mkdir creates only this
                            // last directory level.
                            File dir = new File(Constant.FILE_PATH_CAMER);
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            // The name combines the current time in milliseconds with "_.jpg",
                            // giving for example 1234_.jpg, so each capture gets its own file.
                            String childFileName = System.currentTimeMillis() + "_" + ".jpg";
                            cameraFile = new File(dir, childFileName);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera app writes the full picture to cameraFile instead of
                            // returning it in the result Intent, which is why case 101 ignores
                            // data.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                            startActivityForResult(intent, Constant.REQUEST_CODE_CAMER);
                        }
                    }
                })

                .setCancelBtn("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPhotoDialog.dismiss();
                    }
                })
                .show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded for every result before the switch, so a QQ login result reaching this
        // activity is still delivered to mListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);

        switch (requestCode) {
            case Constant.SELECT_PIC_BY_PICK_PHOTO:
                //相册获取
                if (data != null) {
                    String imgPath;
                    Uri uri = data.getData();
                    // API 19 and above can return document-style URIs, so path resolution uses a
                    // different helper from older systems.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        imgPath = UrlUtils.getImageAbsolutePath(this, uri);
                    } else {
                        imgPath = BitmapUtil.getRealPathFromURI(this, uri);
                    }
                    // The EXIF rotation is read first so the decoded bitmap can be turned upright
                    // before it is shown and uploaded.
                    int degree = BitmapUtil.readPictureDegree(imgPath);

                    //获得图片的宽，高
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    //inJustDecodeBounds设置为true,可以读取未加载到内存的bitmap宽高,避免内存溢出
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgPath, options);

                    //压缩图片
                    options.inSampleSize = 8;
                    //inJustDecodeBounds设置为false,把bitmap读入到内存并显示.
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapUtil.rotaingImageView(degree, BitmapFactory.decodeFile(imgPath, options));
                }
                break;

            case Constant.REQUEST_CODE_CAMER:
                //照像获取
                if (cameraFile.exists()) {
                    String camerPath = cameraFile.getAbsolutePath();
                    int degree = BitmapUtil.readPictureDegree(camerPath);

                    //获得图片的宽，高
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(camerPath, options);

                    // A sample size of 8 decodes every eighth pixel in each direction: a 4000×3000
                    // photo becomes 500×375, using 1/64 of the memory.
                    options.inSampleSize = 8;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapUtil.rotaingImageView(degree, BitmapFactory.decodeFile(camerPath, options));

                } else {
                    // Reached when the camera was cancelled or failed to write the file; bitmap
                    // keeps its earlier value.
                    ToastUtil.showToast(this, "上传失败", Toast.LENGTH_SHORT);
                }
                break;
        }
        // Shared tail for both sources: the picture is drawn and re-encoded into imageString,
        // replacing any avatar taken from the social profile.
        if (bitmap != null) {
            circle_comlete.setImageBitmap(bitmap);
            imageString = UrlUtils.bytesToHexString(bitmapToBytes(bitmap));
        }
    }


    /**
     * Encodes as JPEG at quality 100 into memory; the caller converts the bytes to hex for upload.
     */
    public static byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Back presses are swallowed, so this screen doesn't close until a save succeeds and calls
     * finish().
     */
    @Override
    public void onBackPressed() {
        //不需要
    }


}
