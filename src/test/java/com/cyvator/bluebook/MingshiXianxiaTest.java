/*
 * Drives the app under Robolectric against one local ApiServer for the whole class, covering the
 * teachers tab and the offline-classes tab: teacher details, offline class sign-up, the replay
 * video's full-screen view, token renewal and server failures. Each test reaches a screen through
 * the static helpers shared from YinkaoTest (home, open, tap, idle, logIn) and follows each
 * started activity with TestApp.next. Because the server lives across tests, its data carries over
 * between them, and each login here uses a different phone number. The tests expire tokens on the
 * server, or set TestApp.failing to name the requests that should fail, to drive the renewal and
 * error paths.
 */
package com.cyvator.bluebook;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvator.bluebook.activity.ContainerActivity;
import com.cyvator.bluebook.activity.MainActivity;
import com.cyvator.bluebook.activity.TecherDetailActivity;
import com.cyvator.bluebook.activity.VideoActivity;
import com.cyvator.bluebook.activity.XianxiaSignupActivity;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.utils.PreferencesUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

import static com.cyvator.bluebook.YinkaoTest.failed;
import static com.cyvator.bluebook.YinkaoTest.home;
import static com.cyvator.bluebook.YinkaoTest.idle;
import static com.cyvator.bluebook.YinkaoTest.logIn;
import static com.cyvator.bluebook.YinkaoTest.open;
import static com.cyvator.bluebook.YinkaoTest.post;
import static com.cyvator.bluebook.YinkaoTest.row;
import static com.cyvator.bluebook.YinkaoTest.tap;
import static com.cyvator.bluebook.YinkaoTest.url;
import static com.cyvator.bluebook.YinkaoTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The 名师 tab (teachers) and the 线下 tab (offline classes, sign-up, replay video). */
@RunWith(RobolectricTestRunner.class)
public class MingshiXianxiaTest {

