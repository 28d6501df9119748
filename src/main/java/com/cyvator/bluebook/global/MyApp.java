/*
 * Application subclass that sets up process-wide state before any screen runs: it builds the
 * shared Retrofit client, copies saved login and profile strings from preferences into public
 * static fields, then starts crash handling and analytics. Other code reads and assigns these
 * static fields directly as global state; only those loaded in onCreate come back after a process
 * restart, while the rest start from their initial values again.
 */
package com.cyvator.bluebook.global;

import android.app.Application;
import android.graphics.Bitmap;

import com.baidu.mobstat.StatService;
import com.squareup.leakcanary.LeakCanary;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.retrofit.RetrofitNetWork;
import com.cyvator.bluebook.retrofit.RetrofitService;
import com.cyvator.bluebook.utils.PreferencesUtils;

public class MyApp extends Application {
    /**
     * Null until onCreate runs. getInstance returns a raw type, so this assignment is unchecked,
     * and getApiWork() on it yields the RetrofitService proxy.
     */
    public  static RetrofitNetWork<RetrofitService> retrofitService=null;
    public static String token;//用户的token
    public static int loginPlatform = -1;//当前登录方式
    public static int kemu = -1;
    /**
     * These three timestamps start at 0 and are never restored from preferences.
     */
    public static long timestmap = 0;//时间戳
    public static long timeCreate = 0;//考试创建时间
    public static long historytime = 0;//参加考试时间
    public static String phone;
    public static String nick ,email,image,nianji,nianfen,shengfen ,textnum,rtime;
    public static Bitmap tempImage;
    public static int selectedSubjectId = 0;//知识点子版块id
    /**
     * 10 while a paper opened from the calendar is practised, else 0; other code branches on it.
     */
    public static int riliOrNormalPractice = 0;//知识点练习，10-日历页点击试题，0-非日历页试题
    public static String courseName;
    public static int gaopinSubjectId;

    public static String password;//微信、QQ、新浪的唯一标识

    @Override
    public void onCreate() {
        super.onCreate();
        LeakCanary.install(this);
        retrofitService = RetrofitNetWork.getInstance(RetrofitService.class, getResources().getString(R.string.url_root));
        // Uses the upper-case key "TOKEN" and the two-argument overload, unlike the lower-case
        // keys below, which pass null as the default and so leave a field null when its key is
        // absent.
        token = PreferencesUtils.getString(getApplicationContext(),"TOKEN");
        phone = PreferencesUtils.getString(getApplicationContext(),"phone",null);
        nick = PreferencesUtils.getString(getApplicationContext(),"nick",null);
        image = PreferencesUtils.getString(getApplicationContext(),"image",null);
        email = PreferencesUtils.getString(getApplicationContext(),"email",null);
        nianji = PreferencesUtils.getString(getApplicationContext(),"nianji",null);
        nianfen = PreferencesUtils.getString(getApplicationContext(),"nianfen",null);
        shengfen = PreferencesUtils.getString(getApplicationContext(),"shengfen",null);
        textnum = PreferencesUtils.getString(getApplicationContext(),"textnum",null);
        rtime = PreferencesUtils.getString(getApplicationContext(),"rtime",null);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        StatService.setSessionTimeOut(300);
    }
}
