/*
 * Retrofit interface declaring the app's HTTP endpoints; each method returns a Call that the
 * caller must execute or enqueue, and Gson turns the JSON reply into the named bean.
 * RetrofitNetWork builds a single Retrofit with one base URL, so every relative path here,
 * including the authorize, access_token, userinfo, show.json and get_simple_userinfo GETs,
 * resolves against that root. Most other endpoints are form-encoded POSTs that send the user token
 * as a field, while the account calls send a "from" field instead. Methods taking a Map send each
 * entry as its own form field, so the caller chooses which keys go out.
 */
package com.cyvator.bluebook.retrofit;

import android.support.annotation.Nullable;

import com.cyvator.bluebook.retrofitBean.ApplBean;
import com.cyvator.bluebook.retrofitBean.BannerImagesBean;
import com.cyvator.bluebook.retrofitBean.BeikaoInfo;
import com.cyvator.bluebook.retrofitBean.BookMarksBean;
import com.cyvator.bluebook.retrofitBean.CalendarBean;
import com.cyvator.bluebook.retrofitBean.CourseListBean;
import com.cyvator.bluebook.retrofitBean.DatikaBean;
import com.cyvator.bluebook.retrofitBean.Example;
import com.cyvator.bluebook.retrofitBean.ExerciseBean;
import com.cyvator.bluebook.retrofitBean.GaoPinBean;
import com.cyvator.bluebook.retrofitBean.GaoPinListBean;
import com.cyvator.bluebook.retrofitBean.LoginBean;
import com.cyvator.bluebook.retrofitBean.MingShiBean;
import com.cyvator.bluebook.retrofitBean.MingShiResult;
import com.cyvator.bluebook.retrofitBean.MyCollectBean;
import com.cyvator.bluebook.retrofitBean.MyHistoryBean;
import com.cyvator.bluebook.retrofitBean.MyWrongBean;
import com.cyvator.bluebook.retrofitBean.OfflineBean;
import com.cyvator.bluebook.retrofitBean.OtherLoginBean;
import com.cyvator.bluebook.retrofitBean.PracticeBean;
import com.cyvator.bluebook.retrofitBean.ProvinceBean;
import com.cyvator.bluebook.retrofitBean.QuotesBean;
import com.cyvator.bluebook.retrofitBean.ReferenceSubListBean;
import com.cyvator.bluebook.retrofitBean.ResultBean;
import com.cyvator.bluebook.retrofitBean.SpecialBean;
import com.cyvator.bluebook.retrofitBean.TestAreaBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.retrofitBean.UserBean;
import com.cyvator.bluebook.retrofitBean.WeixinToken;
import com.cyvator.bluebook.retrofitBean.WeixinUser;
import com.cyvator.bluebook.retrofitBean.YInkaoCourseBean;
import com.cyvator.bluebook.retrofitBean.YearBean;
import com.cyvator.bluebook.retrofitBean.YinKaoSecondBean;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Its proxy is created once inside RetrofitNetWork and reached through
 * MyApp.retrofitService.getApiWork(), so any method added here becomes callable there without
 * other changes. Every method is a GET with query parameters or a POST with form fields, never
 * both.
 */
public interface RetrofitService {
    //获取微信code
    @GET("authorize")
    Call<WeixinToken> authorize(
            @Query("response_type") String response_type,
            @Query("client_id") String client_id,
            @Query("redirect_uri") String redirect_uri,
            @Query("scope") String scope);

    //通过code获取access_token
    @GET("access_token")
    Call<WeixinToken> getAccessToken(
            @Query("appid") String appid,
            @Query("secret") String secret,
            @Query("code") String code,
            @Query("grant_type") String grant_type);

    //获取微信用户信息
    @GET("userinfo")
    Call<WeixinUser> weixinUserinfo(
            @Query("access_token") String access_token,
            @Query("openid") String openid);
    //获取token的信息，注册或者登录
    @FormUrlEncoded
    @POST("getToken")
    Call<TokenBean> getToken(
            @Field("platform_id") Integer platform_id,
            @Field("user") String user,
            @Field("from") String from);

    //注册时获取手机验证码
    @FormUrlEncoded
    @POST("getCode")
    Call<Example> getCode(
            @Field("phone") String number,
            @Field("vercode") String vertype,
            @Field("from") String from);