    /**
     * Shared by every test in the class; tests call expireTokens on it so the app's next request
     * has to renew its token.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        // Runs before the server starts as well as after each test, so the first test begins from
        // the same state the @After hook leaves for the others.
        TestApp.endTest();
        server = TestApp.startServer();
    }

    @After
    public void after() {
        TestApp.endTest();
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once, after the last test, since the server is started only once in
        // @BeforeClass.
        server.stop();
    }

    @Test
    public void teacherDetailAndItsSpecialtyPage() {
        // idle returning true is taken as the list having loaded, so the later tap finds its row.
        ContainerActivity tab = open(home(), R.id.radio_btn_mingshi);
        assertTrue(idle(tab, "陈静老师"));
        tap(tab, "王明老师");
        TecherDetailActivity teacher = TestApp.next(tab);
        assertEquals("语文名师", text(teacher, R.id.text_detail_position));
        assertEquals("北京市重点中学语文教研组长，从教二十年。", text(teacher, R.id.text_introduce));
        assertEquals("《高考作文审题立意》", text(teacher, R.id.text_works));
        // The register button on the detail page is expected to answer only with a coming-soon
        // toast.
        teacher.findViewById(R.id.btn_finish_register).performClick();
        assertEquals("此功能即将开放,敬请期待", ShadowToast.getTextOfLatestToast());

        assertTrue(idle(teacher, "王明老师：语文答题技巧"));
        // While logged out, tapping a specialty entry leads to the login screen; after logging in
        // there, the same tap opens a page whose URL ends with the tip path.
        tap(teacher, "王明老师：语文高频考点梳理");
        logIn(TestApp.next(teacher), "13800009001");
        tap(teacher, "王明老师：语文高频考点梳理");
        assertTrue(url(TestApp.<Activity>next(teacher)).endsWith("page/tip/1-1"));
    }

    @Test
    public void offlineClassSignUpIsKept() {
        // Kept so the offline tab can be opened a second time from the same main screen after
        // signing up.
        MainActivity main = home();
        ContainerActivity tab = open(main, R.id.radio_btn_xianxia);
        assertTrue(idle(tab, "高考数学冲刺班"));
        RecyclerView classes = (RecyclerView) tab.findViewById(R.id.recy_view);
        // Row 0 is a class still open for sign-up, row 1 an ended class with a replay video, and
        // row 2 an ended class without one, whose button is disabled.
        assertEquals("报名进行中", text(row(classes, 0), R.id.text_jinpin_state));
        assertEquals("录播视频", text(row(classes, 1), R.id.btn_click));
        assertTrue(row(classes, 1).findViewById(R.id.btn_click).isEnabled());
        assertFalse(row(classes, 2).findViewById(R.id.btn_click).isEnabled());

        row(classes, 0).findViewById(R.id.iamge_jinpin).performClick();
        XianxiaSignupActivity signup = TestApp.next(tab);
        // The course text and the lecturer text arrive separately, so each is waited for on its
        // own.
        assertTrue(idle(signup, "课程共12课时，系统复习函数、数列、立体几何与解析几何，每课配套练习。"));
        assertTrue(idle(signup, "主讲：李华老师，全国优秀数学教师。"));
        assertTrue(TestApp.screenText(signup).contains("讲师介绍"));
        assertEquals("高考数学冲刺班（北京）", text(signup, R.id.text_toolbar_title));
        assertTrue(text(signup, R.id.text_jinpin_time).startsWith("报名截止时间："));
        assertEquals("马上报名", text(signup, R.id.btn_signup));
        // Signing up while logged out first leads to the login screen; the second click is made
        // after logging in.
        signup.findViewById(R.id.btn_signup).performClick();
        logIn(TestApp.next(signup), "13800009002");

        // The sign-up page: its form records the sign-up.
        signup.findViewById(R.id.btn_signup).performClick();
        // The page URL carries the current token and class id 1, and posting its query to the
        // server returns the same page the WebView would load.
        String page = url(TestApp.<Activity>next(signup));
        assertEquals(signup.getString(R.string.url_root) + "line_boutique?token=" + MyApp.token + "&jingpinid=1", page);
        assertTrue(post("line_boutique", page.substring(page.indexOf('?') + 1)).contains("马上报名"));
        // Adding baoming=1 performs the sign-up, after which the server's page shows the signed-up
        // state.
        assertTrue(post("line_boutique", "token=" + MyApp.token + "&jingpinid=1&baoming=1").contains("已报名"));

        // Reopening the tab loads the list again, so row 0 now reflects the sign-up kept by the
        // server and its button offers to view details.
        ContainerActivity again = open(main, R.id.radio_btn_xianxia);
        assertTrue(idle(again, "高考数学冲刺班"));
        View first = row((RecyclerView) again.findViewById(R.id.recy_view), 0);
        assertEquals("已报名", text(first, R.id.text_jinpin_state));
        assertEquals("查看详情", text(first, R.id.btn_click));
        first.findViewById(R.id.iamge_jinpin).performClick();
        signup = TestApp.next(again);
        assertTrue(idle(signup, "高考数学冲刺班（北京）"));
        assertEquals("已报名", text(signup, R.id.text_jinpin_state));
        // Once signed up, the detail page hides its sign-up button instead of just disabling it.
        assertEquals(View.GONE, signup.findViewById(R.id.btn_signup).getVisibility());
    }

    @Test
    public void replayVideoGoesFullScreenAndBack() {
        ContainerActivity tab = open(home(), R.id.radio_btn_xianxia);
        assertTrue(idle(tab, "高考数学冲刺班"));
        // The button view is kept so the same view can be clicked again after logging in.
        View replay = row((RecyclerView) tab.findViewById(R.id.recy_view), 1).findViewById(R.id.btn_click);
        replay.performClick();
        logIn(TestApp.next(tab), "13800009003");
        replay.performClick();
        VideoActivity video = TestApp.next(tab);
        String page = url(video);
        // Row 1 is the class with id 2, and posting its query returns a page holding a video
        // element.
        assertTrue(page.endsWith("&jingpinid=2"));
        assertTrue(post("line_boutique", page.substring(page.indexOf('?') + 1)).contains("<video"));

        // The page's full-screen button hands the player's view to the WebChromeClient.
        WebView web = webView(video);
        View frame = video.findViewById(R.id.frame_webview), toolbar = video.findViewById(R.id.toolbar_video);
        WebChromeClient chrome = Shadows.shadowOf(web).getWebChromeClient();
        // A one-element array lets the anonymous callback record that it was called.
        final boolean[] hidden = {false};
        View player = new View(video);
        chrome.onShowCustomView(player, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        // While the custom view is shown, the player replaces both the WebView and the toolbar
        // inside the frame, and the window is flagged full screen.
        assertSame(frame, player.getParent());
        assertNull(web.getParent());
        assertNull(toolbar.getParent());
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Hiding the custom view must call back the callback, take the player out and put the
        // WebView and toolbar back into the frame.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(player.getParent());
        assertSame(frame, web.getParent());
        assertSame(frame, toolbar.getParent());
    }

    @Test
    public void expiredTokenIsRenewedOnBothTabs() {
        MainActivity main = home();
        logIn(open(main, R.id.ll_my_info), "13800009004");
        String first = MyApp.token;
        // Expiring tokens after login makes the tab's first request renew the token; the new token
        // must also be stored in preferences under TOKEN.
        server.expireTokens();
        ContainerActivity tab = open(main, R.id.radio_btn_xianxia);
        assertTrue(idle(tab, "高考数学冲刺班"));
        String second = MyApp.token;
        assertNotEquals(first, second);
        assertEquals(second, PreferencesUtils.getString(tab, "TOKEN"));
        // A second expiry hits the sign-up page's own request, which must renew again and still
        // show the lecturer text.
        server.expireTokens();
        row((RecyclerView) tab.findViewById(R.id.recy_view), 0).findViewById(R.id.iamge_jinpin).performClick();
        assertTrue(idle(TestApp.<Activity>next(tab), "主讲：李华老师，全国优秀数学教师。"));

        // A third expiry is met by switching the container's radio group to teachers, whose load
        // must renew the token once more.
        server.expireTokens();
        ((RadioGroup) tab.findViewById(R.id.radiogroup)).check(R.id.radio_mingshi);
        assertTrue(idle(tab, "陈静老师"));
        assertNotEquals(second, MyApp.token);
    }

    @Test
    public void failingServerLeavesSignUpUsable() {
        ContainerActivity tab = open(home(), R.id.radio_btn_xianxia);
        assertTrue(idle(tab, "高考数学冲刺班"));
        // Only the sign-up page's getApply request fails; the page still opens, and a failure
        // toast is awaited.
        TestApp.failing = "getApply";
        row((RecyclerView) tab.findViewById(R.id.recy_view), 0).findViewById(R.id.iamge_jinpin).performClick();
        TestApp.next(tab);
        AccountTest.awaitToast("网络访问失败");
    }

    @Test
    public void reusedRowsShowTheirOwnState() {
        ContainerActivity tab = open(home(), R.id.radio_btn_xianxia);
        assertTrue(idle(tab, "高考数学冲刺班"));
        // The holder of the expired class without replay, bound again to the class with a replay.
        RecyclerView classes = (RecyclerView) tab.findViewById(R.id.recy_view);
        // Binding row 2's holder to position 1 imitates RecyclerView reusing a holder: the button
        // must become enabled again rather than keep the disabled state of its earlier class.
        RecyclerView.ViewHolder holder = classes.getChildViewHolder(row(classes, 2));
        classes.getAdapter().onBindViewHolder(holder, 1);
        assertFalse(Glide.with(tab).isPaused());
        assertTrue(holder.itemView.findViewById(R.id.btn_click).isEnabled());

        ((RadioGroup) tab.findViewById(R.id.radiogroup)).check(R.id.radio_mingshi);
        assertTrue(idle(tab, "陈静老师"));
        RecyclerView teachers = (RecyclerView) tab.findViewById(R.id.recycler_mingshi);
        holder = teachers.getChildViewHolder(row(teachers, 0));
        teachers.getAdapter().onBindViewHolder(holder, 1);
        // A teacher holder bound again to position 1 must end up with a white background, whatever
        // background row 0 gave it.
        assertEquals(Color.WHITE, ((ColorDrawable) holder.itemView.getBackground()).getColor());
    }

    @Test
    public void failuresShowTheirMessageAndCloseTheLoadingDialog() {
        // ".*" makes every request fail; the two tabs report this with differently worded
        // messages.
        TestApp.failing = ".*";
        open(home(), R.id.radio_btn_xianxia);
        assertTrue(failed("网络访问失败"));
        assertTrue(YinkaoTest.started("XianxiaFragment"));
        open(home(), R.id.radio_btn_mingshi);
        assertTrue(failed("网络连接失败"));

        TestApp.failing = null;
        MainActivity main = home();
        logIn(open(main, R.id.ll_my_info), "13800009005");
        server.expireTokens();
        // Only token renewal fails here, and each tab reports it with its own message.
        TestApp.failing = "getToken";
        open(main, R.id.radio_btn_xianxia);
        assertTrue(failed("网络访问失败"));
        open(main, R.id.radio_btn_mingshi);
        assertTrue(failed("网路访问错误"));
        // A renewal the server refuses.
        TestApp.failing = null;
        // The phone is changed directly, so the renewal still needed after the earlier expiry
        // names a user the server does not know.
        MyApp.phone = "13800009999";
        open(main, R.id.radio_btn_mingshi);
        assertTrue(failed("用户不存在，请先登录"));
    }

    /**
     * Casts the view to TextView, so an id whose view is not a TextView throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same as the Activity version, but looks inside one row's view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
