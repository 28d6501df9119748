/*
 * Robolectric tests of LoginActivity's QQ, WeChat and Weibo sign-in buttons, built on
 * AccountTest's helpers for opening home, tapping, waiting and posting. An account the server does
 * not know yet leads to CompleteInfomationActivity, whose extras carry the platform, the open id
 * and the access token; completeProfile then saves a profile for it server side, and a second tap
 * on the same button signs straight in and updates the home screen. The WeChat tests also cover a
 * missing client app and a refused code.
 */
package com.cyvator.bluebook;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvator.bluebook.activity.CompleteInfomationActivity;
import com.cyvator.bluebook.activity.LoginActivity;
import com.cyvator.bluebook.activity.MainActivity;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

import static com.cyvator.bluebook.AccountTest.awaitNext;
import static com.cyvator.bluebook.AccountTest.awaitText;
import static com.cyvator.bluebook.AccountTest.awaitToast;
import static com.cyvator.bluebook.AccountTest.home;
import static com.cyvator.bluebook.AccountTest.post;
import static com.cyvator.bluebook.AccountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** LoginActivity's QQ, WeChat and Weibo buttons, answered by the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    /**
     * Started once for the class by startServer and stopped after the last test.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Clears state an earlier test class left in the JVM before the server starts.
        TestApp.endTest();
        server = TestApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void allowNextApp() {
        // After each test, pending answers land and static state such as the RxBus instance is
        // reset, so the next test's MyApp can set up again.
        TestApp.endTest();
    }

    @Test
    public void qqNewUserCompletesProfileAndReturningUserReachesHome() throws Exception {
        MainActivity main = home();
        LoginActivity login = TestApp.next(tap(main, R.id.ll_my_info));
        tap(login, R.id.btn_QQ);
        // The profile screen is started only after the server answers the sign-in, so it is
        // awaited rather than taken with TestApp.next.
        CompleteInfomationActivity complete = awaitNext(login);
        Bundle extras = complete.getIntent().getExtras();
        String openId = extras.getString("openId");
        assertEquals("qq", extras.getString("platform"));
        // The open id and access token handed on are the ones held in LoginActivity's static
        // QQToken.
        assertEquals(LoginActivity.QQToken.getOpenId(), openId);
        assertEquals(LoginActivity.QQToken.getAccessToken(), extras.getString("accessToken"));
        // The QQ profile server cannot be reached: the SDK's error leaves the nickname empty.
        TestApp.settle(300);
        assertEquals("", ((TextView) complete.findViewById(R.id.text_nick)).getText().toString());

        // The profile is completed (as CompleteInfomationActivity does): the same QQ account now
        // logs straight in.
        String key = completeProfile("QQ用户");
        // A new login screen from the same home screen; this time the server finds the QQ account
        // with its completed profile.
        LoginActivity again = TestApp.next(tap(main, R.id.ll_my_info));
        tap(again, R.id.btn_QQ);
        awaitText(main, R.id.tv_state_login, "QQ用户");
        assertTrue(again.isFinishing());
        // The login screen finishes and starts nothing, so no profile screen follows the second
        // sign-in.
        assertNull(TestApp.next(again));
        assertEquals(key, MyApp.phone);
        // QQToken still carries the first sign-in's open id, so both sign-ins name one account,
        // whose key completeProfile returned.
        assertEquals(openId, LoginActivity.QQToken.getOpenId());
    }

    @Test
    public void wechatNeedsItsAppThenItsAnswerSignsIn() throws Exception {
        LoginActivity login = TestApp.next(tap(home(), R.id.ll_my_info));
        tap(login, R.id.btn_weixin);
        // Without the WeChat package installed, the button only shows a toast and starts nothing.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.next(login));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the package with Robolectric's package manager is enough for the app to
        // treat WeChat as installed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        tap(login, R.id.btn_weixin);
        // The login screen starts WXEntryActivity, which finishes once it has passed its answer
        // on; the profile screen is then started from the login screen, so it is awaited there.
        WXEntryActivity entry = TestApp.next(login);
        CompleteInfomationActivity complete = awaitNext(login);
        assertTrue(entry.isFinishing());
        Bundle extras = complete.getIntent().getExtras();
        assertEquals("weixin", extras.getString("platform"));
        // The open id and token come from the test server with the prefixes wx_ and at_.
        assertTrue(extras.getString("openId").startsWith("wx_"));
        assertTrue(extras.getString("accessToken").startsWith("at_"));
        // WeChat's profile host cannot be reached: the screen says so.
        awaitToast(complete.getString(R.string.get_userinfo_failed));
        // The server's otherLogin for this WeChat open id returns the bound user, whose email
        // field equals the key the app now holds in MyApp.phone.
        JsonObject user = post("otherLogin", "logo=weixin&openId=" + extras.getString("openId"));
        assertEquals(MyApp.phone, user.get("email").getAsString());
    }

    @Test
    public void wechatCodeThatIsRefusedSignsNobodyIn() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        LoginActivity login = TestApp.next(tap(home(), R.id.ll_my_info));
        tap(login, R.id.btn_weixin);
        // WeChat refuses the code (used or expired): its answer carries no openid.
        Intent answer = Shadows.shadowOf(login).getNextStartedActivity().putExtra("_wxapi_resp_code", "");
        // The answer is the intent the login screen asked to start, with the response code extra
        // set to an empty string, and the entry screen is built from it by hand.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // An empty code brings back no open id, which ends in this toast; nothing further is
        // started and the login screen stays open.
        awaitToast("第三方登录信息不完整");
        assertNull(TestApp.next(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void weiboNewUserCompletesProfileAndReturningUserReachesHome() throws Exception {
        MainActivity main = home();
        LoginActivity login = TestApp.next(tap(main, R.id.ll_my_info));
        tap(login, R.id.btn_sina);
        CompleteInfomationActivity complete = awaitNext(login);
        Bundle extras = complete.getIntent().getExtras();
        assertEquals("weibo", extras.getString("platform"));
        // For Weibo the open id is the uid of LoginActivity's static access token.
        assertEquals(LoginActivity.access.getUid(), extras.getString("openId"));
        assertEquals(LoginActivity.access.getToken(), extras.getString("accessToken"));
        // The Weibo profile request fails as WeChat's does, shown by the get_userinfo_failed
        // toast.
        awaitToast(complete.getString(R.string.get_userinfo_failed));

        // The same Weibo account signs in again as the same user, straight to home.
        String key = completeProfile("微博用户");
        LoginActivity again = TestApp.next(tap(main, R.id.ll_my_info));
        tap(again, R.id.btn_sina);
        awaitText(main, R.id.tv_state_login, "微博用户");
        // No screen follows the second sign-in, and MyApp.phone names the same user as before.
        assertNull(TestApp.next(again));
        assertEquals(key, MyApp.phone);
    }

    /** Completes the signed-in user's profile under that name, as CompleteInfomationActivity does; returns the user's key. */
    private static String completeProfile(String name) throws Exception {
        // Relies on MyApp.phone holding the key of the user the social sign-in created.
        String key = MyApp.phone;
        // A token for that key is fetched directly from the server, then saveUserInfo stores
        // grade, year, city and the name, URL-encoded because it is not ASCII.
        String token = post("getToken", "user=" + key).get("token").getAsString();
        post("saveUserInfo", "token=" + token + "&grade=1&year=2027&city=3&name=" + java.net.URLEncoder.encode(name, "UTF-8"));
        // The key lets the caller check that the second sign-in reaches this same user.
        return key;
    }
}