    //用户注册
    @FormUrlEncoded
    @POST("registe")
    Call<Example> registe(
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("from") String from);

    //重置密码
    @FormUrlEncoded
    @POST("resetPwd")
    Call<Example> resetPwd(
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("vercode") String vercode,
            @Field("from") String from);

    //返回系统部分设置值(注册协议)，电话、邮箱等信息
    @FormUrlEncoded
    @POST("Systemsettings")
    Call<Example> Systemsettings(@FieldMap Map<String, Object> map);

    //手机登录
    @FormUrlEncoded
    @POST("login")
    Call<LoginBean> login(
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("from") String from);

    //第三方登录
    @FormUrlEncoded
    @POST("otherLogin")
    Call<OtherLoginBean> otherLogin(
            @Field("openId") String openId,
            @Field("logo") String logo,
            @Field("from") String from);

    //修改个人中心的数据
    @FormUrlEncoded
    @POST("PersonalCenter")
    Call<Example> personalCenter(@FieldMap Map<String, Object> map);

    //更新行为统计
    @FormUrlEncoded
    @POST("behavior")
    Call<Example> behavior(
            @Field("token") String token,
            @Field("knowledge") int knowledge,
            @Field("kemu") int kemu);

    /**
     * Returns the raw ResponseBody rather than a bean, so the caller parses the JSON itself and
     * must close the body after reading it. Both values go into the query string of a GET.
     */
    @GET("show.json")
    Call<ResponseBody> showJson(@Query("access_token") String access_token,
                            @Query("uid") String uid);

    /**
     * Like showJson, this gives back an unparsed ResponseBody that the caller reads and closes.
     * All three arguments are sent as query parameters of a GET, and because it uses the shared
     * base URL, the path is resolved against that root.
     */
    @GET("get_simple_userinfo")
    Call<ResponseBody> QQUserinfo(@Query("access_token") String access_token,
                                  @Query("openid") String openid,
                                  @Query("oauth_consumer_key") String oauth_consumer_key);

    //获取学生信息
    @FormUrlEncoded
    @POST("getUserInfo")
    Call<UserBean> getUserInfo(@Field("token") String token);

    /**
     * 更新用户基本信息
     */
    @FormUrlEncoded
    @POST("saveUserInfo")
    Call<Example> saveUserInfo(@Field("token") String token,
                               @Field("picture") String picture,
                               @Field("grade") int grade,
                               @Field("year") int year,
                               @Field("city") int city,
                               @Field("name") String name);
    /**
     * 获取省份
     */
    @FormUrlEncoded
    @POST("getCity")
    Call<ProvinceBean> getCity(@Field("token") String token);

    /**
     * 获取年纪
     */
    @FormUrlEncoded
    @POST("getGradeYear")
    Call<YearBean> getGradeYear(@Field("token") String token);

    /**
     * 名师编辑
     */
    @FormUrlEncoded
    @POST("getTeacherEditor")
    Call<MingShiBean> getTeacherEditor(@Field("token") String token);

    /**
     * 首页的联系方式
     */
    @FormUrlEncoded
    @POST("getWeekTeacher")
    Call<SpecialBean> getWeekTeacher(@Field("token") String token);

    /**
     * 获取课程
     */
    @FormUrlEncoded
    @POST("getWinProSub")
    Call<YInkaoCourseBean> getWinProSub(@Field("token") String token);

    /**
     * 获取轮播图
     */
    @FormUrlEncoded
    @POST("getImg")
    Call<BannerImagesBean> getImg(@Field("token") String token);

    /**
     * 首页每日一句
     */
    @FormUrlEncoded
    @POST("getQuotes")
    Call<QuotesBean> getQuotes(@Field("token") String token);

    /**
     * 首页获取知识点练习
     */
    @FormUrlEncoded
    @POST("getMingshi")
    Call<MingShiResult> getMingshi(@Field("token") String token,
                                   @Field("kemu_id") String kemu_id);

    /**
     * 考试区
     *
     */
    @FormUrlEncoded
    @POST("getHighTest")
    Call<GaoPinBean> getHighTest(@Field("token") String token);

