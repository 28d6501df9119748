/*
 * Robolectric tests that drive the account screens against a local ApiServer. The server is
 * started once for the class, and TestApp.endTest runs after each test. Helpers tap views, type
 * into fields and poll with TestApp.idleUntil for up to 10000 ms until a toast, a text or a
 * started screen appears. Server data carries over between tests, so each test uses its own phone
 * numbers. completeUser and post reach the server directly over HTTP at the url_root resource,
 * both to set up users and to check what the app saved. Tests set TestApp.failing to server call
 * names and then wait for the failure toasts.
 */
package com.cyvator.bluebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvator.bluebook.activity.BaseActivity;
import com.cyvator.bluebook.activity.CompleteInfomationActivity;
import com.cyvator.bluebook.activity.ContainerActivity;
import com.cyvator.bluebook.activity.ForgotPassWordActivity;
import com.cyvator.bluebook.activity.LoginActivity;
import com.cyvator.bluebook.activity.MainActivity;
import com.cyvator.bluebook.activity.MineActivity;
import com.cyvator.bluebook.activity.RegisterActivity;
import com.cyvator.bluebook.activity.SelectProvinceActivity;
import com.cyvator.bluebook.activity.SelectYearActivity;
import com.cyvator.bluebook.activity.WelcomActivity;
import com.cyvator.bluebook.adapter.WelcomeFragmentAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Scanner;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The welcome pager, register, log in, reset password, complete the profile, the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Shared by every test. The offline test replaces it with a fresh server after stopping it.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before the first start as well as after each test, so the first test begins from
        // the same state as the later ones.
        TestApp.endTest();
        server = TestApp.startServer();
    }

    /** MyApp.onCreate installs LeakCanary, which refuses a second install in one JVM: each test makes a new MyApp. */
    @After
    public void allowNextApp() {
        TestApp.endTest();
    }



    @AfterClass
    public static void stopServer() {
        // Stops whichever server is current at the end, which may be the one the offline test
        // started.
        server.stop();
    }

    @Test
    public void welcomePagerOffersRegisterLoginOrJustLook() {
        // Without the ISFIRST flag that home() sets, the home screen opens the welcome pager.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WelcomActivity welcome = TestApp.next(main);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_wel_view);
        // The first child of the tab strip holds one dot per welcome page, three in all.
        ViewGroup dots = (ViewGroup) ((ViewGroup) welcome.findViewById(R.id.tab_wel_items)).getChildAt(0);
        assertEquals(3, dots.getChildCount());
        // A measured 720×1280 layout lets the pager attach its page fragments before their views
        // are read below.
        layout(welcome.getWindow().getDecorView());
        View first = ((WelcomeFragmentAdapter) pager.getAdapter()).getItem(0).getView();
        // The register and log-in choices are hidden on the first page and shown only on the last
        // one.
        assertEquals(View.GONE, first.findViewById(R.id.ll_check).getVisibility());

        // The jump is made without smooth scrolling, then a 100 ms settle lets page 2 become
        // current.
        pager.setCurrentItem(2, false);
        TestApp.settle(100);
        View last = ((WelcomeFragmentAdapter) pager.getAdapter()).getItem(2).getView();
        assertEquals(View.VISIBLE, last.findViewById(R.id.ll_check).getVisibility());
        // Each choice starts its screen and leaves the welcome screen open, so both buttons can be
        // tried in turn.
        last.findViewById(R.id.btn_wel_register).performClick();
        assertTrue(TestApp.next(welcome) instanceof RegisterActivity);
        last.findViewById(R.id.btn_wel_login).performClick();
        assertTrue(TestApp.next(welcome) instanceof LoginActivity);

        // Cleared first, so the assertion below proves that the just-look link set it.
        MyApp.nianji = null;
        // Just looking finishes the welcome screen and defaults to senior school: nianji becomes
        // 高中 and GRADE is stored as 1.
        last.findViewById(R.id.text_just_look).performClick();
        assertTrue(welcome.isFinishing());
        assertEquals("高中", MyApp.nianji);
        assertEquals(1, PreferencesUtils.getInt(main, "GRADE", -1));
    }

    @Test
    public void registerChecksCodePhoneAndPasswordThenOpensCompleteProfile() throws Exception {
        // While logged out, the profile area opens login, and login's register link opens the
        // register screen.
        LoginActivity login = TestApp.next(tap(home(), R.id.ll_my_info));
        RegisterActivity register = TestApp.next(tap(login, R.id.tv_register_phone));

        // With nothing typed, the code check already fails, so the code is checked before the
        // phone.
        tap(register, R.id.btn_finish_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_phone, "13900000001");
        final TextView getCode = (TextView) register.findViewById(R.id.tv_get_validation);
        // Asking for a code starts a countdown: the button text ends with the resend suffix and
        // the button stops taking clicks.
        tap(register, R.id.tv_get_validation);
        // The screen is added to TestApp.counting before the wait, as awaitCode does for the other
        // screens.
        TestApp.counting.add(register);
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return getCode.getText().toString().endsWith("后重发");
            }
        }, 10000));
        assertFalse(getCode.isClickable());
        String code = code(register);

        // The code must match exactly; the same digits with a leading x give the wrong-code toast.
        type(register, R.id.et_register_validation, "x" + code);
        tap(register, R.id.btn_finish_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_validation, code);
        type(register, R.id.et_register_password, "12345");
        tap(register, R.id.btn_finish_register);
        // 12345 has five characters, one below the minimum length of six.
        assertEquals("密码的长度为6-20位", ShadowToast.getTextOfLatestToast());
        // A ten-digit number starting with 2 fails the phone check once the password is valid.
        type(register, R.id.et_register_phone, "2390000000");
        type(register, R.id.et_register_password, "secret1");
        tap(register, R.id.btn_finish_register);
        assertEquals("号码有误，请检查输入！", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_register_phone, "13900000001");
        tap(register, R.id.btn_finish_register);
        // Success arrives from the server, hence the wait. The screen finishes, profile completion
        // opens and no password is stored.
        awaitToast("注册成功");
        assertTrue(register.isFinishing());
        assertNull(PreferencesUtils.getString(register, "password"));
        assertTrue(TestApp.next(register) instanceof CompleteInfomationActivity);
        assertEquals("13900000001", MyApp.phone);
        // Until the profile is complete, every start of the home screen asks for it.
        assertTrue(TestApp.next(home()) instanceof CompleteInfomationActivity);

        // The same phone a second time: the server refuses it.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A fresh screen, so no code or countdown carries over from the first registration.
        type(again, R.id.et_register_phone, "13900000001");
        tap(again, R.id.tv_get_validation);
        awaitCode(again);
        type(again, R.id.et_register_validation, code(again));
        type(again, R.id.et_register_password, "secret2");
        tap(again, R.id.btn_finish_register);
        awaitToast("该手机号已注册");
        // The server's refusal leaves the screen open for another try.
        assertFalse(again.isFinishing());
    }

    @Test
    public void loginChecksInputAndServerThenCompleteUserReachesHome() throws Exception {
        // The user is made complete through the server, so a successful login goes straight home.
        completeUser("13900000002", "secret1", "小明");
        MainActivity main = home();
        LoginActivity login = TestApp.next(tap(main, R.id.ll_my_info));

        // The format errors show without waiting, while the server's refusals below need
        // awaitToast.
        logIn(login, "1390000000", "secret1");
        assertEquals("号码有误，请检查输入！", ShadowToast.getTextOfLatestToast());
        logIn(login, "13900000002", "short");
        assertEquals("密码的长度为6-20位", ShadowToast.getTextOfLatestToast());
        // An unknown number and a wrong password are refused by the server, and login stays open.
        logIn(login, "13900000099", "secret1");
        awaitToast("该手机号未注册");
        logIn(login, "13900000002", "secret9");
        awaitToast("密码错误");
        assertFalse(login.isFinishing());

        logIn(login, "13900000002", "secret1");
        // The home screen that opened login shows the nickname once login completes.
        awaitText(main, R.id.tv_state_login, "小明");
        assertTrue(login.isFinishing());
        assertNull(PreferencesUtils.getString(main, "password"));
        // Login only returns and starts no further screen.
        assertNull(TestApp.next(login));
        // The saved grade 1 shows as 高中 in the title, and a quote is loaded.
        assertEquals("高中", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tv_quotes)).getText().length() > 0);
        assertNotNull(MyApp.token);
        // With a session, the profile area opens MineActivity instead of login.
        assertTrue(TestApp.next(tap(main, R.id.ll_my_info)) instanceof MineActivity);
    }

    @Test
    public void incompleteUserCompletesProfileInOrderAndHomeShowsIt() throws Exception {
        // Registered only, without saveUserInfo, so login leads to profile completion instead of
        // home.
        post("registe", "phone=13900000003&password=" + b64("secret1"));
        MainActivity main = home();
        LoginActivity login = TestApp.next(tap(main, R.id.ll_my_info));
        logIn(login, "13900000003", "secret1");
        // Completion opens only after the login reply, hence the wait rather than TestApp.next.
        final CompleteInfomationActivity complete = awaitNext(login);

        // The save checks fields in screen order: avatar, year, province, nickname; each step
        // below fills one and meets the next toast.
        tap(complete, R.id.btn_complete_sure);
        assertEquals("请完善头像", ShadowToast.getTextOfLatestToast());
        // The camera writes nothing (cancelled): the avatar stays empty.
        tap(complete, R.id.rl_modify_image);
        Dialog sheet = ShadowDialog.getLatestDialog();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        sheet.findViewById(R.id.tv_take_photo).performClick();
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(complete).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Shadows.shadowOf(complete).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) complete.findViewById(R.id.circle_comlete)).getDrawable());
        // The gallery answers a real picture.
        tap(complete, R.id.rl_modify_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_check_photo).performClick();
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(complete).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The gallery returns a file URI of a 64×48 blue PNG written to the cache directory.
        Shadows.shadowOf(complete).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture())));
        assertNotNull(((ImageView) complete.findViewById(R.id.circle_comlete)).getDrawable());

        tap(complete, R.id.btn_complete_sure);
        assertEquals("请选择年份", ShadowToast.getTextOfLatestToast());
        // Choosing junior school relabels the year row as 中考年份 and marks the button selected.
        tap(complete, R.id.btn_junior);
        assertEquals("中考年份", ((TextView) complete.findViewById(R.id.text_info_title)).getText().toString());
        assertTrue(complete.findViewById(R.id.btn_junior).isSelected());
        SelectYearActivity years = TestApp.next(tap(complete, R.id.rl_year));
        // Row 1 of the year list; the 年 suffix is dropped because the profile shows the bare year.
        String year = pickRow(years, 1).replace("年", "");
        assertEquals(year, ((TextView) complete.findViewById(R.id.text_year)).getText().toString());

        tap(complete, R.id.btn_complete_sure);
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        SelectProvinceActivity provinces = TestApp.next(tap(complete, R.id.rl_province));
        // Row 2 of the province list appears unchanged on the profile.
        String province = pickRow(provinces, 2);
        assertEquals(province, ((TextView) complete.findViewById(R.id.text_province)).getText().toString());

        tap(complete, R.id.btn_complete_sure);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(complete, R.id.text_nick, "小红");
        // With getToken failing, the save shows the network-error toast; clearing it lets the next
        // tap go through.
        TestApp.failing = "getToken";
        tap(complete, R.id.btn_complete_sure);
        awaitToast("网路访问错误");
        TestApp.failing = null;
        tap(complete, R.id.btn_complete_sure);
        // The result is not asserted here; the name on the home screen below proves the save.
        TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return complete.isFinishing();
            }
        }, 10000);
        awaitText(main, R.id.tv_state_login, "小红");
        // Junior school shows as 初中 in the home title, and isComplete is stored.
        assertEquals("初中", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(PreferencesUtils.getBoolean(main, "isComplete", false));

        // The server's own copy of the profile: year, province and avatar URL match, and the
        // avatar URL answers HTTP 200.
        JsonObject info = post("getUserInfo", "token=" + MyApp.token).getAsJsonObject("info");
        assertEquals(year, info.get("nianfen").getAsString());
        assertEquals(province, info.get("shengfen").getAsString());
        assertEquals(info.get("touxiang").getAsString(), MyApp.image);
        assertEquals(200, ((HttpURLConnection) new URL(MyApp.image).openConnection()).getResponseCode());
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
        completeUser("13900000004", "oldpass1", "小刚");
        LoginActivity login = TestApp.next(tap(home(), R.id.ll_my_info));
        ForgotPassWordActivity forgot = TestApp.next(tap(login, R.id.tv_back_passWord));

        // As in register, an empty form fails the code check first.
        tap(forgot, R.id.btn_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_back_phone, "13900000004");
        tap(forgot, R.id.tv_get_validation);
        awaitCode(forgot);
        type(forgot, R.id.et_back_validation, code(forgot));
        // A right code moves from step one (phone and code) to step two (new password).
        tap(forgot, R.id.btn_next);
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.ll_back_two).getVisibility());
        assertEquals(View.GONE, forgot.findViewById(R.id.ll_back_one).getVisibility());

        type(forgot, R.id.et_password_new, "newpass1");
        // newpass1 against newpass2 has valid formats, so only the mismatch toast can appear.
        type(forgot, R.id.et_password_confirm, "newpass2");
        tap(forgot, R.id.btn_confirm);
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // new is unequal as well, yet the format toast shows, so the format is checked before
        // equality.
        type(forgot, R.id.et_password_confirm, "new");
        tap(forgot, R.id.btn_confirm);
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_password_confirm, "newpass1");
        tap(forgot, R.id.btn_confirm);
        awaitToast("密码修改成功");
        assertTrue(forgot.isFinishing());

        // The old password is refused; the new one logs in, which shows as MyApp.nick being set.
        logIn(login, "13900000004", "oldpass1");
        awaitToast("密码错误");
        logIn(login, "13900000004", "newpass1");
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return "小刚".equals(MyApp.nick);
            }
        }, 10000));

        // A phone that has no account cannot be reset.
        ForgotPassWordActivity unknown = reset("13900000098", "13900000098");
        awaitToast("该手机号未注册");
        assertFalse(unknown.isFinishing());

        // A code sent to one phone, typed in after the phone was changed to another, resets nothing.
        completeUser("13900000007", "otherpw1", "小强");
        ForgotPassWordActivity other = reset("13900000004", "13900000007");
        awaitToast("验证码错误");
        assertFalse(other.isFinishing());
        // 07's own password still logs in with code 0, so nothing was reset.
        assertEquals(0, post("login", "phone=13900000007&password=" + b64("otherpw1")).get("code").getAsInt());
    }

    @Test
    public void serverErrorsAreToldAndNothingMovesOn() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_register_phone, "13900000008");
        tap(register, R.id.tv_get_validation);
        awaitCode(register);
        type(register, R.id.et_register_validation, code(register));
        type(register, R.id.et_register_password, "secret1");
        // From here both register and reset fail. Register shows the network-failure toast and
        // stays open.
        TestApp.failing = "registe|resetPwd";
        tap(register, R.id.btn_finish_register);
        awaitToast("网络访问失败");
        assertFalse(register.isFinishing());

        ForgotPassWordActivity forgot = reset("13900000008", "13900000008");
        // The reset screen shows its own change-failed toast and stays open.
        awaitToast("修改失败");
        assertFalse(forgot.isFinishing());

        // Profile completion: the year and province lists, then the token renewal they and the save ask for.
        TestApp.failing = "getGradeYear|getCity";
        // The account is made directly on the server and MyApp.phone is set by hand, because the
        // register screen was not used.
        post("registe", "phone=13900000008&password=" + b64("secret1"));
        MyApp.phone = "13900000008";
        // Started directly, with a null openId extra.
        CompleteInfomationActivity complete = Robolectric.buildActivity(CompleteInfomationActivity.class,
                new Intent().putExtra("openId", (String) null)).setup().get();
        // Each picker's list call fails. ShadowToast.reset between the two waits keeps the second
        // wait from passing on the first toast.
        TestApp.next(tap(complete, R.id.rl_year));
        awaitToast("网络连接失败");
        ShadowToast.reset();
        TestApp.next(tap(complete, R.id.rl_province));
        awaitToast("网络连接失败");
        // A token the server does not accept forces a renewal before the list calls. With getToken
        // failing, both pickers show the network-error toast instead.
        TestApp.failing = "getToken";
        MyApp.token = "expired";
        TestApp.next(tap(complete, R.id.rl_year));
        awaitToast("网路访问错误");
        ShadowToast.reset();
        TestApp.next(tap(complete, R.id.rl_province));
        awaitToast("网路访问错误");
    }

    @Test
    public void homeBannerAndButtonsOpenTheirTabs() {
        MainActivity main = home();
        final ViewPager banner = (ViewPager) main.findViewById(R.id.ViewPager_banner);
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return banner.getAdapter() != null;
            }
        }, 10000));
        // Six banner pages, one per entry of the tabs array below, in the same order.
        assertEquals(6, banner.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.text_refresh).getVisibility());
        int[] tabs = {R.id.radio_yinkao, R.id.radio_beikao, R.id.radio_gaopin, R.id.radio_mingshi,
                R.id.radio_pince, R.id.radio_xianxia};
        for (int i = 0; i < 6; i++) {
            // instantiateItem into a spare FrameLayout yields page i's view. Its click opens
            // ContainerActivity with that tab checked.
            View page = (View) banner.getAdapter().instantiateItem(new FrameLayout(main), i);
            page.performClick();
            assertEquals(tabs[i], tabOf(main));
        }
        int[] buttons = {R.id.radio_btn_yinkao, R.id.radio_btn_beikao, R.id.radio_btn_gaopin,
                R.id.radio_btn_mingshi, R.id.radio_btn_lianxi, R.id.radio_btn_xianxia};
        // The six buttons open the same tabs in the same order, so radio_btn_lianxi opens
        // radio_pince.
        for (int i = 0; i < 6; i++) {
            tap(main, buttons[i]);
            assertEquals(tabs[i], tabOf(main));
        }
        tap(main, R.id.image_calendar);
        assertEquals(R.id.radio_rili, tabOf(main));

        // Back once only warns; a second press within 2 s ends the process (System.exit).
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次按返回键退出", ShadowToast.getTextOfLatestToast());
        // Only one press is sent, since a second would end the process running the tests.
        assertFalse(main.isFinishing());
    }

    @Test
    public void refusedTokenIsRenewedAndTheRequestsRetried() throws Exception {
        completeUser("13900000005", "secret1", "小丽");
        LoginActivity login = TestApp.next(tap(home(), R.id.ll_my_info));
        logIn(login, "13900000005", "secret1");
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return "小丽".equals(MyApp.nick);
            }
        }, 10000));
        // Kept to show that the next start gets a different token.
        String first = MyApp.token;

        // 554: the token expired. The next start gets a new one for both the profile and the banner.
        server.expireTokens();
        MainActivity main = home();
        awaitText(main, R.id.tv_state_login, "小丽");
        assertNotEquals(first, MyApp.token);
        // The renewed token is stored under TOKEN as well as held in MyApp.
        assertEquals(MyApp.token, PreferencesUtils.getString(main, "TOKEN"));
        assertEquals(6, awaitBanner(main).getAdapter().getCount());
        // The server accepts the renewed token: getUserInfo answers code 0.
        assertEquals(0, post("getUserInfo", "token=" + MyApp.token).get("code").getAsInt());

        // 555: a token the server never issued.
        MyApp.token = "bogus";
        MainActivity again = home();
        awaitText(again, R.id.tv_state_login, "小丽");
        // The nickname still shows, and the unknown token has been replaced.
        assertNotEquals("bogus", MyApp.token);

        // 556: no token at all.
        MyApp.token = null;
        awaitText(home(), R.id.tv_state_login, "小丽");
        // Starting with no token at all still ends with one.
        assertNotNull(MyApp.token);
    }

    @Test
    public void withoutNetworkTheCachedProfileAndRetryTextShow() throws Exception {
        completeUser("13900000006", "secret1", "小军");
        LoginActivity login = TestApp.next(tap(home(), R.id.ll_my_info));
        logIn(login, "13900000006", "secret1");
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return "小军".equals(MyApp.nick);
            }
        }, 10000));

        // Stopping the server makes every request fail, as with no network.
        server.stop();
        MainActivity main = home();
        final View retry = main.findViewById(R.id.text_refresh);
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return retry.getVisibility() == View.VISIBLE;
            }
        }, 10000));
        // An extra settle lets any late callbacks run before the name and banner are checked.
        TestApp.settle(300);
        // The nickname comes from the cached session, while the banner gets no adapter.
        assertEquals("小军", ((TextView) main.findViewById(R.id.tv_state_login)).getText().toString());
        assertNull(((ViewPager) main.findViewById(R.id.ViewPager_banner)).getAdapter());

        // The network is back (a fresh server, so the old token is unknown): the retry text reloads.
        server = TestApp.startServer();
        // The fresh server has no users, so the same user is made again before the retry.
        completeUser("13900000006", "secret1", "小军");
        retry.performClick();
        assertEquals(6, awaitBanner(main).getAdapter().getCount());
        // A successful reload hides the retry text again.
        assertEquals(View.GONE, retry.getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** The home screen after the first run, logged out unless a session is kept. */
    static MainActivity home() {
        // ISFIRST true skips the welcome pager, so the home screen itself is returned.
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "ISFIRST", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Activity tap(Activity activity, int id) {
        // Returns the activity, so a tap can be passed straight into TestApp.next.
        activity.findViewById(id).performClick();
        return activity;
    }

    /**
     * setText replaces whatever the field held, so a helper can retype a field.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void logIn(Activity login, String phone, String password) {
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        tap(login, R.id.btn_finish_login);
    }

    /** A reset screen that asked a code for one phone, then resets the (typed) phone to newpass1 with it. */
    static ForgotPassWordActivity reset(String codePhone, String phone) throws Exception {
        // Steps the screen through both stages with newpass1 in both password fields. The outcome
        // shows later as a toast, which the caller awaits.
        ForgotPassWordActivity forgot = Robolectric.buildActivity(ForgotPassWordActivity.class).setup().get();
        type(forgot, R.id.et_back_phone, codePhone);
        tap(forgot, R.id.tv_get_validation);
        awaitCode(forgot);
        type(forgot, R.id.et_back_validation, code(forgot));
        // The phone is retyped after the code arrives, so the code was issued for codePhone but is
        // submitted with phone.
        type(forgot, R.id.et_back_phone, phone);
        tap(forgot, R.id.btn_next);
        type(forgot, R.id.et_password_new, "newpass1");
        type(forgot, R.id.et_password_confirm, "newpass1");
        tap(forgot, R.id.btn_confirm);
        return forgot;
    }

    static void awaitToast(final String text) {
        // On timeout, the message names both the awaited toast and the last one shown.
        assertTrue("toast " + text + ", saw " + ShadowToast.getTextOfLatestToast(), TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000));
    }

    static void awaitText(final Activity activity, final int id, final String text) {
        assertTrue(text, TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        }, 10000));
    }

    static <T extends Activity> T awaitNext(final Activity from) {
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                // peek leaves the intent queued, so TestApp.next can still take it.
                return Shadows.shadowOf(from).peekNextStartedActivity() != null;
            }
        }, 10000));
        return TestApp.next(from);
    }

    static ViewPager awaitBanner(MainActivity main) {
        final ViewPager banner = (ViewPager) main.findViewById(R.id.ViewPager_banner);
        // The banner's adapter stays null until its data arrives.
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return banner.getAdapter() != null;
            }
        }, 10000));
        return banner;
    }

    /** The code BaseActivity kept from getCode's answer (the SMS the phone would receive). */
    static String code(BaseActivity activity) throws Exception {
        // The field is read from BaseActivity, the class that declares it; getDeclaredField on a
        // subclass would not find it.
        Field field = BaseActivity.class.getDeclaredField("code");
        field.setAccessible(true);
        return (String) field.get(activity);
    }

    static void awaitCode(final BaseActivity activity) {
        // The screen joins TestApp.counting before the wait, as the register test does by hand.
        TestApp.counting.add(activity);
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                try {
                    // The field stays null until getCode answers.
                    return code(activity) != null;
                } catch (Exception e) {
                    // Reflection errors count as not yet met, so the wait times out with a failed
                    // assertion instead of throwing.
                    return false;
                }
            }
        }, 10000));
    }

    static int tabOf(Activity from) {
        // The intent is taken off the queue, so successive calls read successive starts.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        // The tab to open travels as the int extra CHECKEDID.
        return intent.getExtras().getInt("CHECKEDID");
    }

    /** Waits for the picker's list, taps a row and returns its text; the picker closes. */
    static String pickRow(Activity picker, int position) {
        final RecyclerView list = (RecyclerView) picker.findViewById(R.id.recycle_select_year);
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                // Waits for at least one row, since the list fills only after its request answers.
                return list.getAdapter().getItemCount() > 0;
            }
        }, 10000));
        // The list is laid out first, so that findViewHolderForAdapterPosition finds a holder for
        // the row.
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        String text = ((TextView) row.findViewById(R.id.text_item_year)).getText().toString();
        row.performClick();
        // Picking a row finishes the picker and hands the choice back to the profile screen.
        assertTrue(picker.isFinishing());
        return text;
    }

    static void layout(View view) {
        // Exact 720×1280 specs give a fixed, phone-sized layout that does not depend on the host.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    static File picture() throws Exception {
        // A small solid image, enough for the avatar path to load a drawable.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        OutputStream out = new FileOutputStream(file);
        // PNG is lossless, so quality 100 has no effect on the result.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    static String b64(String text) {
        // Passwords go to the server Base64-encoded; for example, secret1 becomes c2VjcmV0MQ==.
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    /** A registered user whose profile is complete, made through the server's own calls. */
    static void completeUser(String phone, String password, String nick) throws Exception {
        post("registe", "phone=" + phone + "&password=" + b64(password));
        // getToken takes only the phone here, and its token authorizes the saveUserInfo call.
        String token = post("getToken", "user=" + phone).get("token").getAsString();
        // grade 1 is the level the login test reads as 高中. The nickname is URL-encoded because it
        // is not ASCII.
        JsonObject saved = post("saveUserInfo", "token=" + token + "&grade=1&year=2027&city=1&name="
                + java.net.URLEncoder.encode(nick, "UTF-8"));
        // Code 0 is the server's success reply throughout these tests.
        assertEquals(0, saved.get("code").getAsInt());
    }

    static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.url_root) + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Only + is escaped, because a Base64 password may contain + and a form body would read it
        // as a space; / and = are sent as they are.
        c.getOutputStream().write(form.replace("+", "%2B").getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        // The \A delimiter makes next return the whole body as one token.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return new JsonParser().parse(body).getAsJsonObject();
    }
}