    /**
     * 高频考点列表，顶部
     */
    @FormUrlEncoded
    @POST("getHighTestList")
    Call<GaoPinListBean> getHighTestList(@Field("token") String token,
                                              @Field("subId") @Nullable Integer subId,
                                              @Field("areaId") @Nullable Integer areaId);

    /*
    获取高频考点考试题
     */
    @FormUrlEncoded
    @POST("practice")
    Call<PracticeBean> Practice(@FieldMap Map<String, Object> map);

    /**
     * 名著考试区
     */
    @FormUrlEncoded
    @POST("getTestArea")
    Call<TestAreaBean> getTestArea(@Field("token") String token);

    /**
     * 名著考试区
     */
    @FormUrlEncoded
    @POST("getReferenceSub")
    Call<BeikaoInfo> getReferenceSub(@Field("token") String token);

    @FormUrlEncoded
    @POST("getReferenceSubList")
    Call<ReferenceSubListBean> getReferenceSubList(@Field("token") String token,
                                                      @Field("subId") int subId);

    /**
     * id is declared as Object, so Retrofit sends its string form; for example, the Integer 12 and
     * the String "12" produce the same form field. A null id is left out of the request.
     */
    @FormUrlEncoded
    @POST("getSubListFromPid")
    Call<YinKaoSecondBean> getSubListFromPid(@Field("token") String token,
                                             @Field("id") Object id);

    /**
     * applyId is a nullable Integer, so passing null sends only the token field and omits applyId
     * altogether.
     */
    @FormUrlEncoded
    @POST("getApply")
    Call<ApplBean> getApply(@Field("token") String token,
                            @Field("applyId") Integer applyId);

    /**
     * 阴烤列表轮播图
     */
    @FormUrlEncoded
    @POST("getOfflineBestClassList")
    Call<OfflineBean> getOfflineBestClassList(@Field("token") String token);

    /**
     * 阴烤课程列表
     */
    @FormUrlEncoded
    @POST("getWinProSubList")
    Call<CourseListBean> getWinProSubList(@Field("token") String token,
                                          @Field("subId") @Nullable Integer subId);

    /**
     * 我的考试、高频考点、名著考试
     */
    @FormUrlEncoded
    @POST("myTest")
    Call<MyHistoryBean> myTest(@Field("token") String token);


    /**
     * 试卷
     */
    @FormUrlEncoded
    @POST("Test_exercise")
    Call<ExerciseBean> exercise(@FieldMap Map<String,Object> map);

    /**
     * 我的考试结果
     */
    @FormUrlEncoded
    @POST("myTestInfo")
    Call<ResultBean> myTestInfo(@Field("token") String token,
                                @Field("shijuan_id") String shijuan_id);

    /**
     * 提交试卷，返回考试结果
     */
    @FormUrlEncoded
    @POST("tijiaoShijuan")
    Call<ResultBean> tijiaoShijuan(@Field("token") String token,
                                   @Field("timestamp") String timestamp,
                                   @Field("end_time") String end_time);

    /**
     * 错题本
     */
    @FormUrlEncoded
    @POST("The_wrong_question")
    Call<MyWrongBean> The_wrong_question(@Field("token") String token);

    /**
     * 日历页面
     */
    @FormUrlEncoded
    @POST("getCalendar")
    Call<CalendarBean> getCalendar(@Field("token") String token,@Field("time") String time);

    /**
     * timestamp is a String here, as it is in tijiaoShijuan, so a numeric value must be turned
     * into text before the call; for example, the long 42 is sent as "42". The reply is parsed
     * into DatikaBean.
     */
    @FormUrlEncoded
    @POST("datika")
    Call<DatikaBean> datika(@Field("token") String token, @Field("timestamp") String timestamp);
    /**
     * 我的收藏的试题
     */
    @FormUrlEncoded
    @POST("my_collection")
    Call<MyCollectBean> my_collection(@Field("token") String token);
    /**
     * 记忆阴烤的网页保存阅读位置
     */
    @FormUrlEncoded
    @POST("setWinProBookMarks")
    Call<ResponseBody> setWinProBookMarks(@Field("token") String token,
                                          @Field("yema") String yema,
                                          @Field("url") String url);//保存阅读位置

    /**
     * 获取阅读位置
     */
    @FormUrlEncoded
    @POST("getWinProBookMarks")
    Call<BookMarksBean> getWinProBookMarks(@Field("token") String token);
}
